package fr.garneza.mwg.view;

import android.content.Context;
import android.view.View;

/**
 * Empty view that pads the rack; drag code tells it apart from the tiles.
 */
public class SpacerView extends View {

    public SpacerView(Context context) {
        super(context);
    }
}
