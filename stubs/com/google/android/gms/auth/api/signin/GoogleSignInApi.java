// Stand-in for Play services auth (com.google.android.gms:play-services-auth): the Google sign-in
// API (implemented in Auth.GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
