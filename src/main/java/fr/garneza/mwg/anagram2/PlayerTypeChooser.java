/*
 * Lets the user create a player, either human via PlayerNameClickListener or a computer at a
 * chosen DroidLevel. Both paths save the new Participant through the shared PlayerDao, pop the
 * dialog stack back to one token and pass the player to the optional callback. The token must be
 * set before the first layer is pushed so that popping to it removes the whole chooser.
 */
package fr.garneza.mwg.anagram2;

import android.view.View;

import fr.garneza.mwg.domain.cache.PlayerDao;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;

import org.koin.java.KoinJavaComponent;

public class PlayerTypeChooser {

    final Overlay2 dialog;
    final PlayerDao players;

    public PlayerTypeChooser() {
        dialog = KoinJavaComponent.get(Overlay2.class);
        players = KoinJavaComponent.get(PlayerDao.class);
    }

    public void showTypeChooser(final ResultCallback callback) {
        // A new object per call, so its identity marks this chooser's place in the layer stack.
        final Object token = new Object();
        final View.OnClickListener droidLevelListener = v -> {
            // Each level button carries its DroidLevel as its tag, so one listener serves all
            // eight.
            final DroidLevel level = (DroidLevel) v.getTag();
            final Participant player = Participant.createComputer(0, level.name, level.strength);
            players.save(player);
            // Removes the level layer and the type layer together before the callback runs.
            dialog.popUntil(token);
            if (callback != null) {
                callback.onResult(player);
            }
        };
        // The tag is set first so the popUntil calls return to the state before this chooser.
        dialog.setLayerTag(token) // Token used to pop all dialogs when done
                .pushLayer()
                .showCancelButton()
                .setTitleRes(R.string.new_player__which_type)
                .addActionButton(new PlayerNameClickListener(this, token, callback), R.string.player__human)
                .addActionButton(v -> dialog.pushLayer()
                        .showCancelButton()
                        .setTitleRes(R.string.new_player__which_level)
                        .addTaggedButton(droidLevelListener, DroidLevel.D1, DroidLevel.D1.labelRes, DroidLevel.D1.name)
                        .addTaggedButton(droidLevelListener, DroidLevel.D2, DroidLevel.D2.labelRes, DroidLevel.D2.name)
                        .addTaggedButton(droidLevelListener, DroidLevel.D3, DroidLevel.D3.labelRes, DroidLevel.D3.name)
                        .addTaggedButton(droidLevelListener, DroidLevel.D4, DroidLevel.D4.labelRes, DroidLevel.D4.name)
                        .addTaggedButton(droidLevelListener, DroidLevel.D5, DroidLevel.D5.labelRes, DroidLevel.D5.name)
                        .addTaggedButton(droidLevelListener, DroidLevel.D6, DroidLevel.D6.labelRes, DroidLevel.D6.name)
                        .addTaggedButton(droidLevelListener, DroidLevel.D7, DroidLevel.D7.labelRes, DroidLevel.D7.name)
                        .addTaggedButton(droidLevelListener, DroidLevel.D9, DroidLevel.D9.labelRes, DroidLevel.D9.name)
                        .showLayer(), R.string.player__droid)
                .showLayer();
    }

}
