/*
 * Runs one arithmetic drill round: it picks a question file and score bonuses from saved
 * preferences, shows the questions in the order held by order, and lets the on-screen keypad build
 * an answer that checkAnswer judges once it reaches the expected length. A background thread
 * counts timeLeft down in 50 ms ticks and posts bar updates to the main thread; reaching zero, or
 * a wrong answer outside NORMAL mode, ends the round through showGameOver, which saves the high
 * score and shows GameOverDialog. Once the timer is running, timeLeft is changed only under the
 * activity's lock. onCreate fixes the call order: views are bound before layout and listeners,
 * questions load before the order is generated and the first question shown, and the timer starts
 * last.
 */
package com.pelvevan.math;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.pelvevan.math.dialog.GameOverDialog;
import com.pelvevan.math.util.KeyValue;
import com.pelvevan.math.util.Preferences;
import com.pelvevan.math.util.QuestionLoader;
import com.pelvevan.math.util.RandomPermutation;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class PlayActivity extends BaseActivity {

	ImageButton deleteButton;
	ImageButton zeroButton;
	ImageButton oneButton;
	ImageButton twoButton;
	ImageButton threeButton;
	ImageButton fourButton;
	ImageButton fiveButton;
	ImageButton sixButton;
	ImageButton sevenButton;
	ImageButton eightButton;
	ImageButton nineButton;
	ImageButton subButton;
	ImageView characterImage;
	ProgressBar timeBar;
	
	/**
	 * Set in layoutViews from the display size and used as the base for every scaled dimension.
	 */
	public static int screenWidth;
	public static int screenHeight;

	TextView scoreText;
	TextView answerText;
	TextView questionView;

	/**
	 * Position in the running order, not in questions; static, so it carries over to a new
	 * instance of this screen.
	 */
	public static int questionIndex = 0;
	public static int storedHighScore = 0;
	/**
	 * Score with mode and time bonuses applied, computed in saveHighScore.
	 */
	public static int sessionScore = 0;
	public ArrayList<KeyValue> questions = new ArrayList<KeyValue>();
	QuestionLoader loader;
	/**
	 * Correct answers so far; static like questionIndex, so it is not reset by creating the
	 * activity.
	 */
	public static int score = 0;
	/**
	 * Static so onRequestPermissionsResult can reach the dialog shown last.
	 */
	public static GameOverDialog gameOverDialog;
	/**
	 * Set by pauseTimer and read by the timer thread after each sleep.
	 */
	boolean paused = false;
	RelativeLayout numberContainer;
	RelativeLayout progressContainer;
	RelativeLayout lineContainer;
	Preferences prefs;
	/**
	 * Created during construction on the main thread, so runnables posted through it run there.
	 */
	Handler handler = new Handler();
	Thread timerThread;
	/**
	 * Round length in 50 ms ticks, set by loadQuestions; 200 ticks is 10 seconds.
	 */
	int timeLimit = 0;
	/**
	 * Ticks remaining; it starts at 0 because timeLimit is still 0 here, and gets a real value
	 * only in loadQuestions.
	 */
	private int timeLeft = timeLimit;

	String currentQuestion = "";
	String currentAnswer = "";
	String typedAnswer = "";

	/**
	 * order.values maps the running questionIndex to a position in questions; generate is called
	 * with the question count.
	 */
	RandomPermutation order = new RandomPermutation();

	/**
	 * Fractions of the raw score added as a bonus in saveHighScore; modeMultiplier runs from 0 to
	 * 1.6 by question set, timeMultiplier from 0 to 0.8 by speed.
	 */
	float modeMultiplier = 0f;
	float timeMultiplier = 0f;

	public void appendDigit(String digit) {
		// The typed answer is kept only in answerText; checkAnswer reads it back from there.
		answerText.setText(answerText.getText().toString() + digit);
	}

	public void setButtonsEnabled(boolean enabled) {
		// deleteButton is left out, so clearing stays possible while the keypad is locked.
		oneButton.setClickable(enabled);
		twoButton.setClickable(enabled);
		threeButton.setClickable(enabled);
		fourButton.setClickable(enabled);
		fiveButton.setClickable(enabled);
		sixButton.setClickable(enabled);
		sevenButton.setClickable(enabled);
		eightButton.setClickable(enabled);
		nineButton.setClickable(enabled);
		zeroButton.setClickable(enabled);
		subButton.setClickable(enabled);
	}

	public void showQuestion(int index) {
		// Undoes what the previous answer left behind: locked keys and the red colour shown after
		// a wrong NORMAL answer.
		setButtonsEnabled(true);
		answerText.setTextColor(getResources().getColor(R.color.color_line));
		if (prefs.getString("TYPE_GAME").equalsIgnoreCase("ATTACK")) {
			// In ATTACK mode the bar goes back to green, replacing the yellow the timer sets near
			// the end.
			timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_custom_green));
		}
		// Looks up through order, so questions appear in the generated order without reordering
		// the list itself.
		currentQuestion = questions.get(order.values[index]).getKey();
		currentAnswer = questions.get(order.values[index]).getValue();
		questionView.setText(currentQuestion);
		answerText.setText("");
	}

	public void loadQuestions() {
		// Must run before order.generate, the first showQuestion and the timer, because it sets
		// questions, both multipliers, timeLimit and timeLeft.
		loader = new QuestionLoader();
		// Mode and level pick one of nine question files; any pair that matches none of the first
		// eight branches falls to the last file.
		if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("AS") && prefs.getString("LEVEL").equalsIgnoreCase("EASY")) {
			questions = loader.load(this, "question/congtru_de.xml");
			modeMultiplier = 0f;
		} else if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("AS") && prefs.getString("LEVEL").equalsIgnoreCase("NORMAL")) {
			questions = loader.load(this, "question/congtru_trungbinh.xml");
			modeMultiplier = 0.2f;
		} else if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("AS") && prefs.getString("LEVEL").equalsIgnoreCase("HARD")) {
			questions = loader.load(this, "question/congtru_kho.xml");
			modeMultiplier = 0.4f;
		} else if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("MD") && prefs.getString("LEVEL").equalsIgnoreCase("EASY")) {
			questions = loader.load(this, "question/nhanchia_de.xml");
			modeMultiplier = 0.6f;
		} else if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("MD") && prefs.getString("LEVEL").equalsIgnoreCase("NORMAL")) {
			questions = loader.load(this, "question/nhanchia_trungbinh.xml");
			modeMultiplier = 0.8f;
		} else if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("MD") && prefs.getString("LEVEL").equalsIgnoreCase("HARD")) {
			questions = loader.load(this, "question/nhanchia_kho.xml");
			modeMultiplier = 1f;
		} else if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("AD") && prefs.getString("LEVEL").equalsIgnoreCase("EASY")) {
			questions = loader.load(this, "question/honhop_de.xml");
			modeMultiplier = 1.2f;
		} else if (prefs.getString("CHOOSE_MODE").equalsIgnoreCase("AD") && prefs.getString("LEVEL").equalsIgnoreCase("NORMAL")) {
			questions = loader.load(this, "question/honhop_trungbinh.xml");
			modeMultiplier = 1.4f;
		} else {
			questions = loader.load(this, "question/honhop_kho.xml");
			modeMultiplier = 1.6f;
		}

		// Faster settings trade a shorter limit for a bigger bonus: SLOW gives 300 ticks (15 s)
		// and none, NORMAL 200 ticks (10 s) and 0.4, anything else 100 ticks (5 s) and 0.8.
		if (prefs.getString("TIME").equalsIgnoreCase("SLOW")) {
			timeMultiplier = 0;
			timeLimit = 300;
		} else if (prefs.getString("TIME").equalsIgnoreCase("NORMAL")) {
			timeMultiplier = 0.4f;
			timeLimit = 200;
		} else {
			timeMultiplier = 0.8f;
			timeLimit = 100;
		}

		// The NORMAL game type overrides the speed choice with 2000 ticks (100 s) and no time
		// bonus.
		if (prefs.getString("TYPE_GAME").equalsIgnoreCase("NORMAL")) {
			timeMultiplier = 0f;
			timeLimit = 2000;
		}
		// Set here, before the timer thread exists, so no lock is taken.
		timeLeft = timeLimit;

		for (int i = 0; i < questions.size(); i++) {
			Log.d("Data:", "Q:" + questions.get(i).getKey() + "  A:" + questions.get(i).getValue());
		}
	}

	public void bindViews() {
		// These lookups need the layout set by setContentView in onCreate, which runs first.
		deleteButton = (ImageButton) findViewById(R.id.imgbtnDelete);
		zeroButton = (ImageButton) findViewById(R.id.imgbtnZero);
		oneButton = (ImageButton) findViewById(R.id.imgbtnOne);
		twoButton = (ImageButton) findViewById(R.id.imgbtnTwo);
		threeButton = (ImageButton) findViewById(R.id.imgbtnThree);
		fourButton = (ImageButton) findViewById(R.id.imgbtnFour);
		fiveButton = (ImageButton) findViewById(R.id.imgbtnFive);
		sixButton = (ImageButton) findViewById(R.id.imgbtnSix);
		sevenButton = (ImageButton) findViewById(R.id.imgbtnSeven);
		eightButton = (ImageButton) findViewById(R.id.imgbtnEight);
		nineButton = (ImageButton) findViewById(R.id.imgbtnNine);
		subButton = (ImageButton) findViewById(R.id.imgbtnSub);
		scoreText = (TextView) findViewById(R.id.tvScore);
		answerText = (TextView) findViewById(R.id.tvAnwser);
		questionView = (TextView) findViewById(R.id.tvQuestion);
		numberContainer = (RelativeLayout) findViewById(R.id.rlContainNumber);
		progressContainer = (RelativeLayout) findViewById(R.id.rlProgress);
		lineContainer = (RelativeLayout) findViewById(R.id.rlLine);
		characterImage = (ImageView) findViewById(R.id.imgvPeople);
		timeBar = (ProgressBar) findViewById(R.id.pbTime);
	}

	public void layoutViews() {
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/roundedmplusbold.ttf");
		answerText.setTypeface(font);
		questionView.setTypeface(font);
		scoreText.setTypeface(font);
		// Larger text on screens of 6.5 inches or more, as measured in MenuActivity.
		if (MenuActivity.screenDiagonalInches >= 6.5) {
			answerText.setTextSize(35);
			questionView.setTextSize(35);
			scoreText.setTextSize(25);
		}
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		// All sizes are scaled from a 480x800 reference layout.
		LayoutParams RImgCharacter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Multiplying before dividing keeps integer precision; on a 720x1280 screen this width is
		// 180*720/480 = 270 px and the height 240*1280/800 = 384 px.
		RImgCharacter.width = 180 * screenWidth / 480;
		RImgCharacter.height = 240 * screenHeight / 800;
		RImgCharacter.topMargin = 30 * screenHeight / 800;
		RImgCharacter.leftMargin = 80 * screenWidth / 480;
		RImgCharacter.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		RImgCharacter.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		characterImage.setLayoutParams(RImgCharacter);

		LayoutParams RScore = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RScore.width = 150 * screenWidth / 480;
		RScore.height = 150 * screenHeight / 800;
		RScore.topMargin = 15 * screenHeight / 800;
		RScore.addRule(RelativeLayout.RIGHT_OF, characterImage.getId());
		scoreText.setLayoutParams(RScore);

		LayoutParams RNumberContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RNumberContainer.width = 420 * screenWidth / 480;
		RNumberContainer.height = 510 * screenHeight / 800;
		RNumberContainer.bottomMargin = 90 * screenHeight / 800;
		RNumberContainer.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		RNumberContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		numberContainer.setLayoutParams(RNumberContainer);

		// The keypad is built bottom-up: delete, zero and minus sit on the bottom edge, each
		// higher row is placed ABOVE the row beneath through its left-column key, and the keys in
		// a row chain with RIGHT_OF.
		LayoutParams RDeleteText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RDeleteText.width = 135 * screenWidth / 480;
		RDeleteText.height = 80 * screenHeight / 800;
		RDeleteText.bottomMargin = 10 * screenHeight / 800;
		RDeleteText.leftMargin = 8 * screenWidth / 480;
		RDeleteText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		RDeleteText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		deleteButton.setLayoutParams(RDeleteText);

		LayoutParams RZeroText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Three 135-wide keys plus the 8 px left margin take 413 of the 420 reference width given
		// to numberContainer.
		RZeroText.width = 135 * screenWidth / 480;
		RZeroText.height = 80 * screenHeight / 800;
		RZeroText.bottomMargin = 10 * screenHeight / 800;
		RZeroText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		RZeroText.addRule(RelativeLayout.RIGHT_OF, deleteButton.getId());
		zeroButton.setLayoutParams(RZeroText);

		LayoutParams RSubText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RSubText.width = 135 * screenWidth / 480;
		RSubText.height = 80 * screenHeight / 800;
		RSubText.bottomMargin = 10 * screenHeight / 800;
		RSubText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		RSubText.addRule(RelativeLayout.RIGHT_OF, zeroButton.getId());
		subButton.setLayoutParams(RSubText);

		LayoutParams RSevenText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RSevenText.width = 135 * screenWidth / 480;
		RSevenText.height = 80 * screenHeight / 800;
		RSevenText.leftMargin = 8 * screenWidth / 480;
		RSevenText.addRule(RelativeLayout.ABOVE, deleteButton.getId());
		RSevenText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sevenButton.setLayoutParams(RSevenText);

		LayoutParams REightText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		REightText.width = 135 * screenWidth / 480;
		REightText.height = 80 * screenHeight / 800;
		REightText.addRule(RelativeLayout.ABOVE, deleteButton.getId());
		REightText.addRule(RelativeLayout.RIGHT_OF, sevenButton.getId());
		eightButton.setLayoutParams(REightText);

		LayoutParams RNineText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RNineText.width = 135 * screenWidth / 480;
		RNineText.height = 80 * screenHeight / 800;
		RNineText.addRule(RelativeLayout.ABOVE, deleteButton.getId());
		RNineText.addRule(RelativeLayout.RIGHT_OF, eightButton.getId());
		nineButton.setLayoutParams(RNineText);

		LayoutParams RFourText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RFourText.width = 135 * screenWidth / 480;
		RFourText.height = 80 * screenHeight / 800;
		RFourText.leftMargin = 8 * screenWidth / 480;
		RFourText.addRule(RelativeLayout.ABOVE, sevenButton.getId());
		RFourText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		fourButton.setLayoutParams(RFourText);

		LayoutParams RFiveText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RFiveText.width = 135 * screenWidth / 480;
		RFiveText.height = 80 * screenHeight / 800;
		RFiveText.addRule(RelativeLayout.ABOVE, sevenButton.getId());
		RFiveText.addRule(RelativeLayout.RIGHT_OF, fourButton.getId());
		fiveButton.setLayoutParams(RFiveText);

		LayoutParams RSixText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RSixText.width = 135 * screenWidth / 480;
		RSixText.height = 80 * screenHeight / 800;
		RSixText.addRule(RelativeLayout.ABOVE, sevenButton.getId());
		RSixText.addRule(RelativeLayout.RIGHT_OF, fiveButton.getId());
		sixButton.setLayoutParams(RSixText);

		LayoutParams ROneText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ROneText.width = 135 * screenWidth / 480;
		ROneText.height = 80 * screenHeight / 800;
		ROneText.leftMargin = 8 * screenWidth / 480;
		ROneText.addRule(RelativeLayout.ABOVE, fourButton.getId());
		ROneText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		oneButton.setLayoutParams(ROneText);

		LayoutParams RTwoText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RTwoText.width = 135 * screenWidth / 480;
		RTwoText.height = 80 * screenHeight / 800;
		RTwoText.addRule(RelativeLayout.ABOVE, fourButton.getId());
		RTwoText.addRule(RelativeLayout.RIGHT_OF, oneButton.getId());
		twoButton.setLayoutParams(RTwoText);

		LayoutParams RThreeText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RThreeText.width = 135 * screenWidth / 480;
		RThreeText.height = 80 * screenHeight / 800;
		RThreeText.addRule(RelativeLayout.ABOVE, fourButton.getId());
		RThreeText.addRule(RelativeLayout.RIGHT_OF, twoButton.getId());
		threeButton.setLayoutParams(RThreeText);

		// Question, line and answer stack upward from this bar: answerText ABOVE
		// progressContainer, lineContainer ABOVE answerText, questionView ABOVE lineContainer.
		LayoutParams RProgress = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RProgress.height = 20 * screenHeight / 800;
		RProgress.leftMargin = 7 * screenWidth / 480;
		RProgress.rightMargin = 7 * screenWidth / 480;
		RProgress.addRule(RelativeLayout.ABOVE, oneButton.getId());
		RProgress.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		progressContainer.setLayoutParams(RProgress);

		LayoutParams RProgressBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RProgressBar.height = 15 * screenHeight / 800;
		RProgressBar.leftMargin = 9 * screenWidth / 480;
		RProgressBar.rightMargin = 9 * screenWidth / 480;
		RProgressBar.bottomMargin = 3 * screenHeight / 800;
		// Same anchor as progressContainer, with side margins 2 px wider at reference size and a
		// shorter height.
		RProgressBar.addRule(RelativeLayout.ABOVE, oneButton.getId());
		RProgressBar.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		timeBar.setLayoutParams(RProgressBar);

		LayoutParams RAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RAnswer.width = 375 * screenWidth / 480;
		RAnswer.height = 70 * screenHeight / 800;
		RAnswer.bottomMargin = 5 * screenHeight / 800;
		RAnswer.addRule(RelativeLayout.ABOVE, progressContainer.getId());
		RAnswer.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		answerText.setLayoutParams(RAnswer);

		LayoutParams RLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RLine.width = 220 * screenWidth / 480;
		RLine.height = 3 * screenHeight / 800;
		RLine.bottomMargin = 2 * screenHeight / 800;
		RLine.addRule(RelativeLayout.ABOVE, answerText.getId());
		RLine.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lineContainer.setLayoutParams(RLine);

		LayoutParams RQuestion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RQuestion.width = 375 * screenWidth / 480;
		RQuestion.height = 70 * screenHeight / 800;
		RQuestion.bottomMargin = 2 * screenHeight / 800;
		RQuestion.addRule(RelativeLayout.ABOVE, lineContainer.getId());
		RQuestion.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		questionView.setLayoutParams(RQuestion);
	}

	public void setButtonListeners() {
		// Every digit key, and the minus key, appends its character and then lets checkAnswer see
		// whether the answer is complete.
		oneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("1");
				checkAnswer();
			}

		});

		twoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("2");
				checkAnswer();
			}

		});

		threeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("3");
				checkAnswer();
			}

		});

		fourButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("4");
				checkAnswer();
			}

		});

		fiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("5");
				checkAnswer();
			}

		});

		sixButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("6");
				checkAnswer();
			}

		});

		sevenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("7");
				checkAnswer();
			}

		});

		eightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("8");
				checkAnswer();
			}

		});

		nineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("9");
				checkAnswer();
			}

		});

		zeroButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				appendDigit("0");
				checkAnswer();
			}

		});

		subButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Minus is typed like a digit, so it counts toward the expected answer length.
				appendDigit("-");
				checkAnswer();
			}

		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clears the whole answer, not one character, then undoes the lock and red colour
				// a wrong answer may have left.
				answerText.setText("");
				setButtonsEnabled(true);
				answerText.setTextColor(getResources().getColor(R.color.color_line));
			}

		});
	}

	public void startTimer() {
		// Each pass is one tick: decrement under the lock, post the view update, sleep 50 ms, then
		// check the pause flag.
		timerThread = new Thread(new Runnable() {

			public void run() {
				// The loop stops once the count reaches zero; a refill in ATTACK mode that lands
				// before this check keeps it running.
				while (timeLeft > 0) {
					// The main thread refills timeLeft under the same lock, so no refill is lost.
					final int left;
					synchronized (PlayActivity.this) {
						left = --timeLeft;
					}
					// View changes are posted to the main thread, because this background thread
					// must not touch views. Each post shows the tick it was posted for, so only
					// the last one ends the round, however late the main thread runs them.
					handler.post(new Runnable() {

						public void run() {
							if (left == 0) {
								showGameOver();
							}
							// Fifty ticks is 2.5 seconds left; the bar turns yellow at that tick,
							// and showQuestion sets it green again in ATTACK mode.
							if (left == 50) {
								timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_custom_yellow));
								Log.d("DEBUG", "Toi");
							}
							// Progress is in ticks, matching the maximum set from timeLeft in
							// onCreate, so a refill shows the bar full again.
							timeBar.setProgress(left);
						}
					});
					try {
						Thread.sleep(50);
						// Once paused, the countdown blocks here until onDestroy interrupts it.
						synchronized (this) {
							while (paused) {
								wait();
							}
						}
					} catch (InterruptedException e) {
						// onDestroy interrupts the thread, which ends the countdown.
						return;
					}
				}
			}
		});

		timerThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		// Views must be bound before layoutViews and setButtonListeners use them, and prefs must
		// be set before loadQuestions reads it.
		bindViews();
		prefs = Preferences.getInstance(this);
		layoutViews();
		setButtonListeners();
		loadQuestions();
		// Generated for the loaded count, so it must follow loadQuestions; showQuestion then reads
		// order.values at questionIndex.
		order.generate(questions.size());
		showQuestion(questionIndex);
		// timeLeft now holds the limit from loadQuestions, so the bar starts full at that maximum.
		timeBar.setMax(timeLeft);
		timeBar.setProgress(timeLeft);
		// Started after the bar is set up, because its posted updates write the progress.
		startTimer();
		scoreText.setText("" + score);
		answerText.setText("");

		AdView bannerView = (AdView) findViewById(R.id.adView);
		loadBanner(bannerView);
		loadInterstitial();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass is not called, so Activity's default key handling, back included, does
		// not run on this screen.
		return false;
	}

	/**
	 * Ends the timer thread, paused or not, so it does not outlive the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timerThread.interrupt();
	}

	/**
	 * GameOverDialog's share asks for storage with request code 112 and goes on once it is granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array comes back for a cancelled request, so the length is checked
		// before index 0 is read.
		if (requestCode == 112 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			gameOverDialog.shareScreenshot();
		}
	}

	void pauseTimer() {
		// Only the timer thread reads this flag, and it does so after its current 50 ms sleep.
		paused = true;
	}

	public void checkAnswer() {
		typedAnswer = answerText.getText().toString();
		// Judged only when the typed text reaches the expected length; e.g. for answer "12",
		// typing "1" waits and "13" is judged wrong. Keys lock at that length, so a longer text
		// cannot be typed.
		if (typedAnswer.length() == currentAnswer.length()) {
			setButtonsEnabled(false);
			// The 200 ms delay lets the last digit show before the result; CountDownTimer calls
			// onFinish on the thread that created it, here the main thread handling the click.
			new CountDownTimer(200, 200) {
				public void onFinish() {
					if (currentAnswer.equals(typedAnswer)) {
						if (prefs.getString("TYPE_GAME").equalsIgnoreCase("ATTACK")) {
							synchronized (PlayActivity.this) {
								// ATTACK mode gives back the full limit for each correct answer.
								timeLeft = timeLimit;
							}
						}
						questionIndex++;
						score++;
						// After the last question the order is generated again and the index wraps
						// to 0, so play continues with a new order.
						if (questionIndex == questions.size()) {
							order.generate(questions.size());
							questionIndex = 0;
						}
						MenuActivity.rightSound.start();
						scoreText.setText("" + score);
						showQuestion(questionIndex);
						answerText.setText("");
						setButtonsEnabled(true);
					} else {
						// In NORMAL mode a wrong answer keeps the same question; keys stay locked
						// and the text stays red until delete is pressed, and the time bonus drops
						// to 0.
						if (prefs.getString("TYPE_GAME").equalsIgnoreCase("NORMAL")) {
							MenuActivity.wrongSound.start();
							answerText.setTextColor(getResources().getColor(R.color.color_red));
							timeMultiplier = 0f;
							timeLimit = 3000;
						} else {
							// In the other modes the timer is flagged to pause before the
							// game-over dialog appears.
							if (timerThread != null)
								pauseTimer();
							showGameOver();
						}
					}
				}

				public void onTick(long millisUntilFinished) {
				}
			}.start();

		}
	}

	public void showGameOver() {
		// Reached from the timer's last tick or from a wrong answer outside NORMAL mode;
		// saveHighScore runs first, so storedHighScore and sessionScore are current when the
		// dialog is built.
		saveHighScore();
		gameOverDialog = new GameOverDialog(this);
		gameOverDialog.setContentView(R.layout.dialog_game_over);
		gameOverDialog.setCanceledOnTouchOutside(false);
		gameOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		gameOverDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		gameOverDialog.show();
	}

	public void saveHighScore() {
		storedHighScore = prefs.getInt("HIGH_SCORE");
		// Bonuses add fractions of the raw score and the total is truncated; e.g. 10 correct with
		// 0.4 and 0.8 gives 10 + 4 + 8 = 22.
		sessionScore = (int) (score + score * modeMultiplier + score * timeMultiplier);
		if (sessionScore > storedHighScore) {
			prefs.putInt("HIGH_SCORE", sessionScore);
		}
		// Read again so storedHighScore holds the best saved score, whether or not this round beat
		// it.
		storedHighScore = prefs.getInt("HIGH_SCORE");
		if (getApiClient().isConnected()) {
			// This round's score is passed, and submitScore then submits the higher of it and the
			// player's stored leaderboard score.
			submitScore(getApiClient(), getResources().getString(R.string.number_guesses_leaderboard), sessionScore);
		}
	}
}
