/*
 * Drives rounds to their game-over dialog and checks what follows it. One path shares the screen
 * as an image after a storage permission is granted; the other, once signed in to the games
 * service, submits the score to the leaderboard and unlocks achievements by score band. loseRound
 * seeds the static score and then types a wrong answer.
 */
package com.pelvevan.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.pelvevan.math.util.TokenTable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class GameOverTest extends AppTest {

    PlayActivity loseRound(int score) {
        // Set before play(), so the lost round ends with this score. Default settings add no
        // bonus, so 150 stays 150.
        PlayActivity.score = score;
        PlayActivity round = play();
        type(round, PlayActivityTest.wrong(round.currentAnswer));
        return round;
    }

    static long boardScore(BaseActivity activity) {
        // The one-element array lets the callback write back; -1 remains when no score is
        // reported, as when signed out.
        final long[] found = {-1};
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(activity.getApiClient(),
                activity.getString(R.string.number_guesses_leaderboard), 2, 0).setResultCallback(result -> {
                    if (result.getScore() != null) {
                        found[0] = result.getScore().getRawScore();
                    }
                });
        // The value is read straight after the callback is set, so a result delivered later would
        // not be seen here.
        return found[0];
    }

    static ArrayList<String> unlocked(GoogleApiClient client) {
        return Games.Achievements.getAchievementsIntent(client).getStringArrayListExtra("unlocked");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsksForStorageThenWritesTheScreenAsJpegAndOpensAChooser() throws Exception {
        PlayActivity round = loseRound(3);
        click(PlayActivity.gameOverDialog, R.id.imgbtnShare);

        ShadowActivity.PermissionsRequest asked = shadowOf(round).getLastRequestedPermission();
        // 112 is the request code the activity uses, and the same code must be passed back to
        // onRequestPermissionsResult below.
        assertEquals(112, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, asked.requestedPermissions);
        // Robolectric records the permission prompt as a started activity; the null that follows
        // shows nothing was shared before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(round).getNextStartedActivity().getAction());
        assertNull(shadowOf(round).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        round.onRequestPermissionsResult(112, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(round).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SampleDev/MathsGame"), image.getParentFile());
        // NATIVE graphics mode makes the drawn screen real pixels, so the file holds a genuine
        // image; only its first two bytes are read and compared.
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(image)) {
            assertEquals(2, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
    }

    @Test
    public void signedInGameOverSubmitsTheScoreAndUnlocksItsBand() {
        MenuActivity menu = startMenu();
        // The first tap on a signed-out icon signs in, so the later game over finds a connected
        // client and submits 150.
        menu.findViewById(R.id.imgbtnIconAchievement).performClick();
        PlayActivity round = loseRound(150);

        assertEquals(150, boardScore(round));
        menu.findViewById(R.id.imgbtnIconAchievement).performClick();
        ArrayList<String> shown = shadowOf(menu).getNextStartedActivityForResult().intent.getStringArrayListExtra("unlocked");
        // Score 150 reaches the sixth band, so exactly the first six tokens are unlocked.
        assertEquals(6, shown.size());
        assertTrue(shown.containsAll(Arrays.asList(TokenTable.tokens).subList(0, 6)));
    }

    @Test
    public void theBetterOfTheStoredAndTheNewScoreIsSubmitted() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.imgbtnIconLeaderboard).performClick();
        Games.Leaderboards.submitScore(menu.getApiClient(), menu.getString(R.string.number_guesses_leaderboard), 500);
        PlayActivity round = loseRound(150);

        assertEquals(500, boardScore(round));
        // Achievements follow the better score, 500, which sits between the 400 and 600 edges and
        // so unlocks nine bands.
        assertEquals(9, unlocked(round.getApiClient()).size());
    }

    @Test
    public void signedOutGameOverSubmitsNothing() {
        PlayActivity round = loseRound(150);
        assertEquals(-1, boardScore(round));
        assertEquals(150, settings().getInt("HIGH_SCORE"));
    }

    @Test
    public void achievementBandsUnlockCumulativelyAtTheirEdges() {
        MenuActivity menu = startMenu();
        // Each pair is a score and the number of unlocked achievements expected. The pairs 4/5,
        // 9/10, 29/30 and 999/1000 probe both sides of a band edge, showing that each edge is
        // inclusive.
        long[][] edges = {{4, 0}, {5, 1}, {9, 1}, {10, 2}, {29, 2}, {30, 3}, {60, 4}, {100, 5},
                {150, 6}, {200, 7}, {300, 8}, {400, 9}, {600, 10}, {800, 11}, {999, 11}, {1000, 12}};
        for (long[] edge : edges) {
            menu.unlockAchievements(edge[0]);
            assertEquals("score " + edge[0], edge[1], unlocked(menu.getApiClient()).size());
        }
    }
}
