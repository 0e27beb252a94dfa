/*
 * Shows an about message in a title-less dialog whose panel, text and single accept button are
 * sized as fractions of the screen, measured against a 480×800 reference. The dialog builds its
 * content in onCreate. Pressing accept plays the shared click sound, closes the dialog and asks
 * the owning MenuActivity for a possible interstitial.
 */
package com.pelvevan.math.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevan.math.MenuActivity;
import com.pelvevan.math.R;

public class AboutDialog extends Dialog {

    MenuActivity activity;
    RelativeLayout rootLayout;
    TextView messageView;
    ImageButton acceptButton;

    /**
     * These are copied from MenuActivity once, when this class is first initialized. Later changes
     * to MenuActivity's screen size are not seen here, so those values must already be set before
     * any AboutDialog is first used.
     */
    public static int screenWidth = MenuActivity.screenWidth;
    public static int screenHeight = MenuActivity.screenHeight;

    public AboutDialog(MenuActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rlDialogAbout);
        messageView = (TextView) findViewById(R.id.tvAboutMessage);
        acceptButton = (ImageButton) findViewById(R.id.imgbtnAccept);
    }

    public void applyLayout() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/roundedmplusmedium.ttf");
        messageView.setTypeface(typeface);
        // setTextSize with a plain number uses sp. Screens of 6.0 inches or more get 18 and
        // screens under 4.0 get 13, while sizes in between keep the size from the layout file.
        if (MenuActivity.screenDiagonalInches >= 6.0) {
            messageView.setTextSize(18);
        }
        if (MenuActivity.screenDiagonalInches < 4.0) {
            messageView.setTextSize(13);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Multiplying before dividing keeps integer precision: a 1080×1920 screen gives a panel of
        // 1080*460/480 = 1035 by 1920*430/800 = 1032 pixels.
        params.width = (screenWidth * 460) / 480;
        params.height = screenHeight * 430 / 800;
        rootLayout.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 300 / 480;
        params.height = screenHeight * 180 / 800;
        params.topMargin = screenHeight * 140 / 800;
        messageView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 73 / 480;
        params.height = screenHeight * 73 / 800;
        params.bottomMargin = screenHeight * 30 / 800;
        // On a 480-pixel-wide screen the 73-pixel button starts 115 pixels from the panel's left
        // edge and sits 30/800 of the screen height above its bottom.
        params.leftMargin = screenWidth * 115 / 480;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        acceptButton.setLayoutParams(params);
    }

    public void setListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.clickSound.start();
                AboutDialog.this.dismiss();
                activity.showInterstitialRandomly(1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before initViews because findViewById searches it, and the views
        // must exist before applyLayout and setListeners use them.
        setContentView(R.layout.dialog_about);
        initViews();
        applyLayout();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key-down as unhandled without calling super, so Dialog's own key handling,
        // including its back-key processing, does not start here.
        return false;
    }
}
