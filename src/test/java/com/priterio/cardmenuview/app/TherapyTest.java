package com.priterio.cardmenuview.app;

import static com.priterio.cardmenuview.app.LearningTest.click;
import static com.priterio.cardmenuview.app.LearningTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.FuzhuZhiliao.Fzzl_ShiJieXiangqingActivity;
import com.priterio.cardmenuview.app.FuzhuZhiliao.Fzzl_XiangqingActivity;
import com.priterio.cardmenuview.app.Result.ChangjianbingJielunActivity;
import com.priterio.cardmenuview.app.Result.ChangjianbingJielunData;
import com.priterio.cardmenuview.app.Result.ChangjianbingResultListActivity;
import com.priterio.cardmenuview.app.Result.ResultInfoActivity;
import com.priterio.cardmenuview.app.User.User;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.host.Backend;

/** The therapy card (辅助治疗) and the result history, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Ui.Page.class)
public class TherapyTest {
    static final String XUEWEI = "定标值,1800,--,平均值,1500,--,心,1200,阳性,肺,1700,阴性";
    static final String TONGJI = "统计穴位数量,2,均值,1450,最大值,1700,最小值,1200,最大差值,500,阴性穴位数量,1,阴性穴位均值,1700,阳性穴位数量,1,阳性穴位均值,1200";

    MainActivity home;
    User user;

    @Before
    public void setUp() throws Exception {
        Ui.backend();
        user = Ui.login("13900000011", 600);
        Ui.Page.calls.clear();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    @Test
    public void commonDiseaseTherapy() throws Exception {
        Activity categories = open(home, R.id.rel_fzzl_03);
        ListView list = categories.findViewById(R.id.listview_fuzhuzhiliao);
        Ui.waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("内科", "妇科", "骨伤科"), Ui.texts(list));

        click(categories, R.id.listview_fuzhuzhiliao, 0);
        Activity diseases = started();
        assertEquals("内科", ((TextView) diseases.findViewById(R.id.title_fuzhu)).getText().toString());
        ListView list2 = diseases.findViewById(R.id.listview_fuzhuzhiliao);
        Ui.waitFor(() -> list2.getChildCount() > 0);
        assertEquals(Arrays.asList("失眠", "胃痛", "胃肠功能紊乱"), Ui.texts(list2));

        click(diseases, R.id.listview_fuzhuzhiliao, 0);
        Activity detail = started();
        TextView text = detail.findViewById(R.id.textview);
        Ui.waitFor(() -> text.length() > 0);
        assertEquals("失眠", ((TextView) detail.findViewById(R.id.text_jibing)).getText().toString());
        assertEquals("入睡困难或睡而易醒，多伴头晕、健忘、心悸。", text.getText().toString());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), visibility(detail, 4));
        assertEquals(R.drawable.point_triangle_purple, background(detail, R.id.point1));
        assertEquals(R.drawable.point_gray, background(detail, R.id.point2));

        detail.findViewById(R.id.rabtn_anyashoufa).performClick();
        assertTrue(text.getText().toString().startsWith("每次选3~4穴"));
        detail.findViewById(R.id.rabtn_xueweijieshao).performClick();
        ListView points = detail.findViewById(R.id.listview);
        assertEquals(View.GONE, text.getVisibility());
        Ui.waitFor(() -> points.getChildCount() == 3);
        assertEquals(Arrays.asList("神门", "主治：", "失眠、多梦、痛症、戒断综合征", "取穴：", "在三角窝后1/3的上部取穴"), Ui.texts(points.getChildAt(0)));
        assertEquals(Arrays.asList("心", "主治：", "心动过速、心律不齐、心绞痛、失眠"), Ui.texts(points.getChildAt(1)));
        detail.findViewById(R.id.rabtn_bingqingmiaoshu).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void whoRecommendations() throws Exception {
        Activity a = open(home, R.id.rel_fzzl_04);
        ListView list = a.findViewById(R.id.listview_fuzhuzhiliao);
        Ui.waitFor(() -> list.getChildCount() > 0);
        assertEquals("世卫组织推荐耳穴治疗疾病", ((TextView) a.findViewById(R.id.title_fuzhu)).getText().toString());
        assertEquals(Arrays.asList("失眠", "高血压", "痛经"), Ui.texts(list));

        click(a, R.id.listview_fuzhuzhiliao, 1);
        Activity detail = started();
        TextView text = detail.findViewById(R.id.textview);
        Ui.waitFor(() -> text.length() > 0);
        assertEquals("高血压", ((TextView) detail.findViewById(R.id.text_jibing)).getText().toString());
        assertTrue(text.getText().toString().startsWith("以体循环动脉血压持续升高"));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), visibility(detail, 5));
        assertPlaced(detail, R.id.point1, 150, 262); // 心
        detail.findViewById(R.id.rabtn_xueweijieshao).performClick();
        ListView points = detail.findViewById(R.id.listview);
        Ui.waitFor(() -> points.getChildCount() > 0);
        assertEquals(4, points.getAdapter().getCount());
        assertEquals(Arrays.asList("心", "主治：", "心动过速、心律不齐、心绞痛、失眠"), Ui.texts(points.getChildAt(0)));
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void spectroscopyAndMnemonicsShowTheirContent() throws Exception {
        assertTrue(Ui.texts(open(home, R.id.rel_fzzl_02)).stream().anyMatch(s -> s.startsWith("耳穴光谱学是")));
        assertTrue(Ui.texts(open(home, R.id.rel_fzzl_01)).stream().anyMatch(s -> s.startsWith("口诀经验是")));
    }

    @Test
    public void resultHistoryOfCommonDiseases() throws Exception {
        saveCommonDiseaseConclusion("张三", XUEWEI, "1,");
        ResultInfoActivity form = openResultInfo();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        pickDate(form, R.id.start_time, Calendar.getInstance());
        pickDate(form, R.id.end_time, Calendar.getInstance());
        assertEquals(today, ((TextView) form.findViewById(R.id.start_time)).getText().toString());

        Ui.tap(button(form, "常见病检测记录"));
        Activity list = started();
        ListView rows = list.findViewById(R.id.listview);
        Ui.waitFor(() -> rows.getChildCount() == 1);
        assertTrue(Ui.texts(rows).get(0).startsWith("1、" + today + " "));
        assertEquals(today, Backend.lastParams("PreventiveTreatmentOfDisease.do").get("beginTime"));

        click(list, R.id.listview, 0);
        loaded(started());
        Ui.waitFor(() -> Ui.Page.calls.size() == 4);
        assertEquals(Arrays.asList("file:///android_asset/changjianbingresult.htm",
                "javascript: showData('" + XUEWEI + "')",
                "javascript: addData('冠心病','循环系统','有冠心病倾向，建议到心内科做心电图等检查。')",
                "javascript: showData1('" + TONGJI + "')"), Ui.Page.calls);
    }

    /** A record the server sends without one of its fields: the records read before it are listed, and the user is told. */
    @Test
    public void resultHistoryWithARecordMissingAField() throws Exception {
        saveCommonDiseaseConclusion("张三", XUEWEI, "1,");
        JSONObject reply = Ui.call("PreventiveTreatmentOfDisease.do", "requestType", "9", "id", "" + user.getTrueId(), "key", user.getKey());
        JSONArray records = reply.getJSONArray("listEarConclusion");
        records.put(new JSONObject(records.getJSONObject(0).toString()));
        records.getJSONObject(1).remove("age"); // a record saved with no age
        HttpServer server = Ui.serve(reply.toString());
        Activity list = Robolectric.buildActivity(ChangjianbingResultListActivity.class, new Intent()
                .putExtra("name", "").putExtra("phone", "").putExtra("start", "").putExtra("end", "")).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        Ui.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("数据解析失败！", Ui.toast());
        server.stop(0);
    }

    /** The record page recreated by the system after the process was killed (the holder empty again) closes, back to the list. */
    @Test
    public void recordPageRecreatedInANewProcessClosesBackToTheList() throws Exception {
        ChangjianbingJielunData.getData().setResultData(null);
        Activity detail = Robolectric.buildActivity(ChangjianbingJielunActivity.class).setup(new Bundle()).get();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void resultHistoryOfPositivePoints() throws Exception {
        Ui.call("ScientificResearch.do", "requestType", "2", "id", "" + user.getTrueId(), "key", user.getKey(),
                "name", "李四", "xuewei", XUEWEI, "tongji", TONGJI);
        ResultInfoActivity form = openResultInfo();
        ((TextView) form.findViewById(R.id.name_edit)).setText("李四");
        Ui.tap(button(form, "阳性穴位检测记录"));
        Activity list = started();
        ListView rows = list.findViewById(R.id.listview);
        Ui.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("3", Backend.lastParams("ScientificResearch.do").get("requestType"));
        assertEquals("李四", Backend.lastParams("ScientificResearch.do").get("name"));

        click(list, R.id.listview, 0);
        loaded(started());
        Ui.waitFor(() -> Ui.Page.calls.size() == 3);
        assertEquals(Arrays.asList("file:///android_asset/changjianbingresult.htm",
                "javascript: showData('" + XUEWEI + "')", "javascript: showData1('" + TONGJI + "')"), Ui.Page.calls);
    }

    /** A start date after the end date is refused by both buttons; equal dates or an open bound go through. */
    @Test
    public void dateRangeCheck() throws Exception {
        ResultInfoActivity form = openResultInfo();
        Calendar today = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form, R.id.start_time, tomorrow);
        pickDate(form, R.id.end_time, today);
        for (String b : new String[] {"常见病检测记录", "阳性穴位检测记录"}) {
            button(form, b).performClick();
            assertEquals("时间设置错误", Ui.toast());
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        ((TextView) form.findViewById(R.id.end_time)).setText("");
        button(form, "常见病检测记录").performClick();
        assertEquals("", shadowOf(form).getNextStartedActivity().getStringExtra("end"));
        pickDate(form, R.id.end_time, tomorrow);
        button(form, "阳性穴位检测记录").performClick();
        Intent i = shadowOf(form).getNextStartedActivity();
        assertEquals(i.getStringExtra("start"), i.getStringExtra("end"));
    }

    /** Markers only for the first 8 points, a triangle where chaoxiang is 1, placed on the 300×490 frame fitted to the picture. */
    @Test
    public void markerPositions() throws Exception {
        // disease 6 of the backend data: 9 points (胃, 十二指肠, 小肠, 贲门, 交感, 皮质下, 神门, 内分泌, 心), chaoxiang 1 on 胃 and 交感
        int[][] xy = {{158, 214}, {192, 188}, {170, 196}, {138, 212}, {112, 150}, {112, 318}, {176, 112}, {150, 330}};
        int[] triangle = {1, 0, 0, 0, 1, 0, 0, 0};
        Activity detail = Robolectric.buildActivity(Fzzl_XiangqingActivity.class,
                new Intent().putExtra("name", "胃肠功能紊乱").putExtra("disease_id", 6)).setup().get();
        TextView text = detail.findViewById(R.id.textview);
        Ui.waitFor(() -> text.length() > 0);
        int[] ids = {R.id.point1, R.id.point2, R.id.point3, R.id.point4, R.id.point5, R.id.point6, R.id.point7, R.id.point8};
        for (int i = 0; i < 8; i++) {
            assertEquals(View.VISIBLE, detail.findViewById(ids[i]).getVisibility());
            assertPlaced(detail, ids[i], xy[i][0], xy[i][1]);
            assertEquals(triangle[i] == 1 ? R.drawable.point_triangle_purple : R.drawable.point_gray, background(detail, ids[i]));
        }
        assertEquals(9, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** A disease the server has no points for (an empty reply) opens with an empty point list, on both detail screens. */
    @Test
    public void diseaseWithoutPointsShowsAnEmptyList() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(Fzzl_XiangqingActivity.class, Fzzl_ShiJieXiangqingActivity.class)) {
            Activity detail = Robolectric.buildActivity(screen, new Intent().putExtra("name", "失眠").putExtra("disease_id", 99)).setup().get();
            ListView points = detail.findViewById(R.id.listview);
            Ui.waitFor(() -> points.getAdapter() != null);
            detail.findViewById(R.id.rabtn_xueweijieshao).performClick();
            assertEquals(0, points.getAdapter().getCount());
        }
    }

    /** The conclusion page gets escaped JS string literals, and addResult('') when the conclusion has no disease. */
    @Test
    public void conclusionPageScripts() throws Exception {
        saveCommonDiseaseConclusion("王五", "心,1200,阳性'\"<%\\", "");
        Activity list = Robolectric.buildActivity(ChangjianbingResultListActivity.class, new Intent()
                .putExtra("name", "王五").putExtra("phone", "").putExtra("start", "").putExtra("end", "")).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        Ui.waitFor(() -> rows.getChildCount() == 1);
        click(list, R.id.listview, 0);
        loaded(started());
        Ui.waitFor(() -> Ui.Page.calls.size() == 4);
        assertEquals("javascript: showData('心,1200,阳性\\u0027\\u0022\\u003c\\u0025\\u005c')", Ui.Page.calls.get(1));
        assertEquals("javascript: addResult('')", Ui.Page.calls.get(2));
    }

    // --- helpers ---

    void saveCommonDiseaseConclusion(String name, String xuewei, String jibing) throws Exception {
        Ui.call("PreventiveTreatmentOfDisease.do", "requestType", "8", "age", "45", "id", "" + user.getTrueId(), "gender", "0",
                "key", user.getKey(), "content", "1", "name", name, "xuewei", xuewei, "tongji", TONGJI, "jibing_id", jibing);
    }

    ResultInfoActivity openResultInfo() throws Exception {
        Ui.tap(button(home, "结果"));
        return (ResultInfoActivity) started();
    }

    /** The record page's page has loaded, as its WebView reports on a device. */
    static void loaded(Activity a) {
        WebView w = a.findViewById(R.id.webview);
        shadowOf(w).getWebViewClient().onPageFinished(w, "file:///android_asset/changjianbingresult.htm");
    }

    /** The activity the last tap asked for, started as the system would. */
    static Activity started() throws Exception {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** The marker stands at the point's place on the 300×490 frame fitted to the laid-out picture. */
    static void assertPlaced(Activity a, int id, int x, int y) {
        ImageView ear = a.findViewById(R.id.image_xuewei);
        float w = ear.getWidth(), h = ear.getHeight();
        assertTrue(w > 0 && h > 0);
        assertEquals((w - h * 300 / 490) / 2 + x * h / 490, a.findViewById(id).getX(), 0.01f);
        assertEquals(y * h / 490, a.findViewById(id).getY(), 0.01f);
    }

    /** Touches the date field, sets the day on the dialog that opens and confirms it. */
    static void pickDate(Activity a, int field, Calendar day) {
        View v = a.findViewById(field);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button button(Activity a, String text) {
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
            if (v instanceof ViewGroup) for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) all.add(((ViewGroup) v).getChildAt(j));
        }
        throw new AssertionError("no button " + text);
    }

    static List<Integer> visibility(Activity a, int n) {
        int[] ids = {R.id.point1, R.id.point2, R.id.point3, R.id.point4, R.id.point5, R.id.point6, R.id.point7, R.id.point8};
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(a.findViewById(ids[i]).getVisibility());
        return out;
    }

    static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
