/*
 * Loads an animation resource and listens to it, so that onEnd runs when a view playing
 * getAnimation() finishes it. Start and repeat are ignored.
 */
package fr.garneza.mwg.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kotlin.jvm.functions.Function0;

/**
 * An animation loaded from resources that runs the given action once it ends.
 */
public class OneShotAnimation implements Animation.AnimationListener {

    private final Animation animation;
    private final Function0<?> onEnd;

    public OneShotAnimation(Context context, int animRes, Function0<?> onEnd) {
        this.onEnd = onEnd;
        animation = AnimationUtils.loadAnimation(context, animRes);
        // An Animation keeps one listener, so setting another on getAnimation() would stop onEnd
        // from running.
        animation.setAnimationListener(this);
    }

    public Animation getAnimation() {
        return animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs at every end of this animation, and onEnd's return value is ignored.
        onEnd.invoke();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
