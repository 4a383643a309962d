/*
 * Handles taps on the anagram keyboard. Ordinary tiles are appended to the word. The blank tile is
 * appended at most twice per word, and later blank taps remove the last letter.
 */
package fr.garneza.mwg.anagram2;

import android.view.View;

import fr.garneza.mwg.domain.Tile;

class TileTapListener implements View.OnClickListener {
    final AnagramPresenter presenter;
    private int tapCount;

    @Override
    public void onClick(View view) {
        if (view == null || !(view.getTag() instanceof Tile)) {
            return;
        }
        Tile tile = (Tile)view.getTag();
        if (tile != presenter.tileSet.blankTile) {
            presenter.view.addLetter(tile, 1, 15);
            return;
        }
        // An empty word resets the blank counter, for example after every letter is deleted, so
        // blanks can be added again.
        if (presenter.view.getWord().length() == 0) {
            tapCount = 0;
        }
        // Two blanks typed make tapCount 2, so the third blank tap deletes the last letter instead
        // of adding a blank.
        if (tapCount >= 2) {
            presenter.view.removeLastLetter(1);
            return;
        }
        presenter.view.addLetter(tile, 1, 15);
        tapCount++;
    }

    TileTapListener(AnagramPresenter AnagramPresenter) {
        super();
        presenter = AnagramPresenter;
    }
}
