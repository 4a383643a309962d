// Stand-in for Play services auth (com.google.android.gms:play-services-auth): entry points of the
// Google sign-in API.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API");

    /**
     * The sign-in Intent asks for an account; the result Intent carries the one chosen, as the
     * extras "id" and "email" (no "id": sign-in cancelled, status 12501).
     */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra("id");
            if (id == null) {
                return new GoogleSignInResult(null, new Status(12501));
            }
            return new GoogleSignInResult(
                    new GoogleSignInAccount(id, data.getStringExtra("email")), new Status(0));
        }
    };

    private Auth() {
    }
}
