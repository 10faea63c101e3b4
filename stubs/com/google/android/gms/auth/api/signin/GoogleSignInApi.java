// Stand-in for Google Sign-In (not served by any registry here): a plain stand-in. The sign-in
// intent is answered by a person or a test with a result Intent carrying the account's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    /**
     * The client is ignored, whereas the real call builds the intent from the client's sign-in
     * options.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    // No data: cancelled. No id: failed. Else the account, with an ID token only when the options
    // given to GoogleApiClient.Builder.addApi asked for one.
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED), null);
        }
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED), null);
        }
        boolean withToken = GoogleSignInOptions.added != null && GoogleSignInOptions.added.idToken;
        return new GoogleSignInResult(Status.RESULT_SUCCESS, new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME), withToken));
    }
}
