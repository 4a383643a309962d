/*
 * Opens the anagram layer in one of two ways. With no tiles, it shows a keyboard for typing
 * letters. With tiles, it shows a progress view and starts an AnagramLoadTask. startAnagrams
 * resets the mode and builds the finder. The submit listener and the mode button call
 * displayAnagrams again with tiles.
 */
package fr.garneza.mwg.anagram2;

import fr.garneza.mwg.anagram.AnagramFinder;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;

import java.util.List;

public class AnagramPresenter {
    /**
     * This mode is shared and can change: startAnagrams resets it, ForeignModeListener moves it
     * forward, and AnagramLoadTask reads it when the search runs.
     */
    ForeignTileMode foreignMode;
    final Overlay2 view;
    final TileSet tileSet;

    final void displayAnagrams(AnagramFinder solver, List letters) {
        // A null list means no tiles are known yet, so the user types them and
        // AnagramSubmitListener calls back here with a list.
        if (letters == null) {
            Overlay2 overlay = view;
            overlay.pushLayer();
            overlay.setTitleRes(R.string.string, "Anagrams");
            overlay.hideConfirmButton();
            overlay.setLayerClick(new AnagramSubmitListener(this, solver));
            overlay.startWordPuzzle("");
            overlay.addKeyboard(new String(tileSet.getTileChars()) + " ", new TileTapListener(this));
            overlay.showLayer();
            return;
        }

        Overlay2 overlay = view;

        overlay.pushLayer();
        overlay.setTitleRes(R.string.string, "Anagrams");
        overlay.showProgress();
        overlay.openScrollSection();
        overlay.showLayer();


        // The layer is already shown with its progress indicator before the search starts.
        new AnagramLoadTask(this, solver, letters).execute();
    }

    public AnagramPresenter(Overlay2 overlay, TileSet tileSet) {
        view = overlay;
        this.tileSet = tileSet;
    }

    public void startAnagrams(DictionaryLoader engine, List letters) {
        // Each new session starts without foreign tiles, whatever mode the last session ended in.
        foreignMode = ForeignTileMode.NO_FOREIGN_TILE;
        AnagramFinder solver = new AnagramFinder(engine.getEngine(), tileSet);
        displayAnagrams(solver, letters);
    }

}
