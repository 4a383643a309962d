/*
 * Holds the views of one ranking row and is stored as the root view's tag, so the holder can be
 * found from the view. The constructor gives the text fields one typeface and size, and starts
 * with labels, values, the not-ranked block and the location removed from layout. showStats and
 * showNotRanked switch between the stats and the not-ranked block, while showPlayerName and
 * showLocation fill in and reveal their own fields.
 */
package fr.garneza.mwg.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.garneza.mwg.domain.model.Rank;
import fr.garneza.mwg.location.GeoPoint;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLayout;

import java.text.NumberFormat;

public class PerformanceRowHolder {
    private final Context context;
    private final TextView location;
    private final ViewGroup labels;
    private final ViewGroup notRanked;
    private final NumberFormat numberFormat;
    private final TextView playerName;
    private final TextView rank;
    public final ViewGroup root;
    private final TextView score;
    private final TextView wonGames;
    private final ViewGroup values;

    public PerformanceRowHolder(final Context context, final Typeface typeface) {
        this.context = context;
        // Inflated with no parent, so the caller has to attach root to a container.
        ViewGroup viewGroup = this.root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.device_performance_item, null);
        viewGroup.setTag(this);
        viewGroup.setDescendantFocusability(393216);
        float textSize = ScreenLayout.config.getTextSize();
        // The rank text is 20% larger than the other fields, and its width and height are set to
        // the layout spacing.
        this.rank = findTextView(viewGroup, R.id.rank, typeface, textSize * 1.2f);
        AppUtils.setLayoutSize(this.rank, ScreenLayout.config.getSpacing(), ScreenLayout.config.getSpacing());
        this.playerName = findTextView(viewGroup, R.id.player_name, typeface, textSize);
        this.score = findTextView(viewGroup, R.id.score, typeface, textSize);
        this.wonGames = findTextView(viewGroup, R.id.won_games, typeface, textSize);
        this.labels = (ViewGroup) viewGroup.findViewById(R.id.labels);
        this.labels.setVisibility(8);
        this.values = (ViewGroup) viewGroup.findViewById(R.id.values);
        this.values.setVisibility(8);
        this.notRanked = (ViewGroup) viewGroup.findViewById(R.id.not_ranked);
        this.notRanked.setVisibility(8);
        this.location = findTextView(viewGroup, R.id.location, typeface, textSize);
        this.location.setVisibility(8);
        // Scores always show exactly two decimals in the default locale, for example 12.5 as
        // "12.50", or "12,50" where the decimal sign is a comma.
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setMaximumFractionDigits(2);
        this.numberFormat.setMinimumFractionDigits(2);
    }

    private TextView findTextView(final View view, final int id, final Typeface typeface, final float textSize) {
        final TextView textView = (TextView) view.findViewById(id);
        AppUtils.setTypefaceAndSize(textView, typeface, textSize);
        return textView;
    }

    /**
     * Shows the location text and makes a tap anywhere on the row open the point's URI with a VIEW
     * intent.
     */
    public void showLocation(final String text, final GeoPoint geoPoint) {
        this.location.setText(text);
        this.location.setVisibility(0);
        // Replaces any earlier click listener. A device with no app for the map intent only logs a
        // warning. The context may be the application's, hence a new task.
        this.root.setOnClickListener(view -> {
            final Intent intent = new Intent("android.intent.action.VIEW", geoPoint.toUri())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.context.startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                AppLog.warn("GMaps not available. What a pity :-(");
            }
        });
    }

    public void showPlayerName(final String text) {
        this.playerName.setText(text);
        this.playerName.setVisibility(0);
    }

    /**
     * The rank is made INVISIBLE so its column keeps its space, while labels and values are
     * removed from layout.
     */
    public void showNotRanked() {
        this.rank.setVisibility(4);
        this.labels.setVisibility(8);
        this.values.setVisibility(8);
        this.notRanked.setVisibility(0);
    }

    /**
     * A rank position of 0 or less shows an empty rank cell. The win rate is printed with one
     * decimal and a percent sign in the default locale, for example 42.37 as "42.4 %". Labels
     * appear only when showLabels is true.
     */
    public void showStats(final Rank rank, final boolean showLabels) {
        this.notRanked.setVisibility(8);
        this.values.setVisibility(0);
        this.labels.setVisibility(showLabels ? 0 : 8);
        this.rank.setVisibility(0);
        this.rank.setText((rank.getPosition() > 0) ? Integer.toString(rank.getPosition()) : "");
        this.score.setText(this.numberFormat.format(rank.getScore()));
        this.wonGames.setText(String.format("%.1f %%", rank.getWinRate()));
    }
}
