package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.TileBag;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Hides the rack, then shows the status and the size of the given
 * TileBag as the bag count.
 */
class ShowPlayerTask extends UiTask {
    final ClassicGameController presenter;
    final TileBag player;

    ShowPlayerTask(ClassicGameController presenter, UiHandler handler, Game game, TileBag player) {
        super(handler, game);
        this.presenter = presenter;
        this.player = player;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.setRackVisibility(View.INVISIBLE);
        activity.onStateChanged(presenter.getStatus());
        activity.onBagCountChanged(player.size());
    }
}
