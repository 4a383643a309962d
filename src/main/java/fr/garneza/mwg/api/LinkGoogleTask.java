/*
 * Runs the Google-link server call off the main thread and then picks the overlay layer to show
 * from the reply.
 */
package fr.garneza.mwg.api;

import android.os.AsyncTask;

import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.AppUtils;

/**
 * With a valid identity, attaches the Google account to it. Otherwise, fetches the
 * identity already linked to that account.
 */
class LinkGoogleTask extends AsyncTask<Void, Void, PlayerInfo> {
  final GoogleLinkController owner;
  final boolean hasIdentity;
  final Identity account;
  final String accountId;
  final String accountName;
  final Callback callback;

  LinkGoogleTask(GoogleLinkController owner,
      boolean hasIdentity, Identity account, String accountId, String accountName,
      Callback callback) {
    this.owner = owner;
    this.hasIdentity = hasIdentity;
    this.account = account;
    this.accountId = accountId;
    this.accountName = accountName;
    this.callback = callback;
  }

  /**
   * Both branches send the Google id. With an identity, its current name also goes along, and that
   * name must be non-null.
   */
  @Override
  protected PlayerInfo doInBackground(Void... params) {
    PlayerInfo info;
    if (hasIdentity) {
      ServerApi api = owner.api;
      String name = account.getName();
      AppUtils.checkNotNull(name);
      info = api.updateIdentity(name, accountId);
    } else {
      info = owner.api.retrieveIdentity(accountId);
    }
    return info;
  }

  @Override
  protected void onPreExecute() {
    owner.overlay.hideConfirmButton();
    owner.overlay.showProgress();
  }

  @Override
  protected void onPostExecute(PlayerInfo result) {
    owner.overlay.hideProgress();

    // ServerApi maps a null reply to PlayerInfo.empty(), so a dropped request reaches the failure
    // branches here rather than a null.
    if (result.isSuccess()) {
      account.setId(result.playerId);
      account.setName(result.player);
    } else if (hasIdentity || result.error != 1) {
      owner.overlay.pushLayer();
      owner.overlay.setTitleRes(R.string.error);
      owner.overlay.addTextRes(
          R.string.server_error_try_again);
      owner.overlay.showLayer();
      return;
    }

    // This branch is reached by an existing identity or by the error-1 case. It confirms the link
    // on a new layer and offers Continue only when a callback exists.
    if (hasIdentity || !result.isSuccess()) {
      owner.overlay.pushLayer();
      owner.overlay.addTextRes(R.string.link_google_account_done,
          accountName);
      if (callback != null) {
        owner.overlay.addActionButton(v -> callback.onResult(null),
            R.string.action_continue);
      }
      owner.overlay.showLayer();
    } else {
      owner.identityStore.save(account);
      owner.overlay.clearAllLayers();
      owner.overlay.pushLayer();
      owner.overlay.addTextRes(R.string.link_google_account_done, accountName);
      owner.overlay.addTextRes(R.string.nickname_is, result.player);
      owner.overlay.showLayer();
    }
  }
}
