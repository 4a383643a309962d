/*
 * Dispatches a debug menu click on an integer action code, and the two untyped payload fields mean
 * different things for each code. Code 0 shows the identity's fields, 1 clears the Google account
 * and mail and saves the identity, 2 shows the crash report text, 3 resets a dictionary's ranking,
 * 4 plays a raw sound resource and 5 shows a log file. For codes 0 to 3 first holds the DebugMenu.
 * Code 4 takes a FieldListClickListener in first, and code 5 swaps the order.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.utils.SoundPlayer;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import java.io.File;
import java.lang.reflect.Field;

public final class DebugActionListener implements View.OnClickListener {
    public final int action;
    public final Object first;
    public final Object second;

    @Override
    public final void onClick(View view) {
        String identityText;
        int i = action;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    Overlay2 menuView = DebugMenu.menuViewOf((DebugMenu) first);
                    File crashReportFile = (File) second;
                    // The whole crash report file is read into memory as UTF-8 text and shown
                    // preformatted.
                    menuView.showPreText("Last crash (stack trace and logs)", FilesKt.readText(crashReportFile, Charsets.UTF_8));
                } else if (i == 3) {
                    RankingRepository rankingRepository = DebugMenu.getRankingRepository((DebugMenu) first);
                    String dictionary = (String) second;
                    // Replaces the stored ranking for this dictionary with one holding an empty
                    // JSON list and zero, then rebuilds the menu so the change shows.
                    rankingRepository.saveRanking(new Ranking(dictionary, "[]", 0L));
                    DebugMenu.rebuildMenu((DebugMenu) first);
                } else if (i == 4) {
                    try {
                        // R.raw fields are static ints, so getInt(null) reads the resource id,
                        // which the sound player then plays; an access failure is rethrown
                        // unchecked.
                        SoundPlayer.getInstance(DebugMenu.contextOf(((FieldListClickListener) first).owner)).play(((Field) second).getInt(null));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                } else if (i == 5) {
                    // Here the roles are swapped: first holds the log file and second the menu,
                    // and the file's own name becomes the title.
                    Overlay2 menuView = DebugMenu.menuViewOf((DebugMenu) second);
                    File logFile = (File) first;
                    menuView.showFile(logFile.getName(), (File) first);
                } else {
                    throw null;
                }
            } else {
                ((Identity) second).setGoogleAccount((String) null);
                ((Identity) second).setGoogleMail((String) null);
                // Both account fields are cleared on the identity object before it is saved
                // through the menu's identity store, then the menu is rebuilt to show the unlinked
                // account.
                DebugMenu.getIdentityStore((DebugMenu) first).save((Identity) second);
                DebugMenu.rebuildMenu((DebugMenu) first);
            }
        } else {
            Overlay2 menuView = DebugMenu.menuViewOf((DebugMenu) first);
            Identity identity = (Identity) second;
            StringBuilder sb = new StringBuilder();
            sb.append("|Id: ");
            sb.append(identity.getId());
            sb.append("\n");
            sb.append("|Name: ");
            sb.append(identity.getName());
            sb.append("\n");
            sb.append("|Google User Id: ");
            sb.append(identity.getGoogleAccount());
            sb.append("\n");
            sb.append("|Google User Email: ");
            sb.append(identity.getGoogleMail());
            // Each line begins with a pipe, so trimMargin strips the leading whitespace and the
            // pipe, leaving lines such as "Id: " followed by the value.
            identityText = kotlin.text.StringsKt.trimMargin(sb.toString(), "|");
            menuView.showPreText("Identity", identityText);
        }
    }

    public DebugActionListener(int i, Object obj, Object obj2) {
        this.action = i;
        this.first = obj;
        this.second = obj2;
    }
}
