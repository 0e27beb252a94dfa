package com.pelvevan.math.dialog;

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

/**
 * End-of-round dialog with replay, menu and share buttons, laid out from a 480x800 design.
 */
public class GameOverDialog extends Dialog {

    PlayActivity playActivity;
    RelativeLayout rootLayout;
    TextView questionView, scoreView, highScoreView;
    ImageButton replayButton, menuButton, shareButton;

    /**
     * Copied once when the class loads; later changes to PlayActivity's sizes are not seen here.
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
        // Only screens from 6.5 inches get the larger 25 sp text; there is no small-screen branch.
        if (MenuActivity.screenDiagonalInches >= 6.5) {
            scoreView.setTextSize(25);
            highScoreView.setTextSize(25);
            questionView.setTextSize(25);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 720x1280 screen gives 720*450/480 = 675 by 1280*440/800 = 704 px.
        params.width = screenWidth * 450 / 480;
        params.height = screenHeight * 440 / 800;
        rootLayout.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 300 / 480;
        params.height = screenHeight * 55 / 800;
        params.topMargin = screenHeight * 155 / 800;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        questionView.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.width = screenWidth * 300 / 480;
        params2.height = screenHeight * 55 / 800;
        // BELOW needs the ids from the inflated layout. Question, score and high score stack top
        // to bottom.
        params2.addRule(RelativeLayout.BELOW, questionView.getId());
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        scoreView.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.width = screenWidth * 300 / 480;
        params3.height = screenHeight * 55 / 800;
        params3.addRule(RelativeLayout.BELOW, scoreView.getId());
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        highScoreView.setLayoutParams(params3);
        // The menu button is the centred anchor. Share sits right of it and replay left of it,
        // each 30/480 of the width apart.
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.width = screenWidth * 73 / 480;
        p2.height = screenHeight * 73 / 800;
        p2.bottomMargin = screenHeight * 30 / 800;
        p2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        menuButton.setLayoutParams(p2);
        p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.width = screenWidth * 73 / 480;
        p2.height = screenHeight * 73 / 800;
        p2.bottomMargin = screenHeight * 30 / 800;
        p2.leftMargin = screenWidth * 30 / 480;
        p2.addRule(RelativeLayout.RIGHT_OF, menuButton.getId());
        p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        shareButton.setLayoutParams(p2);
        p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.width = screenWidth * 73 / 480;
        p2.height = screenHeight * 73 / 800;
        p2.bottomMargin = screenHeight * 30 / 800;
        p2.rightMargin = screenWidth * 30 / 480;
        p2.addRule(RelativeLayout.LEFT_OF, menuButton.getId());
        p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        replayButton.setLayoutParams(p2);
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
                // Relaunches the play screen with the same intent that started it.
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
        if (ActivityCompat.checkSelfPermission(playActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(playActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 112);
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        // Fourteen digits, year to second. Two shares in the same second write to the same file
        // name.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = s.format(new Date());
        View rootLayout = playActivity.getWindow().getDecorView().getRootView();
        // ARGB_8888 uses 4 bytes per pixel, so 1080x1920 takes 8,294,400 bytes.
        Bitmap bmpIn = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(), Bitmap.Config.ARGB_8888);
        rootLayout.draw(new Canvas(bmpIn));
        final File root = Environment.getExternalStorageDirectory();
        File folder = new File(root.getAbsolutePath() + "/SampleDev/MathsGame");
        // mkdirs also creates missing parents. It returns false when the folder already exists, so
        // its result is ignored.
        folder.mkdirs();
        File imageFile = new File(folder, "Maths Game" + format + ".jpg");
        try {
            share.setType("image/jpeg");
            try (OutputStream out = new FileOutputStream(imageFile)) {
                // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
                bmpIn.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
        // Labels read the static PlayActivity fields once at creation and are not refreshed later.
        MenuActivity.wrongSound.start();
        questionView.setText("Your question:" + PlayActivity.score);
        scoreView.setText("Your score:" + PlayActivity.sessionScore);
        highScoreView.setText("High score:" + PlayActivity.storedHighScore);
        playActivity.setButtonsEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so the dialog's default key handling, including back,
        // does not run here.
        return false;
    }
}
