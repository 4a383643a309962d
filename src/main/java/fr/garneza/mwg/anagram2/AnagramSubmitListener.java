/*
 * Turns the word typed on the anagram keyboard into tiles, one per character through the tile set.
 * It then closes the keyboard layer and asks the presenter for anagrams of those tiles.
 */
package fr.garneza.mwg.anagram2;

import android.view.View;

import fr.garneza.mwg.anagram.AnagramFinder;

import java.util.ArrayList;

class AnagramSubmitListener implements android.view.View.OnClickListener {
    final AnagramPresenter presenter;
    final AnagramFinder solver;

    @Override
    public void onClick(View view) {
        String s = presenter.view.getWord();
        ArrayList arraylist = new ArrayList(s.length());
        for (int i = 0; i < s.length(); i++) {
            arraylist.add(presenter.tileSet.getTile(s.charAt(i)));
        }

        // The keyboard layer is popped before displayAnagrams pushes the results layer, so the
        // results replace it instead of stacking on it.
        presenter.view.popTopLayer();
        presenter.displayAnagrams(solver, arraylist);
    }

    AnagramSubmitListener(AnagramPresenter AnagramPresenter, AnagramFinder anagramfinder) {
        super();
        presenter = AnagramPresenter;
        solver = anagramfinder;
    }
}
