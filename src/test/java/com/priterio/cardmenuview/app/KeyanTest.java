/*
 * Robolectric tests of research detection (科研) and positive-point search (阳性穴位), run from a
 * logged-in home screen with a scripted Pen connected to a Backend. Each test calls home(minutes)
 * first; the pen's script of readings and K entries then feeds the measuring screens, and tearDown
 * stops the pen and any extra HttpServer. Results are read back from started intents, the local
 * DbUtils database, the KeyanData singleton, toasts, and the JavaScript calls the Ui.Page shadow
 * records in Page.calls. Because that list, BaseActivity.hud and the stored calibration value are
 * static, setUp clears them so nothing leaks between tests. The helpers at the end click views by
 * text, fill dialogs and parse page function arguments.
 */
package com.priterio.cardmenuview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.priterio.cardmenuview.app.EarTest.EarTestActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.CeshiDingbiaoActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.Dingbiaoxue;
import com.priterio.cardmenuview.app.ErxueKeyan.Fangan;
import com.priterio.cardmenuview.app.ErxueKeyan.FanganXuanzeActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanData;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanDingbiaoActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanFanganActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanResultActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;
import com.priterio.cardmenuview.app.ErxueKeyan.YangxingResultActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.YangxingXueweiActivity;
import com.priterio.cardmenuview.app.Tools.BlueToothDeviceConnetActivity;
import com.priterio.cardmenuview.app.User.User;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.host.Backend;
import stubs.host.Pen;

/** Research detection (科研) and positive-point search (阳性穴位). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Ui.Page.class)
public class KeyanTest {
    static final String PHONE = "13900000009";
    /**
     * Scripted pen started by home(); stays null when a test fails before that, which is why
     * tearDown checks it.
     */
    Pen pen;
    MainActivity home;
    /**
     * Extra HTTP server only the incomplete-point test starts to serve an altered reply.
     */
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        Ui.Page.calls.clear();
        BaseActivity.hud = null;
        // Resets the shared calibration value so an assertion on getDingbiao cannot pass on a
        // value a previous test left.
        KeyanData.getKeyanData().setDingbiao(0);
        Ui.backend();
    }

    /** Home screen of a logged-in user with this remaining time, the approved pen connected. */
    void home(int minutes) throws Exception {
        // The order matters: the user must be logged in before the pen is approved for that phone,
        // and the pen must be running and connected before MainActivity is built.
        Ui.login(PHONE, minutes);
        Backend.approvePen(PHONE, Pen.MAC);
        pen = Pen.start();
        Ui.connectPen();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (pen != null) pen.stop();
        if (server != null) server.stop(0);
    }

    @Test
    public void researchCardIsProbedAndOpensTheScreenOfTheMode() throws Exception {
        home(100);
        ((EditText) home.findViewById(R.id.dingbiaoedit)).setText("1500");
        Ui.tapEntry(home, R.id.kyjcstartbutton);
        // Starting research detection also copies the typed 1500 into KeyanData and sends the pen
        // exactly one message to probe it.
        assertEquals(KeyanFanganActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals(1500, KeyanData.getKeyanData().getDingbiao());
        assertEquals(1, pen.received().size());
        Ui.tap(home.findViewById(R.id.yangxingxuewei));
        assertEquals(YangxingXueweiActivity.class.getName(), started(home).getComponent().getClassName());

        // calibration by stored points: none stored yet, then one
        home.findViewById(R.id.dingbiaoxueCheck).performClick();
        home.findViewById(R.id.kyjcstartbutton).performClick();
        Ui.waitFor(() -> "请选择定标穴！".equals(Ui.toast()));
        // Two stored points are enough for the start button to open the measurement screen.
        storePoints(2);
        home.findViewById(R.id.kyjcstartbutton).performClick();
        Intent i = started(home);
        assertEquals(CeshiDingbiaoActivity.class.getName(), i.getComponent().getClassName());
        // The mark tells the calibration screen which screen to open next: keyan for research,
        // yangxing for the positive-point search.
        assertEquals("keyan", i.getStringExtra("mark"));
        home.findViewById(R.id.yangxingxuewei).performClick();
        assertEquals("yangxing", started(home).getStringExtra("mark"));

        // no reply from the pen within 1 s: the connection screen, with the mark
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the earlier clicks' 1 s checks
        // Anything those checks started is discarded before the pen is stopped.
        shadowOf(home).clearNextStartedActivities();
        pen.stop();
        home.findViewById(R.id.kyjcstartbutton).performClick();
        i = started(home);
        // With the pen stopped there is no reply within the second, so the connection screen opens
        // and keeps the keyan mark.
        assertEquals(BlueToothDeviceConnetActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("keyan", i.getStringExtra("mark"));
    }

    @Test
    public void noRemainingTimeBlocksBothButtons() throws Exception {
        home(0);
        ((EditText) home.findViewById(R.id.dingbiaoedit)).setText("1500");
        for (int id : new int[]{R.id.kyjcstartbutton, R.id.yangxingxuewei}) {
            home.findViewById(id).performClick();
            assertEquals("剩余时间不足，请充值", Ui.toast());
            // Lets any delayed check run, so the null below proves nothing was started, not merely
            // not yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // The pen received nothing, so no probe is sent before the time check passes.
        assertEquals(0, pen.received().size());
    }

    @Test
    public void anEmptyOrTooLargeCalibrationValueIsAskedForAgain() throws Exception {
        home(100);
        home.findViewById(R.id.yangxingxuewei).performClick();
        assertEquals("请输入定标值", Ui.toast());
        assertFalse("no loading left showing", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) home.findViewById(R.id.dingbiaoedit)).setText("3000000000");
        for (int id : new int[]{R.id.kyjcstartbutton, R.id.yangxingxuewei}) {
            home.findViewById(id).performClick();
            assertEquals("请输入正确定标值", Ui.toast());
        }
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, pen.received().size());
    }

    @Test
    public void calibrationPointsAreChosenAndStored() throws Exception {
        home(100);
        home.findViewById(R.id.dingbiaobutton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        KeyanDingbiaoActivity a = open(intent, KeyanDingbiaoActivity.class);
        ListView list = a.findViewById(R.id.listview);
        // The point list loads from the backend; waiting for all 16 rows before clicking keeps the
        // positions valid.
        Ui.waitFor(() -> list.getAdapter().getCount() == 16);
        for (int p : new int[]{0, 2, 4, 6, 8}) list.performItemClick(null, p, 0);
        // A sixth choice is refused; the five before it stay selected.
        list.performItemClick(null, 10, 0);
        assertEquals("定标穴不能多于5个", Ui.toast());
        list.performItemClick(null, 2, 0); // deselect
        list.performItemClick(null, 15, 0); // the last point of the list
        click(a, "确定");
        assertTrue(a.isFinishing());
        // Point 2 was deselected and 15 added, leaving 0, 4, 6, 8, 15 saved by 确定.
        assertEquals(Arrays.asList(0, 4, 6, 8, 15), storedPoints());

        // shown as chosen when the screen opens again
        KeyanDingbiaoActivity again = open(intent, KeyanDingbiaoActivity.class);
        ListView list2 = again.findViewById(R.id.listview);
        Ui.waitFor(() -> list2.getAdapter().getCount() == 16);
        Ui.settle(100);
        assertEquals(R.drawable.checkselected, checkImage(list2, 0));
        assertEquals(R.drawable.checkunselectde, checkImage(list2, 2));
        assertEquals(R.drawable.checkselected, checkImage(list2, 4));
    }

    @Test
    public void calibrationMeasurementSetsTheMeanAndOpensTheNextScreen() throws Exception {
        home(100);
        storePoints(1, 15);
        // Each K ends a point; the mean uses each point's lowest reading: 1200 and 1500 give (1200
        // + 1500) / 2 = 1350.
        pen.script("1500 1200 K 1500 K");
        CeshiDingbiaoActivity a = open(new Intent(home, CeshiDingbiaoActivity.class).putExtra("mark", "yangxing"), CeshiDingbiaoActivity.class);
        TextView jindu = a.findViewById(R.id.jindu), name = a.findViewById(R.id.jingluo_xueweimingcheng);
        // Progress shows the first of the two stored points before any reading arrives.
        assertEquals("1/2", jindu.getText().toString());
        Ui.waitFor(() -> "测试完成".equals(Ui.toast()));
        assertEquals("the last point of the list is measured too", "2/2 耳背沟", jindu.getText() + " " + name.getText());
        Ui.assertPollingEnded(a);
        click(a, "下一步");
        assertEquals(1350, KeyanData.getKeyanData().getDingbiao());
        assertEquals(YangxingXueweiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calibrationMeanIsTheIntegerMeanOfThePointMinima() throws Exception {
        home(100);
        storePoints(1, 3, 5);
        // After the first K the screen moves to point 2 and waits for more readings, so 下一步 is
        // refused as unfinished.
        pen.script("1300 1201 1250 K");
        CeshiDingbiaoActivity a = open(new Intent(home, CeshiDingbiaoActivity.class).putExtra("mark", "keyan"), CeshiDingbiaoActivity.class);
        TextView jindu = a.findViewById(R.id.jindu);
        Ui.waitFor(() -> "2/3".equals(jindu.getText().toString()));
        click(a, "下一步");
        assertEquals("穴位没有测完", Ui.toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        pen.script("1500 1499 K 1801 K");
        Ui.waitFor(() -> "测试完成".equals(Ui.toast()));
        click(a, "下一步");
        // Minima per point are 1201, 1499 and 1801; their sum 4501 divided by 3 gives 1500 with
        // integer division.
        assertEquals(1500, KeyanData.getKeyanData().getDingbiao()); // 4501 / 3
        // The keyan mark sends this calibration on to the research plan screen.
        assertEquals(KeyanFanganActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheCalibrationMidwayEndsItsPolling() throws Exception {
        home(100);
        storePoints(1, 3);
        pen.script("1300 K");
        // Built through a controller, unlike open(), so the test can drive the lifecycle itself.
        ActivityController<CeshiDingbiaoActivity> c = Robolectric.buildActivity(CeshiDingbiaoActivity.class,
                new Intent(home, CeshiDingbiaoActivity.class).putExtra("mark", "keyan")).setup();
        Ui.waitFor(() -> "2/2".equals(((TextView) c.get().findViewById(R.id.jindu)).getText().toString()));
        // Stopping the screen mid-measurement finishes it as well as ending its polling.
        c.pause().stop(); // the home key
        assertTrue(c.get().isFinishing());
        Ui.assertPollingEnded(c.get());
    }

    @Test
    public void aPointListWithAnIncompletePointShowsTheReadPointsAndSaysSo() throws Exception {
        home(100);
        // Fetches the real point list first, so the served reply differs only by the missing y of
        // the last point.
        JSONObject reply = Ui.call("ScientificResearch.do", "requestType", "1.1", "id", "" + User.getUser().getTrueId(), "key", User.getUser().getKey());
        JSONArray points = reply.getJSONArray("msg");
        points.getJSONObject(points.length() - 1).remove("y");
        server = Ui.serve(reply.toString());
        ListView list = open(new Intent(home, KeyanDingbiaoActivity.class), KeyanDingbiaoActivity.class).findViewById(R.id.listview);
        Ui.waitFor(() -> "数据解析失败！".equals(Ui.toast()));
        // The rows read before the broken point are still shown: 15 of the 16.
        assertEquals(15, list.getCount());
        // Without the reset, the second wait would be met by the first screen's toast.
        ShadowToast.reset();
        ListView plans = open(new Intent(home, KeyanFanganActivity.class), KeyanFanganActivity.class).findViewById(R.id.listview);
        Ui.waitFor(() -> "数据解析失败！".equals(Ui.toast()));
        assertEquals(15, plans.getCount());
    }

    @Test
    public void testPlansAreStartedSavedChosenAndDeleted() throws Exception {
        home(100);
        KeyanFanganActivity a = plans();
        ListView list = a.findViewById(R.id.listview);
        click(a, "保存方案");
        // Saving with no points chosen is refused before the name is checked.
        nameDialog("无穴位");
        assertEquals("请先选择穴位！", Ui.toast());
        list.performItemClick(null, 3, 0);
        list.performItemClick(null, 12, 0);
        click(a, "保存方案");
        nameDialog("");
        assertEquals("名称不能为空！", Ui.toast());
        click(a, "保存方案");
        nameDialog("方案一");
        List<Fangan> saved = DbUtils.create(a).findAll(Fangan.class);
        assertEquals(1, saved.size());
        // Ids are stored as a comma-separated list in the order chosen.
        assertEquals("方案一 3,12", saved.get(0).getName() + " " + saved.get(0).getXueweiIds());

        click(a, "开始");
        assertEquals(EarTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[小肠, 内分泌]", planPoints());

        // Clearing the plan makes the later planPoints check prove that choosing the saved plan
        // sets it again.
        KeyanData.getKeyanData().setFangan(null);
        click(a, "选择方案");
        Intent choose = shadowOf(a).getNextStartedActivity();
        FanganXuanzeActivity x = open(choose, FanganXuanzeActivity.class);
        assertTrue(Ui.texts(x).contains("方案一"));
        ListView plans = x.findViewById(R.id.fanganlistview);
        plans.performItemClick(null, 0, 0);
        assertEquals(EarTestActivity.class.getName(), shadowOf(x).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[小肠, 内分泌]", planPoints());

        // Reopened from the same intent, since the previous screen moved on to the ear test.
        x = open(choose, FanganXuanzeActivity.class);
        click(x, "编辑");
        ListView rows = x.findViewById(R.id.fanganlistview);
        View delete = rows.getChildAt(0).findViewById(R.id.deleteImage);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting removes the row from the database straight away, with no confirmation.
        delete.performClick();
        assertEquals(0, DbUtils.create(x).findAll(Fangan.class).size());
        x = open(choose, FanganXuanzeActivity.class);
        assertEquals("尚未保存方案！", Ui.toast());
        // With no saved plan the list is empty; 编辑 must still be clickable without failing.
        click(x, "编辑"); // nothing to edit, and no crash
    }

    @Test
    public void earTestMeasuresThePlanAndShowsTheResultPage() throws Exception {
        home(100);
        // plans() typed 2000, so the bands are 0.6 × 2000 = 1200 and 0.8 × 2000 = 1600.
        KeyanFanganActivity plan = plans(); // calibration value 2000
        ListView list = plan.findViewById(R.id.listview);
        for (int p : new int[]{0, 1, 2}) list.performItemClick(null, p, 0);
        click(plan, "开始");
        Intent intent = shadowOf(plan).getNextStartedActivity();
        // Point minima are 800, 1300 and 1700 for the first three points.
        pen.script("900 800 K 1300 K 1700 K");
        EarTestActivity e = open(intent, EarTestActivity.class);
        click(e, "完成");
        // The first 完成 arrives before any reading, so it is refused.
        assertEquals("穴位没有测完", Ui.toast());
        Ui.waitFor(() -> "测试完成".equals(Ui.toast()));
        Ui.assertPollingEnded(e);
        assertEquals("气管 3/3", ((TextView) e.findViewById(R.id.jingluo_xueweimingcheng)).getText() + " "
                + ((TextView) e.findViewById(R.id.jindu)).getText());
        assertTrue(Ui.Page.calls.contains("javascript: show(1700)")); // 2500 − 800
        click(e, "完成");
        Intent result = shadowOf(e).getNextStartedActivity();
        assertEquals(KeyanResultActivity.class.getName(), result.getComponent().getClassName());

        Ui.Page.calls.clear();
        open(result, KeyanResultActivity.class);
        Ui.waitFor(() -> called("showData2"));
        // 800 / 2000 = 0.4 is 阳性, 1300 / 2000 = 0.65 is 亚健康, 1700 / 2000 = 0.85 is 阴性.
        assertEquals("心,800,阳性,肺,1300,亚健康,气管,1700,阴性", js("showData"));
        // Mean is (800 + 1300 + 1700) / 3 = 3800 / 3 = 1266 with integer division; the largest
        // difference is 1700 − 800 = 900.
        assertEquals("统计穴位数量,3,均值,1266,最大值,1700,最小值,800,最大差值,900,阴性穴位数量,1,阴性穴位均值,1700,"
                + "阳性穴位数量,1,阳性穴位均值,800,亚健康穴位数量,1,亚健康穴位均值,1300", js("showData1"));
        assertEquals("[{value:1, name:'阴性'},{value:1, name:'阳性'},{value:1, name:'亚健康'}]", js("showData2"));
    }

    @Test
    public void leavingTheEarTestMidwayEndsItsPolling() throws Exception {
        home(100);
        pen.script("900 K");
        ActivityController<EarTestActivity> c = earTest();
        Ui.waitFor(() -> "2/3".equals(((TextView) c.get().findViewById(R.id.jindu)).getText().toString()));
        // Unlike the calibration test, this one destroys the screen, and polling must stop there
        // too.
        c.pause().stop().destroy(); // the system ends the screen
        Ui.assertPollingEnded(c.get());
    }

    /** 连接设备 lists the bonded pens anew each time, also when none is left (the pen unpaired meanwhile). */
    @Test
    public void earTestPenListIsRebuiltWhenNoPenIsLeft() throws Exception {
        home(100);
        ActivityController<EarTestActivity> c = earTest();
        ListView pens = c.get().findViewById(R.id.listview_ear_test);
        click(c.get(), "连接设备");
        Ui.waitFor(() -> pens.getChildCount() == 1);
        // Removing every bonded device checks that the list is cleared, not left holding the old
        // pen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        click(c.get(), "连接设备");
        Ui.waitFor(() -> pens.getChildCount() == 0);
        c.pause().stop().destroy();
    }

    @Test
    public void positivePointsAreMarkedWithThePenKeyAndSaved() throws Exception {
        home(100);
        ((EditText) home.findViewById(R.id.dingbiaoedit)).setText("2000");
        home.findViewById(R.id.yangxingxuewei).performClick();
        Intent intent = started(home);
        pen.script("1000 1000 1000 1000 K");
        YangxingXueweiActivity y = open(intent, YangxingXueweiActivity.class);
        TextView value = y.findViewById(R.id.shicezhi);
        Ui.waitFor(() -> "1000".equals(value.getText().toString()));
        assertEquals("2000", ((TextView) y.findViewById(R.id.dingbiaozhi)).getText().toString());
        // 1000 / 2000 = 0.5 is below 0.6, so the status shows 阳性 and only the fast beep has
        // played.
        assertEquals(R.drawable.keyan_yangxing, state(y));
        // The pool is read from the activity's private soundPool field to see which sounds were
        // played.
        ShadowSoundPool beeps = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(y, "soundPool"));
        assertTrue(beeps.wasResourcePlayed(R.raw.fengming_kuai));
        assertFalse(beeps.wasResourcePlayed(R.raw.fengming_man));

        AlertDialog picker = picker();
        assertEquals("心", picker.getListView().getAdapter().getItem(0).toString());
        // The pen key's picker lists the point names; item 1 is 肺, and the toast echoes the name
        // and value.
        shadowOf(picker).clickOnItem(1);
        assertEquals("标记为：肺:1000", Ui.toast());
        click(y, "完成");
        // A 7-digit phone is rejected and the dialog stays usable for the second try with 11
        // digits.
        patientDialog("张三", "1380000");
        assertEquals("请输入正确手机号码", Ui.toast());
        patientDialog("张三", "13800000000");
        Ui.assertPollingEnded(y);
        Intent result = shadowOf(y).getNextStartedActivity();
        assertEquals("定标值,2000,--,肺,1000,阳性,平均值,1000,--", result.getStringExtra("xuewei"));

        Ui.Page.calls.clear();
        open(result, YangxingResultActivity.class);
        Ui.waitFor(() -> "结论保存成功！".equals(Ui.toast()));
        Ui.waitFor(() -> called("showData1"));
        assertEquals("定标值,2000,--,肺,1000,阳性,平均值,1000,--", js("showData"));
        User u = User.getUser();
        // Queries the backend's saved conclusions for that patient phone: exactly one, matching
        // the extras sent to the result page.
        JSONArray history = Ui.call("ScientificResearch.do", "requestType", "3", "id", "" + u.getTrueId(), "key", u.getKey(),
                "phone", "13800000000").getJSONArray("listEarConclusionYangxing");
        assertEquals(1, history.length());
        JSONObject saved = history.getJSONObject(0);
        assertEquals("张三", saved.getString("name"));
        assertEquals(result.getStringExtra("xuewei"), saved.getString("xuewei"));
        assertEquals(result.getStringExtra("tongji"), saved.getString("tongji"));
    }

    @Test
    public void leavingThePositivePointSearchEndsItsPolling() throws Exception {
        home(100);
        pen.script("1000 1000 1000 1000");
        YangxingXueweiActivity y = open(new Intent(home, YangxingXueweiActivity.class), YangxingXueweiActivity.class);
        Ui.waitFor(() -> "1000".equals(((TextView) y.findViewById(R.id.shicezhi)).getText().toString()));
        y.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(y.isFinishing());
        Ui.assertPollingEnded(y);

        // closed by the system, with no back dialog
        pen.script("1000 1000 1000 1000");
        ActivityController<YangxingXueweiActivity> c = Robolectric.buildActivity(YangxingXueweiActivity.class,
                new Intent(home, YangxingXueweiActivity.class)).setup();
        Ui.waitFor(() -> "1000".equals(((TextView) c.get().findViewById(R.id.shicezhi)).getText().toString()));
        c.pause().stop().destroy();
        Ui.assertPollingEnded(c.get());
    }

    @Test
    public void reconnectListsOnlyTheDevicesBondedNow() throws Exception {
        home(100);
        YangxingXueweiActivity y = open(new Intent(home, YangxingXueweiActivity.class), YangxingXueweiActivity.class);
        ListView devices = y.findViewById(R.id.listview_yangxingxuewei);
        click(y, "连接设备");
        assertEquals(1, devices.getCount());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        click(y, "连接设备");
        assertEquals(0, devices.getCount());
    }

    @Test
    public void classBandsAre60And80PercentOfTheCalibrationValue() throws Exception {
        home(100);
        // Bands from 2000: 0.6 gives 1200 and 0.8 gives 1600, so the values sit just on either
        // side of each limit.
        KeyanData.getKeyanData().setDingbiao(2000);

        // result page of a research test: < 0.6 阳性, < 0.8 亚健康, else 阴性
        Fangan f = new Fangan();
        List<Xuewei> points = new ArrayList<>();
        for (int s : new int[]{1199, 1200, 1599, 1600}) {
            Xuewei x = new Xuewei();
            x.setName("穴" + s);
            x.setScore(s);
            points.add(x);
        }
        f.setXueweiList(points);
        KeyanData.getKeyanData().setFangan(f);
        open(new Intent(home, KeyanResultActivity.class), KeyanResultActivity.class);
        Ui.waitFor(() -> called("showData2"));
        // 1199 < 1200 is 阳性; 1200 and 1599 are ≥ 1200 and < 1600, so 亚健康; 1600 is not < 1600, so
        // 阴性.
        assertEquals("穴1199,1199,阳性,穴1200,1200,亚健康,穴1599,1599,亚健康,穴1600,1600,阴性", js("showData"));

        // live class while measuring: > 0.8 阴性, < 0.6 阳性, else 亚健康
        pen.script("1199 1199 1199 1199 1200 1200 1200 1200 K");
        YangxingXueweiActivity y = open(new Intent(home, YangxingXueweiActivity.class), YangxingXueweiActivity.class);
        TextView value = y.findViewById(R.id.shicezhi);
        Ui.waitFor(() -> "1199".equals(value.getText().toString()));
        assertEquals(R.drawable.keyan_yangxing, state(y));
        Ui.waitFor(() -> "1200".equals(value.getText().toString()));
        assertEquals(R.drawable.keyan_yajiankang, state(y));
        shadowOf(picker()).clickOnItem(0);
        pen.script("1601 1601 1601 1601 1600 1600 1600 1600 K");
        Ui.waitFor(() -> "1601".equals(value.getText().toString()));
        // 1601 > 1600 is 阴性 live, while 1600 itself falls back to 亚健康.
        assertEquals(R.drawable.keyan_yinxing, state(y));
        Ui.waitFor(() -> "1600".equals(value.getText().toString()));
        assertEquals(R.drawable.keyan_yajiankang, state(y));
        shadowOf(picker()).clickOnItem(1);
        pen.script("1599 K");
        shadowOf(picker()).clickOnItem(2);

        // the saved conclusion has two classes: < 0.8 阳性, else 阴性
        click(y, "完成");
        patientDialog("李四", "13800000001");
        // The saved classes use only 1600: 1199 and 1599 are below it (阳性), 1600 is not (阴性); the
        // mean is (1199 + 1600 + 1599) / 3 = 4398 / 3 = 1466.
        assertEquals("定标值,2000,--,心,1199,阳性,肺,1600,阴性,气管,1599,阳性,平均值,1466,--",
                shadowOf(y).getNextStartedActivity().getStringExtra("xuewei"));
    }

    // ---- helpers

    Intent started(Activity a) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable; it keeps the
        // intent the wait found.
        final Intent[] next = {null};
        Ui.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Robolectric does not launch started intents itself, so each next screen is built and set up
     * here from its intent.
     */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the shown view with this text (or the clickable view holding it). */
    static void click(Activity a, String text) {
        // If no shown view has the text, find returns null and the loop below throws
        // NullPointerException.
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Runs work the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        // Depth-first, first match wins; isShown skips hidden views with the same text, such as
        // those of another page.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The research ear test of a plan of the first three points, opened from the plan screen. */
    ActivityController<EarTestActivity> earTest() throws Exception {
        KeyanFanganActivity plan = plans();
        ListView list = plan.findViewById(R.id.listview);
        for (int p : new int[]{0, 1, 2}) list.performItemClick(null, p, 0);
        click(plan, "开始");
        return Robolectric.buildActivity(EarTestActivity.class, shadowOf(plan).getNextStartedActivity()).setup();
    }

    KeyanFanganActivity plans() throws Exception {
        ((EditText) home.findViewById(R.id.dingbiaoedit)).setText("2000");
        home.findViewById(R.id.kyjcstartbutton).performClick();
        KeyanFanganActivity a = open(started(home), KeyanFanganActivity.class);
        ListView list = a.findViewById(R.id.listview);
        Ui.waitFor(() -> list.getAdapter().getCount() == 16);
        return a;
    }

    /** The support-library name dialog of 保存方案: types the name and presses 确定. */
    static void nameDialog(String name) {
        // The support-library dialog is not an android.app.AlertDialog, so it is taken from
        // ShadowDialog and cast instead.
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) first(d.getWindow().getDecorView(), EditText.class)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first view of the type, the view itself included; null when there
     * is none.
     */
    static View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    static String planPoints() {
        List<String> names = new ArrayList<>();
        // Names in the order of the current plan's list, as the assertions compare with strings
        // such as [小肠, 内分泌].
        for (Xuewei x : KeyanData.getKeyanData().getFangan().getXueweiList()) names.add(x.getName());
        return names.toString();
    }

    void storePoints(int... ids) throws Exception {
        for (int id : ids) {
            Dingbiaoxue d = new Dingbiaoxue();
            d.setTrueId(id);
            // Writes straight into the app's database through the home screen's context, as
            // calibration points would be stored.
            DbUtils.create(home).save(d);
        }
    }

    List<Integer> storedPoints() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Dingbiaoxue d : DbUtils.create(home).findAll(Dingbiaoxue.class)) ids.add(d.getTrueId());
        return ids;
    }

    static int checkImage(ListView list, int row) {
        // The child index equals the list position only while the list is not scrolled, which
        // holds for the top rows checked.
        ImageView iv = list.getChildAt(row).findViewById(R.id.checkboxImage);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    static int state(Activity y) {
        // Compares the resource id the status image was created from, so each class can be told by
        // its drawable.
        return shadowOf(((ImageView) y.findViewById(R.id.ex_zhuangtaiImage)).getDrawable()).getCreatedFromResId();
    }

    /** The point picker the pen key opens. */
    static AlertDialog picker() throws Exception {
        // Waits until the latest alert dialog both shows and has a list, which marks the point
        // picker rather than another dialog.
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The patient dialog of 完成: name and phone, then 确定. */
    static void patientDialog(String name, String phone) {
        // The fields are looked up inside the dialog's own views.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.etname)).setText(name);
        ((EditText) d.findViewById(R.id.etphone)).setText(phone);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean called(String function) {
        // Matches any recorded call of the function, whatever its argument.
        for (String c : Ui.Page.calls) if (c.startsWith("javascript: " + function + "(")) return true;
        return false;
    }

    /** The argument of the last call of this page function, which must be one whole string literal. */
    static String js(String function) throws Exception {
        String call = null;
        // Keeps the last matching call; with no match call stays null and the substring below
        // throws NullPointerException.
        for (String c : Ui.Page.calls) if (c.startsWith("javascript: " + function + "(")) call = c;
        JSONTokener arg = new JSONTokener(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
        // The text between the first '(' and the last ')' is parsed as one JSON value; for
        // show(1700) it would be an Integer and the cast to String would fail.
        String value = (String) arg.nextValue();
        // Fails if anything follows the literal, so a call with several arguments is not silently
        // cut short.
        assertFalse(call, arg.more());
        return value;
    }
}
