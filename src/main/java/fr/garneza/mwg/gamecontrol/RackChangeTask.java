/*
 * Opens an overlay layer for exchanging rack tiles; clicking the layer sends the overlay word as a
 * PASSED event, hides the rack and pops the layer. When count is zero or allowed is true, the
 * layer shows only a notice and an empty puzzle; otherwise a keyboard built from the rack's tiles
 * moves up to count tiles into the word.
 */
package fr.garneza.mwg.gamecontrol;

import android.view.View;
import android.view.ViewGroup;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;

class RackChangeTask extends UiTask {
    final GameController presenter;
    final int count;
    final boolean allowed;
    final Player rack;

    /**
     * Ignores taps on views without a Tile tag and stops once the word already has count letters,
     * so with count 3 a fourth tap does nothing. Otherwise the tile goes to the overlay and its
     * key view is removed from its parent, so the same key is no longer there to tap.
     */
    static void removeTile(Overlay2 ui, int count, View v) {
        if (v == null || !(v.getTag() instanceof Tile)) {
            return;
        }
        if (ui.getWord().length() >= count) {
            return;
        }
        ui.addLetter((Tile) v.getTag(), 1, 7);
        if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    RackChangeTask(GameController presenter, UiHandler handler, Game game, int count, boolean allowed, Player rack) {
        super(handler, game);

        this.presenter = presenter;
        this.count = count;
        this.allowed = allowed;
        this.rack = rack;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        ui.pushLayer();
        ui.setTitleRes(R.string.rack_change);
        ui.showCancelButton();
        ui.showConfirmButton();
        // Sends whatever word is chosen at click time, then hides the rack, shows the move
        // info, and pops this layer.
        ui.setLayerClick(v -> {
            String exchanged = ui.getWord();
            GameProcessor.requireInstance().notifyEvent(GameEvent2.passed(exchanged));
            activity.setRackVisibility(View.INVISIBLE);
            activity.showMoveInfo(presenter.game.getLanguage(), presenter.getMessage());
            ui.popTopLayer();
        });
        // Both a zero count and a true allowed flag take this notice-only path.
        if (count == 0 || allowed) {
            ui.addTextRes(R.string.rack_change_forbidden);
            ui.startWordPuzzle("");
        }
        else {
            ui.addTextRes(R.string.rack_change_some_letters, count);
            ui.startWordPuzzle("");
            ui.addKeyboard(rack.getRack().tilesString(), v -> removeTile(ui, count, v));
            // The all-letters button is added only when count is 7; it removes the keyboard and
            // sets every rack letter at once.
            if (count == 7) {
                ui.addActionButton(v -> {
                    ui.removeKeyboard();
                    ui.setLetters(rack.getRack().tilesString());
                }, R.string.all_letters);
            }
        }
        ui.showLayer();
    }
}
