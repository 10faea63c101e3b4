// Stand-in for a Firebase Auth sign-in result (not served by any registry here): a plain stand-in.
package com.google.firebase.auth;

/**
 * This stub has no getUser(); the library's result gives the signed-in user.
 */
public class AuthResult {

    AuthResult() {
    }
}
