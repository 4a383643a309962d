/*
 * Once a short invitation link exists, opens the system share chooser with a subject line and a
 * body containing the link. It then clears all overlay layers.
 */
package fr.garneza.mwg.anagram2;

import android.content.Intent;

import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.dynamiclink.DynamicLinkShortener;

class InviteShareTask extends DynamicLinkShortener {
    final NewGameController screen;

    @Override
    protected void onLinkCreated(String link) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", screen.context.getString(R.string.invite_friend_subject));
        intent.putExtra("android.intent.extra.TEXT", screen.context.getString(R.string.invite_friend_body, link));
        // The chooser starts from the provider's activity, while the strings come from
        // screen.context.
        screen.activityProvider.getActivity().startActivity(Intent.createChooser(intent, screen.context.getString(R.string.invite_friend_with)));
        // The layers are cleared right after the chooser is started, whether or not the user picks
        // a target.
        screen.view.clearAllLayers();
    }

    InviteShareTask(NewGameController NewGameController) {
        super();
        screen = NewGameController;
    }
}
