/*
 * Robolectric tests that walk the ear-learning screens from the home activity and check shown
 * text, drawable resource ids and backend request parameters. `open` clicks a view and builds the
 * activity whose intent the click started. `click` taps a list row. `res` reads which resource a
 * drawable came from. `touch` and `pinch` synthesise single- and two-finger gestures, and `shown`
 * reports where the picture lands inside a view. The application's queue of started-activity
 * intents is shared between these helpers, so it must be empty before each `open`, which is why
 * `setUp` drains it.
 */
package com.priterio.cardmenuview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.ErxueXuexi.DragImageView;
import com.priterio.cardmenuview.app.ErxueXuexi.ImageDisplayPage;
import com.priterio.cardmenuview.app.ErxueXuexi.ImageDisplayPageGuoBiao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Backend;

/** The ear-learning card (耳穴学习) and the screens it opens, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearningTest {
    /**
     * Built fresh in setUp for each test; every journey starts here through open, which taps
     * entries on it with Ui.tapEntry.
     */
    MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Backend and login are prepared before MainActivity is built, since setup() runs the
        // activity's creation callbacks at once.
        Ui.backend();
        Ui.login("13900000010", 600);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each getNextStartedActivity call pops one intent, so this empty loop drains whatever
        // home started while loading; otherwise open would build that stale activity instead of
        // the tapped one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    @Test
    public void earStructureFrontAndBack() throws Exception {
        Activity menu = open(home, R.id.erkuojieguo);
        Activity front = open(menu, R.id.text_erkuozhengmian);
        TextView text = front.findViewById(R.id.text01);
        assertTrue(text.getText().toString().startsWith("耳轮：耳廓卷曲的游离部分。"));
        // Position 6 is the seventh row; the text is polled with waitFor rather than asserted at
        // once, as it may change after the click returns.
        click(front, R.id.listview_erkuojiegou, 6);
        Ui.waitFor(() -> text.getText().toString().startsWith("耳屏：在外耳门前方"));
        assertEquals(R.drawable.erping, res(front, R.id.img));

        Activity back = open(menu, R.id.text_erkuobeimian);
        TextView text2 = back.findViewById(R.id.text01);
        click(back, R.id.listview_erkuojiegou, 12);
        Ui.waitFor(() -> text2.getText().toString().startsWith("下耳根"));
        assertEquals(R.drawable.erbei_13_xiaergen, res(back, R.id.img_erlun));
    }

    @Test
    public void vesselsAndNervesPictureTogglesSize() throws Exception {
        Activity a = open(home, R.id.xueguanshenjing);
        View small = a.findViewById(R.id.img_erxueshenjing), big = a.findViewById(R.id.img_erxueshenjing_big);
        // One click hides the small picture and shows the big one; clicking the big one restores
        // the first state.
        small.performClick();
        assertEquals(View.GONE, small.getVisibility());
        assertEquals(View.VISIBLE, big.getVisibility());
        big.performClick();
        assertEquals(View.VISIBLE, small.getVisibility());
        assertEquals(View.GONE, big.getVisibility());
    }

    @Test
    public void distributionRules() throws Exception {
        Activity a = open(open(home, R.id.erxuedingwei), R.id.title_erxuedingwei01);
        ListView list = a.findViewById(R.id.listview_fenbuguilv);
        // The count is read from the adapter, so it includes rows not yet laid out on screen.
        assertEquals(15, list.getAdapter().getCount());
        assertTrue(Ui.texts(a).contains("耳垂相当于头、面部。"));
    }

    @Test
    public void standardLocationRegionsAndPoints() throws Exception {
        Activity a = open(open(home, R.id.erxuedingwei), R.id.title_erxuedingwei03);
        ListView regions = a.findViewById(R.id.listview_biaozhundingwei01), points = a.findViewById(R.id.listview_biaozhundingwei02);
        TextView text = a.findViewById(R.id.text01);
        // Waits for both the region rows and the first point's text, so the first-row assertions
        // below see loaded data.
        Ui.waitFor(() -> regions.getChildCount() > 0 && text.length() > 0);
        assertEquals("耳轮", Ui.texts(regions).get(0));
        assertEquals(9, regions.getAdapter().getCount());
        assertEquals("定位：在耳轮脚棘前上方的耳轮处\n\n主治：便秘、腹泻、脱肛、痔疮", text.getText().toString());

        click(a, R.id.listview_biaozhundingwei01, 3);
        Ui.waitFor(() -> Ui.texts(points).contains("神门"));
        // Row 3 sends num 6 because numbers 4 and 5 are skipped, matching nums[3] in
        // regionRowsSendTheirNumber.
        assertEquals("6", Backend.lastParams("earStudy.do").get("num"));
        assertEquals(R.drawable.sanjiaowo, res(a, R.id.img_erlun));
        click(a, R.id.listview_biaozhundingwei02, 1);
        Ui.waitFor(() -> text.getText().toString().startsWith("定位：在三角窝内"));
        assertEquals(R.drawable.sanjiaowo_bianmi, res(a, R.id.img_02));
    }

    @Test
    public void nationalStandardVariantOpensItsChart() throws Exception {
        Activity a = open(open(home, R.id.erxuedingwei), R.id.title_erxuedingwei02);
        ListView regions = a.findViewById(R.id.listview_biaozhundingwei01);
        Ui.waitFor(() -> regions.getChildCount() > 0);
        assertEquals("耳轮", Ui.texts(regions).get(0));
        // The national-standard screen's overview image opens ImageDisplayPageGuoBiao, while the
        // standard screen opens ImageDisplayPage.
        Activity chart = open(a, R.id.img_ex);
        assertEquals(ImageDisplayPageGuoBiao.class, chart.getClass());
        assertTrue(((ImageView) chart.findViewById(R.id.div_main)).getDrawable() != null);
    }

    @Test
    public void backOfTheEar() throws Exception {
        Activity a = open(open(home, R.id.erxuedingwei), R.id.title_erxuedingwei04_beimain);
        TextView text = a.findViewById(R.id.text01);
        click(a, R.id.listview_erkuojiegou, 8);
        Ui.waitFor(() -> text.getText().toString().startsWith("定位：在耳轮脚后沟的耳根处"));
        assertEquals(R.drawable.erbeifenqu_09_ermigen, res(a, R.id.img_erlun));
    }

    @Test
    public void overviewOpensZoomablePage() throws Exception {
        Activity a = open(open(home, R.id.erxuedingwei), R.id.title_erxuedingwei03);
        Activity page = open(a, R.id.img_ex);
        assertEquals(ImageDisplayPage.class, page.getClass());
        DragImageView v = page.findViewById(R.id.div_main);
        RectF start = shown(v);
        // Fingers move from 100 to 200 apart, a factor 200 / 100 = 2, so the drawn width should
        // double.
        pinch(v, 100, 200, 40);
        RectF zoomed = shown(v);
        assertEquals(start.width() * 2, zoomed.width(), 0.5f);
        // The finger moves from (150, 200) to (130, 180), that is −20 on both axes, so left and
        // top shift by 20.
        touch(v, MotionEvent.ACTION_DOWN, 150, 200);
        touch(v, MotionEvent.ACTION_MOVE, 130, 180);
        touch(v, MotionEvent.ACTION_UP, 130, 180);
        RectF dragged = shown(v);
        assertEquals(zoomed.left - 20, dragged.left, 0.5f);
        assertEquals(zoomed.top - 20, dragged.top, 0.5f);
    }

    @Test
    public void lookingAndTouching() throws Exception {
        Activity menu = open(home, R.id.erxueshichuzhen);
        Activity a = open(menu, R.id.text_linchuangyiyi);
        TextView text = a.findViewById(R.id.text01);
        click(a, R.id.listview_linchuangyiyi, 2);
        Ui.waitFor(() -> text.getText().toString().startsWith("白色："));
        assertTrue(text.getText().toString().contains("图2为肝大"));
        ImageView first = a.findViewById(R.id.img_hongse_01), second = a.findViewById(R.id.img_hongse_02);
        assertEquals(R.drawable.baise_01, res(a, R.id.img_hongse_01));
        first.performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(R.drawable.baise_02, res(a, R.id.img_hongse_02));
        assertEquals(R.drawable.point_gray, res(a, R.id.img_point_white));
        assertEquals(R.drawable.point_white, res(a, R.id.img_point_gray));

        Activity verse = open(menu, R.id.text_gejue);
        assertTrue(Ui.texts(verse).stream().anyMatch(s -> s.startsWith("视诊先看耳廓")));
    }

    @Test
    public void diagnosisPen() throws Exception {
        Activity menu = open(home, R.id.erxuezhenliaobi);
        Activity usage = open(menu, R.id.text_shiyongshuoming);
        assertTrue(Ui.texts(usage).stream().anyMatch(s -> s.startsWith("使用前先打开诊疗笔电源")));

        Activity a = open(menu, R.id.text_changyongxuewei);
        TextView text = a.findViewById(R.id.text01);
        click(a, R.id.listview_erkuojiegou, 18);
        Ui.waitFor(() -> text.getText().toString().equals("定位：肘区下方\n\n介绍：该穴主要诊断肩周炎。"));
        assertEquals(R.drawable.zhong_19_jian, res(a, R.id.img));
        click(a, R.id.listview_erkuojiegou, 21);
        assertEquals(View.VISIBLE, a.findViewById(R.id.img2).getVisibility());
        assertEquals(R.drawable.zhong_22_ganyang2, res(a, R.id.img2));
        assertEquals(ImageDisplayPage.class, open(a, R.id.img_zhong).getClass());
    }

    @Test
    public void treatmentEntries() throws Exception {
        Activity menu = open(home, R.id.erxuezhiliao);
        assertTrue(Ui.texts(open(menu, R.id.text_zhenzhitedian)).stream().anyMatch(s -> s.startsWith("耳穴诊治是")));
        assertTrue(Ui.texts(open(menu, R.id.text_tieyafa)).stream().anyMatch(s -> s.startsWith("贴压法是")));
    }

    /** Region row → num sent to earStudy.do rt 3 (4 and 5 skipped), and the region's picture. */
    @Test
    public void regionRowsSendTheirNumber() throws Exception {
        Activity a = open(open(home, R.id.erxuedingwei), R.id.title_erxuedingwei03);
        ListView regions = a.findViewById(R.id.listview_biaozhundingwei01);
        Ui.waitFor(() -> regions.getChildCount() > 0);
        // Region row i sends nums[i] and shows pictures[i]; the two arrays must stay the same
        // length and in the same order.
        int[] nums = {1, 2, 3, 6, 7, 8, 9, 10, 11};
        int[] pictures = {R.drawable.erlun, R.drawable.erzhou, R.drawable.duierlun, R.drawable.sanjiaowo, R.drawable.erping,
                R.drawable.duierping, R.drawable.erjiating, R.drawable.erjiaqiang, R.drawable.erchui};
        // Walking from the last row down makes each wanted num smaller than the one before, so
        // waitFor cannot be satisfied by the previous click's request.
        for (int i = nums.length - 1; i >= 0; i--) {
            click(a, R.id.listview_biaozhundingwei01, i);
            // A fresh local per pass, so the lambda captures an effectively final value.
            String want = String.valueOf(nums[i]);
            Ui.waitFor(() -> want.equals(Backend.lastParams("earStudy.do").get("num")));
            assertEquals(pictures[i], res(a, R.id.img_erlun));
        }
    }

    /** The zoomable picture stays between fitting the screen and 4× that, centred when smaller, with no empty edge when larger. */
    @Test
    public void zoomAndDragLimits() throws Exception {
        // Built without an intent, so the page shows whatever picture it loads by default.
        Activity page = Robolectric.buildActivity(ImageDisplayPage.class).setup().get();
        DragImageView v = page.findViewById(R.id.div_main);
        // The expected centre and right edge are taken from the default display width.
        int w = page.getWindowManager().getDefaultDisplay().getWidth();
        RectF fit = shown(v);
        assertEquals(w / 2f, fit.centerX(), 0.5f);

        // Fingers going from 10 to 400 apart ask for 40×; the scale is expected to stop at 4× the
        // fitted width.
        pinch(v, 10, 400, 200);
        assertEquals(fit.width() * 4, shown(v).width(), 0.5f);
        // The reverse pinch asks for 1/40 and should stop at the fitted size, re-centred
        // horizontally.
        pinch(v, 400, 10, 200);
        assertEquals(fit.width(), shown(v).width(), 0.5f);
        assertEquals(w / 2f, shown(v).centerX(), 0.5f);

        // Doubles the picture, then drags far past each edge: +1900 should pin left and top at 0,
        // and −2100 should pin the right edge to the display width.
        pinch(v, 100, 200, 200);
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 2000, 2000);
        assertEquals(0, shown(v).left, 0.5f);
        assertEquals(0, shown(v).top, 0.5f);
        touch(v, MotionEvent.ACTION_MOVE, -2000, -2000);
        touch(v, MotionEvent.ACTION_UP, -2000, -2000);
        assertEquals(w, shown(v).right, 0.5f);
    }

    // --- helpers ---

    /**
     * Clicks the view (on the home screen: opens its card and taps the entry where it is drawn), then starts the
     * activity it asked for, as the system would.
     */
    static Activity open(Activity from, int id) throws Exception {
        // Home-screen entries are reached through Ui.tapEntry; on any other screen the view is
        // clicked directly.
        if (from instanceof MainActivity) Ui.tapEntry(from, id);
        else from.findViewById(id).performClick();
        // Null if the click started nothing, which makes the next line throw.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class named in the intent is loaded by reflection and built with that intent, so the
        // new activity receives its extras.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** Scrolls the row into view, as the user does before tapping it, and taps it. */
    static void click(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // setSelection and an idle looper bring the row into the laid-out list before
        // performItemClick.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(position);
    }

    static int res(Activity a, int imageId) {
        // Robolectric's shadow remembers the resource id the drawable was created from; tests
        // compare that id with an R.drawable value.
        return shadowOf(((ImageView) a.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** Where the picture is drawn inside the view. */
    static RectF shown(ImageView v) {
        // Maps the drawable's intrinsic bounds through the image matrix; a matrix scaling by 2 and
        // translating by (10, 0) turns a 100×50 picture into left 10, width 200, height 50.
        RectF r = new RectF(0, 0, v.getDrawable().getIntrinsicWidth(), v.getDrawable().getIntrinsicHeight());
        new Matrix(v.getImageMatrix()).mapRect(r);
        return r;
    }

    static void touch(View v, int action, float... xy) {
        // xy holds x,y pairs, one per pointer; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so pointer index 1 in pinch is also id 1.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; meta state, buttons, device, edge flags,
        // source and flags are 0, and precision is 1.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers on a horizontal line through y, moving from distance d0 to d1 around x = 150. */
    static void pinch(View v, float d0, float d1, float y) {
        // Both fingers stay symmetric about x = 150; with d0 = 100 and d1 = 200 they move from 100
        // and 200 to 50 and 250.
        float c = 150;
        touch(v, MotionEvent.ACTION_DOWN, c - d0 / 2, y);
        // Pointer index 1 is packed into the action bits, marking the second finger going down.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - d0 / 2, y, c + d0 / 2, y);
        touch(v, MotionEvent.ACTION_MOVE, c - d1 / 2, y, c + d1 / 2, y);
        touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - d1 / 2, y, c + d1 / 2, y);
        // The second finger lifts first, so the final UP carries only the first pointer.
        touch(v, MotionEvent.ACTION_UP, c - d1 / 2, y);
    }
}
