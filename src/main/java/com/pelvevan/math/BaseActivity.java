/*
 * Adds ad loading, leaderboard and achievement screens, and score submission on top of the sign-in
 * handling inherited from BaseGameActivity. Banner and interstitial ads each load through a fresh
 * AdRequest and reload themselves from their listener's failure callback, with a per-ad counter
 * that allows three attempts in a row. submitScore reads the player's stored leaderboard score,
 * submits whichever of it and the new score is higher, and then passes that value to
 * unlockAchievements. showLeaderboard starts sign-in instead when the API client is not connected.
 */
package com.pelvevan.math;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.pelvevan.math.util.TokenTable;

import java.util.Random;

public class BaseActivity extends BaseGameActivity {
	/**
	 * Kept so the failure callback can reload the same view.
	 */
	AdView bannerAd;
	/**
	 * Consecutive banner load failures; reset to zero on a successful load or after the third
	 * failure.
	 */
	int bannerRetries = 0;

	InterstitialAd interstitialAd;
	int interstitialRetries = 0;
	/**
	 * True only between onAdLoaded and the next loadInterstitial call, which clears it before
	 * requesting a new ad.
	 */
	boolean interstitialReady = false;

	public void unlockAchievements(long highScore) {
		// Counts how many leading entries of TokenTable.tokens to unlock; e.g. 75 falls in 60 to
		// 99, so achs is 4 and tokens 0 to 3 are unlocked. Scores below 5 unlock none, and every
		// lower entry is unlocked again on each call.
		int achs = 0;
		if (highScore >= 5 && highScore < 10) {
			achs = 1;
		} else if (highScore >= 10 && highScore < 30) {
			achs = 2;
		} else if (highScore >= 30 && highScore < 60) {
			achs = 3;
		} else if (highScore >= 60 && highScore < 100) {
			achs = 4;
		} else if (highScore >= 100 && highScore < 150) {
			achs = 5;
		} else if (highScore >= 150 && highScore < 200) {
			achs = 6;
		} else if (highScore >= 200 && highScore < 300) {
			achs = 7;
		} else if (highScore >= 300 && highScore < 400) {
			achs = 8;
		} else if (highScore >= 400 && highScore < 600) {
			achs = 9;
		} else if (highScore >= 600 && highScore < 800) {
			achs = 10;
		} else if (highScore >= 800 && highScore < 1000) {
			achs = 11;
		} else if (highScore >= 1000) {
			achs = 12;
		}

		for (int i = 0; i < achs; i++) {
			Games.Achievements.unlock(getApiClient(), TokenTable.tokens[i]);
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	public void loadBanner(AdView bannerView) {
		this.bannerAd = bannerView;
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerView.loadAd(adRequest);
		
		// The listener is set again on each retry, because loadBanner calls itself with the same
		// view.
		bannerView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				bannerRetries = 0;
			}

			public void onAdFailedToLoad(int errorCode) {
				bannerRetries++;
				// Retries happen with the counter at 1 and 2, so a run of failures makes three
				// load attempts in all before the counter resets.
				if (bannerRetries < 3) {
					loadBanner(bannerAd);
				} else {
					bannerRetries = 0;
				}
			}
		});
	}

	public void submitScore(final GoogleApiClient client, final String leaderboardId, final int score) {

		// All-time span (2), public collection (0).
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, leaderboardId, 2, 0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

			public void onResult(Leaderboards.LoadPlayerScoreResult result) {
				if (result == null) {
					return;
				}
				// Status code 0 is success; on any other status nothing is submitted and no
				// achievements are unlocked.
				if (result.getStatus().getStatusCode() == 0) {
					long highscore = 0;
					// With no stored score the comparison is against 0, so the new score is
					// submitted as is.
					if (result.getScore() != null) {
						highscore = result.getScore().getRawScore();
					}
					if (highscore < score) {
						highscore = score;
					}
					// The submitted value is the higher of the stored and the new score, and
					// achievements are unlocked for that same value.
					Games.Leaderboards.submitScore(client, leaderboardId, highscore);
					unlockAchievements(highscore);
				}
			}
		});
	}

	public void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void showLeaderboard(boolean highScoreData) {
		if (getApiClient().isConnected()) {
			if (highScoreData) {
				// The numbers passed here are request codes for startActivityForResult and tell
				// the two screens apart in any result handling.
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.number_guesses_leaderboard)), 1023);
			} else {
				startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1022);

			}
		} else {
			beginUserInitiatedSignIn();
		}
	}

	public void showInterstitialRandomly(int chances) {
		Random r = new Random();
		// nextInt requires chances greater than 0; chance is 0 with probability 1/chances, e.g.
		// chances 4 gives one call in four.
		int chance = r.nextInt(chances);
		if (chance == 0) {
			if (interstitialReady) {
				interstitialAd.show();
			}
			// After a hit a new ad is requested whether or not one was shown, replacing the
			// previous one.
			loadInterstitial();
		} else {
			if (!interstitialReady) {
				loadInterstitial();
			}
		}
	}

	public void loadInterstitial() {
		// Every call builds a new InterstitialAd, so interstitialAd refers to the latest request
		// and the ready flag starts false for it.
		interstitialReady = false;
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialReady = true;
				interstitialRetries = 0;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				interstitialReady = false;
				interstitialRetries++;
				// Same limit as the banner: three attempts in a row, then the counter resets and
				// loading stops until the next call.
				if (interstitialRetries < 3) {
					loadInterstitial();
				} else {
					interstitialRetries = 0;
				}
			}
		});
	}
}
