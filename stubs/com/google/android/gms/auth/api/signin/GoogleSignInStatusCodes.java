// Stand-in for Google Sign-In's status codes (not served by any registry here): the real
// CommonStatusCodes plus the two sign-in codes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    /**
     * The library's class also defines SIGN_IN_CURRENTLY_IN_PROGRESS, which this stub lacks.
     */
    public static final int SIGN_IN_CANCELLED = 12501;
}
