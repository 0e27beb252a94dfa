// Stand-in for the Play Games sign-in helper's BaseGameActivity: a sign-in service is not rebuilt
// here. A user-initiated sign-in always succeeds and is remembered, so every activity's client
// connects on start from then on, as the real helper reconnects.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public abstract class BaseGameActivity extends Activity {
    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new GoogleApiClient(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Games.store(apiClient, "sign_in").getBoolean("signed_in", false)) {
            // No onSignInSucceeded follows here, unlike the real helper after a reconnect.
            apiClient.connect();
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void beginUserInitiatedSignIn() {
        Games.store(apiClient, "sign_in").edit().putBoolean("signed_in", true).apply();
        apiClient.connect();
        // Called within this call, not after a sign-in flow.
        onSignInSucceeded();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
