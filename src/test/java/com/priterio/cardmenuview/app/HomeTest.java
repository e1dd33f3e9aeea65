/*
 * Robolectric tests that build MainActivity from a launcher intent and check the home screen: the
 * header and the four sliding cards, opening one card and the two-step Back, the redirect to login
 * when no user is stored, the version check with its update dialog and download, and which intent
 * the buy button starts. Each test prepares the backend and the stored login through Ui and
 * Backend before home() builds the activity, because the screen reads them while it starts. setUp
 * resets the backend and clears BaseActivity.hud first.
 */
package com.priterio.cardmenuview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.priterio.cardmenuview.app.EX_Login.LoginActivity;
import com.priterio.cardmenuview.app.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Backend;

/** The home screen: header, the four cards, Back, forced login, update check and buy. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Phone of the logged-in user; the header test expects it among the screen's texts.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() throws Exception {
        Ui.backend();
        // hud is a static field, so a loading dialog from an earlier test could otherwise still be
        // held here.
        BaseActivity.hud = null;
    }

    /**
     * setup() runs create, start, resume and makes the window visible, so when this returns the
     * cards exist and the startup work (login check, version check) has begun.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void homeShowsHeaderAndFourCardsOpeningOneAtATimeAndBackRestsThemFirst() throws Exception {
        Ui.login(PHONE, 30);
        MainActivity home = home();
        View[] cards = {home.findViewById(R.id.erxuexuexi), home.findViewById(R.id.changjianbing),
                home.findViewById(R.id.keyanjiance), home.findViewById(R.id.fuzhuzhiliao)};
        // Checked right after setup, before any clock is advanced, while the slide-in is still
        // running.
        for (View card : cards) assertNotNull("cards slide in", card.getAnimation());
        // Lets the slide-in finish so the texts and card positions below are final.
        Ui.settle(1500);
        List<String> texts = Ui.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(PHONE, "剩余时间：", "30", "设置", "购买", "验证", "结果",
                "耳穴学习", "常见病检测", "科研检测", "辅助治疗")));
        assertNull("logged in: no login screen", shadowOf(home).getNextStartedActivity());

        // Window Y of the first card before any card opens; the opened card must end up at this
        // same Y.
        int top = location(cards[0]);
        Ui.tap(Ui.header(cards[1]));
        Ui.settle(600);
        assertEquals("常见病检测 takes the top card's place", top, location(cards[1]));
        assertEquals("and fills the cards' area", cards[0].getHeight(), cards[1].getHeight());
        for (View card : new View[]{cards[0], cards[2], cards[3]})
            assertTrue("the others move out below", card.getTranslationY() >= ((View) card.getParent()).getHeight() - card.getTop());

        // The first Back only closes the open card (all translations back to 0) and keeps the
        // activity; only a second Back finishes it.
        home.onBackPressed();
        Ui.settle(600);
        for (View card : cards) assertEquals(0f, card.getTranslationY(), 0f);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withNoStoredUserTheHomeOpensLogin() throws Exception {
        // No Ui.login call here, so there is no stored user and the home starts LoginActivity
        // straight away.
        MainActivity home = home();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.click_login)).getText().toString());
    }

    @Test
    public void newerVersionOffersAnUpdateWhoseUnsignedDownloadIsDeletedNotInstalled() throws Exception {
        Ui.login(PHONE, 30);
        // The download is only expected to run with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.setLatestVersion("1.1");
        MainActivity home = home();
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本1.1", Ui.toast());
        assertEquals("发现新版本，请更新", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> !pd.isShowing());
        // A max of 4096 shows the progress counted the whole body the backend served.
        assertEquals("the whole file was downloaded", 4096, pd.getMax());
        // The downloaded file must be gone, and no install intent may have been started.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "2131558430.apk").exists());
        assertNull("nothing installed", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgressAndSaysSo() throws Exception {
        Ui.login(PHONE, 30);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.setLatestVersion("1.1");
        home();
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Restarting the backend comes after the offer was shown but before the click, so the
        // download itself fails.
        Backend.start(); // the address the update was offered at no longer answers
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> !pd.isShowing());
        assertEquals("更新失败！", Ui.toast());
    }

    @Test
    public void sameVersionShowsTheServersMessageOnly() throws Exception {
        Ui.login(PHONE, 30);
        home();
        Ui.waitFor(() -> Ui.toast() != null);
        assertEquals("当前已是最新版本", Ui.toast());
        // With the same version only a toast appears and no alert dialog is ever shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void buyOpensTheShopInTaobaoWhenInstalledElseInTheBrowser() throws Exception {
        Ui.login(PHONE, 30);
        MainActivity home = home();
        Ui.settle(300);
        // Drops anything queued during startup so the next read sees only what the buy click
        // started.
        shadowOf(home).clearNextStartedActivities();
        View buy = button(home, "购买");

        buy.performClick();
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/item?id=1001", browser.getDataString());
        // With no component set the system picks the app that handles the link, here the browser.
        assertNull(browser.getComponent());

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // Once the package is installed, the same link is sent with a component in that package
        // instead.
        shadowOf(home.getPackageManager()).installPackage(taobao);
        buy.performClick();
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent app = shadowOf(home).getNextStartedActivity();
        assertEquals("https://shop.example/item?id=1001", app.getDataString());
        assertEquals("com.taobao.taobao", app.getComponent().getPackageName());
    }

    /**
     * Only the Y coordinate in the window is returned, as the card tests compare vertical places.
     */
    private static int location(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    private static View button(MainActivity home, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the given one, ignoring case, so the
        // loop keeps only an exact match and fails with AssertionError if there is none.
        home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return v;
        throw new AssertionError("no button " + text);
    }
}
