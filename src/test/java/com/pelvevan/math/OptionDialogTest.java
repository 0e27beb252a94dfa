/*
 * Checks the Options dialog against the stored settings. Each checkbox shows its state through its
 * background drawable. A click both redraws its group and writes the choice to Preferences at
 * once, before OK is pressed.
 */
package com.pelvevan.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.pelvevan.math.dialog.OptionDialog;

import org.junit.Test;

public class OptionDialogTest extends AppTest {

    /**
     * The boxes are grouped in order: game type (2), operation mode (3), time (3) and level (3),
     * with one box per group checked.
     */
    static final int[] CHECKBOXES = {R.id.imgbtnCheckboxAttackTime, R.id.imgbtnCheckboxNormalTime,
            R.id.imgbtnCheckboxAddSub, R.id.imgbtnCheckboxMulDiv, R.id.imgbtnCheckboxAdvance,
            R.id.imgbtnCheckboxTimeSlow, R.id.imgbtnCheckboxTimeNormal, R.id.imgbtnCheckboxTimeFast,
            R.id.imgbtnCheckboxLevelEasy, R.id.imgbtnCheckboxLevelNormal, R.id.imgbtnCheckboxLevelHard};

    Dialog open(MenuActivity menu) {
        menu.findViewById(R.id.btnOption).performClick();
        return latestDialog();
    }

    static void assertChecked(Dialog dialog, int... checked) {
        for (int box : CHECKBOXES) {
            boolean expected = false;
            for (int id : checked) {
                // A box is expected to be checked if its id appears anywhere in checked.
                expected |= id == box;
            }
            // The resource a drawable was inflated from tells checked from unchecked, and the
            // failure message names the box by its entry name.
            int drawn = shadowOf(dialog.findViewById(box).getBackground()).getCreatedFromResId();
            assertEquals(dialog.getContext().getResources().getResourceEntryName(box),
                    expected ? R.drawable.icon_check : R.drawable.icon_uncheck, drawn);
        }
    }

    @Test
    public void showsTheStoredChoicesStoresAClickAndOkHandsBackToTheMenu() {
        MenuActivity menu = startMenu();
        Dialog options = open(menu);
        assertTrue(options instanceof OptionDialog);
        assertChecked(options, R.id.imgbtnCheckboxAttackTime, R.id.imgbtnCheckboxAddSub,
                R.id.imgbtnCheckboxTimeSlow, R.id.imgbtnCheckboxLevelEasy);

        // One click per group moves the tick to a new box and stores the new value immediately.
        click(options, R.id.imgbtnCheckboxNormalTime);
        click(options, R.id.imgbtnCheckboxMulDiv);
        click(options, R.id.imgbtnCheckboxTimeFast);
        click(options, R.id.imgbtnCheckboxLevelNormal);
        assertEquals("NORMAL", settings().getString("TYPE_GAME"));
        assertEquals("MD", settings().getString("CHOOSE_MODE"));
        assertEquals("FAST", settings().getString("TIME"));
        assertEquals("NORMAL", settings().getString("LEVEL"));
        assertChecked(options, R.id.imgbtnCheckboxNormalTime, R.id.imgbtnCheckboxMulDiv,
                R.id.imgbtnCheckboxTimeFast, R.id.imgbtnCheckboxLevelNormal);

        click(options, R.id.imgbtnAccept);
        assertFalse(options.isShowing());
    }

    @Test
    public void eachGroupShowsItsLastChoiceForAnyOtherStoredValue() {
        MenuActivity menu = startMenu();
        for (String key : new String[]{"TYPE_GAME", "CHOOSE_MODE", "TIME", "LEVEL"}) {
            // With values no group knows, each group falls back to ticking its last box.
            settings().putString(key, "UNKNOWN");
        }
        assertChecked(open(menu), R.id.imgbtnCheckboxNormalTime, R.id.imgbtnCheckboxAdvance,
                R.id.imgbtnCheckboxTimeFast, R.id.imgbtnCheckboxLevelHard);
    }
}
