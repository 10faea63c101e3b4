// Stand-in for Firebase Realtime Database's error (not served by any registry here); the
// in-memory tree never cancels a listener.
package com.google.firebase.database;

/**
 * This stub has no code, message or toException(), which the library's error provides.
 */
public class DatabaseError {
}
