/*
 * Drives the two overlay dialogs for setting up an online identity: one asks for a nickname and
 * one offers to link a Google account. Linking starts Google sign-in with request code 1000 and
 * parks the caller's callback in the overlay tag. handleSignInResult later reads that tag back,
 * stores the Google id and email on the current Identity and hands off to LinkGoogleTask. The
 * nickname dialog hands the typed word to NicknameTask instead. Both tasks read this object's
 * overlay, identityStore and api fields directly.
 */
package fr.garneza.mwg.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.repository.IdentityStore;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.view.Toaster;

import org.koin.java.KoinJavaComponent;

@SuppressLint("StaticFieldLeak")
public class GoogleLinkController implements ConnectionCallbacks, OnConnectionFailedListener {

  /**
   * Each collaborator is pulled from the Koin container during construction, so the container must
   * already provide all five types.
   */
  private final Context context = KoinJavaComponent.get(Context.class);
  final Overlay2 overlay = KoinJavaComponent.get(Overlay2.class);
  final IdentityStore identityStore = KoinJavaComponent.get(IdentityStore.class);
  final ServerApi api = KoinJavaComponent.get(ServerApi.class);
  private final ActivityProvider activityProvider = KoinJavaComponent.get(ActivityProvider.class);
  private final GoogleApiClient googleClient;

  public GoogleLinkController() {
    // Only the account id and the email are requested, which are the two values handleSignInResult
    // reads back.
    GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder();
    builder.requestId();
    builder.requestEmail();
    GoogleSignInOptions signInOptions = builder.build();
    GoogleApiClient.Builder b = new GoogleApiClient.Builder(context);
    b.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions);
    b.addConnectionCallbacks(this);
    b.addOnConnectionFailedListener(this);
    googleClient = b.build();
  }

  /**
   * Takes the request code and data Intent of an activity result. It returns true for code 1000
   * even when sign-in failed, so the caller knows the result was consumed here. Any other code
   * returns false and changes nothing.
   */
  public boolean handleSignInResult(int requestCode, Intent intent) {
    // 1000 is the request code used to start the Google sign-in activity
    if (requestCode == 1000) {
      // The "now" button in showLinkGooglePrompt stored this callback in the overlay tag. The cast
      // is unchecked, so the tag must not be replaced in between.
      Callback<Object> callback = (Callback<Object>) overlay.getTag();
      Identity account = Identity.getCurrent();
      // Validity is captured before the Google fields are written. LinkGoogleTask uses it to
      // choose between updating this identity and retrieving the one already linked to the Google
      // account.
      boolean hasIdentity = account.isValid();
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
      if (result.isSuccess()) {
        // Signed in successfully.
        GoogleSignInAccount googleAccount = result.getSignInAccount();
        if (googleAccount == null || googleAccount.getId() == null) {
          AppLog.error("Account is null after sign in!");
          Toaster.showFormatted(context, R.string.link_google_account_failed);
        } else {
          String accountId = googleAccount.getId();
          String accountName = googleAccount.getEmail();
          account.setGoogleAccount(accountId);
          account.setGoogleMail(accountName);
          // The Google id and email are saved locally before the server call, so they are kept
          // even if LinkGoogleTask's request fails.
          identityStore.save(account);
          new LinkGoogleTask(this, hasIdentity, account, accountId, accountName, callback)
              .execute();
        }
      } else {
        AppLog.error(
            "Google sign in has failed with status " + result.getStatus());
        Toaster.showFormatted(context, R.string.link_google_account_failed);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    AppLog.debug("onConnectionFailed called");
  }

  @Override
  public void onConnectionSuspended(int i) {
    AppLog.debug("onConnectionSuspended called");
  }

  @Override
  public void onConnected(Bundle bundle) {
    AppLog.debug("onConnected called");
  }

  /**
   * Pushes a word-entry layer. Confirming it starts NicknameTask, which updates the server
   * identity when the current one is valid and creates one otherwise. Without a network only a
   * warning layer appears, and callback is never called.
   */
  public void showNicknamePrompt(Callback<Object> callback) {
    Identity account = Identity.getCurrent();
    boolean hasIdentity = account.isValid();

    if (!AppUtils.isNetworkAvailable(context)) {
      overlay.pushLayer();
      overlay.addTextRes(R.string.no_connection_warning);
      overlay.showLayer();
      return;
    }

    overlay.pushLayer();
    overlay.setTitleRes(account.isValid() ? R.string.enter_nickname : R.string.choose_nickname);
    overlay.setLayerClick(view -> {
      String nickname = overlay.getWord();
      // The word mwgdevmode, in any letter case, is not sent as a nickname. It enables developer
      // mode and replaces every layer with app and device info.
      if ("mwgdevmode".equalsIgnoreCase(nickname)) {
        Preferences.setDevMode(true);
        overlay.clearAllLayers();
        overlay.pushLayer();
        overlay.showConfirmButton();
        overlay.setTitle("Development Mode");
        overlay.addSubtitle(AppUtils.appInfo(context) + " " + AppUtils.deviceInfo(context));
        overlay.showLayer();
      } else {
        new NicknameTask(this, hasIdentity, nickname, account, callback)
            .execute();
      }
    });
    overlay.startWordPuzzle("");
    // Only views tagged with a Tile react: the wildcard tile deletes the last letter, and any
    // other tile appends its letter.
    overlay.addKeyboard("ABCDEFGHIJKLMNOPQRSTUVWXYZ|0123456789- ", view -> {
      if (view != null && view.getTag() instanceof Tile) {
        Tile tile = (Tile) view.getTag();
        if (tile.isWildcard()) {
          overlay.removeLastLetter(3);
        } else {
          overlay.addLetter(tile, 3, 10);
        }
      }
    });

    overlay.showLayer();
  }

  /**
   * "Later" pops this layer and reports null to callback immediately. "Now" stores callback in the
   * overlay tag and starts sign-in from the current activity with code 1000. That activity must
   * therefore pass its result to handleSignInResult.
   */
  public void showLinkGooglePrompt(Callback<Object> callback) {
    overlay.pushLayer();
    overlay.setTitleRes(R.string.link_google_account_title);
    overlay.addTextRes(R.string.link_google_account_description);
    overlay.addActionButton(v -> {
      overlay.setTag(callback);
      overlay.showProgress();
      Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleClient);
      activityProvider.getActivity().startActivityForResult(signInIntent, 1000);
    }, R.string.link_google_account_now);
    overlay.addActionButton(v -> {
      overlay.popTopLayer();
      callback.onResult(null);
    }, R.string.link_google_account_later);
    overlay.showLayer();
  }

  public void connectGoogle() {
    googleClient.connect();
  }

  public void disconnectGoogle() {
    googleClient.disconnect();
  }
}
