/*
 * Shows a modal settings dialog over the menu activity where the player picks one option in each
 * of four groups: game type, operation mode, time speed and level. onCreate inflates the layout,
 * finds every view, attaches click handlers, sizes and positions the views from the screen size,
 * then draws the check marks. Each checkbox click writes one string to the shared Preferences
 * object and redraws every mark from the stored values, so the preferences, not the views, hold
 * the selection. The accept button stores nothing; it plays a sound, closes the dialog and calls
 * back into the activity, because every choice was already written when its box was tapped.
 */
package com.pelvevan.math.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevan.math.MenuActivity;
import com.pelvevan.math.R;
import com.pelvevan.math.util.Preferences;

/**
 * Geometry throughout is expressed on a 480 by 800 reference grid and scaled to the real screen,
 * so every size is some fraction of screenWidth or screenHeight.
 */
public class OptionDialog extends Dialog {
    /**
     * Static initializers run once, when this class is first initialized, so these keep whatever
     * MenuActivity held at that moment; a later change to MenuActivity.screenWidth or screenHeight
     * is not seen here, and a zero at that time makes every scaled size zero.
     */
    public static int screenWidth = MenuActivity.screenWidth;
    public static int screenHeight = MenuActivity.screenHeight;
    RelativeLayout layoutOption;
    /**
     * Four of these views are group headings (type, mode, time, level) and the other eleven are
     * option labels, each paired with one checkbox below.
     */
    TextView titleTypeGame, attackTime, normalTime, titleChooseMode, addSub, mulDiv, advance, timeSlow, titleTime;
    TextView timeNormal, timeFast, titleLevel, levelEasy, levelNormal, levelHard;
    ImageButton checkboxAttackTime, checkboxNormalTime, checkboxAddSub, checkboxMulDiv, checkboxAdvance, checkboxTimeSlow;
    ImageButton checkboxTimeNormal, checkboxTimeFast, checkboxLevelEasy, checkboxLevelNormal, checkboxLevelHard;
    ImageButton btnAccept;
    MenuActivity activity;
    /**
     * Assigned in onCreate, so it is null until the dialog is first shown; updateCheckboxes and
     * every click handler depend on it.
     */
    Preferences settings;

    public OptionDialog (MenuActivity activity) {
        super(activity);
        this.activity = activity;
        // Android only accepts window feature requests before content is set, and the constructor
        // runs before onCreate calls setContentView, so the title bar is removed in time.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before any findViewById call in bindViews, or every lookup would
        // return null.
        setContentView(R.layout.dialog_option);
        settings = Preferences.getInstance(activity);
        // bindViews has to come first because bindListeners, applyLayout and updateCheckboxes all
        // dereference the fields it fills in.
        bindViews();
        bindListeners();
        applyLayout();
        // Marks are drawn last, after settings is loaded, so the dialog opens showing the values
        // already stored rather than the layout's defaults.
        updateCheckboxes();
    }

    /**
     * Copies every view from the inflated layout into fields; the ids must exist in dialog_option
     * or the matching field stays null and later calls on it fail.
     */
    public void bindViews () {
        layoutOption = findViewById(R.id.rlDialogOption);
        titleTypeGame = findViewById(R.id.tvTitleTypeGame);
        attackTime = findViewById(R.id.tvAttackTime);
        normalTime = findViewById(R.id.tvNormalTime);
        titleChooseMode = findViewById(R.id.tvTitleChooseMode);
        addSub = findViewById(R.id.tvAddSub);
        mulDiv = findViewById(R.id.tvMulDiv);
        advance = findViewById(R.id.tvAdvance);
        timeSlow = findViewById(R.id.tvTimeSlow);
        titleTime = findViewById(R.id.tvTitleTime);
        timeNormal = findViewById(R.id.tvTimeNormal);
        timeFast = findViewById(R.id.tvTimeFast);
        titleLevel = findViewById(R.id.tvTitleLevel );
        levelEasy = findViewById(R.id.tvLevelEasy);
        levelNormal = findViewById(R.id.tvLevelNormal);
        levelHard = findViewById(R.id.tvLevelHard);
        checkboxAttackTime = findViewById(R.id.imgbtnCheckboxAttackTime);
        checkboxNormalTime = findViewById(R.id.imgbtnCheckboxNormalTime);
        checkboxAddSub = findViewById(R.id.imgbtnCheckboxAddSub);
        checkboxMulDiv = findViewById(R.id.imgbtnCheckboxMulDiv);
        checkboxAdvance = findViewById(R.id.imgbtnCheckboxAdvance);
        checkboxTimeSlow = findViewById(R.id.imgbtnCheckboxTimeSlow);
        checkboxTimeNormal = findViewById(R.id.imgbtnCheckboxTimeNormal);
        checkboxTimeFast = findViewById(R.id.imgbtnCheckboxTimeFast);
        checkboxLevelEasy = findViewById(R.id.imgbtnCheckboxLevelEasy);
        checkboxLevelNormal = findViewById(R.id.imgbtnCheckboxLevelNormal);
        checkboxLevelHard = findViewById(R.id.imgbtnCheckboxLevelHard);
        btnAccept = findViewById(R.id.imgbtnAccept);
    }

    /**
     * Sets fonts, then text sizes by screen diagonal, then replaces each view's layout params with
     * values scaled from the 480x800 grid and chained by RIGHT_OF and BELOW rules, so views must
     * keep distinct ids for the rules to resolve.
     */
    public void applyLayout () {
        // Both fonts are loaded from the app's assets on each call, and the paths must match files
        // packaged there; headings get the bold face and the eleven option labels the medium face.
        Typeface mediumTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/roundedmplusmedium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/roundedmplusbold.ttf");
        titleTypeGame.setTypeface(boldTypeface);
        attackTime.setTypeface(mediumTypeface);
        normalTime.setTypeface(mediumTypeface);
        titleChooseMode.setTypeface(boldTypeface);
        addSub.setTypeface(mediumTypeface);
        mulDiv.setTypeface(mediumTypeface);
        advance.setTypeface(mediumTypeface);
        timeSlow.setTypeface(mediumTypeface);
        titleTime.setTypeface(boldTypeface);
        timeNormal.setTypeface(mediumTypeface);
        timeFast.setTypeface(mediumTypeface);
        titleLevel.setTypeface(boldTypeface);
        levelEasy.setTypeface(mediumTypeface);
        levelNormal.setTypeface(mediumTypeface);
        levelHard.setTypeface(mediumTypeface);

        // Writes the screen diagonal to the debug log under the tag "Size:" before it selects the
        // text sizes.
        Log.d("Size:", "" + MenuActivity.screenDiagonalInches);
        // Large screens (6 inches or more) get 16 sp headings and 14 sp labels, since setTextSize
        // with a bare number uses scaled pixels.
        if (MenuActivity.screenDiagonalInches >= 6) {
            titleTypeGame.setTextSize(16);
            attackTime.setTextSize(14);
            normalTime.setTextSize(14);
            titleChooseMode.setTextSize(16);
            addSub.setTextSize(14);
            mulDiv.setTextSize(14);
            advance.setTextSize(14);
            timeSlow.setTextSize(14);
            titleTime.setTextSize(16);
            timeNormal.setTextSize(14);
            timeFast.setTextSize(14);
            titleLevel.setTextSize(16);
            levelEasy.setTextSize(14);
            levelNormal.setTextSize(14);
            levelHard.setTextSize(14);
        }
        // Small screens (under 4 inches) get 12 sp headings and 10 sp labels; a diagonal from 4 up
        // to but not including 6 matches neither branch and keeps the sizes from the XML.
        if (MenuActivity.screenDiagonalInches < 4) {
            titleTypeGame.setTextSize(12);
            attackTime.setTextSize(10);
            normalTime.setTextSize(10);
            titleChooseMode.setTextSize(12);
            addSub.setTextSize(10);
            mulDiv.setTextSize(10);
            advance.setTextSize(10);
            timeSlow.setTextSize(10);
            titleTime.setTextSize(12);
            timeNormal.setTextSize(10);
            timeFast.setTextSize(10);
            titleLevel.setTextSize(12);
            levelEasy.setTextSize(10);
            levelNormal.setTextSize(10);
            levelHard.setTextSize(10);
        }

        // layoutOption
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Multiplying before dividing keeps integer truncation to one step: on a 1080x1920 screen
        // the panel becomes 1080*460/480 = 1035 px wide and 1920*700/800 = 1680 px high.
        layoutParams.width = screenWidth * 460 / 480;
        layoutParams.height = screenHeight * 700 / 800;
        layoutOption.setLayoutParams(layoutParams);

        // titleTypeGame
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // No width is set here, so the heading stays MATCH_PARENT and its 70-unit margins on both
        // sides narrow it to 340 of the 480 reference units.
        layoutParams.height = screenHeight * 53 / 800;
        // Only the first heading is pushed down from the top edge, 120 of 800 units, which is 288
        // px on a 1920 px tall screen; every later row hangs from the one above it via BELOW.
        layoutParams.topMargin = screenHeight * 120 / 800;
        layoutParams.leftMargin = screenWidth * 70 / 480;
        layoutParams.rightMargin = screenWidth * 70 / 480;
        titleTypeGame.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each checkbox is a 38 by 38 reference-unit square; on 1080x1920 that is 85 px wide and
        // 91 px high, since 1080*38/480 = 85.5 and 1920*38/800 = 91.2 both truncate.
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        // The first box of each row starts 73 units in, 3 units inside the headings' 70-unit
        // margin, and every later item follows with a 3-unit gap.
        layoutParams.leftMargin = screenWidth * 73 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, titleTypeGame.getId());
        checkboxAttackTime.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The type row spans 73+38+3+100+3+38+3+100 = 358 of the 480 units, leaving room on the
        // right inside the panel.
        layoutParams.width = screenWidth * 100 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, titleTypeGame.getId());
        // Both BELOW and RIGHT_OF are needed: RIGHT_OF alone fixes only the horizontal position,
        // so without BELOW the label would sit at the top of the parent.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxAttackTime.getId());
        attackTime.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, attackTime.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleTypeGame.getId());
        checkboxNormalTime.setLayoutParams(layoutParams);

        // normalTime
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.width = screenWidth * 100 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, titleTypeGame.getId());
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxNormalTime.getId());
        normalTime.setLayoutParams(layoutParams);

        // titleChooseMode
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each later heading hangs below a checkbox of the previous row, with a 3-unit gap, so
        // moving or resizing that row shifts all the groups beneath it.
        layoutParams.height = screenHeight * 53 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 70 / 480;
        layoutParams.rightMargin = screenWidth * 70 / 480;
        // The anchor is the second type checkbox, which is as tall as the rest of its row, so it
        // marks the row's bottom edge.
        layoutParams.addRule(RelativeLayout.BELOW, checkboxNormalTime.getId());
        titleChooseMode.setLayoutParams(layoutParams);

        // checkboxAddSub
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.leftMargin = screenWidth * 73 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, titleChooseMode.getId());
        checkboxAddSub.setLayoutParams(layoutParams);

        // addSub
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The mode labels set no width, so each stays MATCH_PARENT from its checkbox up to a
        // 70-unit right margin, giving the long mode names the rest of the row.
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.rightMargin = screenWidth * 70 / 480;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxAddSub.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleChooseMode.getId());
        addSub.setLayoutParams(layoutParams);

        // checkboxMulDiv
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        // The mode options are stacked vertically, each checkbox BELOW the previous one with a
        // 3-unit top gap, unlike the other groups, which lay their options side by side.
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 73 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, checkboxAddSub.getId());
        checkboxMulDiv.setLayoutParams(layoutParams);

        // mulDiv
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.rightMargin = screenWidth * 70 / 480;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxMulDiv.getId());
        layoutParams.addRule(RelativeLayout.BELOW, checkboxAddSub.getId());
        mulDiv.setLayoutParams(layoutParams);

        // checkboxAdvance
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 73 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, checkboxMulDiv.getId());
        checkboxAdvance.setLayoutParams(layoutParams);

        // advance
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.rightMargin = screenWidth * 70 / 480;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxAdvance.getId());
        // Each mode label uses the same BELOW anchor and top margin as its own checkbox so the two
        // share a top edge.
        layoutParams.addRule(RelativeLayout.BELOW, checkboxMulDiv.getId());
        advance.setLayoutParams(layoutParams);

        // titleTime
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 53 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 70 / 480;
        layoutParams.rightMargin = screenWidth * 70 / 480;
        // The time heading is placed below the last mode checkbox, the bottom of the stacked mode
        // column.
        layoutParams.addRule(RelativeLayout.BELOW, checkboxAdvance.getId());
        titleTime.setLayoutParams(layoutParams);

        // checkboxTimeSlow
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 73 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, titleTime.getId());
        checkboxTimeSlow.setLayoutParams(layoutParams);

        // timeSlow
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 38 / 800;
        // The time row mixes label widths of 45, 68 and 45 units; with the 73-unit start, three
        // 38-unit boxes and five 3-unit gaps it totals 360 of 480 units.
        layoutParams.width = screenWidth * 45/ 480;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxTimeSlow.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleTime.getId());
        timeSlow.setLayoutParams(layoutParams);

        // checkboxTimeNormal
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        // The middle and last checkboxes chain off the preceding label, not the heading, so
        // widening a label pushes every item to its right.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, timeSlow.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleTime.getId());
        checkboxTimeNormal.setLayoutParams(layoutParams);

        // timeNormal
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.width = screenWidth * 68 / 480;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxTimeNormal.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleTime.getId());
        timeNormal.setLayoutParams(layoutParams);

        // checkboxTimeFast
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, timeNormal.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleTime.getId());
        checkboxTimeFast.setLayoutParams(layoutParams);

        // timeFast
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.width = screenWidth * 45 / 480;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxTimeFast.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleTime.getId());
        timeFast.setLayoutParams(layoutParams);

        // titleLevel
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 53 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 70 / 480;
        layoutParams.rightMargin = screenWidth * 70 / 480;
        // The level heading hangs below the last time checkbox, which is as tall as every item in
        // that row.
        layoutParams.addRule(RelativeLayout.BELOW, checkboxTimeFast.getId());
        titleLevel.setLayoutParams(layoutParams);

        // checkboxLevelEasy
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 73 / 480;
        layoutParams.addRule(RelativeLayout.BELOW, titleLevel.getId());
        checkboxLevelEasy.setLayoutParams(layoutParams);

        // levelEasy
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 38 / 800;
        // The level row repeats the time row's geometry exactly (45, 68, 45 unit labels), so the
        // two groups line up column for column.
        layoutParams.width = screenWidth * 45 / 480;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxLevelEasy.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleLevel.getId());
        levelEasy.setLayoutParams(layoutParams);

        // checkboxLevelNormal
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, levelEasy.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleLevel.getId());
        checkboxLevelNormal.setLayoutParams(layoutParams);

        // levelNormal
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.width = screenWidth * 68 / 480;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxLevelNormal.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleLevel.getId());
        levelNormal.setLayoutParams(layoutParams);

        // checkboxLevelHard
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth * 38 / 480;
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, levelNormal.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleLevel.getId());
        checkboxLevelHard.setLayoutParams(layoutParams);

        // levelHard
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight * 38 / 800;
        layoutParams.width = screenWidth * 45 / 480;
        layoutParams.leftMargin = screenWidth * 3 / 480;
        layoutParams.topMargin = screenHeight * 3 / 800;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxLevelHard.getId());
        layoutParams.addRule(RelativeLayout.BELOW, titleLevel.getId());
        levelHard.setLayoutParams(layoutParams);

        // The accept button is not part of the BELOW chain; it is pinned to the parent's bottom
        // and centered, so its position does not depend on the option rows.
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A square 73-unit button scaled separately in each axis: 164 by 175 px on 1080x1920, with
        // a 30-unit (72 px) gap under it.
        layoutParams.width = screenWidth * 73 / 480;
        layoutParams.height = screenHeight * 73 / 800;
        layoutParams.bottomMargin = screenHeight * 30 / 800;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        btnAccept.setLayoutParams(layoutParams);

    }

    /**
     * Resets all eleven boxes to unchecked and then checks exactly one per group from the stored
     * strings, so the display always shows one choice per group whatever was drawn before.
     */
    public void updateCheckboxes () {
        checkboxAttackTime.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxNormalTime.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxAddSub.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxMulDiv.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxAdvance.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxTimeSlow.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxTimeNormal.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxTimeFast.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxLevelEasy.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxLevelNormal.setBackgroundResource(R.drawable.icon_uncheck);
        checkboxLevelHard.setBackgroundResource(R.drawable.icon_uncheck);

        // Every key read here must come back as a non-null string, since its result is
        // dereferenced directly; matching ignores case, so "attack" also selects this box.
        if (settings.getString("TYPE_GAME").equalsIgnoreCase("ATTACK")) {
            checkboxAttackTime.setBackgroundResource(R.drawable.icon_check);
        }
        else {
            checkboxNormalTime.setBackgroundResource(R.drawable.icon_check);
        }

        // The mode group checks AS and MD by name and treats every other value as the advanced
        // choice, which the advanced click handler stores as "AD".
        if (settings.getString("CHOOSE_MODE").equalsIgnoreCase("AS")) {
            checkboxAddSub.setBackgroundResource(R.drawable.icon_check);
        }
        else if (settings.getString("CHOOSE_MODE").equalsIgnoreCase("MD")) {
            checkboxMulDiv.setBackgroundResource(R.drawable.icon_check);
        }
        else {
            checkboxAdvance.setBackgroundResource(R.drawable.icon_check);
        }

        // TIME values other than SLOW or NORMAL, such as FAST or an unknown string, mark the fast
        // box.
        if (settings.getString("TIME").equalsIgnoreCase("SLOW")) {
            checkboxTimeSlow.setBackgroundResource(R.drawable.icon_check);
        }
        else if (settings.getString("TIME").equalsIgnoreCase("NORMAL")) {
            checkboxTimeNormal.setBackgroundResource(R.drawable.icon_check);
        }
        else {
            checkboxTimeFast.setBackgroundResource(R.drawable.icon_check);
        }

        // LEVEL values other than EASY or NORMAL, such as HARD or an unknown string, mark the hard
        // box.
        if (settings.getString("LEVEL").equalsIgnoreCase("EASY")) {
            checkboxLevelEasy.setBackgroundResource(R.drawable.icon_check);
        }
        else if (settings.getString("LEVEL").equalsIgnoreCase("NORMAL")) {
            checkboxLevelNormal.setBackgroundResource(R.drawable.icon_check);
        }
        else {
            checkboxLevelHard.setBackgroundResource(R.drawable.icon_check);
        }

    }

    /**
     * Attaches one handler to the accept button and one to each of the eleven checkboxes; the
     * checkbox handlers all follow the same pattern of sound, store, redraw.
     */
    public void bindListeners () {

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the click sound through a static player held by MenuActivity, shared with
                // that activity.
                MenuActivity.clickSound.start();
                // The dialog is dismissed before the activity is told about the result, so an
                // interstitial, shown one time in two, never shows over this dialog.
                dismiss();
                activity.showInterstitialRandomly(2);
            }
        });

        // Tapping a box that is already checked writes the same value again; there is no way to
        // clear a group, so each group acts like a radio set.
        checkboxAttackTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                // The write takes effect at once, not on accept, so closing the dialog another way
                // still keeps the choice.
                settings.putString("TYPE_GAME", "ATTACK");
                // Redrawing from the stored values, not just flipping this one box, is what
                // unchecks the other option in the same group.
                updateCheckboxes();
            }
        });

        checkboxNormalTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("TYPE_GAME", "NORMAL");
                updateCheckboxes();
            }
        });

        checkboxAddSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("CHOOSE_MODE", "AS");
                updateCheckboxes();
            }
        });

        checkboxMulDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("CHOOSE_MODE", "MD");
                updateCheckboxes();
            }
        });

        checkboxAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                // The advanced mode is stored as "AD"; updateCheckboxes does not test for this
                // string and reaches the advanced box only through its final else.
                settings.putString("CHOOSE_MODE", "AD");
                updateCheckboxes();
            }
        });

        checkboxTimeSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("TIME", "SLOW");
                updateCheckboxes();
            }
        });

        checkboxTimeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("TIME", "NORMAL");
                updateCheckboxes();
            }
        });

        checkboxTimeFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("TIME", "FAST");
                updateCheckboxes();
            }
        });

        checkboxLevelEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("LEVEL", "EASY");
                updateCheckboxes();
            }
        });

        checkboxLevelNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                settings.putString("LEVEL", "NORMAL");
                updateCheckboxes();
            }
        });

        checkboxLevelHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.checkboxSound.start();
                // Stored as "HARD", which updateCheckboxes reaches through its final else for the
                // level group.
                settings.putString("LEVEL", "HARD");
                updateCheckboxes();
            }
        });

    }

    /**
     * Returns false for every key code and does not call super.onKeyDown, so Dialog's own key
     * handling is skipped for all keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows all keys, including "back"
        return false;
    }
}
