// Stand-in for a Google Sign-In account (not served by any registry here): a plain stand-in. Its
// ID token is a JSON object {"sub": id, "email": ..., "name": ...} that FirebaseAuth reads.
package com.google.android.gms.auth.api.signin;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, boolean withToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        Map<String, String> token = new HashMap<>();
        token.put("sub", id);
        token.put("email", email);
        token.put("name", displayName);
        idToken = withToken ? new Gson().toJson(token) : null;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
