/*
 * Robolectric tests that drive the account screens through their real views. Ui.backend() is
 * called before each test, and the tests read back from Backend what a request sent (lastParams)
 * and the code it issued (codeFor). Each flow starts an activity, follows the Intent it fires
 * using open(), types and clicks by view id, and waits with Ui.waitFor for the reply, which
 * arrives asynchronously. It then checks the toast, the local DbUtils User table, the User
 * singleton and the home screen's header.
 */
package com.priterio.cardmenuview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.priterio.cardmenuview.app.EX_Login.ChangePasswordActivity;
import com.priterio.cardmenuview.app.EX_Login.LoginActivity;
import com.priterio.cardmenuview.app.EX_Login.RegisterActivity;
import com.priterio.cardmenuview.app.Tools.YanzhengActivity;
import com.priterio.cardmenuview.app.User.User;
import com.priterio.cardmenuview.app.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import stubs.host.Backend;

/** Accounts: login, register, change password, the remaining-time refresh and verification. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * 11 digits, which the register form accepts; "1390000" and "139" are the short cases it
     * refuses.
     */
    private static final String PHONE = "13900000002";

    @Before
    public void setUp() throws Exception {
        Ui.backend();
        // hud is static, so it is cleared to keep an overlay tied to an earlier test's activity
        // out of this one.
        BaseActivity.hud = null;
    }

    @Test
    public void loginFromTheForcedLoginScreenStoresTheUserAndFillsTheHomeHeader() throws Exception {
        register(PHONE, "123456");
        // Set on the server before login, so 25 has to come through the login reply into the
        // database and the header.
        Backend.setLoseTime(PHONE, 25);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored user, home starts LoginActivity itself; open() builds it from that
        // Intent.
        LoginActivity login = (LoginActivity) open(home);

        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_btn);
        // The wrong password is refused: the screen stays open and no User row is written.
        Ui.waitFor(() -> "密码错误".equals(Ui.toast()));
        assertFalse(login.isFinishing());
        assertNull(db().findFirst(User.class));

        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        Ui.waitFor(login::isFinishing);
        assertEquals("登录成功", Ui.toast());
        // The request carries the md5 of the password, not the plain text.
        assertEquals(BaseActivity.md5("123456"), Backend.lastParams("memberMobileLogin.do").get("password"));
        User stored = db().findFirst(User.class);
        // Login writes the database's row id back into the singleton; 0 would mean not logged in.
        assertNotEquals("local id written back", 0, User.getUser().getId());
        assertEquals(User.getUser().getId(), stored.getId());
        assertEquals(PHONE, stored.getPhone());
        assertEquals(25, stored.getLoseTime());
        // The still-open home screen shows the phone, the time and the logged-in avatar without
        // being rebuilt.
        assertEquals(PHONE, text(home, R.id.click_login));
        assertEquals("25", text(home, R.id.shengyushijian));
        assertEquals(R.drawable.touxiang_deng,
                shadowOf(home.findViewById(R.id.touxiang_login).getBackground()).getCreatedFromResId());
    }

    @Test
    public void registerFromTheLoginScreenWithTheReceivedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lijizhuce_text_login).performClick();
        RegisterActivity register = (RegisterActivity) open(login);

        type(register, R.id.register_username, PHONE);
        type(register, R.id.register_password, "123456");
        click(register, R.id.yzm_btn);
        // Once the code is sent, the button shows a countdown such as "59s" and cannot be clicked.
        Ui.waitFor(() -> text(register, R.id.yzm_btn).matches("\\d+s"));
        assertFalse(register.findViewById(R.id.yzm_btn).isClickable());
        // Moving the main looper's clock ahead 61 s runs the countdown out with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("请重新获取", text(register, R.id.yzm_btn));
        assertTrue(register.findViewById(R.id.yzm_btn).isClickable());

        type(register, R.id.register_yzm, Backend.codeFor(PHONE));
        click(register, R.id.register_btn);
        Ui.waitFor(register::isFinishing);
        assertEquals("注册成功", Ui.toast());
        // Proves the account exists by logging in directly with the same md5 password.
        assertEquals("登录成功", Ui.call("memberMobileLogin.do", "phone", PHONE, "password", BaseActivity.md5("123456")).getString("msg"));
    }

    @Test
    public void accountFormsCheckTheirInputAndShowTheServersRefusal() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // These checks happen before any request: the short phone, then the short password, which
        // is also cleared, then registering before a code was requested. The null lastParams shows
        // that no sendCode request went out.
        type(register, R.id.register_username, "1390000");
        click(register, R.id.yzm_btn);
        assertEquals("请输入正确手机号码！", Ui.toast());
        type(register, R.id.register_username, PHONE);
        type(register, R.id.register_password, "12345");
        click(register, R.id.yzm_btn);
        assertEquals("密码过短，请重新输入！", Ui.toast());
        assertEquals("", text(register, R.id.register_password));
        click(register, R.id.register_btn);
        assertEquals("请先获取手机验证码！", Ui.toast());
        assertNull("nothing sent yet", Backend.lastParams("sendCode.do"));

        type(register, R.id.register_password, "123456");
        click(register, R.id.yzm_btn);
        Ui.waitFor(() -> text(register, R.id.yzm_btn).matches("\\d+s"));
        click(register, R.id.register_btn);
        assertEquals("请输入验证码！", Ui.toast());
        // A wrong code does reach the server, and its refusal text is toasted while the screen
        // stays.
        type(register, R.id.register_yzm, "000000");
        click(register, R.id.register_btn);
        Ui.waitFor(() -> "验证码错误".equals(Ui.toast()));
        assertFalse(register.isFinishing());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.change_username, "139");
        click(change, R.id.change_yzm_btn);
        assertEquals("请输入正确手机号", Ui.toast());
        // A 5-digit code and then a 13-character password are refused locally, so updateMemberPwd
        // is never called.
        type(change, R.id.change_yzm_edit, "12345");
        click(change, R.id.queren_btn);
        assertEquals("请输入正确验证码", Ui.toast());
        type(change, R.id.change_yzm_edit, "123456");
        type(change, R.id.change_password, "1234567890123");
        click(change, R.id.queren_btn);
        assertEquals("请输入6~12位密码", Ui.toast());
        assertNull("nothing sent", Backend.lastParams("updateMemberPwd.do"));
        // PHONE was never registered in this test, so the server answers that the user does not
        // exist.
        type(change, R.id.change_username, PHONE);
        type(change, R.id.change_password, "abcdef");
        click(change, R.id.queren_btn);
        Ui.waitFor(() -> "用户不存在".equals(Ui.toast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void changedPasswordReplacesTheOldOneAtLogin() throws Exception {
        // Registers directly through the server calls, skipping the UI.
        register(PHONE, "123456");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = (LoginActivity) open(home);
        login.findViewById(R.id.wangjimima_text_login).performClick();
        ChangePasswordActivity change = (ChangePasswordActivity) open(login);

        type(change, R.id.change_username, PHONE);
        click(change, R.id.change_yzm_btn);
        // Sending the code is asynchronous, so the test waits until Backend has issued one.
        Ui.waitFor(() -> Backend.codeFor(PHONE) != null);
        type(change, R.id.change_yzm_edit, Backend.codeFor(PHONE));
        type(change, R.id.change_password, "abcdef");
        click(change, R.id.queren_btn);
        Ui.waitFor(change::isFinishing);
        assertEquals("密码修改成功", Ui.toast());

        // Back on the same login instance once the change screen finishes: the old password now
        // fails and the new one logs in.
        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        Ui.waitFor(() -> "密码错误".equals(Ui.toast()));
        type(login, R.id.login_password, "abcdef");
        click(login, R.id.login_btn);
        Ui.waitFor(login::isFinishing);
        assertEquals(PHONE, text(home, R.id.click_login));
    }

    @Test
    public void everyResumeRefreshesTheRemainingTimeAndStoresIt() throws Exception {
        // Stores a logged-in user with 10 minutes; the server is then moved to 45, so the two
        // differ.
        User user = Ui.login(PHONE, 10);
        Backend.setLoseTime(PHONE, 45);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Home shows the stored value at once, and the refresh started on resume then saves 45.
        assertEquals("the stored time first", "10", text(home, R.id.shengyushijian));
        Ui.waitFor(() -> db().findFirst(User.class).getLoseTime() == 45);
        assertEquals(45, User.getUser().getLoseTime());

        Backend.setLoseTime(PHONE, 50);
        // A new resume shows the in-memory 45 straight away, then a second refresh stores 50.
        controller.pause().resume();
        assertEquals("45", text(home, R.id.shengyushijian));
        Ui.waitFor(() -> db().findFirst(User.class).getLoseTime() == 50);
        Map<String, String> sent = Backend.lastParams("systemSetting.do");
        // The refresh uses requestType 5 with code_type 0, unlike the verify screen's 1.
        assertEquals("5", sent.get("requestType"));
        assertEquals(String.valueOf(user.getTrueId()), sent.get("id"));
        assertEquals("0", sent.get("code_type"));
    }

    @Test
    public void verifyShowsTheServersRefusalAndKeepsTheRemainingTime() throws Exception {
        User user = Ui.login(PHONE, 10);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle(300);
        // Drops whatever home started at start-up, so open() picks up the verification screen.
        shadowOf(home).clearNextStartedActivities();
        // Found by its visible text, since the test uses no id for this button.
        button(home, "验证").performClick();
        YanzhengActivity verify = (YanzhengActivity) open(home);

        type(verify, R.id.yanzheng_code, "123456");
        click(verify, R.id.yanzheng_btn);
        // The server refuses this code: the screen stays open, and both the singleton and the
        // stored row keep 10.
        Ui.waitFor(() -> "验证码无效".equals(Ui.toast()));
        Map<String, String> sent = Backend.lastParams("systemSetting.do");
        assertEquals("123456", sent.get("code"));
        assertEquals("1", sent.get("code_type"));
        assertEquals(user.getKey(), sent.get("key"));
        assertFalse(verify.isFinishing());
        assertEquals(10, User.getUser().getLoseTime());
        assertEquals(10, db().findFirst(User.class).getLoseTime());
    }

    /**
     * Registers without the UI: request a code, then register with the code Backend issued.
     */
    private static void register(String phone, String password) throws Exception {
        Ui.call("sendCode.do", "phone", phone);
        JSONObject r = Ui.call("memberMobileReg.do", "phone", phone, "password", BaseActivity.md5(password), "code", Backend.codeFor(phone));
        assertEquals("注册成功", r.getString("msg"));
    }

    /** Starts the screen the activity asked for, with its Intent. */
    private static Activity open(Activity from) throws Exception {
        // Takes the oldest activity this one started; with none, next is null and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Builds the named class with that same Intent, so the screen sees the extras it was sent.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static View button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings without regard to case, so exact equality picks the
        // right button.
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return v;
        throw new AssertionError("no button " + text);
    }

    private static DbUtils db() {
        // Opens the same database the app uses, through the application context.
        return DbUtils.create(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        ((Button) a.findViewById(id)).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
