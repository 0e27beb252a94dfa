/*
 * Ends a round in PlayActivity: the dialog plays the wrong-answer sound, shows three lines read
 * from PlayActivity's static fields, re-enables the activity's buttons, and offers replay, menu
 * and share. Replay and menu both clear the activity's question list, reset the static
 * questionIndex and score, and finish the activity; replay then relaunches it with its own intent.
 * Share captures the activity window to a JPEG on external storage and passes it to a share
 * chooser, first asking for storage permission if it is missing.
 */
package com.pelvevan.math.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevan.math.MenuActivity;
import com.pelvevan.math.PlayActivity;
import com.pelvevan.math.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameOverDialog extends Dialog {

    PlayActivity playActivity;
    RelativeLayout rootLayout;
    TextView questionView, scoreView, highScoreView;
    ImageButton replayButton, menuButton, shareButton;

    /**
     * These are copied from PlayActivity once, when this class is first initialized, so
     * PlayActivity's screen size must be set before the first GameOverDialog is used; later
     * changes are not seen.
     */
    public static int screenWidth = PlayActivity.screenWidth;
    public static int screenHeight = PlayActivity.screenHeight;

    public GameOverDialog(PlayActivity playActivity) {
        super(playActivity);
        this.playActivity = playActivity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rlDialogGameOver);
        scoreView = (TextView) findViewById(R.id.tvYourScore);
        highScoreView = (TextView) findViewById(R.id.tvHighScore);
        questionView = (TextView) findViewById(R.id.tvYourQuestion);
        replayButton = (ImageButton) findViewById(R.id.imgbtnReplay);
        menuButton = (ImageButton) findViewById(R.id.imgbtnMenu);
        shareButton = (ImageButton) findViewById(R.id.imgbtnShare);
    }

    public void applyLayout() {
        Typeface typeface = Typeface.createFromAsset(playActivity.getAssets(), "fonts/roundedmplusmedium.ttf");
        scoreView.setTypeface(typeface);
        highScoreView.setTypeface(typeface);
        questionView.setTypeface(typeface);
        // Only screens of 6.5 inches or more change the text size, to 25 sp; smaller screens keep
        // the sizes from the layout file.
        if (MenuActivity.screenDiagonalInches >= 6.5) {
            scoreView.setTextSize(25);
            highScoreView.setTextSize(25);
            questionView.setTextSize(25);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 450 / 480;
        params.height = screenHeight * 440 / 800;
        rootLayout.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 300 / 480;
        params.height = screenHeight * 55 / 800;
        params.topMargin = screenHeight * 155 / 800;
        // The three text rows stack through BELOW rules on view ids: question first at 155/800 of
        // screen height, then score, then high score, each 55/800 high. On an 800-pixel-tall
        // screen this puts their tops at 155, 210 and 265 pixels from the panel top.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        questionView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 300 / 480;
        params.height = screenHeight * 55 / 800;
        params.addRule(RelativeLayout.BELOW, questionView.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        scoreView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 300 / 480;
        params.height = screenHeight * 55 / 800;
        params.addRule(RelativeLayout.BELOW, scoreView.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        highScoreView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 73 / 480;
        params.height = screenHeight * 73 / 800;
        params.bottomMargin = screenHeight * 30 / 800;
        // The menu button is the horizontal anchor. Share sits to its right and replay to its
        // left, each 30/480 of screen width away, and all three sit 30/800 of screen height above
        // the panel's bottom.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        menuButton.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 73 / 480;
        params.height = screenHeight * 73 / 800;
        params.bottomMargin = screenHeight * 30 / 800;
        params.leftMargin = screenWidth * 30 / 480;
        params.addRule(RelativeLayout.RIGHT_OF, menuButton.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        shareButton.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 73 / 480;
        params.height = screenHeight * 73 / 800;
        params.bottomMargin = screenHeight * 30 / 800;
        params.rightMargin = screenWidth * 30 / 480;
        params.addRule(RelativeLayout.LEFT_OF, menuButton.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        replayButton.setLayoutParams(params);
    }

    public void setListeners() {
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.clickSound.start();
                //replay
                playActivity.questions = null;
                System.gc();
                playActivity.finish();
                // Relaunching with the activity's own intent starts a fresh PlayActivity whose
                // creation runs later on the main thread, after this handler returns. Resetting
                // the static counters after this call therefore still happens before the new
                // instance reads them.
                playActivity.startActivity(playActivity.getIntent());
                PlayActivity.questionIndex = 0;
                PlayActivity.score = 0;
                GameOverDialog.this.dismiss();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.clickSound.start();
                //go to menu
                playActivity.questions = null;
                // This does the same reset as replay but without a relaunch, so finishing the
                // activity returns to whatever activity is below it in the task.
                PlayActivity.questionIndex = 0;
                PlayActivity.score = 0;
                System.gc();
                playActivity.finish();
                GameOverDialog.this.dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.clickSound.start();
                shareScreenshot();
            }
        });
    }

    public void shareScreenshot() {
        // 112 is the request code returned to the activity's permission callback, which calls this
        // again once the user has granted storage.
        if (ActivityCompat.checkSelfPermission(playActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(playActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp has 14 digits, down to the second. Two shares within the same second
        // target the same file name, and the later write replaces the earlier one.
        String timestamp = dateFormat.format(new Date());
        // The activity's decor view lives in the activity's window, not in this dialog's window,
        // so the captured image shows the play screen without the dialog on top.
        View rootView = playActivity.getWindow().getDecorView().getRootView();
        Bitmap screenshot = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(screenshot));
        final File root = Environment.getExternalStorageDirectory();
        File folder = new File(root.getAbsolutePath() + "/SampleDev/MathsGame");
        folder.mkdirs();
        File imageFile = new File(folder, "Maths Game" + timestamp + ".jpg");
        try {
            share.setType("image/jpeg");
            // try-with-resources closes the stream before the file's Uri is handed to the share
            // intent. Any failure while writing or launching is only printed, and no chooser
            // appears.
            try (OutputStream out = new FileOutputStream(imageFile)) {
                screenshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            share.putExtra(Intent.EXTRA_SUBJECT, "Maths Game ");
            share.putExtra(Intent.EXTRA_TEXT, "Maths Game\nAndroid: https://app.example/android \niOS: https://app.example/ios");
            playActivity.startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_over);
        initViews();
        applyLayout();
        setListeners();
        // The labels are filled from PlayActivity's static fields at each creation, so those
        // fields must already hold the finished round's values before the dialog is shown.
        MenuActivity.wrongSound.start();
        questionView.setText("Your question:" + PlayActivity.score);
        scoreView.setText("Your score:" + PlayActivity.sessionScore);
        highScoreView.setText("High score:" + PlayActivity.storedHighScore);
        playActivity.setButtonsEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key-down as unhandled without calling super, so Dialog's own key handling,
        // including its back-key processing, does not start here.
        return false;
    }
}
