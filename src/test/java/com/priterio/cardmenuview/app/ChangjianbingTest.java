package com.priterio.cardmenuview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingData;
import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingResultActivity;
import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingXuanzeActivity;
import com.priterio.cardmenuview.app.Changjianbing.DingbiaoActivity;
import com.priterio.cardmenuview.app.Changjianbing.ErxueJianceActivity;
import com.priterio.cardmenuview.app.Changjianbing.Jibing;
import com.priterio.cardmenuview.app.Changjianbing.LookTouchActivity;
import com.priterio.cardmenuview.app.Changjianbing.RenjiActivity;
import com.priterio.cardmenuview.app.Changjianbing.YinxiangZhenduanActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;
import com.priterio.cardmenuview.app.Tools.BlueToothDeviceConnetActivity;
import com.priterio.cardmenuview.app.User.User;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.priterio.cardmenuview.app.view.ChangJianBing_Page;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Map;

import stubs.host.Backend;
import stubs.host.Pen;

/**
 * Common-disease detection (常见病), screen by screen as a user runs it, against the backend and pen stand-ins;
 * then the rules the flow rests on (positive/negative thresholds, the 0.8 factor, routing between screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Ui.Page.class, qualifiers = "w360dp-h720dp")
public class ChangjianbingTest {
    static final String PHONE = "13900000008";
    /**
     * Replaced in each setUp; start() also stops it and starts a new one partway through.
     */
    Pen pen;

    @Before
    public void setUp() throws Exception {
        Ui.backend();
        // Static fields stay alive between tests in the same JVM, so anything a previous test's
        // activities left in them is cleared or replaced with fresh, detached views here.
        BaseActivity.hud = null;
        MainActivity.shengyushijianTextView = new TextView(RuntimeEnvironment.getApplication());
        MainActivity.click_login = new TextView(RuntimeEnvironment.getApplication());
        MainActivity.touxiangImageView = new ImageView(RuntimeEnvironment.getApplication());
        // The recorded script calls are static too; clearing them lets calls() and the subList
        // checks in result() see only this test's calls.
        Ui.Page.calls.clear();
        pen = Pen.start();
    }

    /**
     * A measuring screen's polling thread checks its stop flags before its 250 ms sleep, so one last request may
     * follow the stop; wait for it, or it would take the next test's first pen reply.
     */
    @After
    public void tearDown() throws Exception {
        Ui.waitFor(() -> {
            // A thread counts as still polling when its top frame is sleep and the frame under it
            // belongs to a class in the Changjianbing package; the wait ends once no thread
            // matches.
            for (StackTraceElement[] t : Thread.getAllStackTraces().values())
                if (t.length > 1 && t[0].getMethodName().equals("sleep") && t[1].getClassName().startsWith("com.priterio.cardmenuview.app.Changjianbing.")) return false;
            return true;
        });
        // Stopped only after that wait, so the last request reaches this test's pen rather than
        // the next test's.
        pen.stop();
    }

    /** Approves the pen for the logged-in user and connects it, as the connection screen does. */
    static void connect() throws Exception {
        // Without the approval the connection is refused with "该设备未授权，无法连接", as earMeasurement
        // shows.
        Backend.approvePen(PHONE, Pen.MAC);
        Ui.connectPen();
    }

    /** Starts the screen an Intent names, as the system does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class comes from the Intent's component name, so an Intent taken from
        // next() can be opened directly; setup() runs the activity through create, start and
        // resume.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The pages' script calls, their \\uXXXX escapes decoded. */
    static List<String> calls() {
        List<String> out = new ArrayList<>();
        for (String url : Ui.Page.calls) {
            Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(url);
            StringBuffer s = new StringBuffer();
            while (m.find()) m.appendReplacement(s, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
            out.add(m.appendTail(s).toString());
        }
        return out;
    }

    /** Waits for the next screen the activity starts and returns its Intent. */
    static Intent next(Activity a) throws Exception {
        // peek leaves the Intent in the queue; getNextStartedActivity then removes it, so a second
        // next() on the same activity waits for the screen after it.
        Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the shown view whose text is this (buttons and the answer rows). */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view " + text);
        (v.isClickable() || !(v.getParent() instanceof View) ? v : (View) v.getParent()).performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text matches
     * exactly, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Waits until the list shows this many rows. */
    static void rows(ListView list, int n) throws Exception {
        // getChildCount counts the rows laid out in the list rather than the adapter's items, so
        // this also waits for the layout.
        Ui.waitFor(() -> list.getChildCount() == n);
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the patient dialog and presses 确定. */
    static void patient(String name, String phone) {
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's own 确定 is wired once it shows
        // The latest dialog is used, so repeated calls after rejected input, as in earMeasurement,
        // act on whichever patient dialog is showing.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.etname)).setText(name);
        ((EditText) d.findViewById(R.id.etphone)).setText(phone);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Runs the department screen as the user does: chooses the rows (age 45, man) and starts; the server's answer fills ChangjianbingData. */
    static ChangjianbingXuanzeActivity choose(int... rows) throws Exception {
        // Age and sex are set before the screen opens because its request sends them; departments
        // checks age "45" and gender "0".
        ChangjianbingData.getChangjianbingData().setAge(45);
        ChangjianbingData.getChangjianbingData().setSex(0);
        ChangjianbingXuanzeActivity a = open(intent(ChangjianbingXuanzeActivity.class));
        ListView list = a.findViewById(R.id.listview);
        rows(list, 5);
        // Rows are zero-based, while the request sends row + 1 with a trailing comma: rows 0 and 3
        // give num "1,4,".
        for (int r : rows) shadowOf(list).performItemClick(r);
        click(a.getWindow().getDecorView(), "开始检测");
        // By the time LookTouchActivity starts, the server's answer has filled the main points and
        // diseases in ChangjianbingData.
        assertScreen(LookTouchActivity.class, next(a));
        return a;
    }

    /**
     * Callers pass -1 for a point that is still to be measured and a reading for one already
     * measured; ids 41 and 42 get a different image name, and every point gets the same
     * coordinates.
     */
    static Xuewei point(int id, String name, int score) {
        Xuewei x = new Xuewei();
        x.setId(id);
        x.setName(name);
        x.setImageName(id == 41 || id == 42 ? "erbei.JPG" : "ear.png");
        x.setX(150);
        x.setY(250);
        x.setScore(score);
        return x;
    }

    /**
     * Look/touch text is left empty, so the disease has no look-and-touch row; question becomes
     * its total_performance text, and each point starts unmeasured and is named "穴" plus its id.
     */
    static Jibing disease(int id, String name, String question, int... points) {
        Jibing j = new Jibing();
        j.setId(id);
        j.setName(name);
        j.setLook_touch("");
        j.setTotal_performance(question);
        List<Xuewei> l = new ArrayList<>();
        for (int p : points) l.add(point(p, "穴" + p, -1));
        j.setXueweiList(l);
        return j;
    }

    static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        // Anything that is not a Xuewei is cast to Jibing, so a list holding another type fails
        // with ClassCastException.
        for (Object o : items) out.add(o instanceof Xuewei ? ((Xuewei) o).getName() : ((Jibing) o).getName());
        return out;
    }

    /** The record list of the result history (rt 9) for the logged-in user, as the history screen asks for it. */
    static JSONArray history() throws Exception {
        User u = User.getUser();
        // Empty begin and end times are sent, and the records come back under listEarConclusion.
        return Ui.call("PreventiveTreatmentOfDisease.do", "requestType", "9", "id", "" + u.getTrueId(), "key", u.getKey(),
                "beginTime", "", "endTime", "").getJSONArray("listEarConclusion");
    }

    // ---- jobs ----

    @Test
    public void start() throws Exception {
        // The second argument is the remaining time; 0 makes the start button refuse with a toast.
        Ui.login(PHONE, 0);
        connect();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        ChangJianBing_Page page = home.findViewById(R.id.changjianbing);
        page.performClick(); // the card opens
        ((EditText) page.findViewById(R.id.age_edit)).setText("45");
        page.findViewById(R.id.nvRadio).performClick();
        page.findViewById(R.id.cjbstartbutton).performClick();
        assertEquals("剩余时间不足，请充值", Ui.toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The time check comes before any pen contact, so the pen has received nothing.
        assertTrue(pen.received().isEmpty());

        // recharged: back on the home screen the server's time is read again; with the pen off nothing answers in 2 s
        Backend.setLoseTime(PHONE, 30);
        // Pause and resume bring home back to the foreground, which makes it read the server's
        // time again.
        c.pause().resume();
        Ui.waitFor(() -> User.getUser().getLoseTime() == 30);
        // With the pen stopped, the start button's pen check gets no answer and the connection
        // screen is opened instead.
        pen.stop();
        page.findViewById(R.id.cjbstartbutton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent conn = shadowOf(home).getNextStartedActivity();
        assertScreen(BlueToothDeviceConnetActivity.class, conn);
        // The mark extra tells the connection screen which flow it was opened from.
        assertEquals("changjianbing", conn.getStringExtra("mark"));

        pen = Pen.start();
        connect();
        ((EditText) page.findViewById(R.id.age_edit)).setText("");
        page.findViewById(R.id.cjbstartbutton).performClick();
        assertEquals("请输入年龄", Ui.toast());
        assertTrue(pen.received().isEmpty());
        ((EditText) page.findViewById(R.id.age_edit)).setText("45");
        page.findViewById(R.id.cjbstartbutton).performClick();
        assertScreen(DingbiaoActivity.class, next(home));
        // A successful start sends exactly one request to the pen.
        assertEquals(1, pen.received().size());
        assertEquals(45, ChangjianbingData.getChangjianbingData().getAge());
        // Choosing nvRadio stores sex 1, while choose() uses 0 for a man.
        assertEquals(1, ChangjianbingData.getChangjianbingData().getSex());
    }

    /** The calibration screen is left before the server's reply (Back closes its loading overlay first); opened again, it shows its own. */
    @Test
    public void aScreenLeftWhileLoadingTakesItsLoadingAlong() throws Exception {
        // Built without an Intent and without setup(), so the loading overlay shown by resume is
        // still open when it is checked.
        ActivityController<DingbiaoActivity> first = Robolectric.buildActivity(DingbiaoActivity.class).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        loading.onBackPressed();
        first.pause().stop().destroy();

        DingbiaoActivity again = Robolectric.buildActivity(DingbiaoActivity.class).create().start().resume().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The base context of the newest dialog must be the new activity; a dialog still tied to
        // the destroyed first screen would fail this check.
        assertEquals(again, ((ContextWrapper) shown.getContext()).getBaseContext());
    }

    @Test
    public void calibration() throws Exception {
        Ui.login(PHONE, 30);
        connect();
        pen.script("900 800 K");
        DingbiaoActivity a = open(intent(DingbiaoActivity.class));
        // Progress "2/3" and the second point's name show that the first point was kept.
        Ui.waitFor(() -> "2/3".equals(text(a, R.id.jindu)));
        assertEquals("颈椎", text(a, R.id.jingluo_xueweimingcheng));
        a.findViewById(R.id.jingluojiance_commit).performClick();
        // Committing before all three points are measured only shows a toast and keeps the screen
        // open.
        assertEquals("穴位没有测完", Ui.toast());

        pen.script("1200 K 1100 1001 K");
        Ui.waitFor(() -> "测试完成".equals(Ui.toast()));
        Ui.assertPollingEnded(a);
        a.findViewById(R.id.jingluojiance_commit).performClick();
        assertEquals(Arrays.asList(800, 1200, 1001), Arrays.asList(ChangjianbingData.getChangjianbingData().getDingbiaoList().get(0).getScore(),
                ChangjianbingData.getChangjianbingData().getDingbiaoList().get(1).getScore(), ChangjianbingData.getChangjianbingData().getDingbiaoList().get(2).getScore()));
        // The stored calibration is the mean of the three kept readings: (800 + 1200 + 1001) / 3 =
        // 1000.33, stored as 1000.
        assertEquals(1000, ChangjianbingData.getChangjianbingData().getDingbiao());
        assertScreen(ChangjianbingXuanzeActivity.class, next(a));
    }

    @Test
    public void leavingTheCalibrationMidwayEndsItsPolling() throws Exception {
        Ui.login(PHONE, 30);
        connect();
        pen.script("900 K");
        ActivityController<DingbiaoActivity> c = Robolectric.buildActivity(DingbiaoActivity.class, intent(DingbiaoActivity.class)).setup();
        Ui.waitFor(() -> "2/3".equals(text(c.get(), R.id.jindu)));
        // Pausing and stopping alone is enough to finish the screen and end its polling; no
        // destroy is needed.
        c.pause().stop(); // the home key
        assertTrue(c.get().isFinishing());
        Ui.assertPollingEnded(c.get());
    }

    @Test
    public void departments() throws Exception {
        Ui.login(PHONE, 30);
        ChangjianbingXuanzeActivity a = choose(0, 3);
        ListView list = a.findViewById(R.id.listview);
        assertEquals(Arrays.asList("循环系统", "呼吸系统", "消化系统", "运动系统", "生殖系统"), Ui.texts(list));
        // Row 3 now shows the checked image, and its head image is the (row + 1)th department
        // picture.
        assertEquals(R.drawable.checkselected, shadowOf(((ImageView) list.getChildAt(3).findViewById(R.id.checkboxImage)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cjb_4, shadowOf(((ImageView) list.getChildAt(3).findViewById(R.id.headImage)).getDrawable()).getCreatedFromResId());
        Map<String, String> sent = Backend.lastParams("PreventiveTreatmentOfDisease.do");
        assertEquals("2", sent.get("requestType"));
        assertEquals("1,4,", sent.get("num"));
        assertEquals("45", sent.get("age"));
        assertEquals("0", sent.get("gender"));
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        assertEquals(Arrays.asList("心", "耳背心", "皮质下", "颈椎"), names(d.getZhuxueList()));
        assertEquals(Arrays.asList("冠心病", "心律失常", "颈椎病", "腰椎病"), names(d.getJibingList()));
    }

    /** A department the server sends without its number: the departments read before it are listed. */
    @Test
    public void departmentMissingItsNumber() throws Exception {
        User u = Ui.login(PHONE, 30);
        JSONObject reply = Ui.call("PreventiveTreatmentOfDisease.do", "requestType", "1", "id", "" + u.getTrueId(), "key", u.getKey());
        // The third department has its num removed, so the screen, fed this reply by the local
        // server, shows only the two departments read before it.
        reply.getJSONArray("msg").getJSONObject(2).remove("num");
        HttpServer server = Ui.serve(reply.toString());
        ChangjianbingXuanzeActivity a = open(intent(ChangjianbingXuanzeActivity.class));
        rows(a.findViewById(R.id.listview), 2);
        assertEquals(Arrays.asList("循环系统", "呼吸系统"), Ui.texts(a.findViewById(R.id.listview)));
        // stop(0) closes the local server without waiting, so it does not outlast the test.
        server.stop(0);
    }

    @Test
    public void lookAndTouch() throws Exception {
        Ui.login(PHONE, 30);
        choose(0);
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        LookTouchActivity a = open(intent(LookTouchActivity.class));
        ListView list = a.findViewById(R.id.question_listView);
        rows(list, 2);
        View row = shadowOf(list).findItemContainingText("心穴有光亮性水纹样圆环");
        // The row's image background is looktouch_19, the picture for this question.
        assertEquals(R.drawable.looktouch_19, shadowOf(((ImageView) row.findViewById(R.id.image)).getBackground()).getCreatedFromResId());
        click(row, "是");
        click(a.getWindow().getDecorView(), "下一步");
        assertScreen(ErxueJianceActivity.class, next(a));
        Jibing guanxin = d.getJibingList().get(0), xinlv = d.getJibingList().get(1);
        // After one 是, 冠心病 is left at shichuzhen 0 and quezhen 2, while 心律失常 gets 1 and 1.
        assertEquals(0, guanxin.getShichuzhen());
        assertEquals(2, guanxin.getQuezhen());
        assertEquals(1, xinlv.getShichuzhen());
        assertEquals(1, xinlv.getQuezhen()); // directly_disease 1: confirmed by sight and touch
    }

    @Test
    public void earMeasurement() throws Exception {
        Ui.login(PHONE, 30); // the pen is on but not linked: 连接设备 lists it, the server approves it, then it measures
        choose(0); // 主穴 心、耳背心; 冠心病 (心,小肠,交感), 心律失常 (心,耳背心,神门)
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        d.setDingbiao(1000);
        ErxueJianceActivity a = open(intent(ErxueJianceActivity.class));
        click(a.getWindow().getDecorView(), "连接设备");
        ListView pens = a.findViewById(R.id.listview_erxuejiance);
        rows(pens, 1);
        assertEquals(Arrays.asList(Pen.NAME, Pen.MAC), Ui.texts(pens));
        // The first tap asks bluetooth.do about the pen's MAC; the pen is unapproved, so the tap
        // is refused with a toast.
        shadowOf(pens).performItemClick(0);
        Ui.waitFor(() -> "该设备未授权，无法连接".equals(Ui.toast()));
        assertEquals(Pen.MAC, Backend.lastParams("bluetooth.do").get("mac_address"));
        Backend.approvePen(PHONE, Pen.MAC);
        shadowOf(pens).performItemClick(0);
        // After approval, the second tap connects, and the device list is hidden.
        Ui.waitFor(() -> pens.getVisibility() == View.GONE);

        assertEquals("耳穴检测(主穴)", text(a, R.id.title));
        assertEquals("心", text(a, R.id.jingluo_xueweimingcheng));
        // 心 keeps 500 and 耳背心 keeps 1100; the stored 耳背心 value is later 880.
        pen.script("500 K 1100 K");
        Ui.waitFor(() -> "主穴测试完成".equals(Ui.toast()));
        assertTrue(calls().contains("javascript: show(2000)"));
        assertTrue(calls().contains("javascript: show(1400)"));
        click(a.getWindow().getDecorView(), "下一步");
        assertEquals("耳穴检测(辅穴)", text(a, R.id.title)); // 心律失常 is out (耳背心 1100 > 800); 冠心病's other points
        assertEquals("小肠", text(a, R.id.jingluo_xueweimingcheng));
        // Two auxiliary points remain, 小肠 and 交感, from 冠心病.
        assertEquals("1/2", text(a, R.id.jindutext));
        // 小肠 keeps 900, and the second K with no new reading leaves 交感 at 2500, as checked below.
        pen.script("900 K K");
        Ui.waitFor(() -> "全部测试完成".equals(Ui.toast()));
        Ui.assertPollingEnded(a);
        click(a.getWindow().getDecorView(), "下一步");
        // Cancelling the patient dialog keeps the user on the screen, and pressing 下一步 again shows
        // a new dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // the patient dialog cancelled, 下一步 again
        click(a.getWindow().getDecorView(), "下一步");

        patient("", "13800138000");
        assertEquals("请输入姓名", Ui.toast());
        // The phone number here has ten digits and is rejected; the eleven-digit number on the
        // next try is accepted.
        patient("张三", "1380013800");
        assertEquals("请输入正确手机号码", Ui.toast());
        patient("张三", "13800138000");
        Intent result = next(a);
        assertScreen(ChangjianbingResultActivity.class, result);
        assertEquals("张三", result.getStringExtra("name"));
        assertEquals("13800138000", result.getStringExtra("phone"));
        // 耳背心 is id 41, so its reading is stored at 0.8: 1100 × 0.8 = 880, while 心 keeps 500
        // unchanged.
        assertEquals(Arrays.asList(500, 880), Arrays.asList(d.getZhuxueList().get(0).getScore(), d.getZhuxueList().get(1).getScore()));
        assertEquals(Arrays.asList("小肠", "交感"), names(d.getXueweiList()));
        assertEquals(Arrays.asList(900, 2500), Arrays.asList(d.getXueweiList().get(0).getScore(), d.getXueweiList().get(1).getScore()));
    }

    /** Two pens listed, both tapped before the server answers: the approved one is connected and only its row goes. */
    @Test
    public void twoPensTappedBeforeTheServerAnswers() throws Exception {
        Ui.login(PHONE, 30);
        Backend.approvePen(PHONE, Pen.MAC);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice other = bt.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(other).setName("另一支笔");
        // A LinkedHashSet keeps the adapter's own bonded devices first and the added pen second,
        // so both are listed.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>(bt.getBondedDevices());
        bonded.add(other);
        shadowOf(bt).setBondedDevices(bonded);
        ChangjianbingData.getChangjianbingData().setZhuxueList(new ArrayList<>(Arrays.asList(point(1, "心", -1))));
        ActivityController<ErxueJianceActivity> c = Robolectric.buildActivity(ErxueJianceActivity.class, intent(ErxueJianceActivity.class)).setup();
        click(c.get().getWindow().getDecorView(), "连接设备");
        ListView pens = c.get().findViewById(R.id.listview_erxuejiance);
        rows(pens, 2);
        // Each row gives two texts, name and MAC, so the name's index divided by 2 is its row:
        // with texts [另一支笔, mac, NAME, MAC], index 2 gives row 1.
        int penRow = Ui.texts(pens).indexOf(Pen.NAME) / 2;
        shadowOf(pens).performItemClick(penRow);
        // 1 - penRow is the other row; both taps are made before either answer arrives.
        shadowOf(pens).performItemClick(1 - penRow);
        Ui.waitFor(() -> ShadowToast.showedToast("设备校验通过") && ShadowToast.showedToast("该设备未授权，无法连接"));
        rows(pens, 1);
        // Only the approved pen's row is removed, while the refused pen stays listed.
        assertEquals(Arrays.asList("另一支笔", "66:77:88:99:AA:BB"), Ui.texts(pens));
        pen.script("500 K");
        Ui.waitFor(() -> "主穴测试完成".equals(Ui.toast()));
        c.pause().stop().destroy();
    }

    /** A destroyed measuring screen (left, or turned with the device) stops polling; another one still open polls on. */
    @Test
    public void destroyingTheEarMeasurementEndsItsPollingOnly() throws Exception {
        Ui.login(PHONE, 30);
        connect();
        ChangjianbingData.getChangjianbingData().setZhuxueList(new ArrayList<>(Arrays.asList(point(1, "心", -1))));
        ActivityController<ErxueJianceActivity> first = Robolectric.buildActivity(ErxueJianceActivity.class, intent(ErxueJianceActivity.class)).setup();
        ActivityController<ErxueJianceActivity> second = Robolectric.buildActivity(ErxueJianceActivity.class, intent(ErxueJianceActivity.class)).setup();
        // Gives both screens time to start polling before the first is destroyed.
        Ui.settle(600);
        first.pause().stop().destroy();
        Ui.assertPollingEnded(first.get());
        int asked = pen.received().size();
        // The pen keeps receiving requests after the first screen is gone, which shows that the
        // second screen is still polling.
        Ui.waitFor(() -> pen.received().size() > asked + 2);
        second.pause().stop().destroy();
        Ui.assertPollingEnded(second.get());
    }

    @Test
    public void symptomDialogue() throws Exception {
        Ui.login(PHONE, 30);
        choose(0, 3); // 冠心病, 心律失常 (no question), 颈椎病 (no question), 腰椎病
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        // Marks which diseases the ear points found: 颈椎病 alone is 0.
        int[] erxue = {1, 1, 0, 1};
        for (int i = 0; i < 4; i++) d.getJibingList().get(i).setErxue(erxue[i]);
        RenjiActivity a = open(intent(RenjiActivity.class));
        ListView list = a.findViewById(R.id.question_listView);
        rows(list, 2);
        // Only the two diseases that have a question and erxue 1 are asked about, each with its 有
        // and 没有 answers.
        assertEquals(Arrays.asList("是否经常出现胸闷、心前区疼痛？", "有", "没有", "是否经常腰部酸痛，久坐后加重？", "有", "没有"), Ui.texts(list));
        click(shadowOf(list).findItemContainingText("是否经常出现胸闷、心前区疼痛？"), "有");
        click(a.getWindow().getDecorView(), "下一步");
        assertScreen(YinxiangZhenduanActivity.class, next(a));
        // Read off this run: 冠心病 answered 有 gives 1; 心律失常 with erxue 1 and no question gives 1;
        // 颈椎病 with erxue 0 gives 2; 腰椎病 left unanswered gives 0.
        int[] quezhen = {1, 1, 2, 0};
        for (int i = 0; i < 4; i++) assertEquals(quezhen[i], d.getJibingList().get(i).getQuezhen());
    }

    @Test
    public void imageConfirmation() throws Exception {
        Ui.login(PHONE, 30);
        choose(0, 3);
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        // Only diseases with quezhen 1 are listed for image confirmation, numbered from 1.
        d.getJibingList().get(1).setQuezhen(1);
        d.getJibingList().get(2).setQuezhen(1);
        YinxiangZhenduanActivity a = open(intent(YinxiangZhenduanActivity.class));
        ListView list = a.findViewById(R.id.listview);
        rows(list, 2);
        assertEquals(Arrays.asList("1、心律失常", "2、颈椎病"), Ui.texts(list));
        // Tapping a listed row unchecks it, and its disease's quezhen becomes 0.
        shadowOf(list).performItemClick(1);
        Ui.waitFor(() -> shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.checkboxImage)).getDrawable()).getCreatedFromResId() == R.drawable.checkunselectde);
        assertEquals(0, d.getJibingList().get(2).getQuezhen());
        click(a.getWindow().getDecorView(), "确定");
        patient("李四", "13700137000");
        Intent result = next(a);
        assertScreen(ChangjianbingResultActivity.class, result);
        assertEquals("李四", result.getStringExtra("name"));
        assertEquals("13700137000", result.getStringExtra("phone"));
    }

    @Test
    public void result() throws Exception {
        Ui.login(PHONE, 30);
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        d.setAge(52);
        d.setSex(0);
        d.setDingbiao(1000);
        // The result compares each reading with 0.8 × calibration, which is 800: 799 is below it
        // and marked 阳性, while 800 and 1500 are marked 阴性.
        d.setZhuxueList(new ArrayList<>(Arrays.asList(point(1, "心", 799), point(41, "耳背心", 800))));
        d.setXueweiList(new ArrayList<>(Arrays.asList(point(9, "神门", 1500))));
        // Only 心律失常 has quezhen 1, so it is the only disease sent to addData and saved in listED.
        Jibing xinlv = disease(2, "心律失常", ""), guanxin = disease(1, "冠心病", "");
        xinlv.setQuezhen(1);
        guanxin.setQuezhen(0);
        d.setJibingList(new ArrayList<>(Arrays.asList(guanxin, xinlv)));
        open(intent(ChangjianbingResultActivity.class).putExtra("name", "张三").putExtra("phone", "13800138000"));
        Ui.waitFor(() -> "结论保存成功！".equals(Ui.toast()));
        String xuewei = Backend.lastParams("PreventiveTreatmentOfDisease.do").get("xuewei");
        assertTrue(xuewei, xuewei.startsWith("定标值,1000,--,平均值,"));
        assertTrue(xuewei, xuewei.endsWith(",--,心,799,阳性,耳背心,800,阴性,神门,1500,阴性"));
        // Mean (799 + 800 + 1500) / 3 = 3099 / 3 gives 1033; the negative mean (800 + 1500) / 2 is
        // 1150; the maximum, minimum and largest difference (800, 799, 1) equal those of the two
        // main points.
        String tongji = "统计穴位数量,3,均值,1033,最大值,800,最小值,799,最大差值,1,阴性穴位数量,2,阴性穴位均值,1150,阳性穴位数量,1,阳性穴位均值,799";
        // The last three script calls are the point table, each confirmed disease and the
        // statistics, in that order.
        assertEquals(Arrays.asList("javascript: showData('" + xuewei + "')",
                "javascript: addData('心律失常','循环系统','有心律失常倾向，建议做动态心电图检查。')",
                "javascript: showData1('" + tongji + "')"), calls().subList(calls().size() - 3, calls().size()));

        JSONArray h = history();
        // The save reached the server: history returns one record that matches what was shown.
        assertEquals(1, h.length());
        JSONObject r = h.getJSONObject(0);
        assertEquals("张三", r.getString("name"));
        assertEquals("13800138000", r.getString("phone"));
        assertEquals(xuewei, r.getString("xuewei"));
        assertEquals(tongji, r.getString("tongji"));
        assertEquals("心律失常", r.getJSONArray("listED").getJSONObject(0).getString("name"));
    }

    // ---- rules ----

    /**
     * Main points drop a disease above 0.8 × calibration; a point counts when below the calibration value; the
     * points 19, 41, 42, 43 count at 0.8 of their reading; confirmed diseases go to image confirmation.
     */
    @Test
    public void thresholdsAndFactor() throws Exception {
        Ui.login(PHONE, 30);
        connect();
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        d.setDingbiao(1000);
        // With calibration 1000, a main point drops its diseases above 800; 耳背心 at exactly 800
        // stays, while 肺 at 801 drops 戊.
        d.setZhuxueList(new ArrayList<>(Arrays.asList(point(41, "耳背心", -1), point(2, "肺", -1))));
        List<Jibing> l = new ArrayList<>(Arrays.asList(disease(1, "甲", "", 41, 19), disease(2, "乙", "", 41, 42),
                disease(3, "丙", "", 41, 43), disease(4, "丁", "", 41, 4), disease(5, "戊", "", 2, 3)));
        // Setting shichuzhen to 1 makes every disease eligible, so only the ear readings decide
        // the outcome.
        for (Jibing j : l) j.setShichuzhen(1);
        d.setJibingList(l);
        pen.script("800 K 801 K");
        ErxueJianceActivity a = open(intent(ErxueJianceActivity.class));
        Ui.waitFor(() -> "主穴测试完成".equals(Ui.toast()));
        click(a.getWindow().getDecorView(), "下一步");
        assertEquals("1/4", text(a, R.id.jindutext)); // 戊 is out: 肺 801 > 800; its 穴3 is not measured
        // Auxiliary readings go in list order 穴19, 穴42, 穴43, 穴4; 穴41 is not measured again because
        // it is already a main point.
        pen.script("1249 K 1250 K 1000 K 1000 K");
        Ui.waitFor(() -> "全部测试完成".equals(Ui.toast()));
        click(a.getWindow().getDecorView(), "下一步");
        assertScreen(YinxiangZhenduanActivity.class, next(a));

        assertEquals(Arrays.asList("穴19", "穴42", "穴43", "穴4"), names(d.getXueweiList()));
        List<Integer> scores = new ArrayList<>();
        for (Xuewei x : d.getZhuxueList()) scores.add(x.getScore());
        for (Xuewei x : d.getXueweiList()) scores.add(x.getScore());
        // Worked values: 800 × 0.8 = 640 for id 41; 1249 × 0.8 = 999.2, stored as 999 for id 19;
        // 1250 × 0.8 = 1000 for id 42; 1000 × 0.8 = 800 for id 43; id 4 and 肺 are stored
        // unchanged.
        assertEquals(Arrays.asList(640, 801, 999, 1000, 800, 1000), scores);
        // erxue is 1 only when all of a disease's points are below 1000: 甲 (640, 999) and 丙 (640,
        // 800) pass, 乙 fails on 1000, 丁 fails on 1000, and 戊 was dropped; erxue 1 gives quezhen 1
        // and erxue 0 gives 2.
        int[] erxue = {1, 0, 1, 0, 0}, quezhen = {1, 2, 1, 2, 2};
        for (int i = 0; i < 5; i++) {
            assertEquals(l.get(i).getName(), erxue[i], l.get(i).getErxue());
            assertEquals(l.get(i).getName(), quezhen[i], l.get(i).getQuezhen());
        }
    }

    /**
     * An unconfirmed disease with a question goes to the symptom dialogue; answered "没有" it goes on to the result,
     * which, with no confirmed disease, shows the server's plain conclusion and saves without name or phone.
     */
    @Test
    public void routingToDialogueAndResult() throws Exception {
        Ui.login(PHONE, 30);
        connect();
        ChangjianbingData d = ChangjianbingData.getChangjianbingData();
        d.setDingbiao(1000);
        d.setZhuxueList(new ArrayList<>(Arrays.asList(point(1, "心", -1))));
        // Point 1 is the main point and point 4 becomes the only auxiliary point; the question
        // sends the disease to the symptom dialogue.
        d.setJibingList(new ArrayList<>(Arrays.asList(disease(1, "冠心病", "是否经常出现胸闷、心前区疼痛？", 1, 4))));
        pen.script("500 K");
        ErxueJianceActivity a = open(intent(ErxueJianceActivity.class));
        Ui.waitFor(() -> "主穴测试完成".equals(Ui.toast()));
        click(a.getWindow().getDecorView(), "下一步");
        pen.script("500 K");
        Ui.waitFor(() -> "全部测试完成".equals(Ui.toast()));
        click(a.getWindow().getDecorView(), "下一步");
        // The dialogue and the result screen are opened from the Intents this flow produces, not
        // built directly.
        RenjiActivity renji = open(next(a));
        click(renji.getWindow().getDecorView(), "没有");
        click(renji.getWindow().getDecorView(), "下一步");
        open(next(renji));
        Ui.waitFor(() -> "结论保存成功！".equals(Ui.toast()));
        assertTrue(calls().contains("javascript: addResult('本次检测未发现常见病阳性结果，请保持良好的作息与饮食习惯，定期复查。')"));
        Map<String, String> saved = Backend.lastParams("PreventiveTreatmentOfDisease.do");
        // With no confirmed disease, jibing_id is sent empty, and neither name nor phone is sent
        // because no patient dialog was shown.
        assertEquals("", saved.get("jibing_id"));
        assertFalse(saved.containsKey("name"));
        assertFalse(saved.containsKey("phone"));
        assertEquals(0, d.getJibingList().get(0).getQuezhen());
    }
}
