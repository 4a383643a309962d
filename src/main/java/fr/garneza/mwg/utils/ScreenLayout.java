/*
 * Computes a LayoutConfig from the display size into the shared static config, then applies it to
 * an activity or logs it. initViewport must run first: it builds a provisional config, measures
 * the free vertical space from it, and either spreads that space into spacing or shrinks the board
 * by the shortfall. applyLayout, logLayout and freeSpace all read config.
 */
package fr.garneza.mwg.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.lite.R;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class ScreenLayout {

    /**
     * Null until initViewport assigns it.
     */
    public static LayoutConfig config;

    /**
     * Android reports 0 until the view has been laid out, so the logged heights mean something
     * only after a layout pass.
     */
    private static final int viewHeight(Activity activity, int viewId) {
        final View view = activity.findViewById(viewId);
        return view.getHeight();
    }

    public static void logLayout(Activity activity) {
        int adViewHeight = viewHeight(activity, R.id.adview_placeholder);
        int progressBarHeight = viewHeight(activity, R.id.timed_progress_bar);
        int controlsHeight = viewHeight(activity, R.id.controls);
        int firstSpacingHeight = viewHeight(activity, R.id.first_spacing);
        int boardHeight = viewHeight(activity, R.id.board_container);
        int secondSpacingHeight = viewHeight(activity, R.id.second_spacing);
        int moveInfoHeight = viewHeight(activity, R.id.move_info);
        int rackHeight = viewHeight(activity, R.id.rack_container);

        int totalHeight = adViewHeight + progressBarHeight + controlsHeight +
                firstSpacingHeight + boardHeight + secondSpacingHeight +
                moveInfoHeight + rackHeight;

        // getIdentifier returns 0 when the platform has no such dimen, and the status bar then
        // counts as 0 px.
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        String dump = "\n" +
                "                config:         " + config + "\n" +
                "                statusBar:      " + (statusBarId > 0
                        ? activity.getResources().getDimensionPixelSize(statusBarId) : 0) + "\n" +
                "                freeSpace:      " + freeSpace(activity) + "\n" +
                "                adview:         " + adViewHeight + "\n" +
                "                progressBar:    " + progressBarHeight + "\n" +
                "                controls:       " + controlsHeight + "\n" +
                "                secondSpacing:  " + firstSpacingHeight + "\n" +
                "                board:          " + boardHeight + "\n" +
                "                thirdSpacing:   " + secondSpacingHeight + "\n" +
                "                move:           " + moveInfoHeight + "\n" +
                "                rack:           " + rackHeight + "\n" +
                "                total:          " + totalHeight + "\n                ";
        AppLog.info(StringsKt.trimIndent(dump));
    }

    // Vertical space left once the fixed elements of the screen are laid out
    private static final int freeSpace(Activity activity) {
        // Example: height 1920, status bar 60, ad 150, icon 154, board 1080, text 46, width / 7 of
        // 154 and spacing 60 give 1920 - 60 - 150 - 154 - 1080 - 46 - 154 - 60 = 216.
        final LayoutConfig c = config;
        int adHeight = (int) activity.getResources().getDimension(R.dimen.ad_view_height);
        int spacing = (int) (activity.getResources().getDimension(R.dimen.dp) * 20);
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return c.getHeight() - (statusBarId > 0 ? activity.getResources().getDimensionPixelSize(statusBarId) : 0)
                - adHeight -
                c.getIconSize() - c.getBoardSize() - (int) c.getMainTextSize() -
                c.getWidth() / 7 - spacing;
    }

    /**
     * A device whose smallest side is at least 600 dp.
     */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void initViewport(Activity activity) {
        Point size = new Point();
        WindowManager windowManager = activity.getWindowManager();
        windowManager.getDefaultDisplay().getSize(size);
        // Ordering by min and max makes width the short side and height the long side in either
        // orientation.
        final Pair<Integer, Integer> minMax =
                new Pair<>(Math.min(size.x, size.y), Math.max(size.x, size.y));
        int width = minMax.getFirst();
        int height = minMax.getSecond();

        // Integer percentage of short to long side: 720x960 gives 75, so small; 1080x1920 gives
        // 56, so not.
        final boolean isSmall = width * 100 / height > 70;
        int boardSize = width;
        // Only small screens wider than 500 px get a board at 90% of the width, e.g. 720 px gives
        // 648.
        if (isSmall && width > 500) {
            boardSize = 9 * width / 10;
        }
        // freeSpace reads this provisional config, so it must be assigned before the next call.
        config = new LayoutConfig(isSmall, width, height, boardSize, width / 7,
                width / 10, width / 6, width / 23f, width / 20f, 0);

        int margin = freeSpace(activity);
        // Positive space is split by three and mask 511 keeps every field but spacing, e.g. 216 px
        // gives spacing 72.
        if (margin > 0) {
            margin = margin / 3;
            config = LayoutConfig.copy(config, false, 0, 0, 0,
                    0, 0, 0, 0f, 0f, margin, 511);
        } else {
            // Here margin is zero or negative and shrinks boardSize; mask 1015 keeps every other
            // field, so spacing stays 0.
            config = LayoutConfig.copy(config, false, 0, 0, config.getBoardSize() + margin,
                    0, 0, 0, 0f, 0f, 0, 1015);
        }
        AppLog.debug("ViewportConfig: " + config);
    }

    /**
     * Applies the configured spacing to the given activity and switches to fullscreen
     * on small screens.
     * @param isLand When true, fullscreen is used whatever the screen size
     */
    public static void applyLayout(Activity activity, boolean isLand) {
        activity.findViewById(R.id.first_spacing).getLayoutParams().height = config.getSpacing();
        activity.findViewById(R.id.second_spacing).getLayoutParams().height = config.getSpacing();
        // setFlags changes only the bits in its mask, so FLAG_FULLSCREEN is set or cleared without
        // touching other window flags.
        activity.getWindow().setFlags(config.isSmallScreen() || isLand
                        ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
