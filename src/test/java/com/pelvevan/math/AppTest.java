/*
 * Serves as the base for the app's Robolectric tests and resets shared state around each test.
 * Helpers drive the screens the way a user does: play turns a menu tap into a running round
 * registered for cleanup, type enters an answer key by key, and idle advances the paused main
 * looper by virtual time.
 */
package com.pelvevan.math;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pelvevan.math.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher does, with the host's media and the app's process-wide statics
 * fresh for each test, and stops the round timers that a test leaves running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final List<PlayActivity> rounds = new ArrayList<PlayActivity>();

    @Before
    public void freshProcess() throws Exception {
        // Robolectric's media player rejects sources it has no info for, so every source gets a
        // 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Nulling the static prefs field by reflection keeps a cached Preferences from carrying
        // over between tests.
        Field prefs = Preferences.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        PlayActivity.questionIndex = 0;
        PlayActivity.score = 0;
        PlayActivity.gameOverDialog = null;
    }

    @After
    public void stopTimers() {
        // Only rounds built through startRound are in this list, so a test that builds
        // PlayActivity itself must end that timer another way.
        for (PlayActivity round : rounds) {
            round.pauseTimer();
        }
    }

    MenuActivity startMenu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    Preferences settings() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Taps Play on a new menu and starts the play screen that it asks for. */
    PlayActivity play() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.btnPlay).performClick();
        return startRound(shadowOf(menu).getNextStartedActivity());
    }

    PlayActivity startRound(Intent intent) {
        PlayActivity round = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        rounds.add(round);
        return round;
    }

    /** Types the text on the keypad, then lets the 200 ms verdict run. */
    void type(PlayActivity round, String text) {
        for (char c : text.toCharArray()) {
            // The text may hold only digits and '-'. A digit indexes KEYS directly, so '7' clicks
            // KEYS[7].
            int id = c == '-' ? R.id.imgbtnSub : KEYS[c - '0'];
            round.findViewById(id).performClick();
        }
        // 250 ms of looper time covers the 200 ms verdict delay with some margin.
        idle(250);
    }

    static final int[] KEYS = {R.id.imgbtnZero, R.id.imgbtnOne, R.id.imgbtnTwo, R.id.imgbtnThree,
            R.id.imgbtnFour, R.id.imgbtnFive, R.id.imgbtnSix, R.id.imgbtnSeven, R.id.imgbtnEight,
            R.id.imgbtnNine};

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
