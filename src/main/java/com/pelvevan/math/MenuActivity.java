/*
 * Runs the main menu screen. onCreate inflates the layout, looks up the views, sizes and places
 * them in proportion to the screen, wires the click handlers and creates four sound players, then
 * writes default settings on first launch and sets up the banner and interstitial ads. The screen
 * metrics and sound players are public static fields, so they outlive this instance and are
 * reachable from other classes. Each click plays the click sound before acting: starting
 * PlayActivity, opening a dialog, opening a link or showing a leaderboard view. Pressing back
 * finishes the activity and frees the sound players once the click sound ends.
 */
package com.pelvevan.math;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvevan.math.dialog.AboutDialog;
import com.pelvevan.math.dialog.MoreDialog;
import com.pelvevan.math.dialog.OptionDialog;
import com.pelvevan.math.util.Preferences;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MenuActivity extends BaseActivity {

	/**
	 * Pixel width of the default display, set by layoutViews; zero until onCreate has run.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static MediaPlayer clickSound, rightSound, wrongSound,
			checkboxSound;
	/**
	 * Physical screen diagonal, derived in layoutViews from pixel counts and dots per inch.
	 */
	public static double screenDiagonalInches;
	AudioManager audioManager;

	ImageButton rateButton, leaderboardButton, achievementButton, likeButton;
	ImageView characterImage;
	Button playButton, optionButton, aboutButton, exitButton;

	Preferences settings;

	/**
	 * Must run before layoutViews and setClickListeners, which dereference these fields.
	 */
	public void findViews() {
		rateButton = (ImageButton) findViewById(R.id.imgbtnIconRate);
		leaderboardButton = (ImageButton) findViewById(R.id.imgbtnIconLeaderboard);
		achievementButton = (ImageButton) findViewById(R.id.imgbtnIconAchievement);
		likeButton = (ImageButton) findViewById(R.id.imgbtnIconLike);
		characterImage = (ImageView) findViewById(R.id.imgvCharactor);
		playButton = (Button) findViewById(R.id.btnPlay);
		optionButton = (Button) findViewById(R.id.btnOption);
		aboutButton = (Button) findViewById(R.id.btnAbout);
		exitButton = (Button) findViewById(R.id.btnExit);
	}

	/**
	 * Every size and margin is scaled from a 480 x 800 reference design: on a 720-pixel-wide
	 * screen the play button is 720 * 340 / 480 = 510 pixels wide. Multiplying before dividing
	 * keeps the integer arithmetic from truncating to zero.
	 */
	public void layoutViews() {

		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Converts each dimension to inches before applying Pythagoras: 480 x 800 pixels at 160
		// dpi gives sqrt(3^2 + 5^2), about 5.83 inches.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

		screenDiagonalInches = Math.sqrt(x + y);

		RelativeLayout.LayoutParams imgvCharactor = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgvCharactor.width = screenWidth * 410 / 480;
		imgvCharactor.height = screenHeight * 280 / 800;
		imgvCharactor.topMargin = screenHeight * 20 / 800;
		imgvCharactor.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		characterImage.setLayoutParams(imgvCharactor);

		RelativeLayout.LayoutParams btnPlay = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnPlay.width = screenWidth * 340 / 480;
		btnPlay.height = screenHeight * 75 / 800;
		// Only the play button takes an absolute top offset; each menu button below it is anchored
		// BELOW its predecessor with a small gap, so moving the play button moves the whole
		// column.
		btnPlay.topMargin = screenHeight * 310 / 800;
		btnPlay.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		playButton.setLayoutParams(btnPlay);

		RelativeLayout.LayoutParams btnOption = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnOption.width = screenWidth * 340 / 480;
		btnOption.height = screenHeight * 75 / 800;
		btnOption.topMargin = screenHeight * 7 / 800;
		btnOption.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		btnOption.addRule(RelativeLayout.BELOW, playButton.getId());
		optionButton.setLayoutParams(btnOption);

		RelativeLayout.LayoutParams btnAbout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnAbout.width = screenWidth * 340 / 480;
		btnAbout.height = screenHeight * 75 / 800;
		btnAbout.topMargin = screenHeight * 7 / 800;
		btnAbout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		btnAbout.addRule(RelativeLayout.BELOW, optionButton.getId());
		aboutButton.setLayoutParams(btnAbout);

		RelativeLayout.LayoutParams btnExit = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnExit.width = screenWidth * 340 / 480;
		btnExit.height = screenHeight * 75 / 800;
		btnExit.topMargin = screenHeight * 7 / 800;
		btnExit.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		btnExit.addRule(RelativeLayout.BELOW, aboutButton.getId());
		exitButton.setLayoutParams(btnExit);

		RelativeLayout.LayoutParams imgbtnIconRate = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgbtnIconRate.width = screenWidth * 60 / 480;
		imgbtnIconRate.height = screenHeight * 60 / 800;
		imgbtnIconRate.bottomMargin = screenHeight * 90 / 800;
		// The rate icon anchors the bottom icon row at the parent's left edge; the next three
		// icons sit RIGHT_OF their predecessor, so they depend on the view ids from the layout.
		imgbtnIconRate.leftMargin = screenWidth * 55 / 480;

		imgbtnIconRate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imgbtnIconRate.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		rateButton.setLayoutParams(imgbtnIconRate);

		RelativeLayout.LayoutParams imgbtnIconLeaderboard = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgbtnIconLeaderboard.width = screenWidth * 60 / 480;
		imgbtnIconLeaderboard.height = screenHeight * 60 / 800;
		imgbtnIconLeaderboard.bottomMargin = screenHeight * 90 / 800;
		imgbtnIconLeaderboard.leftMargin = screenWidth * 43 / 480;
		imgbtnIconLeaderboard.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imgbtnIconLeaderboard.addRule(RelativeLayout.RIGHT_OF, rateButton.getId());
		leaderboardButton.setLayoutParams(imgbtnIconLeaderboard);

		RelativeLayout.LayoutParams imgbtnIconAchievement = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgbtnIconAchievement.width = screenWidth * 60 / 480;
		imgbtnIconAchievement.height = screenHeight * 60 / 800;
		imgbtnIconAchievement.bottomMargin = screenHeight * 90 / 800;
		imgbtnIconAchievement.leftMargin = screenWidth * 43 / 480;
		imgbtnIconAchievement.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imgbtnIconAchievement.addRule(RelativeLayout.RIGHT_OF, leaderboardButton.getId());
		achievementButton.setLayoutParams(imgbtnIconAchievement);

		RelativeLayout.LayoutParams imgbtnIconLike = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgbtnIconLike.width = screenWidth * 60 / 480;
		imgbtnIconLike.height = screenHeight * 60 / 800;
		imgbtnIconLike.bottomMargin = screenHeight * 90 / 800;
		imgbtnIconLike.leftMargin = screenWidth * 43 / 480;
		imgbtnIconLike.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imgbtnIconLike.addRule(RelativeLayout.RIGHT_OF, achievementButton.getId());
		likeButton.setLayoutParams(imgbtnIconLike);

	}

	/**
	 * The transparent window background lets the dialog layout's own shapes show without the
	 * default frame; the content view and the window attributes are set before show so they take
	 * effect when the dialog appears.
	 */
	public void showDialog(Dialog dialog, int layout, boolean cancelable) {
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_two;
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_menu);
		// The order matters: views are looked up first, because layoutViews and setClickListeners
		// use them, and loadSounds fills clickSound, which the handlers play.
		findViews();
		layoutViews();
		setClickListeners();
		loadSounds();
		settings = Preferences.getInstance(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Default settings on first launch
		if (!settings.getString("FIRST_USING").equalsIgnoreCase("USED")) {
			// The marker is written together with the defaults so that later launches skip this
			// block and keep the user's saved choices.
			settings.putString("FIRST_USING", "USED");
			settings.putString("TYPE_GAME", "ATTACK");
			settings.putString("CHOOSE_MODE", "AS");
			settings.putString("TIME", "SLOW");
			settings.putString("LEVEL", "EASY");
		}
		
		// Ad setup runs last, after the menu is fully built.
		MobileAds.initialize(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		loadBanner(adView);
		loadInterstitial();

	}

	public void setClickListeners() {
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickSound.start();
				Intent intent = new Intent(MenuActivity.this,
						PlayActivity.class);
				startActivity(intent);
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				showDialog(new MoreDialog(MenuActivity.this),
						R.layout.dialog_more, false);
			}
		});
		aboutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				showDialog(new AboutDialog(MenuActivity.this),
						R.layout.dialog_about, false);
			}
		});
		optionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				showDialog(new OptionDialog(MenuActivity.this),
						R.layout.dialog_option, false);
			}
		});
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				openUrl("https://play.google.com/store/apps/details?id=com.example.math");

			}
		});
		likeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				openUrl("https://www.facebook.com/examplestudio");

			}
		});
		achievementButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				// The same helper serves both icons; the boolean tells the achievement button
				// (false) from the leaderboard button (true).
				showLeaderboard(false);
			}
		});
		leaderboardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				showLeaderboard(true);
			}
		});
	}

	public void loadSounds() {
		// MediaPlayer.create returns null when it cannot prepare the resource, which is why
		// releaseSounds checks each player before releasing it.
		clickSound = MediaPlayer.create(this, R.raw.click);
		rightSound = MediaPlayer.create(this, R.raw.right);
		wrongSound = MediaPlayer.create(this, R.raw.wrong);
		checkboxSound = MediaPlayer.create(this, R.raw.checkbox);
	}

	/**
	 * Called when the activity exits by the back key; releasing frees the native player resources,
	 * so these static players cannot be started again afterwards.
	 */
	public void releaseSounds() {
		if (clickSound != null)
			clickSound.release();
		if (rightSound != null)
			rightSound.release();
		if (wrongSound != null)
			wrongSound.release();
		if (checkboxSound != null)
			checkboxSound.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.gc();
			// The sounds are released once the click has played, so it is not cut off.
			clickSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					releaseSounds();
				}
			});
			clickSound.start();
			finish();
			break;
		}
		// Returning false leaves every key event unconsumed, including back, so the system's
		// default handling still runs.
		return false;
	}

}
