/*
 * Builds a game row in code: a horizontal LinearLayout holding a type icon, a vertical block of
 * player lines and a chat icon that starts hidden. bind fills the row from a GameSnapshot and
 * makes the player block visible. The icon drawable chosen by bind is remembered, so
 * setIconBackground can show another drawable and applyIconBackground can put the game's own back.
 * The position field is only stored for callers.
 */
package fr.garneza.mwg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.garneza.mwg.api.model.TimeoutTier;
import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.PlayerEntry;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.utils.FontManager;
import fr.garneza.mwg.utils.ScreenLayout;

/**
 * One game as a row: its type icon, its players with their scores (the player to play in bold,
 * presence dots for online games) and a chat icon.
 */
public class GameItemView {

    private final Context context;
    private final LinearLayout root;
    private final ImageView icon;
    private final LinearLayout content;
    private final ImageView chat;
    /**
     * List position stored for callers; nothing in this class reads it.
     */
    private int position;
    /**
     * Game-type drawable; it starts as the classic icon so a row shows one before any bind.
     */
    private int iconBackground = R.drawable.classic;

    /**
     * @param reveal whether the players show before a game is bound; a list row hides them until
     *               its game is loaded
     */
    public GameItemView(Context context, boolean reveal) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // 4 dp converted to pixels for this display, used as padding on every side and as the
        // icon's right margin.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);

        // The icon is square at the configured size when a screen config is set; otherwise
        // WRAP_CONTENT on both sides lets the drawable decide.
        int iconSize = ScreenLayout.config != null ? ScreenLayout.config.getIconSize()
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding;
        root.addView(icon, iconParams);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // INVISIBLE, unlike GONE, still takes part in layout.
        content.setVisibility(reveal ? View.VISIBLE : View.INVISIBLE);
        // Zero width with weight 1 gives the player block all the width the two icons leave.
        root.addView(content, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        chat = new ImageView(context);
        chat.setImageResource(R.drawable.chat_icon_notif);
        chat.setVisibility(View.GONE);
        root.addView(chat, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyIconBackground();
    }

    /**
     * Shows the game of the snapshot; presence dots are asked of the given manager for online
     * games only.
     */
    public GameItemView bind(GameSnapshot snapshot, PresenceManager presence) {
        // Type 1 shows the duplicate icon and 2 the online classic one; any other value falls back
        // to classic.
        switch (snapshot.type) {
            case 1:
                iconBackground = R.drawable.duplicate;
                break;
            case 2:
                iconBackground = R.drawable.classic_online;
                break;
            default:
                iconBackground = R.drawable.classic;
        }
        applyIconBackground();

        // Cleared first because a reused row may still hold the lines of another game, and new
        // lines would pile up on them.
        content.removeAllViews();
        for (int i = 0; i < snapshot.players.length; i++) {
            PlayerEntry player = snapshot.players[i];
            TextView line = new TextView(context);
            line.setText(player.name + "  " + player.score);
            // The line at index currentPlayer is bold; if currentPlayer matches no index, none is.
            line.setTypeface(FontManager.getTypeface(),
                    i == snapshot.currentPlayer ? Typeface.BOLD : Typeface.NORMAL);
            if (ScreenLayout.config != null) {
                line.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.config.getTextSize());
            }
            // Only active games with a manager get dots; lines are new TextViews on every bind, so
            // none keeps a dot from an earlier game.
            if (snapshot.isActive && presence != null) {
                line.setCompoundDrawablePadding(4);
                line.setCompoundDrawablesWithIntrinsicBounds(
                        dotOf(presence.colorOfRankingId(player.id)), 0, 0, 0);
            }
            content.addView(line);
        }
        content.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Maps by ordinal, so the colors follow TimeoutTier's declaration order: 0 green, 1 orange,
     * any later value red; null gives resource 0, which setCompoundDrawablesWithIntrinsicBounds
     * draws as nothing.
     */
    private static int dotOf(TimeoutTier tier) {
        if (tier == null) {
            return 0;
        }
        switch (tier.ordinal()) {
            case 0:
                return R.drawable.green_12;
            case 1:
                return R.drawable.orange_12;
            default:
                return R.drawable.red_12;
        }
    }

    /**
     * The row, as wide as its parent or as its content.
     */
    public View fillWidth(boolean fill) {
        // Replaces the root's layout params with plain ViewGroup params; the height always wraps
        // the content.
        root.setLayoutParams(new ViewGroup.LayoutParams(fill
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public View getView() {
        return root;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setContentVisibility(int visibility) {
        content.setVisibility(visibility);
    }

    /**
     * Shows another icon (e.g. the selection mark) until applyIconBackground restores the
     * game's own.
     */
    public void setIconBackground(int drawableRes) {
        icon.setBackgroundResource(drawableRes);
    }

    /**
     * Also called at the end of the constructor, so a new row shows the classic icon.
     */
    public void applyIconBackground() {
        icon.setBackgroundResource(iconBackground);
    }

    /**
     * Switches between VISIBLE and GONE, so a hidden chat icon takes no room in the row.
     */
    public void showChat() {
        chat.setVisibility(View.VISIBLE);
    }

    public void hideChat() {
        chat.setVisibility(View.GONE);
    }
}
