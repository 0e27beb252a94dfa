/*
 * Runs a FAST round and checks the timer bar under Robolectric: it counts down from a maximum of
 * 100, changes color by the time it reaches 45, is refilled above 90 with its first color by a
 * right answer, and when the timer thread ends, the game-over dialog is the one dialog shown,
 * reporting question 1.
 */
package com.pelvevan.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TimerTest extends AppTest {

    /**
     * Reads the color from the GradientDrawable in the layer with id progress; any other drawable
     * layout fails with ClassCastException.
     */
    static int barColor(ProgressBar bar) {
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        ClipDrawable progress = (ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress);
        return ((GradientDrawable) progress.getDrawable()).getColor().getDefaultColor();
    }

    /** Runs the timer's posts on the main thread as they come, until the bar shows at most left. */
    static void waitFor(ProgressBar bar, int left) throws InterruptedException {
        while (bar.getProgress() > left) {
            // Sleeping lets the timer thread post; idling runs those posts. The loop never ends if
            // the bar stays above left.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theBarCountsDownTurnsYellowIsRefilledByARightAnswerAndEndsTheRoundOnce() throws Exception {
        startMenu();
        settings().putString("TIME", "FAST");
        PlayActivity round = play();
        ProgressBar bar = round.findViewById(R.id.pbTime);
        int green = barColor(bar);
        assertEquals(100, bar.getMax());

        waitFor(bar, 45);
        assertTrue(barColor(bar) != green);
        type(round, round.currentAnswer);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getProgress() > 90);
        assertEquals(green, barColor(bar));

        round.timerThread.join();
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(PlayActivity.gameOverDialog.isShowing());
        assertEquals("Your question:1", PlayActivityTest.text(PlayActivity.gameOverDialog, R.id.tvYourQuestion));
    }
}
