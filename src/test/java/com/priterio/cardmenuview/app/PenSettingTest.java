/*
 * Robolectric tests of the pen settings screen. With a stub pen running, the strength radio and
 * level seek bar are changed and OK is tapped. The test checks the single frame the pen receives
 * and the PenSet row stored through xUtils' DbUtils, and that a new MainActivity and
 * SettingActivity show the stored values again. Without a pen, OK leads to the Bluetooth
 * connection screen after about two seconds and nothing is stored. setUp clears the static hud and
 * PenSet, so no test sees another's state.
 */
package com.priterio.cardmenuview.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.priterio.cardmenuview.app.Tools.BlueToothDeviceConnetActivity;
import com.priterio.cardmenuview.app.Tools.PenSet;
import com.priterio.cardmenuview.app.Tools.SettingActivity;
import com.priterio.cardmenuview.app.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Pen;

/** Pen settings: strength and level go to the pen on OK, are stored on its reply and come back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class PenSettingTest {
    /**
     * Started only by the first test; stays null in the other, which tearDown checks for.
     */
    private Pen pen;

    @Before
    public void setUp() throws Exception {
        Ui.backend();
        Ui.login("13700000003", 30);
        // These static fields outlive a single activity, so they are reset before each test.
        BaseActivity.hud = null;
        PenSet.setPenSet(null);
    }

    @After
    public void tearDown() {
        if (pen != null) pen.stop();
    }

    @Test
    public void strengthAndLevelAreSentStoredOnTheReplyAndReloadedAtTheNextStart() throws Exception {
        // The stub pen is started before Ui.connectPen so there is something to connect to.
        pen = Pen.start();
        Ui.connectPen();

        SettingActivity setting = openSettingFromHome();
        // The label reads one more than the seek bar's progress: progress 0 shows 1, progress 3
        // shows 4.
        assertEquals("1", text(setting, R.id.liliaoText));
        assertTrue(((RadioButton) setting.findViewById(R.id.ruoRadio)).isChecked());
        setting.findViewById(R.id.qiangRadio).performClick();
        ((SeekBar) setting.findViewById(R.id.liliaodangweiSeekBar)).setProgress(3);
        assertEquals("4", text(setting, R.id.liliaoText));
        Ui.tap(button(setting, "确定"));
        // Tapping OK ends with the settings screen finishing; waiting for that ensures the frame
        // has been sent.
        Ui.waitFor(setting::isFinishing);
        List<int[]> frames = pen.received();
        assertEquals(1, frames.size());
        // daiji and liliao: the blank time table leaves PenSet.intToChar's fallback 5
        assertArrayEquals(new int[]{0xAA, 5, 5, 3, 1}, frames.get(0));
        // The stored level is the progress 3, not the label 4, and qiangruo is 1 after choosing
        // the strong radio; these match the last two values of the frame.
        PenSet stored = DbUtils.create(RuntimeEnvironment.getApplication()).findFirst(PenSet.class);
        assertEquals(3, stored.getDangwei());
        assertEquals(1, stored.getQiangruo());

        PenSet.setPenSet(null); // next start of the app
        // Building the home activity again must load the stored PenSet back into the cleared
        // static.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, PenSet.getPenSet().getDangwei());
        assertEquals(1, PenSet.getPenSet().getQiangruo());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("4", text(again, R.id.liliaoText));
        assertTrue(((RadioButton) again.findViewById(R.id.qiangRadio)).isChecked());
    }

    @Test
    public void withNoPenTheConnectionScreenIsAskedForAfterTwoSeconds() throws Exception {
        SettingActivity setting = openSettingFromHome();
        button(setting, "确定").performClick();
        // At 1900 ms nothing has started yet; the further 200 ms brings the total to 2100, past
        // the two-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(setting).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(BlueToothDeviceConnetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("setting", next.getStringExtra("mark"));
        assertNull("nothing stored", DbUtils.create(RuntimeEnvironment.getApplication()).findFirst(PenSet.class));
    }

    private static SettingActivity openSettingFromHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets home finish its startup before its started intents are cleared, so the next intent
        // read is the one the settings button starts.
        Ui.settle(300);
        shadowOf(home).clearNextStartedActivities();
        button(home, "设置").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    private static View button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containing the string, ignoring case, so the loop below
        // keeps only an exact match.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return v;
        throw new AssertionError("no button " + text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
