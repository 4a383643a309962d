/*
 * Shows the last move's description, either as a three-part panel with a tappable word or as a
 * single line of text. show splits the info string with MOVE_PATTERN. When the language has a
 * definition service, the word becomes a button that loads its definition into an Overlay2 layer;
 * otherwise the parts are joined into plain text. hide collapses both views.
 */
package fr.garneza.mwg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.dictionary.DefinitionRequester;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.TypefaceListener;

import org.koin.java.KoinJavaComponent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoveInfoPanel implements TypefaceListener {

	/**
	 * Splits text around the last [[...]] marker: group 1 is everything before it, group 2 the
	 * bracketed word, group 3 the rest. Example: "Ann [[CAT]] 12" gives "Ann ", "CAT" and " 12";
	 * text without a marker does not match.
	 */
	private static final Pattern MOVE_PATTERN = Pattern.compile("^(.*)\\[\\[(.*)]](" +
			".*)$");
	private final Overlay2 gameController = (Overlay2) KoinJavaComponent.get(Overlay2.class);
	private final Button wordButton;
	private final TextView playerText;
	private final TextView scoreText;
	private final TextView infoText;
	private final Context context;
	private final View moveInfo;

	public MoveInfoPanel() {
		context = ((ActivityProvider) KoinJavaComponent.get(ActivityProvider.class)).getActivity();
		infoText = (TextView) ((Activity) context).findViewById(R.id.info);
		moveInfo = ((Activity) context).findViewById(R.id.move_info);
		moveInfo.getLayoutParams().width = ScreenLayout.config.getPanelWidth();
		playerText = (TextView) ((Activity) context).findViewById(R.id.move_info_player);
		scoreText = (TextView) ((Activity) context).findViewById(R.id.move_info_score);
		wordButton = (Button) ((Activity) context).findViewById(R.id.move_info_word);
		if (ScreenLayout.config.isSmallScreen()) {
			infoText.setPadding(1, 0, 1, 1);
		}
	}

	@Override
	public void onTypefaceChanged(Typeface typeface) {
		final float textSize = ScreenLayout.config.getTextSize();
		AppUtils.setTypefaceAndSize(infoText, typeface, textSize);
		AppUtils.setTypefaceAndSize(playerText, typeface, textSize);
		AppUtils.setTypefaceAndSize(scoreText, typeface, textSize);
		AppUtils.setTypefaceAndSize(wordButton, typeface, textSize);
	}

	void hide() {
		moveInfo.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
	}

	/**
	 * Each path leaves exactly one of the two views visible. Matched info in a supported language
	 * fills the panel. Matched info in another language is joined with dashes, so "Ann [[CAT]] 12"
	 * becomes "Ann  - CAT -  12". Unmatched info is shown unchanged.
	 */
	void show(final Language loc, String info) {
		final Matcher matcher = MOVE_PATTERN.matcher(info);
		if (matcher.find()) {
			if (DefinitionRequester.isSupported(loc)) {
				moveInfo.setVisibility(View.VISIBLE);
				infoText.setVisibility(View.GONE);
				playerText.setText(matcher.group(1));
				wordButton.setText(matcher.group(2));
				scoreText.setText(matcher.group(3));

				// Definition on click
				wordButton.setOnClickListener(view -> {
					// Connectivity is checked at click time, not when the panel is shown; without
					// a network only the no-connection overlay appears.
					if (AppUtils.isNetworkAvailable(context)) {
						DefinitionRequester definitionRequester =
								DefinitionRequester.forLocale(loc);
						gameController.loadHtml(definitionRequester, matcher.group(2));
					}
					else {
						gameController.showNoConnection();
					}
				});
				return;
			}
			info = String.format("%s - %s - %s", matcher.group(1), matcher.group(2),
					matcher.group(3));
		}
		moveInfo.setVisibility(View.GONE);
		infoText.setVisibility(View.VISIBLE);
		infoText.setText(info);
	}
}
