/*
 * Asks from the menu whether to open an external store page. Accept plays the click sound, hands a
 * fixed address to MenuActivity.openUrl and closes the dialog; cancel plays the sound, closes the
 * dialog and asks the activity for a possible interstitial. onCreate finds the views, sizes them
 * from the screen against a 480×800 reference, and wires them, in that order.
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

public class MoreDialog extends Dialog {

    MenuActivity activity;
    RelativeLayout rootLayout;
    TextView messageView;
    ImageButton acceptButton, cancelButton;

    /**
     * These are copied from MenuActivity once, when this class is first initialized, so
     * MenuActivity's screen size must be set before the first MoreDialog is used.
     */
    public static int screenWidth = MenuActivity.screenWidth;
    public static int screenHeight = MenuActivity.screenHeight;

    public MoreDialog(MenuActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rlDialogMore);
        messageView = (TextView) findViewById(R.id.tvMessage);
        acceptButton = (ImageButton) findViewById(R.id.imgbtnAccept);
        cancelButton = (ImageButton) findViewById(R.id.imgbtnCancel);
    }

    public void applyLayout() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/roundedmplusmedium.ttf");
        messageView.setTypeface(typeface);
        // Sizes are in sp: 22 from 6.0 inches up and 16 below 4.0, while sizes in between keep the
        // size from the layout file.
        if (MenuActivity.screenDiagonalInches >= 6.0) {
            messageView.setTextSize(22);
        }
        if (MenuActivity.screenDiagonalInches < 4.0) {
            messageView.setTextSize(16);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // On a 1080×1920 screen the panel becomes 1080*450/480 = 1012 by 1920*330/800 = 792
        // pixels, because integer division truncates 1012.5.
        params.width = (screenWidth * 450) / 480;
        params.height = screenHeight * 330 / 800;
        rootLayout.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 300 / 480;
        params.height = screenHeight * 80 / 800;
        params.topMargin = screenHeight * 140 / 800;
        messageView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 73 / 480;
        params.height = screenHeight * 73 / 800;
        params.bottomMargin = screenHeight * 30 / 800;
        params.leftMargin = screenWidth * 50 / 480;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        acceptButton.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 73 / 480;
        params.height = screenHeight * 73 / 800;
        params.bottomMargin = screenHeight * 30 / 800;
        // Both buttons use a 50/480 left margin, and cancel's margin is measured from accept's
        // right edge. At 480 pixels wide, accept spans 50 to 123 and cancel spans 173 to 246.
        params.leftMargin = screenWidth * 50 / 480;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.RIGHT_OF, acceptButton.getId());
        cancelButton.setLayoutParams(params);
    }

    public void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.clickSound.start();
                MoreDialog.this.dismiss();
                // Only the cancel path asks for an interstitial; accept does not.
                activity.showInterstitialRandomly(1);
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.clickSound.start();
                activity.openUrl("https://play.google.com/store/apps/developer?id=Sample+Dev");
                MoreDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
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
