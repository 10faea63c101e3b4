// Stand-in for Firebase Auth (not served by any registry here): a plain stand-in. Signing in reads
// the account from the Google ID token (JSON made by GoogleSignInAccount); the uid is its id.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Set<AuthStateListener> listeners = new LinkedHashSet<>();
    private FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return Tasks.forException(new IllegalArgumentException("No ID token in the credential"));
        }
        Map<?, ?> token = new Gson().fromJson(credential.idToken, Map.class);
        user = new FirebaseUser((String) token.get("sub"), (String) token.get("email"), (String) token.get("name"));
        notifyListeners();
        // This stub completes the task before returning. The library's sign-in completes after a
        // server round trip.
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        user = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    // Calls the listener on the main looper, unless it has been removed by then.
    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
