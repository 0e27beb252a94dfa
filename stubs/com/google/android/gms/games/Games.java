// Stand-in for Google Play Games services' Games entry point: a game's server is not rebuilt here.
// Scores and achievements are kept on this device, in the app's own preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    private Games() {
    }

    /**
     * A helper of this stub only, absent from the real Games: one private preferences file per
     * name.
     */
    public static SharedPreferences store(GoogleApiClient client, String name) {
        return client.getContext().getSharedPreferences("play_games_" + name, Context.MODE_PRIVATE);
    }
}
