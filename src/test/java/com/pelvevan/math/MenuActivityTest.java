/*
 * Covers the menu screen: its first launch and stored defaults, the About, Exit and Options
 * dialogs, the rate and like links, closing with back, ad loading, and the sign-in flow behind the
 * leaderboard and achievement icons. Each test builds its own menu on the fresh process state that
 * AppTest sets up. Results are checked through what Robolectric records, such as started intents
 * and media player states.
 */
package com.pelvevan.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.pelvevan.math.dialog.AboutDialog;
import com.pelvevan.math.dialog.MoreDialog;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MenuActivityTest extends AppTest {

    @Test
    public void firstLaunchShowsTheMenuLoadsSoundsAndStoresDefaults() {
        MenuActivity menu = startMenu();

        assertEquals("Play", ((Button) menu.findViewById(R.id.btnPlay)).getText().toString());
        assertEquals("Option", ((Button) menu.findViewById(R.id.btnOption)).getText().toString());
        assertEquals("About", ((Button) menu.findViewById(R.id.btnAbout)).getText().toString());
        assertEquals("Exit", ((Button) menu.findViewById(R.id.btnExit)).getText().toString());
        for (int icon : new int[]{R.id.imgbtnIconRate, R.id.imgbtnIconLeaderboard, R.id.imgbtnIconAchievement, R.id.imgbtnIconLike, R.id.adView}) {
            assertTrue(menu.findViewById(icon).isShown());
        }
        assertNotNull(MenuActivity.clickSound);
        assertNotNull(MenuActivity.checkboxSound);
        // These four defaults are the boxes OptionDialogTest expects ticked on a first opening.
        assertEquals("ATTACK", settings().getString("TYPE_GAME"));
        assertEquals("AS", settings().getString("CHOOSE_MODE"));
        assertEquals("SLOW", settings().getString("TIME"));
        assertEquals("EASY", settings().getString("LEVEL"));

        // A stored value must survive the next launch, so a later launch must not write the
        // defaults over it.
        settings().putString("LEVEL", "HARD");
        startMenu();
        assertEquals("HARD", settings().getString("LEVEL"));
    }

    @Test
    public void aboutShowsItsMessageAndOkClosesIt() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.btnAbout).performClick();
        // latestDialog is the dialog shown most recently, so it has to be taken right after the
        // click.
        Dialog about = latestDialog();

        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        assertTrue(((TextView) about.findViewById(R.id.tvAboutMessage)).getText().length() > 0);
        click(about, R.id.imgbtnAccept);
        assertFalse(about.isShowing());
    }

    @Test
    public void exitOkOpensTheDeveloperPageAndCancelCloses() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.btnExit).performClick();
        Dialog more = latestDialog();
        assertTrue(more instanceof MoreDialog);
        // Accepting both opens the developer page and closes the dialog.
        click(more, R.id.imgbtnAccept);

        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Dev", store.getDataString());
        assertFalse(more.isShowing());

        menu.findViewById(R.id.btnExit).performClick();
        more = latestDialog();
        // Cancel closes the dialog without starting any activity.
        click(more, R.id.imgbtnCancel);
        assertFalse(more.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void rateAndLikeOpenTheirPages() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.imgbtnIconRate).performClick();
        Intent rate = shadowOf(menu).getNextStartedActivity();
        menu.findViewById(R.id.imgbtnIconLike).performClick();
        Intent like = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.math", rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals("https://www.facebook.com/examplestudio", like.getDataString());
    }

    @Test
    public void backOnTheMenuReleasesTheSoundsAndCloses() {
        MenuActivity menu = startMenu();
        // Back on the menu finishes it and plays the click sound; the sound players are released
        // only after that sound ends.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(menu.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MenuActivity.clickSound).getState());
        // A second of looper time outlasts the 100 ms fake duration from AppTest, so the click
        // sound completes and both players reach END.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(MenuActivity.clickSound).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(MenuActivity.wrongSound).getState());
    }

    @Test
    public void keysInTheDialogsAreSwallowed() {
        MenuActivity menu = startMenu();
        for (int button : new int[]{R.id.btnAbout, R.id.btnExit, R.id.btnOption}) {
            menu.findViewById(button).performClick();
            Dialog dialog = latestDialog();
            // Both the down and the up event are sent, since a dialog may act on either, and it
            // must stay open after both.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(dialog.isShowing());
            // The dialog is dismissed by hand so it cannot cover the menu button clicked in the
            // next pass.
            dialog.dismiss();
        }
    }

    @Test
    public void adsLoadAndAReadyInterstitialIsShownWhenDrawn() {
        MenuActivity menu = startMenu();
        // setup() alone is enough for the interstitial to load.
        assertTrue(menu.interstitialReady);

        InterstitialAd shown = menu.interstitialAd;
        // A shown interstitial is replaced by a newly created one, so a different instance proves
        // that the show happened.
        menu.showInterstitialRandomly(1);
        assertNotSame(shown, menu.interstitialAd);
    }

    @Test
    public void signedOutTheIconsBeginSignInThenOpenTheirScreens() {
        MenuActivity menu = startMenu();
        ShadowActivity shadow = shadowOf(menu);
        assertFalse(menu.getApiClient().isConnected());

        menu.findViewById(R.id.imgbtnIconLeaderboard).performClick();
        // The first tap only connects: nothing is started and the client becomes connected.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(menu.getApiClient().isConnected());

        menu.findViewById(R.id.imgbtnIconLeaderboard).performClick();
        ShadowActivity.IntentForResult leaderboard = shadow.getNextStartedActivityForResult();
        // The leaderboard and achievement screens are started for result with request codes 1023
        // and 1022. The leaderboard intent carries the id from the number_guesses_leaderboard
        // string.
        assertEquals(1023, leaderboard.requestCode);
        assertEquals(menu.getString(R.string.number_guesses_leaderboard), leaderboard.intent.getStringExtra("leaderboardId"));
        menu.findViewById(R.id.imgbtnIconAchievement).performClick();
        assertEquals(1022, shadow.getNextStartedActivityForResult().requestCode);

        // A newly started menu is already connected, so the sign-in outlives the activity that
        // made it.
        assertTrue(startMenu().getApiClient().isConnected());
    }
}
