/*
 * Shows a dictionary check layer. The user types a word on a keyboard of the tile set's letters,
 * and confirming looks the word up in the loaded dictionary. Each check pops the layer and calls
 * showWordCheck again with the word and whether it was found. That rebuilds the result line above
 * a fresh keyboard, so checks repeat until the user leaves. A found word can offer a definition if
 * the dictionary's language supports it.
 */
package fr.garneza.mwg.anagram2;

import android.content.Context;

import fr.garneza.mwg.dictionary.DefinitionRequester;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.dictionary3.Completer;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.utils.AppUtils;

public class WordCheckPresenter {
    private final Context context;
    private final Overlay2 view;
    private final TileSet tileSet;

    public WordCheckPresenter(Context ctx, Overlay2 overlay, TileSet tileSet) {
        this.context = ctx;
        this.view = overlay;
        this.tileSet = tileSet;
    }

    public void showWord(DictionaryLoader loader) {
        // A null word means no result line is shown, only the keyboard.
        showWordCheck(loader, null, false);
    }

    private void showWordCheck(DictionaryLoader loader, String word, boolean found) {
        Dictionary dictionary = Dictionary.fromCode(loader.getDictionaryName());


        Overlay2 overlay = view;
        overlay.pushLayer();
        overlay.setTitleRes(R.string.pref_dictionary, dictionary.getDisplayName(context));
        overlay.hideConfirmButton();

        overlay.setLayerClick(view -> {
            String word1 = this.view.getWord();
            this.view.popTopLayer();
            // The lookup uses the tile set's byte form of the typed word.
            boolean found1 = loader.checkBytes(tileSet.toBytes(word1));
            if (!found1 && dictionary.hasLetterScores()) {
                // For a missing word in a dictionary with letter scores, a Completer runs on the
                // typed word, but the result is still not found.
                new Completer(context, dictionary).complete(word1);
                found1 = false;
            }
            // The word shown in the result is expanded with expandDigits, while the lookup used
            // the typed form.
            showWordCheck(loader, tileSet.expandDigits(word1), found1);

        });

        // found matters only when word is non-null, which is the case after a check.
        if (word != null) {
            if (found) {
                Language language = Dictionary.fromCode(loader.getDictionaryName()).language;
                // Languages without definition support get a plain line naming the word instead of
                // a button.
                if (DefinitionRequester.isSupported(language)) {
                    Overlay2 overlay1 = view;
                    overlay1.addButtonWithText(view -> {
                        // The network is checked when the button is tapped, not when it is built.
                        if (AppUtils.isNetworkAvailable(context)) {
                            DefinitionRequester requester = DefinitionRequester.forLocale(language);
                            this.view.loadHtml(requester, word);
                        } else {
                            this.view.showNoConnection();
                        }
                    }, null, null, word);


                    overlay1.addTextRes(R.string.in_dictionary);
                } else {
                    this.view.addTextRes(R.string.in_dictionary2, word);
                }
            } else {
                view.addRedText(R.string.not_in_dictionary, word);
            }
        }

        Overlay2 overlay1 = view;
        overlay1.startWordPuzzle("");
        overlay1.addKeyboard(new String(tileSet.getTileChars()) + " ", view -> {
            if (view == null || !(view.getTag() instanceof Tile)) {
                return;
            }
            Tile tile = (Tile) view.getTag();

            // The blank tile removes the last letter instead of adding itself.
            if (tile == this.tileSet.blankTile) {
                this.view.removeLastLetter(1);
            } else {
                this.view.addLetter(tile, 1, 15);
            }
        });
        overlay1.showLayer();
    }
}
