// Stand-in for Play services auth (com.google.android.gms:play-services-auth): what the sign-in
// asks for.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the two request flags, and the builder starts with both off.
 */
public class GoogleSignInOptions {
    final boolean id;
    final boolean email;

    GoogleSignInOptions(boolean id, boolean email) {
        this.id = id;
        this.email = email;
    }

    public static final class Builder {
        private boolean id;
        private boolean email;

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(id, email);
        }
    }
}
