// Stand-in for Google Play services' GoogleApiClient (not served by any registry here): a plain
// stand-in. There are no Play services to connect to, so it never fails by itself.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * This stub ignores the activity and listener. The library's auto-managed client connects
         * and disconnects with the activity's lifecycle and reports failures to the listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O extends Api.ApiOptions> Builder addApi(Api<O> api, O options) {
            options.onAdded();
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
