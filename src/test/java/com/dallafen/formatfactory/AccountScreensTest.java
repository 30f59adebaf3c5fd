/*
 * Robolectric tests that drive the account tab, login, daily sign-in, update prompt, paid and
 * reward dialogs and ad banners through real views. Each click idles the main looper before the
 * test checks what was shown or started. Screens are built from the intents earlier screens
 * started, so each step checks the handoff as well as the result. Steps that depend on
 * asynchronous answers wait with the inherited await helper until shared preferences, view text or
 * log lines show the answer.
 */
package com.dallafen.formatfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dallafen.formatfactory.activity.AboutActivity;
import com.dallafen.formatfactory.activity.AudioExtractActivity;
import com.dallafen.formatfactory.activity.LoginActivity;
import com.dallafen.formatfactory.activity.SignActivity;
import com.dallafen.formatfactory.activity.SingleWebViewActivity;
import com.dallafen.formatfactory.activity.VideoDubbingActivity;
import com.dallafen.formatfactory.activity.VideoFormatActivity;
import com.dallafen.formatfactory.fragment.HomeFragment;
import com.dallafen.formatfactory.fragment.MainFragment;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.SharedPreferencesUtils;
import com.dallafen.formatfactory.view.PayVIPDialog;
import com.dallafen.formatfactory.view.UpdataTipDialog;
import com.dallafen.formatfactory.view.VideoWatchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends TestHost {

    /**
     * Idling runs the work the click posted to the main thread, so the asserts that follow see its
     * effects.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent from the activity's queue, so repeated calls see successive
     * starts; with none left there is no intent to read the component from.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the app from the launcher intent, as AppStart does; the controller ends it later. */
    private static ActivityController<MainActivity> start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Lets the startup work posted during setup finish before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // the works tab's storage permission request
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /** A device with an app that takes the intent. */
    private static void installApp(Intent intent, String pkg) {
        // Registering a match for this intent makes the package manager resolve it to pkg for the
        // rest of the test.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void accountTabOpensAboutAgreementPrivacyAndChat() throws Exception {
        Activity main = start().get();
        click(main.findViewById(R.id.tv_main_mine));
        View mine = MainFragment.getInstance().getView();

        click(mine.findViewById(R.id.tv_about));
        // Builds the About screen from the very intent the tab started, so the target class and
        // its contents are checked too.
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(List.of("返回", "关于我们", "视频格式转换", "版本号：1.0.0"), AppStart.texts(about.getWindow().getDecorView()));
        click(about.findViewById(R.id.iv_back));
        assertTrue(about.isFinishing());

        click(mine.findViewById(R.id.tv_agreement));
        assertWebPage(shadowOf(main).getNextStartedActivity(), "用户协议", "https://app.example/Policy.html");
        click(mine.findViewById(R.id.tv_privacy));
        assertWebPage(shadowOf(main).getNextStartedActivity(), "隐私政策", "https://app.example/privacy.html");

        // From here an activity start that no installed app can take throws, as on a device, so
        // the chat tap without the app is refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(mine.findViewById(R.id.tv_customer_service));
        // The refused start ends in a toast and leaves no started intent behind.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
        installApp(chat, "com.tencent.mobileqq");
        // The same tap once an app answers the chat intent: the started intent carries the same
        // chat URI.
        click(mine.findViewById(R.id.tv_customer_service));
        assertEquals(chat.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    private static void assertWebPage(Intent intent, String title, String url) {
        // Building the web screen from the intent checks that the title and URL travel in it and
        // reach the page.
        Activity web = Robolectric.buildActivity(SingleWebViewActivity.class, intent).setup().get();
        assertEquals(title, text(web.getWindow().getDecorView(), R.id.tv_layout_title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void loginAgreementDialogLinksOpenTheirPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_codenum)).setText("123456");
        // Filled phone and code make the login tap show a dialog whose message holds the two
        // links.
        click(login.findViewById(R.id.tv_login));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The spans open their pages in text order, and each is checked through the intent it
        // started.
        links[0].onClick(message);
        assertWebPage(shadowOf(login).getNextStartedActivity(), "用户协议", "https://test.appserver.example/Policy.html");
        links[1].onClick(message);
        assertWebPage(shadowOf(login).getNextStartedActivity(), "隐私政策", "https://test.appserver.example/privacy.html");
    }

    @Test
    public void homeSignInAddsPointsOncePerDay() throws Exception {
        // the first start learns from the server that 签到 may be shown
        ActivityController<MainActivity> first = start();
        // Waits until the stored KEY_IS_AUDITING flag turns false; its default is true, so a
        // missing value counts as still auditing.
        await(() -> !(boolean) SharedPreferencesUtils.getParam(first.get(), "KEY_IS_AUDITING", true));
        first.pause().stop().destroy();
        // Only a start after the flag is saved shows the sign view.
        ActivityController<MainActivity> second = start();
        View sign = HomeFragment.getInstance().getView().findViewById(R.id.tv_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        click(sign);
        // Without a login the tap opens the login screen and finishes the main screen.
        assertEquals(LoginActivity.class.getName(), started(second.get()));
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();

        Activity main = Robolectric.buildActivity(MainActivity.class, login("13800138000")).setup().get();
        click(HomeFragment.getInstance().getView().findViewById(R.id.tv_sign));
        Activity screen = Robolectric.buildActivity(SignActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        // The first sign of the day adds 10 points, shown in both the message and the total, and
        // the cached profile follows.
        await(() -> text(root, R.id.tv_sign_msg).equals("签到成功，积分+10"));
        assertEquals("当前积分：10", text(root, R.id.tv_points));
        await(() -> UserInfoManager.getInstance(screen).getUserInfo().points == 10);

        // A second tap on the same day is refused and the total stays at 10.
        click(screen.findViewById(R.id.tv_sign));
        await(() -> text(root, R.id.tv_sign_msg).equals("今天已经签到过了"));
        assertEquals("当前积分：10", text(root, R.id.tv_points));
        // this sign also refreshes the profile: its answer comes before the server stops
        await(() -> ShadowLog.getLogsForTag("UserInfoManager").stream().filter(l -> l.msg.equals("refreshUserInfo onSuccess")).count() == 2);
    }

    @Test
    public void signWithAnExpiredLoginLeadsToLogin() throws Exception {
        // a login kept from an earlier run that the server no longer knows
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "KEY_USER_ACCESSTOKEN", "expired");
        // The stored token is rejected, so the screen shows a toast, opens login, finishes and
        // clears the held token.
        Activity screen = Robolectric.buildActivity(SignActivity.class).setup().get();
        await(screen::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertNull(AccessTokenManager.getInstance().getUserAccToken());
    }

    @Test
    public void newerVersionShowsUpdatePromptThatOpensTheStore() throws Exception {
        // The server reports a version newer than the 1.0.0 shown on the About screen, which
        // brings up the prompt.
        server.setVersion(2, "1.0.1");
        Activity main = start().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdataTipDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.修复已知问题\n2.优化转换速度", text(dialog.getWindow().getDecorView(), R.id.tv_updata_content));
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dallafen.formatfactory"));
        // no store app: the same page goes to whatever opens it
        click(dialog.findViewById(R.id.tv_sign));
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());
        // Shown again so the second tap acts on a dialog that is showing.
        dialog.show();
        installApp(store, "com.android.vending");
        click(dialog.findViewById(R.id.tv_sign));
        // With a store app present, the tap both starts the store page and closes the prompt.
        assertFalse(dialog.isShowing());
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void sameVersionShowsNoPrompt() throws Exception {
        start();
        // Waits for the update check to finish, so a missing dialog is not just a slow answer.
        await(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("checkUpdate onSuccess")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void payAndWatchDialogsRouteTheirButtons() throws Exception {
        Activity host = start().get();
        List<Object> clicked = new ArrayList<>();
        PayVIPDialog pay = new PayVIPDialog(host, R.style.award_dialog, v -> clicked.add(v.getId()));
        pay.show();
        assertTrue(AppStart.texts(pay.getWindow().getDecorView()).contains("立即开通"));
        // Both buttons reach the same listener, which records their ids in tap order.
        click(pay.findViewById(R.id.tv_sign));
        click(pay.findViewById(R.id.tv_close));
        assertEquals(List.of(R.id.tv_sign, R.id.tv_close), clicked);
        // Without a listener the buy button does nothing and the dialog stays open.
        PayVIPDialog bare = new PayVIPDialog(host);
        bare.show();
        click(bare.findViewById(R.id.tv_sign));
        assertTrue(bare.isShowing());

        List<Object> shown = new ArrayList<>();
        TTRewardVideoAd ad = (activity, scenes, name) -> shown.add(activity);
        VideoWatchDialog watch = new VideoWatchDialog(host, R.style.award_dialog, "免费试用", null, ad, host);
        watch.show();
        assertEquals(List.of("免费试用", "看完一段视频即可免费使用一次", "关闭", "去观看"), AppStart.texts(watch.getWindow().getDecorView()));
        // Tapping watch closes the dialog and shows the ad once, on the host.
        click(watch.findViewById(R.id.tv_watch));
        assertFalse(watch.isShowing());
        assertEquals(List.of(host), shown);
        // the ad is used up: the next tap has none
        watch.show();
        click(watch.findViewById(R.id.tv_watch));
        // The second tap finds no ad, shows a toast and shows nothing more.
        assertEquals("广告未加载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown.size());
    }

    @Test
    public void bannersFillEachScreensAdFrame() throws Exception {
        Activity main = start().get();
        List<View> frames = new ArrayList<>();
        frames.add(HomeFragment.getInstance().getView().findViewById(R.id.fl_ad));
        click(main.findViewById(R.id.tv_main_mine));
        frames.add(MainFragment.getInstance().getView().findViewById(R.id.fl_ad));
        // A test video with bitrate metadata registered, handed to each of the three editing
        // screens as intent_path.
        File video = TestMedia.video(new File(main.getCacheDir(), "clip.mp4"), 1);
        TestMedia.know(video, 1000);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "200000");
        for (Class<? extends Activity> cls : List.of(VideoFormatActivity.class, VideoDubbingActivity.class, AudioExtractActivity.class)) {
            Intent intent = new Intent(main, cls).putExtra("intent_path", video.getAbsolutePath());
            frames.add(Robolectric.buildActivity(cls, intent).setup().get().findViewById(R.id.fl_ad));
        }
        // Every frame, from the two tabs and the three screens, must hold exactly one banner as
        // wide as the screen.
        int width = main.getResources().getDisplayMetrics().widthPixels;
        for (View frame : frames) {
            assertEquals(1, ((FrameLayout) frame).getChildCount());
            assertEquals(width, ((FrameLayout) frame).getChildAt(0).getLayoutParams().width);
        }
    }
}
