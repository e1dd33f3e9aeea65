package com.priterio.cardmenuview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.User.User;
import com.priterio.cardmenuview.app.base.BaseCardLayout;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.host.Backend;
import stubs.host.Pen;

/** Test helpers: the backend stand-in, a logged-in user, the pen link, waiting for replies, reading and saving screens. */
public class Ui {

    /** Keeps every URL the screens load in their WebViews, javascript: calls included (the shadow keeps only the last). */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Shared by every test and never cleared in this class, so a test that reads it must clear
         * it first or it sees earlier tests' URLs.
         */
        public static final List<String> calls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            calls.add(url);
            // Passing the call on keeps the shadow's own last-URL record and its load behaviour.
            super.loadUrl(url);
        }
    }

    /** Starts a fresh backend stand-in, points the app at it and forgets the process-wide user. */
    public static void backend() throws Exception {
        Final.httpUrl = Backend.start();
        User u = User.getUser();
        // The user is one process-wide object, so fields a previous test's login set would
        // otherwise carry over.
        u.setId(0); u.setTrueId(0); u.setKey(null); u.setLoseTime(0); u.setPhone(null);
    }

    /** Direct request to the backend stand-in, as a test's own call. */
    public static JSONObject call(String path, String... params) throws Exception {
        // Appends '&' if the path already has a query; the trailing '&' after the last pair leaves
        // an empty piece, which the backend skips.
        StringBuilder q = new StringBuilder(Final.httpUrl).append(path).append(path.contains("?") ? "&" : "?");
        // params are name/value pairs: an odd count fails on the last name. Only values are
        // URL-encoded, so names must be plain.
        for (int i = 0; i < params.length; i += 2)
            q.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
        // POST with the parameters in the query string and no body.
        c.setRequestMethod("POST");
        // The "\A" delimiter reads the whole body as one token, and an empty body gives "{}". A
        // 404 reply makes getInputStream throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    /** Registers and logs in an account on the backend, and stores it as the app's logged-in user. */
    public static User login(String phone, int loseTime) throws Exception {
        // Every account gets the same password.
        String md5 = com.priterio.cardmenuview.app.base.BaseActivity.md5("123456");
        call("sendCode.do", "phone", phone);
        call("memberMobileReg.do", "phone", phone, "password", md5, "code", Backend.codeFor(phone));
        // Must come before login, since the login reply carries the losetime copied into the user.
        Backend.setLoseTime(phone, loseTime);
        JSONObject j = call("memberMobileLogin.do", "phone", phone, "password", md5);
        User u = User.getUser();
        // setId is not called here, so id stays as backend() left it.
        u.setTrueId(j.getInt("id")); u.setKey(j.getString("key")); u.setLoseTime(j.getInt("losetime")); u.setPhone(phone);
        // The user is also saved through DbUtils, besides the in-memory object.
        DbUtils.create(RuntimeEnvironment.getApplication()).saveOrUpdate(u);
        return u;
    }

    /** Connects the app's pen link to the pen stand-in, as the connection screen does once the server approves it. */
    public static void connectPen() throws Exception {
        // Array holder so the handler can write it; null means no reply has come yet.
        final Boolean[] connected = {null};
        // This handler's message is only delivered while waitFor runs the main looper.
        BluetoothService.getBle().ConnectThread(Pen.MAC, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                connected[0] = (Boolean) msg.obj;
            }
        });
        waitFor(() -> connected[0] != null);
        // false means the link was refused.
        assertTrue(connected[0]);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (HTTP replies and pen
     * frames arrive from other threads; the screens' own delayed posts fire as on a device).
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Advances the looper clock 20 ms and runs what is due; the 20 ms real sleep below
            // keeps that clock in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while as waitFor does, for replies that change nothing a test can wait on. */
    public static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20); }
    }

    /**
     * Scrolls the view into sight as the user does, checks that it and its label are wholly shown, and taps its
     * middle: a finger's touch delivered to the window, which reaches whatever is drawn at that spot.
     */
    public static void tap(View v) {
        // immediate=true scrolls without animation.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        assertTrue("shown", v.getGlobalVisibleRect(r));
        // Compared as "HxW" text so a failure shows both sizes.
        assertEquals("wholly shown", v.getHeight() + "x" + v.getWidth(), r.height() + "x" + r.width());
        // A view that is not a TextView must be a ViewGroup whose first child is one, or the cast
        // fails.
        TextView label = (TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0));
        assertTrue("label not cut", label.getLayout().getHeight() + label.getTotalPaddingTop() + label.getTotalPaddingBottom() <= label.getHeight());
        long t = SystemClock.uptimeMillis();
        // Window coordinates sent to the root, so hit testing picks the receiver. UP comes 50 ms
        // after DOWN: a tap, not a long press.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the home screen: opens the card holding this entry with a tap on the card's header, then taps the entry. */
    public static void tapEntry(Activity home, int id) {
        View card = home.findViewById(id);
        while (!(card instanceof BaseCardLayout)) card = (View) card.getParent();
        tap(header(card));
        // Lets the card's opening run 400 ms before the entry is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(home.findViewById(id));
    }

    /** The header row of a home card. */
    public static View header(View card) {
        // Depends on the card's first child being a group whose first child is the header.
        return ((ViewGroup) ((ViewGroup) card).getChildAt(0)).getChildAt(0);
    }

    /** Fails unless the screen's started polling thread (its ReadThread) has ended, as it must once the screen is left. */
    public static void assertPollingEnded(Activity a) throws Exception {
        // Looks only on the activity's own class, not its superclasses; NoSuchFieldException
        // otherwise.
        Field f = a.getClass().getDeclaredField("ReadThread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(a);
        // NEW means the thread was never started.
        assertTrue("polling started", t.getState() != Thread.State.NEW);
        t.join(2000);
        assertFalse("polling thread ended", t.isAlive());
    }

    /** A server that gives this one reply to every request, a second after it, the app pointed at it. */
    public static HttpServer serve(String reply) throws Exception {
        // Port 0 takes a free port.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            try {
                // Every reply is held one second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] b = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        // Overwrites the app's URL; the caller must stop the returned server.
        Final.httpUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        return s;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown views, in screen order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree; views with empty text add nothing.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Saves a picture of the activity's window as target/&lt;name&gt;.png. */
    public static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // createBitmap throws on a zero size, as for a window not yet laid out, hence at least
        // 1x1.
        Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        // The target folder must already exist; FileOutputStream does not create it.
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
