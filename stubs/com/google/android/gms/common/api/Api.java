// Stand-in for Google Play services' Api token (not served by any registry here): a plain marker
// naming an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    /**
     * In the library ApiOptions is a marker interface with no onAdded method.
     */
    public abstract static class ApiOptions {
        // Called by GoogleApiClient.Builder.addApi, so the API can keep the options it was given.
        protected abstract void onAdded();
    }
}
