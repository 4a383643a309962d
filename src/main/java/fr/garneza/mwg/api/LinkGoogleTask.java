package fr.garneza.mwg.api;

import android.os.AsyncTask;

import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.AppUtils;

/**
 * When signed in, attaches the Google account to the current identity. Otherwise, fetches the
 * identity already linked to that account.
 */
class LinkGoogleTask extends AsyncTask<Void, Void, PlayerInfo> {
  final GoogleLinkController owner;
  final boolean isSignedIn;
  final Identity account;
  final String accountId;
  final String accountName;
  final Callback callback;

  LinkGoogleTask(GoogleLinkController owner,
      boolean isSignedIn, Identity account, String accountId, String accountName,
      Callback callback) {
    this.owner = owner;
    this.isSignedIn = isSignedIn;
    this.account = account;
    this.accountId = accountId;
    this.accountName = accountName;
    this.callback = callback;
  }

  @Override
  protected PlayerInfo doInBackground(Void... params) {
    PlayerInfo info;
    if (isSignedIn) {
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
    owner.gameView.hideConfirmButton();
    owner.gameView.showProgress();
  }

  @Override
  protected void onPostExecute(PlayerInfo result) {
    owner.gameView.hideProgress();

    if (result.isSuccess()) {
      account.setId(result.playerId);
      account.setName(result.player);
    } else if (isSignedIn || result.error != 1) {
      owner.gameView.pushLayer();
      owner.gameView.setTitleRes(R.string.error);
      owner.gameView.addTextRes(
          R.string.server_error_try_again);
      owner.gameView.showLayer();
      return;
    }

    // This branch covers an update and an error-1 retrieval; only a successful retrieval reaches
    // the else, which shows the recovered nickname.
    if (isSignedIn || !result.isSuccess()) {
      owner.gameView.pushLayer();
      owner.gameView.addTextRes(R.string.link_google_account_done,
          accountName);
      if (callback != null) {
        owner.gameView.addActionButton(v -> callback.onResult(null),
            R.string.action_continue);
      }
      owner.gameView.showLayer();
    } else {
      owner.accountStore.save(account);
      owner.gameView.clearAllLayers();
      owner.gameView.pushLayer();
      owner.gameView.addTextRes(R.string.link_google_account_done, accountName);
      owner.gameView.addTextRes(R.string.nickname_is, result.player);
      owner.gameView.showLayer();
    }
  }
}
