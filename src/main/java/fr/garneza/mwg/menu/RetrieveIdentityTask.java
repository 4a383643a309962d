/*
 * Fetches the identity stored on the server for the local identity's Google account in the
 * background. On success it compares the server's player id and name with the local identity. If
 * either differs, it copies both into the local identity, saves it, posts an identity-changed
 * notification and shows a toast; otherwise it only shows a No change toast. On failure it shows
 * the server's error code in a toast.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.os.AsyncTask;

import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.notification.GameNotifier;
import fr.garneza.mwg.view.Toaster;

import kotlin.jvm.internal.Intrinsics;

public final class RetrieveIdentityTask extends AsyncTask {

  @Override
  public Object doInBackground(Object[] objects) {
    Void[] voids = (Void[]) objects;
    Intrinsics.checkNotNullParameter((Void[]) voids, "voids");
    ServerApi api = DebugMenu.getServerApi(host.owner);
    Identity identity = host.identity;
    Intrinsics.checkNotNullExpressionValue(identity, "identity");
    String googleAccount = identity.getGoogleAccount();
    // The identity must have a Google account; a null account throws before any request is sent.
    Intrinsics.checkNotNull(googleAccount);
    PlayerInfo info = api.retrieveIdentity(googleAccount);
    Intrinsics.checkNotNullExpressionValue(info, "onlineGameManager.retrie\u2026identity.googleAccount!!)");
    return info;
  }

  @Override
  public void onPostExecute(Object object) {
    PlayerInfo info = (PlayerInfo) object;
    Intrinsics.checkNotNullParameter(info, "result");

    Context context;
    String message;
    if (info.isSuccess()) {
      Long playerIdFromServer = info.playerId;
      Identity identity = this.host.identity;
      Intrinsics.checkNotNullExpressionValue(identity, "identity");
      // One mismatch is enough. A local id of 7 named A against a server id of 7 named B differs
      // by name, so both fields are overwritten.
      long id = identity.getId();

      // If identity retrieved from the server differs from the one stored locally,
      // update the local one, otherwise only toast a message
      if ((playerIdFromServer == null || playerIdFromServer.longValue() != id)
          || !Intrinsics.areEqual(info.player, this.host.identity.getName())) {

        // 1) Updating the local identity with the information provided by the server
        //    and storing it locally
        identity = this.host.identity;
        Intrinsics.checkNotNullExpressionValue(identity, "identity");
        Long playerId = info.playerId;
        // The id and name from the server must be non-null here; checkNotNull throws otherwise.
        Intrinsics.checkNotNull(playerId);
        identity.setId(playerId);
        identity = this.host.identity;
        Intrinsics.checkNotNullExpressionValue(identity, "identity");
        String player = info.player;
        Intrinsics.checkNotNull(player);
        identity.setName(player);
        // The identity is saved once, after both fields have been set.
        DebugMenu.getIdentityStore(this.host.owner).save(this.host.identity);

        // 2) Informing the user of the change
        GameNotifier notifier = new GameNotifier(DebugMenu.contextOf(this.host.owner));
        String newName = info.player;
        Intrinsics.checkNotNull(newName);
        // The notification carries the new name returned by the server.
        notifier.notifyIdentityChanged(newName);
        context = DebugMenu.contextOf(this.host.owner);
        message = "Identity changed";
      } else {
        context = DebugMenu.contextOf(this.host.owner);
        message = "No change";
      }
      Toaster.showText(context, message);
    } else {
      context = DebugMenu.contextOf(this.host.owner);
      // Failure shows the raw error code; error 5 gives Unable to retrieve identity from server:
      // 5.
      StringBuilder sb = new StringBuilder("Unable to retrieve identity from server: ");
      sb.append(info.error);
      message = sb.toString();
      Toaster.showText(context, message);
    }
  }

  RetrieveIdentityTask(ChangeIdentityClickListener clickListener) {

    this.host = clickListener;
  }

  final ChangeIdentityClickListener host;
}
