/*
 * Runs an anagram search for a fixed list of tiles and shows the results in the presenter's
 * overlay. runInBackground gives the tiles to the finder and stores the set it returns. onFinished
 * reads that set, adds one image per word and adds a button that switches the foreign-tile mode.
 */
package fr.garneza.mwg.anagram2;

import fr.garneza.mwg.anagram.AnagramFinder;
import fr.garneza.mwg.domain.MarkedWord;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.BackgroundTask;

import java.util.List;
import java.util.Set;

class AnagramLoadTask extends BackgroundTask {
    private Set anagrams;
    
    final AnagramPresenter presenter;
    final List letters;
    final AnagramFinder solver;

    @Override
    protected void runInBackground() {
        solver.setTiles(letters);
        // The mode is passed as its ordinal, so reordering the enum constants changes the value
        // the finder gets.
        anagrams = solver.findAnagrams(presenter.foreignMode.ordinal());
    }

    @Override
    protected void onFinished() {
        presenter.view.hideProgress();
        // Unchecked cast: every element of the found set must be a MarkedWord.
        for (MarkedWord word : (Set<MarkedWord>)anagrams) {
            presenter.view.setImage(word);
        }
        presenter.view.closeScrollSection();
        // The button shows the current mode's label, and its listener reuses this task's
        // presenter, finder and tiles to run the search again.
        presenter.view.addActionButton(new ForeignModeListener(this), R.string.string, presenter.foreignMode.label);
    }

    AnagramLoadTask(AnagramPresenter AnagramPresenter, AnagramFinder anagramfinder, List list) {
        super();
        presenter = AnagramPresenter;
        solver = anagramfinder;
        letters = list;
    }
}
