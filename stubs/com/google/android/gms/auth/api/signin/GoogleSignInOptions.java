// Stand-in for Google Sign-In's options (not served by any registry here): a plain stand-in that
// only remembers whether an ID token was asked for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions extends Api.ApiOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    // The options last given to GoogleApiClient.Builder.addApi (the stand-in is process-wide).
    static GoogleSignInOptions added;

    final boolean idToken;

    private GoogleSignInOptions(boolean idToken) {
        this.idToken = idToken;
    }

    @Override
    protected void onAdded() {
        added = this;
    }

    public static final class Builder {
        private boolean idToken;

        public Builder(GoogleSignInOptions options) {
            idToken = options.idToken;
        }

        /**
         * Drops the server client ID, which the real library keeps in the options.
         */
        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            return this;
        }

        /**
         * Adds no email scope, unlike the real library.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idToken);
        }
    }
}
