/*
 * Checks that the app's layouts, assets and drawables match what the rest of the code relies on,
 * inside a plain Robolectric Activity with a bare Application. The check helper looks up each id
 * under a root view and asserts that the view exists and has the expected type. It is applied to
 * the main screen, the overlay, a list row and a game-type item. A separate test opens the
 * localized help and news pages and every font file, and decodes each board-cell bitmap.
 */
package fr.garneza.mwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.FontType;
import fr.garneza.mwg.view.PlayerScoreView;
import fr.garneza.mwg.view.RackView;
import fr.garneza.mwg.view.TimedProgressBar;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Layouts give the views the code casts; assets and board cells load. */
@RunWith(OnlineTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * A fresh Activity for each test, since JUnit creates a new instance per test method.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * The resource entry name is the assertion message, so a failure names the missing or mistyped
     * id. isInstance accepts subclasses, so View.class only proves that the id exists.
     */
    private void check(View root, Class<?> type, int... ids) {
        for (int id : ids) {
            String name = activity.getResources().getResourceEntryName(id);
            View view = root.findViewById(id);
            assertNotNull(name, view);
            assertTrue(name, type.isInstance(view));
        }
    }

    @Test
    public void mainLayoutHasTheViewsOfTheGameScreen() {
        activity.setContentView(R.layout.main);
        // Searches the whole window rather than the content view, so ids anywhere under the decor
        // are found.
        View root = activity.getWindow().getDecorView();
        check(root, ViewGroup.class, R.id.overlay, R.id.score_area, R.id.adview_container);
        check(root, View.class, R.id.main, R.id.rack_container, R.id.controls, R.id.move_info,
                R.id.adview_placeholder, R.id.first_spacing, R.id.second_spacing);
        check(root, TimedProgressBar.class, R.id.timed_progress_bar);
        check(root, RackView.class, R.id.tiles_container);
        check(root, LinearLayout.class, R.id.board_container);
        check(root, Button.class, R.id.menu, R.id.game, R.id.next_player, R.id.confirm,
                R.id.cancel, R.id.bestScore, R.id.topMoves, R.id.next, R.id.previous,
                R.id.move_info_word, R.id.play_again);
        check(root, TextView.class, R.id.ready_to_play_counter, R.id.bag_content,
                R.id.word_score, R.id.info, R.id.move_info_player, R.id.move_info_score);
        check(root, ProgressBar.class, R.id.progressbar);
        check(root, ImageView.class, R.id.chat);
        check(root, PlayerScoreView.class, R.id.player1, R.id.player2, R.id.player3, R.id.player4);
        assertTrue(root.findViewById(R.id.next).getParent() instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.chat).getParent() instanceof FrameLayout);
        // The fourth player board is checked inside, as a sample of the PlayerScoreView children,
        // and its score must start at "0".
        View player = root.findViewById(R.id.player4);
        check(player, ImageView.class, R.id.presence);
        check(player, TextView.class, R.id.name, R.id.score);
        assertEquals("0", ((TextView) player.findViewById(R.id.score)).getText().toString());
    }

    @Test
    public void listAndOverlayLayoutsHaveTheirViews() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating against a parent without attaching gives the overlay its layout params while
        // returning the overlay itself; it must start GONE.
        View overlay = inflater.inflate(R.layout.overlay, new FrameLayout(activity), false);
        assertEquals(View.GONE, overlay.getVisibility());
        check(overlay, TextView.class, R.id.overlay_title);
        check(overlay, LinearLayout.class, R.id.overlay_controls);
        check(overlay, Button.class, R.id.overlay_confirm, R.id.overlay_cancel, R.id.overlay_help);
        check(overlay, View.class, R.id.overlay_progressbar);
        // These rows are inflated with no parent, which is enough to look up their children.
        View row = inflater.inflate(R.layout.device_performance_item, null);
        check(row, TextView.class, R.id.rank, R.id.player_name, R.id.score, R.id.won_games,
                R.id.location);
        check(row, ViewGroup.class, R.id.labels, R.id.values, R.id.not_ranked);
        View item = inflater.inflate(R.layout.choose_game_item, null);
        check(item, View.class, R.id.icon);
        check(item, TextView.class, R.id.type);
    }

    @Test
    public void assetsAndBoardCellsLoad() throws Exception {
        // The locale string selects which help and news pages to open; open throws if the asset is
        // missing, and close releases the stream.
        String locale = activity.getString(R.string.locale);
        activity.getAssets().open("help/help-" + locale + ".html").close();
        activity.getAssets().open("news/news-" + locale + ".html").close();
        for (FontType font : FontType.values()) {
            // NATIVE is skipped since it has no font file under font/.
            if (font != FontType.NATIVE) {
                activity.getAssets().open("font/" + font.name() + ".ttf").close();
            }
        }
        for (int id : new int[]{R.drawable.cell, R.drawable.cell_tw, R.drawable.cell_dw,
                R.drawable.cell_tt, R.drawable.cell_dt, R.drawable.cell_center}) {
            // decodeResource returns null when the drawable cannot be decoded into a bitmap.
            assertNotNull(BitmapFactory.decodeResource(activity.getResources(), id));
        }
    }
}
