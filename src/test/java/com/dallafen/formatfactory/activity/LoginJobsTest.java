/*
 * Walks the account flows through the real screens: each test launches the app, follows the
 * activities it starts, types into the login form and checks toasts, stored preferences, cookies
 * and the 我的 page, with the test server held in server answering the calls. The field screen holds
 * the controller of the activity in front; click() and text() act on it, and follow() moves it to
 * the next started activity, destroying the previous one if it finished. Network replies arrive
 * off the main thread, so steps that depend on them wait with await() rather than a single idle.
 * restart() destroys the screen and clears process state, so a relaunch must rebuild the login
 * from storage.
 */
package com.dallafen.formatfactory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dallafen.formatfactory.AppStart;
import com.dallafen.formatfactory.MainActivity;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.TestHost;
import com.dallafen.formatfactory.UserInfoManager;
import com.dallafen.formatfactory.entity.PayCheckBean;
import com.dallafen.formatfactory.http.cookie.PersistentCookieStore;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.SharedPreferencesUtils;
import com.dallafen.formatfactory.util.Utils;
import com.dallafen.formatfactory.view.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** SMS login, profile refresh, home config and logout, run from their start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends TestHost {
    /**
     * Eleven digits; the ten-digit variant in getCodeSendsAndCountsDown is rejected by the length
     * check.
     */
    private static final String PHONE = "13800138000";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the screen in front; closeApp destroys it so it does not outlive the test.
     */
    private ActivityController<? extends Activity> screen;

    private void click(int id) {
        screen.get().findViewById(id).performClick();
        // Idling runs the main-thread work the click posted; anything waiting on a network reply
        // needs await instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /** Follows the activity the current screen started; the system destroys the screen if it finished. */
    private Activity follow(Class<? extends Activity> expected) throws Exception {
        // getNextStartedActivity consumes the intent, so each started activity is followed once.
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Only a finishing screen is destroyed; one that did not finish is left as it is.
        if (screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
        // The new controller replaces the old one, so later click() and text() calls hit this
        // screen.
        screen = Robolectric.buildActivity(expected, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    @Before
    public void storageGranted() {
        // the works tab beside 我的 asks for it; this user granted it long ago
        shadowOf((Application) app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeApp() {
        // the fragments are singletons: a screen left alive would keep them from the next test's app
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** MainActivity → 我的 → 登录. */
    private LoginActivity openLogin() throws Exception {
        screen = AppStart.launchController();
        click(R.id.tv_main_mine);
        click(R.id.tv_login);
        return (LoginActivity) follow(LoginActivity.class);
    }

    private void sendCode(LoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        click(R.id.tv_getauth);
        // The code counts as sent only once the server holds one for this phone.
        await(() -> server.codeFor(PHONE) != null);
    }

    /** Logs in with the agreement ticked; ends on the MainActivity the login opens. */
    private void logIn() throws Exception {
        LoginActivity login = openLogin();
        sendCode(login);
        ((EditText) login.findViewById(R.id.et_codenum)).setText(server.codeFor(PHONE));
        ((CheckBox) login.findViewById(R.id.cb_user)).setChecked(true);
        click(R.id.tv_login);
        // peek leaves the intent in place for follow() to consume.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(MainActivity.class);
    }

    /** The app is killed and started again from the launcher: the login must come back from storage. */
    private void restart() throws Exception {
        screen.pause().stop().destroy();
        clearProcessState();
        screen = AppStart.launchController();
    }

    private boolean stored(String key) {
        // A null default means a missing key reads as not stored.
        return SharedPreferencesUtils.getParam(app, key, null) != null;
    }

    private HttpUrl serverUrl() {
        // Read on every call, so it follows any later change to the system property.
        return HttpUrl.get(System.getProperty("formatfactory.server"));
    }

    @Test
    public void getCodeSendsAndCountsDown() throws Exception {
        screen = AppStart.launchController(); // logged out, the user taps the tool 格式转换
        ((ViewGroup) screen.get().findViewById(R.id.fgv_middle)).getChildAt(0).performClick();
        // Logged out, tapping a tool leads to the login screen.
        LoginActivity login = (LoginActivity) follow(LoginActivity.class);
        TextView getAuth = login.findViewById(R.id.tv_getauth);
        click(R.id.tv_getauth);
        // Empty phone field.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380013800");
        // 1380013800 has ten digits, one short, so it is rejected as malformed and the button
        // stays enabled.
        click(R.id.tv_getauth);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(getAuth.isEnabled());

        sendCode(login);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The countdown starts at 60 and the button stays disabled while it runs.
        assertEquals("重新获取（60）", getAuth.getText().toString());
        assertFalse(getAuth.isEnabled());
        // At 55 s it is still counting; by 65 s it has ended, the label is back and the button is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertTrue(getAuth.getText().toString().startsWith("重新获取（"));
        assertFalse(getAuth.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("获取验证码", getAuth.getText().toString());
        assertTrue(getAuth.isEnabled());
    }

    @Test
    public void logInAsksForAgreementThenShowsAccount() throws Exception {
        LoginActivity login = openLogin();
        sendCode(login);
        String code = server.codeFor(PHONE);
        ((EditText) login.findViewById(R.id.et_codenum)).setText(code);
        CheckBox agree = login.findViewById(R.id.cb_user);

        click(R.id.tv_login);
        // Without the tick, tapping log in opens the agreement dialog instead of sending.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.negtive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(agree.isChecked());
        assertEquals(code, server.codeFor(PHONE)); // nothing sent: the code is still unused

        click(R.id.tv_login);
        ((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive).performClick();
        // The positive button ticks the box and carries on with the login.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(agree.isChecked());
        follow(MainActivity.class);
        assertTrue(UserInfoManager.getInstance(app).hasLogin());

        click(R.id.tv_main_mine);
        // The new account's profile as the test server returns it, shown on the 我的 page with the
        // logout entry visible.
        assertEquals("用户10001", text(R.id.tv_nickname));
        assertEquals("0", text(R.id.tv_userscore));
        assertEquals("普通会员", text(R.id.tv_userdate));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void refreshUserInfoReplacesProfileOrEndsSession() throws Exception {
        logIn();
        String token = AccessTokenManager.getInstance().getUserAccToken();
        // Signing in directly with the app's token, outside the app, so the app learns of the
        // points only by refreshing.
        HttpURLConnection sign = (HttpURLConnection) new URL(serverUrl() + "user/user_sign").openConnection();
        sign.setRequestProperty("accessToken", token);
        sign.getInputStream().close(); // 10 points more on the server, e.g. from another device
        UserInfoManager.refreshUserInfo(screen.get());
        // The refresh updates both the in-memory profile and the stored USER_POINTS, keeping the
        // nickname.
        await(() -> UserInfoManager.getInstance(app).getUserInfo().points == 10);
        assertEquals(10, (int) SharedPreferencesUtils.getParam(app, "USER_POINTS", 0));
        assertEquals("用户10001", UserInfoManager.getInstance(app).getUserInfo().nickName);
        // No log line under the UserInfoManager tag may contain the access token.
        assertTrue(ShadowLog.getLogsForTag("UserInfoManager").stream().noneMatch(l -> l.msg.contains(token)));

        // A cookie is saved first so the test can see the session's end clear it.
        PersistentCookieStore.getInstance(app).saveFromResponse(serverUrl(), List.of(Cookie.parse(serverUrl(), "sid=1")));
        // A token the server refuses makes the refresh end the session: profile, stored uid and
        // token and cookies are all cleared, with a toast.
        AccessTokenManager.getInstance().setUserAccToken("expired");
        UserInfoManager.refreshUserInfo(screen.get());
        await(() -> !UserInfoManager.getInstance(app).hasLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserInfoManager.getInstance(app).getUserInfo());
        assertFalse(stored("USER_UID") || stored("KEY_USER_ACCESSTOKEN"));
        assertTrue(PersistentCookieStore.getInstance(app).loadForRequest(serverUrl()).isEmpty());
    }

    @Test
    public void homeConfigStoresAuditingWhichShowsSignEntry() throws Exception {
        // The server reports not auditing.
        server.setAuditing(false);
        screen = AppStart.launchController();
        assertEquals(View.GONE, screen.get().findViewById(R.id.tv_sign).getVisibility()); // nothing stored yet
        // The home config reply is stored as KEY_IS_AUDITING false.
        await(() -> !(boolean) SharedPreferencesUtils.getParam(app, "KEY_IS_AUDITING", true));
        server.setAuditing(true);
        restart();
        // Each launch shows the sign entry from the value the previous launch stored, false here,
        // then fetches the server's new value, true, which hides it on the next launch.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tv_sign).getVisibility());
        await(() -> (boolean) SharedPreferencesUtils.getParam(app, "KEY_IS_AUDITING", false));
        restart();
        assertEquals(View.GONE, screen.get().findViewById(R.id.tv_sign).getVisibility());
    }

    @Test
    public void loginSurvivesRestartAndLogoutClearsIt() throws Exception {
        logIn();
        // A cookie saved before the restart so logout's clearing of it can be checked.
        PersistentCookieStore.getInstance(app).saveFromResponse(serverUrl(), List.of(Cookie.parse(serverUrl(), "sid=1")));
        restart();
        // After the restart the login is read back from storage and the profile still shows.
        click(R.id.tv_main_mine);
        assertEquals("用户10001", text(R.id.tv_nickname));

        click(R.id.tv_logout);
        // Logging out opens the login screen and clears profile, token, stored keys and cookies.
        follow(LoginActivity.class);
        assertNull(UserInfoManager.getInstance(app).getUserInfo());
        assertNull(AccessTokenManager.getInstance().getUserAccToken());
        assertFalse(stored("USER_NICK_NAME") || stored("KEY_USER_ACCESSTOKEN"));
        assertTrue(PersistentCookieStore.getInstance(app).loadForRequest(serverUrl()).isEmpty());
        restart();
        // Nothing stored is left for the next process to log in from.
        assertFalse(UserInfoManager.getInstance(app).hasLogin());
    }

    @Test
    public void codeRequestThatFailsLetsUserAskAgain() throws Exception {
        LoginActivity login = openLogin();
        // Set after the login screen opened, so only the code request goes to the dead port.
        System.setProperty("formatfactory.server", "http://127.0.0.1:1"); // nothing listens there
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        click(R.id.tv_getauth);
        TextView getAuth = login.findViewById(R.id.tv_getauth);
        // A failed request re-enables the button with its first label and leaves some toast, whose
        // text is not checked.
        await(getAuth::isEnabled);
        assertEquals("获取验证码", getAuth.getText().toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeToastsServerMessageAndStaysLoggedOut() throws Exception {
        LoginActivity login = openLogin();
        sendCode(login);
        // The typed code differs from the server's in its sixth character: 9 becomes 0, anything
        // else becomes 9, so 123456 is typed as 123459.
        String code = server.codeFor(PHONE);
        ((EditText) login.findViewById(R.id.et_codenum)).setText(code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
        ((CheckBox) login.findViewById(R.id.cb_user)).setChecked(true);
        click(R.id.tv_login);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started and the user stays logged out; the toast carries the server's
        // message.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserInfoManager.getInstance(app).hasLogin());
    }

    @Test
    public void anAnswerWithoutOptionalFieldsStillLogsIn() throws Exception {
        LoginActivity login = openLogin();
        sendCode(login);
        ((EditText) login.findViewById(R.id.et_codenum)).setText(server.codeFor(PHONE));
        ((CheckBox) login.findViewById(R.id.cb_user)).setChecked(true);
        // a server that sends no nickName, avatarUrl or points
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port; the handler answers /user/login with only uid,
        // vip, vipLevel and accessToken.
        bare.createContext("/user/login", ex -> {
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"7\",\"vip\":false,\"vipLevel\":0,\"accessToken\":\"t7\"}}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bare.start();
        // Pointing the property at the bare server sends the login there.
        System.setProperty("formatfactory.server", "http://127.0.0.1:" + bare.getAddress().getPort());
        click(R.id.tv_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Stopped once the reply has been handled, before the assertions.
        bare.stop(0);
        // The token from the reply is kept even though the optional profile fields were missing.
        assertEquals("t7", AccessTokenManager.getInstance().getUserAccToken());
    }

    @Test
    public void vipAccountShowsExpiry() throws Exception {
        logIn();
        PayCheckBean paid = new PayCheckBean();
        paid.vip = true;
        // A millisecond timestamp; the expected text comes from Utils.stampToDate on the same
        // value rather than from a literal.
        paid.vipExpireTime = 1900000000000L;
        UserInfoManager.getInstance(app).setVipExpireTime(paid);
        // Restarting shows the VIP state is read back from storage, not kept only in memory.
        restart();
        click(R.id.tv_main_mine);
        assertEquals(Utils.stampToDate("1900000000000"), text(R.id.tv_userdate));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.iv_vip).getVisibility());
    }
}
