/*
 * Drives the membership center and the WeChat and QQ sign-ins through their real activities under
 * Robolectric, talking to a test server reached through TestHost. Most tests first sign in with
 * WeChat: they set WeChatHelper's static openId and accessToken, then resume the login screen.
 * They then build VipActivity from the intent the app itself started. A payment is followed by
 * counting "sendReq" lines logged under the WXAPIFactory tag and by watching PayHelper.ORDER_ID,
 * while the server's order record is read or marked paid directly. Every UI step idles the main
 * looper so posted work runs before the next assertion.
 */
package com.dallafen.formatfactory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.dallafen.formatfactory.AppStart;
import com.dallafen.formatfactory.MainActivity;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.TestHost;
import com.dallafen.formatfactory.UserInfoManager;
import com.dallafen.formatfactory.entity.UserInfoBean;
import com.dallafen.formatfactory.share.WeChatHelper;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.PayHelper;
import com.dallafen.formatfactory.util.ProgressDialogUtil;
import com.dallafen.formatfactory.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

/** 会员中心 (VipActivity) and the WeChat and QQ sign-in of LoginActivity, against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends TestHost {

    /**
     * Idling the main looper after the click lets the handlers and runnables the click posted run
     * before the caller asserts anything.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the agreement dialog the login screen shows while its box is not ticked. */
    private static void answerAgreement(boolean agree) {
        // The button ids are used as the layout spells them; the dialog read is the latest one
        // shown, so this must follow right after the click that opened it.
        ShadowDialog.getLatestDialog().findViewById(agree ? R.id.positive : R.id.negtive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long requestsToWeChat(String kind) {
        // The space after kind keeps "Req" from also counting "sendReq PayReq ..." lines, so each
        // kind of request is counted on its own.
        return ShadowLog.getLogsForTag("WXAPIFactory").stream().filter(l -> l.msg.startsWith("sendReq " + kind + " ")).count();
    }

    /** Waits for the app to start an activity of cls (other screens it starts, such as permission requests, pass by). */
    private static Intent started(Class<? extends Activity> cls) throws InterruptedException {
        // A one-element array lets the lambda hand the matching intent back out.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each getNextStartedActivity call takes the intent off the queue, so starts that
            // don't match are dropped for good and a later call sees only newer ones.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static ActivityController<LoginActivity> loginScreen(boolean ticked) {
        // setup() takes the activity through create, start and resume, so the checkbox exists
        // before it is set.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((CheckBox) login.get().findViewById(R.id.cb_user)).setChecked(ticked);
        return login;
    }

    /** WeChat answers the sign-in (which its stand-in never does) and the user returns to the login screen. */
    private static void weChatAnswers(ActivityController<LoginActivity> login) throws InterruptedException {
        WeChatHelper.openId = "wx-open";
        WeChatHelper.accessToken = "wx-token";
        // The login screen reads the WeChat answer when it resumes, so the pause and resume make
        // it pick up the two statics just set.
        login.pause().resume();
        // The start of MainActivity is the sign that the login finished.
        started(MainActivity.class);
    }

    private static UserInfoManager users() {
        return UserInfoManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static UserInfoBean user() {
        return users().getUserInfo();
    }

    private static int fill(View plan) {
        // Reads the fill colour of whichever state drawable the plan's background currently shows,
        // so a selected and an unselected plan give different colours.
        return ((GradientDrawable) plan.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Logged in with WeChat, the user opens 会员中心 from the home tab. */
    private ActivityController<VipActivity> vipFromHome() throws Exception {
        ActivityController<LoginActivity> login = loginScreen(true);
        click(login.get(), R.id.iv_wechat);
        weChatAnswers(login);
        Activity main = AppStart.launch();
        // iv_viptip is the membership entry on the home tab; Robolectric does not open started
        // activities by itself, so VipActivity is built from the intent the app started.
        click(main, R.id.iv_viptip);
        return Robolectric.buildActivity(VipActivity.class, started(VipActivity.class)).setup();
    }

    /** 立即开通, until the server's order is handed to WeChat. */
    private static String order(ActivityController<VipActivity> vip) throws InterruptedException {
        // The old order id and the PayReq count are both taken before the click, so only a request
        // caused by this click can end the wait below.
        String before = PayHelper.ORDER_ID;
        long sent = requestsToWeChat("PayReq");
        click(vip.get(), R.id.tv_goup);
        // The progress dialog opens at the click and stays up through payment; the later checks on
        // resume need it up.
        assertTrue(ProgressDialogUtil.isShow());
        await(() -> requestsToWeChat("PayReq") > sent);
        assertTrue(PayHelper.ORDER_ID != null && !PayHelper.ORDER_ID.equals(before));
        return PayHelper.ORDER_ID;
    }

    @Test
    public void payOrdersTheSelectedPlanAndHandsItToWeChat() throws Exception {
        ActivityController<VipActivity> vip = vipFromHome();
        List<String> texts = AppStart.texts(vip.get().getWindow().getDecorView());
        // Each daily figure is the price spread over the plan's days and rounded to cents: 98/365
        // ≈ 0.268 → 0.27, 38/90 ≈ 0.422 → 0.42, 18/30 = 0.60.
        assertTrue(texts.toString(), texts.containsAll(List.of("¥98/年", "折合¥0.27/天", "¥38/季", "折合¥0.42/天", "¥18/月", "折合¥0.60/天")));
        // The yearly plan is selected when the screen opens.
        assertTrue(vip.get().llYear.isSelected());

        click(vip.get(), R.id.ll_quarter);
        assertFalse(vip.get().llYear.isSelected());
        assertTrue(vip.get().llQuarter.isSelected());
        assertFalse(vip.get().llMonth.isSelected());
        // Choosing a plan changes its background fill as well as its selected flag.
        assertNotEquals(fill(vip.get().llYear), fill(vip.get().llQuarter));

        String id = order(vip);
        // The quarterly plan orders 90 days, and the order stays unpaid because nothing pays it
        // here.
        assertEquals(90, server.order(id).days);
        assertFalse(server.order(id).paid);
        assertTrue(ProgressDialogUtil.isShow());
    }

    @Test
    public void checkOnReturnIsUnpaidUntilTheOrderIsPaid() throws Exception {
        ActivityController<VipActivity> vip = vipFromHome();
        order(vip);
        // Coming back (pause, then resume) while the payment dialog is up makes the screen ask the
        // server about the order.
        vip.pause().resume();
        await(() -> !ProgressDialogUtil.isShow());
        // "订单未支付" says the order is unpaid, and the user is still not a member.
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(user().vip);

        click(vip.get(), R.id.ll_month);
        // Marks the monthly order paid in the server's own record, so the next check on return
        // finds it paid.
        server.order(order(vip)).paid = true;
        vip.pause().resume();
        await(() -> !ProgressDialogUtil.isShow());
        assertTrue(user().vip);
        assertEquals(1, user().vipLevel);
        // The monthly plan gives at least 29 days: the expiry must lie more than 29 × 86400000 ms
        // past now.
        assertTrue(user().vipExpireTime > System.currentTimeMillis() + 29 * 86400000L);
        assertEquals(true, SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "USER_VIP", false));
        // the paid check also refreshes the profile: its answer comes before the server stops
        await(() -> ShadowLog.getLogsForTag("UserInfoManager").stream().anyMatch(l -> l.msg.equals("refreshUserInfo onSuccess")));
    }

    @Test
    public void staleTokenAtTheCheckGoesToLogin() throws Exception {
        ActivityController<VipActivity> vip = vipFromHome();
        order(vip);
        // Replaces the stored token so the server rejects the next order check.
        AccessTokenManager.getInstance().setUserAccToken("stale");
        vip.pause().resume();
        started(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The rejected check closes the membership screen, clears the stored login and shows a
        // toast saying the login has expired.
        assertTrue(vip.get().isFinishing());
        assertFalse(users().hasLogin());
    }

    /** The server has dropped the login (as after its restart): login takes the whole task, the home screen too. */
    @Test
    public void droppedLoginAtOrderLeavesNoStaleHomeScreen() throws Exception {
        login("13800138001");
        ActivityController<? extends Activity> main = AppStart.launchController();
        click(main.get(), R.id.iv_viptip);
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class, started(VipActivity.class)).setup();
        // Here the token is replaced before ordering, so the order request itself is the one
        // rejected.
        AccessTokenManager.getInstance().setUserAccToken("dropped");
        click(vip.get(), R.id.tv_goup);
        // Masking the intent's flags with both bits checks that login starts a new task and clears
        // the old one, whatever other flags are set.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        await(() -> !users().hasLogin());
        assertEquals(newTask, started(LoginActivity.class).getFlags() & newTask);
        // the system ends the cleared task's screens
        vip.pause().stop().destroy();
        main.pause().stop().destroy();

        // Signs in as a second user and builds a fresh home screen from the intent login returns.
        Activity again = Robolectric.buildActivity(MainActivity.class, login("13800138002")).setup().get();
        ViewPager pager = AppStart.findPager(again.getWindow().getDecorView());
        // Each of the three pages must show more than one text and the pager must show the new
        // user's nickname, so nothing of the cleared session remains on screen.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppStart.texts(pager).size() > 1);
        }
        assertTrue(AppStart.texts(pager).contains(user().nickName));
    }

    @Test
    public void orderWithoutAStoredLoginGoesToLogin() throws Exception {
        // No login is stored in this test, so the order tap sends the user to login and closes the
        // membership screen.
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class).setup();
        click(vip.get(), R.id.tv_goup);
        started(LoginActivity.class);
        assertTrue(vip.get().isFinishing());
    }

    @Test
    public void firstOrderFailingThenReturningChecksWithoutCrash() throws Exception {
        ActivityController<VipActivity> vip = vipFromHome();
        String host = System.getProperty("formatfactory.server");
        // Binding port 0 gets a free port; closing the socket at the end of the try leaves nothing
        // listening there, so the order request cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("formatfactory.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        click(vip.get(), R.id.tv_goup);
        // The wait ends at the first line logged under the VipActivity tag; the dialog is still
        // expected up after the failed request.
        await(() -> ShadowLog.getLogsForTag("VipActivity").size() > 0);
        assertTrue(ProgressDialogUtil.isShow());
        // Restores the server address so the check on return reaches the test server.
        System.setProperty("formatfactory.server", host);

        vip.pause().resume();
        await(() -> !ProgressDialogUtil.isShow());
        // After a failed first order, the check on return answers "订单不存在" (the order does not
        // exist), and the screen must get there without crashing.
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipDocumentOpensFromTheAccountTab() throws Exception {
        ActivityController<LoginActivity> login = loginScreen(true);
        click(login.get(), R.id.iv_wechat);
        weChatAnswers(login);
        Activity main = AppStart.launch();
        // tv_main_mine switches to the account tab, whose iv_inputvip opens the membership screen.
        click(main, R.id.tv_main_mine);
        click(main, R.id.iv_inputvip);
        Activity vip = Robolectric.buildActivity(VipActivity.class, started(VipActivity.class)).setup().get();

        // tv_vip_tip starts the web screen with the agreement's address in its "URL" extra.
        click(vip, R.id.tv_vip_tip);
        Intent doc = started(SingleWebViewActivity.class);
        Activity web = Robolectric.buildActivity(SingleWebViewActivity.class, doc).setup().get();
        assertTrue(AppStart.texts(web.getWindow().getDecorView()).contains("会员服务协议"));
        // The page's WebView must load exactly the address passed in that extra.
        assertEquals(doc.getStringExtra("URL"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void weChatLoginSendsAuthAndLogsInWithWeChatsAnswer() throws Exception {
        ActivityController<LoginActivity> login = loginScreen(true);
        click(login.get(), R.id.iv_wechat);
        // One tap sends exactly one WeChat auth request.
        assertEquals(1, requestsToWeChat("Req"));
        // Coming back without a WeChat answer leaves the login screen open.
        login.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.get().isFinishing());

        weChatAnswers(login);
        assertTrue(users().hasLogin());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void qqLoginFailsWithoutQqAndLogsInWhenQqCompletes() throws Exception {
        ActivityController<LoginActivity> login = loginScreen(true);
        // With no QQ on the device, the sign-in fails at once with "登录失败".
        click(login.get(), R.id.iv_qq);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(users().hasLogin());

        // Calls the screen's QQ listener directly with the fields QQ returns; expires_in of
        // 7776000 s is 90 days.
        login.get().qqListener.onComplete(new JSONObject()
                .put("openid", "qq-open").put("access_token", "qq-token").put("expires_in", "7776000"));
        started(MainActivity.class);
        assertTrue(users().hasLogin());
    }

    @Test
    public void agreementGatesSocialLoginAndLeavesNoSpinnerBehind() throws Exception {
        ActivityController<LoginActivity> login = loginScreen(false);
        click(login.get(), R.id.iv_wechat);
        // Declining leaves the box unticked and sends nothing to WeChat.
        answerAgreement(false);
        assertEquals(0, requestsToWeChat("Req"));
        assertFalse(login.get().cbUser.isChecked());

        click(login.get(), R.id.iv_wechat);
        // Agreeing ticks the box and then sends the WeChat request.
        answerAgreement(true);
        assertEquals(1, requestsToWeChat("Req"));
        assertTrue(login.get().cbUser.isChecked());
        weChatAnswers(login);
        // 会员中心 checks an order on resume only while a payment's dialog is up
        Robolectric.buildActivity(VipActivity.class).setup();
        // None of the sign-ins left a payment dialog up, so a fresh membership screen shows no
        // spinner.
        assertFalse(ProgressDialogUtil.isShow());

        ActivityController<LoginActivity> qq = loginScreen(false);
        click(qq.get(), R.id.iv_qq);
        answerAgreement(true);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // The failed QQ sign-in closes both the login screen's own dialog and the one
        // ProgressDialogUtil tracks.
        assertFalse(qq.get().progressDialog.isShowing());
        assertFalse(ProgressDialogUtil.isShow());
    }
}
