/*
 * Plays one local classic game against a level-1 computer player through the real screens, from
 * creating that player in the players menu to checking the final scores on the game screen and in
 * the summary. The game runs on a thread named "GameProcessor", so every click is followed by
 * settle(), which polls that thread until it waits and the main looper has run what it posted. The
 * turn loop reads GameProcessor's status. When there is no move, the human changes the rack;
 * otherwise the human passes. This runs until the status reports a finished game.
 */
package fr.garneza.mwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.domain.ClassicGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.Screens;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Through the start: a local classic game against the computer, from the menu's "New game" to the final scores. */
@RunWith(OnlineTestRunner.class)
public class LocalGameTest {

    @Before
    public void freshStart() {
        Screens.freshStart();
        // Same setting as StartTest.start uses, so the launch takes the path of a later run of
        // this version and no news page comes in the way of the menu.
        Preferences.setVersionCode(Long.MAX_VALUE);
    }

    @Test
    public void newGameAgainstTheComputerIsPlayedToTheFinalScores() throws Exception {
        // try-with-resources closes the servers even when an assertion fails midway.
        try (AppStart.Servers servers = new AppStart.Servers()) {
            Screens s = new Screens(AppStart.launch());
            // A new computer player, made in the players menu.
            s.activity.findViewById(R.id.menu).performClick();
            s.click(R.string.players);
            s.click(R.string.local_players);
            s.click(R.string.player__new);
            s.click(R.string.player__droid);
            // "Droid 1" is the same text picked later in the new game's player list, so the
            // computer player made here is the one that joins the game.
            s.click(R.string.player__level_1, "Droid 1");
            assertTrue(s.shows(R.string.local_players));
            s.activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);

            s.activity.findViewById(R.id.menu).performClick();
            s.click(R.string.new_game);
            View classic = s.find(s.text(R.string.game__classic));
            while (!classic.hasOnClickListeners()) classic = (View) classic.getParent();
            classic.performClick();
            s.click(R.string.player__me);
            s.click("Droid 1");
            s.confirm();
            s.click(R.string.game__time_limit_no_limit);
            // Waits for the game thread to create the game before it is read from GameProcessor.
            settle();
            Game game = GameProcessor.requireInstance().currentGame();
            assertTrue(game instanceof ClassicGame);
            assertEquals(2, game.getPlayers().size());

            // The human passes each turn; the computer plays until the game ends.
            for (int turn = 0; turn < 200 && status() != GameState.GAME_FINISHED; turn++) {
                // With no move possible a pass is not offered, so a long press on the game button
                // opens the rack change, which is then confirmed.
                if (status() == GameState.NO_MOVE) {
                    tap(s, R.id.game, true);
                    Screens.waitFor(() -> s.shows(R.string.rack_change));
                    s.confirm();
                } else {
                    tap(s, R.id.next_player, false);
                }
                settle();
            }
            assertEquals(GameState.GAME_FINISHED, status());
            assertTrue(game.isFinished());
            Screens.idle(60_000);

            Player current = game.getCurrentPlayer();
            // The message line is built for the player whose turn it is at the end, using score
            // plus bonus as the total.
            int total = current.getScore() + current.getBonus();
            int rank = 1;
            // Rank is 1 plus the count of players with a strictly higher total, so a tie keeps
            // rank 1; for example totals 120 against 150 give rank 2 and the "second" wording.
            for (Player p : game.getPlayers()) if (p.getScore() + p.getBonus() > total) rank++;
            String end = s.text(R.string.classic_player_position, current.getName(),
                    s.text(rank == 1 ? R.string.player_first : R.string.player_second), total, current.getBonus());
            assertEquals(end, ((TextView) s.activity.findViewById(R.id.info)).getText().toString());
            // Only two score boards are checked because the game was created with exactly two
            // players, in the order of getPlayers().
            int[] boards = {R.id.player1, R.id.player2};
            for (int i = 0; i < 2; i++) {
                Player p = game.getPlayers().get(i);
                List<String> shown = new ArrayList<>();
                AppStart.texts(s.activity.findViewById(boards[i]), shown);
                assertEquals(List.of(p.getName(), Integer.toString(p.getScore() + p.getBonus())), shown);
            }
            for (Player p : game.getPlayers()) {
                // The human only passed or changed the rack, so only the GridSolver player may
                // have scored; each player must score above 0 exactly when it is the computer.
                assertEquals(p instanceof GridSolver, p.getScore() > 0);
            }
            // the finished game's summary shows the same final scores
            s.activity.findViewById(R.id.score_area).performClick();
            s.click(R.string.current_game_show_summary);
            for (Player p : game.getPlayers()) {
                // Each summary line is the player's name, two spaces, then score plus bonus.
                assertNotNull(s.find(p.getName() + "  " + (p.getScore() + p.getBonus())));
            }
        }
    }

    private static GameState status() {
        return GameProcessor.requireInstance().getStatus();
    }

    /** Presses a shown button of the game screen. */
    private static void tap(Screens s, int id, boolean longPress) {
        View button = s.activity.findViewById(id);
        // The failure message names the game status and the button's resource name, so a missing
        // button says which state hid it.
        assertTrue(status() + ": no button " + s.activity.getResources().getResourceEntryName(id), button.isShown());
        if (longPress) button.performLongClick(); else button.performClick();
        settle();
    }

    /** Waits until the game threads wait for events and the screen has taken what they posted. */
    private static void settle() {
        // Deadline of 60 s, after which the assertion inside the loop fails with "the game does
        // not settle".
        long end = System.currentTimeMillis() + 60_000;
        // Three quiet polls in a row are required: a single one could fall between the game thread
        // posting work and picking up the next event. Any busy poll resets the count to 0.
        for (int quiet = 0; quiet < 3; ) {
            Screens.idle(0);
            // Any state other than WAITING counts as busy, so TIMED_WAITING and BLOCKED also
            // restart the count.
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive()
                    && t.getName().equals("GameProcessor") && t.getState() != Thread.State.WAITING);
            quiet = busy ? 0 : quiet + 1;
            assertTrue("the game does not settle", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than silently ending the wait.
                throw new AssertionError(e);
            }
        }
    }
}
