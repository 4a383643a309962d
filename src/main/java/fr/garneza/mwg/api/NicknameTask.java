/*
 * Sends the chosen nickname off the main thread, creating or updating the server identity together
 * with the stored Google account id. It then updates the overlay.
 */
package fr.garneza.mwg.api;

import android.os.AsyncTask;

import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.Callback;

class NicknameTask extends AsyncTask<Void, Void, PlayerInfo> {

  final GoogleLinkController owner;
  final boolean isUpdate;
  final String nickname;
  final Identity account;
  final Callback callback;

  NicknameTask(GoogleLinkController owner, boolean isUpdate, String nickname,
      Identity account, Callback callback) {
    this.owner = owner;
    this.isUpdate = isUpdate;
    this.nickname = nickname;
    this.account = account;
    this.callback = callback;
  }

  @Override
  protected PlayerInfo doInBackground(Void... voids) {
    // isUpdate is the identity validity captured when the prompt opened, not re-checked now.
    return isUpdate ? owner.api
        .updateIdentity(nickname, account.getGoogleAccount()) : owner.api
        .createIdentity(nickname, account.getGoogleAccount());
  }

  @Override
  protected void onPostExecute(PlayerInfo result) {
    owner.overlay.hideProgress();

    // The error layer is pushed above the nickname layer, which stays underneath.
    if (!result.isSuccess()) {
      owner.overlay.pushLayer();
      owner.overlay.setTitleRes(R.string.error);
      owner.overlay.addTextRes(R.string.server_error_try_again);
      owner.overlay.showLayer();
    } else {
      account.setName(result.player);
      account.setId(result.playerId);
      owner.identityStore.save(account);
      // Popping removes the nickname entry layer before the result layer is pushed, so the prompt
      // cannot be confirmed twice.
      owner.overlay.popTopLayer();
      owner.overlay.pushLayer();
      owner.overlay.ignoreKeys();
      owner.overlay.addTextRes(R.string.nickname_is, result.player);
      // callback is used without a null check, so callers of showNicknamePrompt must pass one.
      owner.overlay
          .addActionButton(v -> callback.onResult(null), R.string.action_continue);
      owner.overlay.showLayer();
    }
  }

  @Override
  protected void onPreExecute() {
    owner.overlay.hideConfirmButton();
    owner.overlay.showProgress();
  }
}
