/*
 * Plays rounds through the keypad and checks the play screen's rules. Right answers score and
 * advance; wrong ones end an attack round or lock the keypad in normal play. The mode and level
 * pick the question set and bonus multipliers, game over applies the bonus and keeps the high
 * score, and the tests also cover the timer and the back key. Expected questions are read with
 * QuestionLoader from the assets the round uses.
 */
package com.pelvevan.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelvevan.math.util.KeyValue;
import com.pelvevan.math.util.QuestionLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class PlayActivityTest extends AppTest {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String wrong(String answer) {
        // Answers match -?[0-9]+, so the last character is a digit. Swapping it for 9, or for 8
        // when it is already 9, gives a different answer of the same length that the keypad can
        // still type: "12" becomes "19" and "-9" becomes "-8".
        char last = answer.charAt(answer.length() - 1);
        return answer.substring(0, answer.length() - 1) + (last == '9' ? '8' : '9');
    }

    static List<String> keys(List<KeyValue> questions) {
        List<String> keys = new ArrayList<String>();
        for (KeyValue question : questions) {
            keys.add(question.getKey());
        }
        return keys;
    }

    @Test
    public void aRightAnswerScoresAndMovesOnAndAWrongOneEndsAnAttackRound() {
        PlayActivity round = play();
        // Default settings, AS and EASY, select congtru_de, as the table in the mode test shows.
        List<KeyValue> set = new QuestionLoader().load(round, "question/congtru_de.xml");
        assertTrue(keys(set).contains(text(round, R.id.tvQuestion)));
        assertEquals("0", text(round, R.id.tvScore));

        String first = text(round, R.id.tvQuestion);
        type(round, round.currentAnswer);
        assertEquals("1", text(round, R.id.tvScore));
        assertNotEquals(first, text(round, R.id.tvQuestion));
        assertEquals("", text(round, R.id.tvAnwser));
        assertNull(PlayActivity.gameOverDialog);

        // In the default ATTACK type, a single wrong answer ends the round.
        type(round, wrong(round.currentAnswer));
        assertTrue(PlayActivity.gameOverDialog.isShowing());
    }

    @Test
    public void aWrongAnswerInNormalTurnsRedAndLocksTheKeypadUntilDelete() {
        startMenu();
        settings().putString("TYPE_GAME", "NORMAL");
        PlayActivity round = play();
        TextView answer = round.findViewById(R.id.tvAnwser);

        type(round, wrong(round.currentAnswer));
        // In NORMAL play a wrong answer does not end the round: the answer turns red and every
        // digit key stops taking clicks.
        assertEquals(round.getColor(R.color.color_red), answer.getCurrentTextColor());
        for (int key : KEYS) {
            assertFalse(round.findViewById(key).isClickable());
        }
        assertNull(PlayActivity.gameOverDialog);

        // Delete clears the answer, restores the usual colour and re-enables the keys, after which
        // the right answer still scores.
        round.findViewById(R.id.imgbtnDelete).performClick();
        assertEquals("", answer.getText().toString());
        assertEquals(round.getColor(R.color.color_line), answer.getCurrentTextColor());
        assertTrue(round.findViewById(R.id.imgbtnSub).isClickable());
        type(round, round.currentAnswer);
        assertEquals("1", text(round, R.id.tvScore));
    }

    @Test
    public void afterTheLastQuestionANewShuffledPassStarts() {
        // Index 29 is treated as the last question here. Answering it wraps the index to 0 and
        // shows whichever question the new order lists first.
        PlayActivity.questionIndex = 29;
        PlayActivity round = play();
        type(round, round.currentAnswer);
        assertEquals(0, PlayActivity.questionIndex);
        assertEquals(round.questions.get(round.order.values[0]).getKey(), text(round, R.id.tvQuestion));
    }

    @Test
    public void eachModeLevelTimeAndTypePicksItsSetAndLimits() {
        PlayActivity round = play();
        // The timer is paused so the running round cannot end while settings are switched and
        // questions reloaded.
        round.pauseTimer();
        // Each row is mode, level, asset name and mode multiplier. The multiplier rises by 0.2 per
        // step from AS EASY to AD HARD, and an unknown mode such as XX falls back to the hardest
        // AD set.
        String[][] sets = {
                {"AS", "EASY", "congtru_de", "0"}, {"AS", "NORMAL", "congtru_trungbinh", "0.2"},
                {"AS", "HARD", "congtru_kho", "0.4"}, {"MD", "EASY", "nhanchia_de", "0.6"},
                {"MD", "NORMAL", "nhanchia_trungbinh", "0.8"}, {"MD", "HARD", "nhanchia_kho", "1"},
                {"AD", "EASY", "honhop_de", "1.2"}, {"AD", "NORMAL", "honhop_trungbinh", "1.4"},
                {"AD", "HARD", "honhop_kho", "1.6"}, {"XX", "EASY", "honhop_kho", "1.6"}};
        for (String[] set : sets) {
            settings().putString("CHOOSE_MODE", set[0]);
            settings().putString("LEVEL", set[1]);
            round.loadQuestions();
            List<KeyValue> expected = new QuestionLoader().load(round, "question/" + set[2] + ".xml");
            assertTrue(set[2], expected.size() >= 20);
            assertEquals(set[2], keys(expected), keys(round.questions));
            assertEquals(set[2], Float.parseFloat(set[3]), round.modeMultiplier, 0.001f);
            for (KeyValue question : expected) {
                // Every stored answer must be an optional minus followed by digits, the only
                // characters the keypad can enter.
                assertTrue(question.getValue(), question.getValue().matches("-?[0-9]+"));
            }
        }

        // Each row is game type, speed, time limit and time multiplier; NORMAL play gets a 2000
        // limit and no time bonus, even at FAST.
        String[][] times = {{"ATTACK", "SLOW", "300", "0"}, {"ATTACK", "NORMAL", "200", "0.4"},
                {"ATTACK", "FAST", "100", "0.8"}, {"NORMAL", "FAST", "2000", "0"}};
        for (String[] time : times) {
            settings().putString("TYPE_GAME", time[0]);
            settings().putString("TIME", time[1]);
            round.loadQuestions();
            assertEquals(Integer.parseInt(time[2]), round.timeLimit);
            assertEquals(Float.parseFloat(time[3]), round.timeMultiplier, 0.001f);
        }
    }

    @Test
    public void gameOverShowsTheBonusedScoreAndKeepsTheHighScoreOnlyWhenBeaten() {
        startMenu();
        settings().putString("LEVEL", "HARD");
        settings().putString("TIME", "FAST");
        PlayActivity.score = 10;
        PlayActivity round = play();
        type(round, wrong(round.currentAnswer));

        android.app.Dialog over = PlayActivity.gameOverDialog;
        assertEquals("Your question:10", text(over, R.id.tvYourQuestion));
        // The shown score adds both bonuses: 10 × (1 + 0.4 for HARD + 0.8 for FAST) = 22, while
        // the question count stays at the raw 10.
        assertEquals("Your score:22", text(over, R.id.tvYourScore));
        assertEquals("High score:22", text(over, R.id.tvHighScore));
        assertEquals(22, settings().getInt("HIGH_SCORE"));

        // A stored 100 is higher than 22, so the dialog reports 100 as the high score.
        settings().putInt("HIGH_SCORE", 100);
        PlayActivity.score = 10;
        round = play();
        type(round, wrong(round.currentAnswer));
        assertEquals("Your score:22", text(PlayActivity.gameOverDialog, R.id.tvYourScore));
        assertEquals("High score:100", text(PlayActivity.gameOverDialog, R.id.tvHighScore));
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void replayStartsAFreshRoundAndMenuReturnsBothResetting() {
        PlayActivity round = play();
        type(round, round.currentAnswer);
        type(round, wrong(round.currentAnswer));
        // Replay finishes this screen, closes the dialog, resets score and questionIndex, and
        // starts a new PlayActivity.
        click(PlayActivity.gameOverDialog, R.id.imgbtnReplay);
        assertTrue(round.isFinishing());
        assertFalse(PlayActivity.gameOverDialog.isShowing());
        assertEquals(0, PlayActivity.score);
        assertEquals(0, PlayActivity.questionIndex);
        Intent replay = shadowOf(round).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), replay.getComponent().getClassName());

        round = startRound(replay);
        assertEquals("0", text(round, R.id.tvScore));
        type(round, round.currentAnswer);
        type(round, wrong(round.currentAnswer));
        // Menu makes the same resets but starts no activity.
        click(PlayActivity.gameOverDialog, R.id.imgbtnMenu);
        assertTrue(round.isFinishing());
        assertNull(shadowOf(round).getNextStartedActivity());
        assertEquals(0, PlayActivity.score);
        assertEquals(0, PlayActivity.questionIndex);
    }

    @Test
    public void theTimerOfARoundLostByAWrongAnswerEndsWithItsScreen() throws Exception {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.btnPlay).performClick();
        // This round is built without startRound, so AppTest does not pause its timer.
        ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        PlayActivity round = screen.get();
        type(round, wrong(round.currentAnswer));
        click(PlayActivity.gameOverDialog, R.id.imgbtnMenu);
        // Destroying the screen must stop its timer thread; join waits up to a second before the
        // test checks that the thread is dead.
        screen.pause().stop().destroy();
        round.timerThread.join(1000);
        assertFalse(round.timerThread.isAlive());
    }

    @Test
    public void keysOnThePlayScreenAreSwallowed() {
        PlayActivity round = play();
        // Back is ignored on both its down and up events, and the round keeps running.
        round.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        round.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(round.isFinishing());
    }
}
