// Stand-in for Google Play services' GoogleApiClient: a game's server and sign-in service are not
// rebuilt here. The client is connected once the player has signed in.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;
    private boolean connected;

    public GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connected at once; the real connect is asynchronous.
     */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }
}
