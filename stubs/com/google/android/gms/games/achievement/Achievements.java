// Stand-in for Google Play Games services' Achievements: unlocked achievement ids are kept, and the
// achievements screen lists them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;

public class Achievements {

    /**
     * There is no connection check here; the real call throws when the client is not connected.
     */
    public void unlock(GoogleApiClient client, String id) {
        Games.store(client, "achievements").edit().putBoolean(id, true).apply();
    }

    /** The achievements screen, listing the unlocked ids. */
    public Intent getAchievementsIntent(GoogleApiClient client) {
        ArrayList<String> unlocked = new ArrayList<String>(Games.store(client, "achievements").getAll().keySet());
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putStringArrayListExtra("unlocked", unlocked);
    }
}
