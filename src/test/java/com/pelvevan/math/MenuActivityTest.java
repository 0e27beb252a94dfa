package com.pelvevan.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;

public class MenuActivityTest extends AppTest {

    @Test
    public void firstLaunchShowsTheMenuLoadsSoundsAndStoresDefaults() {
        MenuActivity menu = startMenu();

        assertEquals("Play", ((Button) menu.findViewById(R.id.btnPlay)).getText().toString());
        assertEquals("Option", ((Button) menu.findViewById(R.id.btnOption)).getText().toString());
        assertEquals("About", ((Button) menu.findViewById(R.id.btnAbout)).getText().toString());
        assertEquals("Exit", ((Button) menu.findViewById(R.id.btnExit)).getText().toString());
        for (int icon : new int[]{R.id.imgbtnIconRate, R.id.imgbtnIconLeaderboard, R.id.imgbtnIconAchievement, R.id.imgbtnIconLike}) {
            assertTrue(menu.findViewById(icon).isShown());
        }
        assertNotNull(MenuActivity.clickSound);
        assertNotNull(MenuActivity.checkboxSound);
        assertEquals("ATTACK", settings().getString("TYPE_GAME"));
        assertEquals("AS", settings().getString("CHOOSE_MODE"));
        assertEquals("SLOW", settings().getString("TIME"));
        assertEquals("EASY", settings().getString("LEVEL"));

        settings().putString2("LEVEL", "HARD");
        startMenu();
        assertEquals("HARD", settings().getString("LEVEL"));
    }
}
