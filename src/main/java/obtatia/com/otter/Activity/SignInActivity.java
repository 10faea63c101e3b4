/*
 * Signs the user in with a Google account, exchanges its ID token for a Firebase credential, and
 * then asks for a region before opening MainActivity. signin starts the Google account picker.
 * onActivityResult either passes the account to firebaseAuthWithGoogle or shows a message for the
 * failure code. A successful Firebase sign-in opens a region dialog that can't be cancelled.
 * onDialogPositiveClick saves the region and re-registers the auth listener, and that listener
 * forwards to MainActivity. The progress dialog pd is shared across these steps: each path that
 * ends the wait dismisses it.
 */
package obtatia.com.otter.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import obtatia.com.otter.Fragments.SigninRegionDialogFragment;
import obtatia.com.otter.R;

public class SignInActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, SigninRegionDialogFragment.SigninSelectRegionListener {

    /**
     * Static, so it survives this activity being recreated within the same process and
     * setPersistenceEnabled runs once per process. Firebase refuses a persistence change once the
     * database instance has been used.
     */
    static boolean calledAlready = false;
    private static final String TAG = "SignInActivity";
    /**
     * Lets onActivityResult pick out the result of the Google sign-in intent from other activity
     * results.
     */
    private static final int RC_SIGN_IN = 9001;
    private FirebaseAuth mAuth;
    private GoogleApiClient mGoogleApiClient;
    private ImageView imageView;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private FirebaseUser user;
    /**
     * Built non-cancelable, so the user can't dismiss it while a sign-in step is still running.
     */
    ProgressDialog pd;
    /**
     * Backed by the "RegionPref" file, which holds the keys "region" and "newSignIn".
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!calledAlready) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            calledAlready = true;
        }


        sharedPref = getApplicationContext().getSharedPreferences(
                "RegionPref", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        pd = new ProgressDialog(this);
        pd.setMessage("Signing In");
        pd.setCancelable(false);


        // Window features must be requested before setContentView, so this has to stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_in);


        imageView = (ImageView) findViewById(R.id.sign_in_button);
        // Draws the sign-in image with corners rounded to a 5-pixel radius.
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.signin);
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), imageBitmap);
        dr.setCornerRadius(5.0f);
        imageView.setImageDrawable(dr);

        // Requesting the ID token with the web client id is what gives firebaseAuthWithGoogle a
        // token to build the Firebase credential from.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle. Connection
        // failures it can't resolve are passed to onConnectionFailed, because this activity is the
        // listener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {


            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();

                // A missing key reads as true, so on first use a signed-in Firebase user stays on
                // this screen until a region has been saved. For example, a fresh install has no
                // stored key, so newSignIn is true and no forward happens.
                boolean newSignIn = sharedPref.getBoolean("newSignIn", true);


                if (user != null && !newSignIn) {

                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears all activities on top of the main activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Dismissed before navigating so the dialog shown by signin or
                    // onDialogPositiveClick doesn't stay up over this window.
                    pd.dismiss();
                    startActivity(intent);

                }

            }
        };

    }


    /**
     * True for three seconds after a first Back press; a second press in that window closes the
     * activity.
     */
    private boolean exit = false;



    @Override
    public void onStart() {

        super.onStart();
        // Firebase fires the listener right after registration, so a returning user whose
        // newSignIn is already false is forwarded to MainActivity on every start.
        mAuth.addAuthStateListener(mAuthListener);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }


    @Override
    public void onBackPressed(){
        // Trace: the first press shows the toast and sets exit. A second press within 3000 ms
        // finishes the activity. Otherwise the posted runnable resets exit, and the next press
        // starts over.
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable(){

                @Override
                public void run() {
                    exit = false;

                }
            }, 3 * 1000);
        }
    }


    /**
     * The progress dialog goes up before the picker opens. It stays shown until onActivityResult
     * or the Firebase completion handles the outcome.
     */
    public void signin(View v) {

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        pd.show();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
       // A connection failure can arrive while the dialog is still showing, so it is closed before
       // the error toast.
       pd.dismiss();
        int error = connectionResult.getErrorCode();
        String errorMsg;

        // Maps known ConnectionResult codes to user-facing text. Any other code falls through to
        // the generic default message.
        switch (error) {

            case ConnectionResult.SERVICE_MISSING:
                errorMsg = "Error: Google Play services is missing on this device. ";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorMsg = "Error: Installed version of Google Play services is out of date.";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                errorMsg = "Error: Google Play services has been disabled on this device.";
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                errorMsg = "Error: Invalid Account";
                break;
            case ConnectionResult.NETWORK_ERROR:
                errorMsg = "Network Error Occurred. Try Again.";
                break;
            case ConnectionResult.INTERNAL_ERROR:
                errorMsg = "An internal error occurred. Try Again.";
                break;
            case ConnectionResult.SERVICE_INVALID:
                errorMsg = "Error: Version of Google Play services installed on this device is not authentic.";
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                errorMsg = "Developer Error: Application is Misconfigured";
                break;
            case ConnectionResult.CANCELED:
                errorMsg = "Error: Connection was Cancelled";
                break;
            case ConnectionResult.TIMEOUT:
                errorMsg = "Error: Connection Timed Out.";
                break;
            case ConnectionResult.INTERRUPTED:
                errorMsg = "Error: Connection Interrupted.";
                break;
            case ConnectionResult.API_UNAVAILABLE:
                errorMsg = "Error: API Unavailable";
                break;
            case ConnectionResult.SERVICE_UPDATING:
                errorMsg = "Error: Google Play service is currently being updated on this device.";
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                errorMsg = "Error: Google Play service doesn't have one or more required permissions." ;
                break;
            default: errorMsg = "Google Play Services Error.";
                break;

        }
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On success pd stays visible, because the Firebase exchange in firebaseAuthWithGoogle
            // is still pending.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);

            } else {
                pd.dismiss();
                int error = result.getStatus().getStatusCode();
                String errorMsg;

                // Maps GoogleSignInStatusCodes values to messages. Codes not listed get the
                // generic "Google Sign In Failed" text.
                switch (error) {

                    case GoogleSignInStatusCodes.INVALID_ACCOUNT:
                        errorMsg = "Error: Invalid Account";
                        break;
                    case GoogleSignInStatusCodes.NETWORK_ERROR:
                        errorMsg = "Network Error Occurred. Try Again.";
                        break;
                    case GoogleSignInStatusCodes.INTERNAL_ERROR:
                        errorMsg = "An internal error occurred. Try Again.";
                        break;
                    case GoogleSignInStatusCodes.DEVELOPER_ERROR:
                        errorMsg = "Developer Error: Application is Misconfigured";
                        break;
                    case GoogleSignInStatusCodes.ERROR:
                        errorMsg = "An error occurred. Try Again.";
                        break;
                    case GoogleSignInStatusCodes.INTERRUPTED:
                        errorMsg = "Error: Request Interrupted.";
                        break;
                    case GoogleSignInStatusCodes.TIMEOUT:
                        errorMsg = "Error: Connection Timed Out.";
                        break;
                    case GoogleSignInStatusCodes.CANCELED:
                        errorMsg = "Error: Result Cancelled";
                        break;
                    case GoogleSignInStatusCodes.API_NOT_CONNECTED:
                        errorMsg = "Error: API Failed to Connect";
                        break;
                    default: errorMsg = "Error: Google Sign In Failed";
                        break;

                }
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Only the ID token is used; the access-token argument is passed as null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {


                            pd.dismiss();

                            // The dialog can't be cancelled, so the user must pick a region. The
                            // choice comes back through onDialogPositiveClick.
                            DialogFragment newFragment = new SigninRegionDialogFragment();
                            newFragment.show(getSupportFragmentManager(), "region");
                            newFragment.setCancelable(false);

                        } else {
                            pd.dismiss();
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(SignInActivity.this, "Authentication failed, Check Internet Connection."
                                    , Toast.LENGTH_LONG).show();

                        }

                    }
                });
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog , String region) {
            // An empty region reopens the same non-cancelable dialog, so the flow loops here until
            // a non-empty region is picked.
            if (region.isEmpty()) {

                DialogFragment newFragment = new SigninRegionDialogFragment();
                newFragment.show(getSupportFragmentManager(), "region");
                newFragment.setCancelable(false);
                Toast.makeText(this, "Please select a region" , Toast.LENGTH_SHORT).show();
            }

            else {
                // Setting newSignIn to false is what lets the auth listener forward to
                // MainActivity, both now and on every later start.
                editor.putString("region", region);
                editor.putBoolean("newSignIn", false);
                // commit writes synchronously, so newSignIn is already false when the listener
                // added below reads it. Firebase calls a listener as soon as it is registered, so
                // this triggers the move to MainActivity. onStart added it already, so it is taken
                // off first and stays registered once.
                editor.commit();
                // Shown again while Firebase delivers the auth state; the listener dismisses it
                // just before starting MainActivity.
                pd.show();
                mAuth.removeAuthStateListener(mAuthListener);
                mAuth.addAuthStateListener(mAuthListener);
            }
        }
}
