/*
 * Deletes the player's identity on the server in the background. Then, on the main thread, it
 * shows a toast with the outcome and rebuilds the debug menu whatever the result.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.os.AsyncTask;

import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.view.Toaster;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveIdentityTask extends AsyncTask {

  @Override
  public Object doInBackground(Object[] objects) {
    Void[] voids = (Void[]) objects;
    Intrinsics.checkNotNullParameter((Void[]) voids, "params");
    PlayerInfo info = DebugMenu.getServerApi(host.owner).deleteIdentity();
    // A null reply throws here and never reaches onPostExecute.
    Intrinsics.checkNotNullExpressionValue(info, "onlineGameManager.removeIdentity()");
    return info;
  }

  @Override
  public void onPostExecute(Object object) {
    PlayerInfo info = (PlayerInfo) object;
    Intrinsics.checkNotNullParameter(info, "result");

    String message;
    Context context;
    if (info.isSuccess()) {
      // The success message names the removed player and id: player N with id 42 gives Identity
      // removed on server (N/42).
      StringBuilder sb = new StringBuilder("Identity removed on server (");
      sb.append(info.player);
      sb.append('/');
      sb.append(info.playerId);
      sb.append(')');

      context = DebugMenu.contextOf(host.owner);
      message = sb.toString();
    } else if (info.error == 1) {
      context = DebugMenu.contextOf(host.owner);
      message = "Identity not found on server";
    } else {
      StringBuilder sb = new StringBuilder("Error: ");
      sb.append(info.error);
      context = DebugMenu.contextOf(host.owner);
      message = sb.toString();
    }
    Toaster.showText(context, message);
    DebugMenu.rebuildMenu(host.owner);
  }

  RemoveIdentityTask(RemoveIdentityClickListener host) {

    this.host = host;
  }

  final RemoveIdentityClickListener host;
}
