// Stand-in for a Google Sign-In account (not served by any registry here): a plain stand-in. Its
// ID token is a JSON object {"sub": id, "email": ..., "name": ...} that FirebaseAuth reads.
package com.google.android.gms.auth.api.signin;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, boolean withToken) {
        Map<String, String> token = new HashMap<>();
        token.put("sub", id);
        token.put("email", email);
        token.put("name", displayName);
        // The ID token is plain JSON here, unlike the real library's signed JWT.
        idToken = withToken ? new Gson().toJson(token) : null;
    }

    public String getIdToken() {
        return idToken;
    }
}
