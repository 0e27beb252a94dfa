// Stand-in for Google Play Games services' Leaderboards: each submitted score is kept by leaderboard
// id, and the current player's score comes back with status code 0, or no score before the first
// submit.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public class Leaderboards {

    public static class LoadPlayerScoreResult {
        private final Status status;
        private final LeaderboardScore score;

        public LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        public Status getStatus() {
            return status;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        SharedPreferences scores = Games.store(client, "scores");
        // span and leaderboardCollection are ignored; the real call returns the score for that
        // time span and collection.
        LeaderboardScore score = scores.contains(leaderboardId) ? new LeaderboardScore(scores.getLong(leaderboardId, 0)) : null;
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(new Status(0), score));
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Overwrites with the last score; the real board keeps the player's best.
        Games.store(client, "scores").edit().putLong(leaderboardId, score).apply();
    }

    /** The leaderboard screen, naming the board it shows. */
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }
}
