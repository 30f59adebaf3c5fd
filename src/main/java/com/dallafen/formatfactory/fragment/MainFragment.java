/*
 * Shows the signed-in user's profile panel and routes the screen's taps. The login state is read
 * from UserInfoManager once, when the view is created. updateUI then either fills in the nickname,
 * points, avatar and VIP expiry, or hides the panel and shows the login entry. The generated
 * binding sends every tap to the one onClick method. It opens the login, VIP, about or web pages,
 * or a QQ chat link. Logging out, and tapping VIP while logged out, both go through gotoLogin.
 * That method clears the stored user, the access token and the cookies, then replaces the current
 * activity with LoginActivity.
 */
package com.dallafen.formatfactory.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.UserInfoManager;
import com.dallafen.formatfactory.activity.AboutActivity;
import com.dallafen.formatfactory.activity.LoginActivity;
import com.dallafen.formatfactory.activity.SingleWebViewActivity;
import com.dallafen.formatfactory.activity.VipActivity;
import com.dallafen.formatfactory.entity.UserInfoBean;
import com.dallafen.formatfactory.http.cookie.PersistentCookieStore;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.BannerAdUtils;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.util.Utils;
import com.dallafen.formatfactory.view.RoundCornerImageView;
import com.bumptech.glide.Glide;

public class MainFragment extends BaseFragment {
    private static final String TAG = "MainFragment";
    /**
     * Holds the instance getInstance returns: it is made on the first call and reused afterwards,
     * so its fields outlive any one view.
     */
    private static MainFragment mainFragment;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.iv_inputvip)
    ImageView ivInPutVip;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    @BindView(R.id.ll_userinfo)
    LinearLayout llUserInfo;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_nickname)
    TextView tvNickName;
    @BindView(R.id.tv_userdate)
    TextView tvUserDate;
    @BindView(R.id.tv_userscore)
    TextView tvUserScore;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.iv_user_title)
    RoundCornerImageView ivUserTitle;
    @BindView(R.id.tv_logout)
    TextView tvLoginOut;

    /**
     * Assigned only in onViewCreated, so onResume redraws with the state read when the view was
     * last created.
     */
    boolean isLogin;

    public static MainFragment getInstance() {
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        return mainFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_main;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 加载横幅广告
        new BannerAdUtils(this.getContext(), "YOUR_BANNER_AD_ID", flAd);
        UserInfoManager userInfoManager = UserInfoManager.getInstance(getContext());
        // Must be set before initView runs, because updateUI branches on it.
        isLogin = userInfoManager.hasLogin();
        initView();
    }

    private void initView() {
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Runs from initView and from every onResume, so it needs the bound views to be present and
     * the user info to be loaded whenever isLogin is true.
     */
    public void updateUI() {
        if (isLogin) {
            llUserInfo.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.GONE);
            UserInfoManager userInfoManager = UserInfoManager.getInstance(getContext());
            UserInfoBean userInfoBean = userInfoManager.getUserInfo();

            // A null nickname is shown as a single space instead of passing null to setText.
            tvNickName.setText(userInfoBean.nickName == null?" ":userInfoBean.nickName);
            // Appending "" turns the points into a String; passing an int to setText would be read
            // as a string resource id instead.
            tvUserScore.setText(userInfoBean.points+"");
            // The avatar is loaded only when a URL exists; Glide puts the guest icon in place if
            // the load fails or the model resolves to null.
            if(userInfoBean.avatarUrl != null) {
                Log.e(TAG, "updateUI: avatarUrl: " + userInfoBean.avatarUrl);
                Glide.with(this.getContext())
                        .load(userInfoBean.avatarUrl)
                        .error(R.mipmap.icon_guest)
                        .fallback(R.mipmap.icon_guest)
                        .into(ivUserTitle);
            }
            if (userInfoBean.vip) {
                // The expiry is passed to Utils.stampToDate as text by appending "" to
                // vipExpireTime.
                String userDate = Utils.stampToDate(userInfoBean.vipExpireTime+"");
                Log.e(TAG, "updateUI: "+ (userInfoBean.vipExpireTime) );
                tvUserDate.setText(userDate);
                ivVip.setVisibility(View.VISIBLE);
            } else {
                tvUserDate.setText("普通会员");
            }

            tvLoginOut.setVisibility(View.VISIBLE);
        } else {
            llUserInfo.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            tvLoginOut.setVisibility(View.GONE);
        }
    }

    /**
     * The binding class attaches a listener to each of these seven ids, and each listener forwards
     * here; the view id picks the action.
     */
    @OnClick({R.id.tv_login, R.id.iv_inputvip, R.id.tv_logout, R.id.tv_about, R.id.tv_customer_service,  R.id.tv_agreement, R.id.tv_privacy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(this.getContext(), LoginActivity.class));
                // Finishing the host activity after starting login means Back does not return to
                // this screen.
                this.getActivity().finish();
                break;
            case R.id.iv_inputvip:
                if (isLogin) {
                    startActivity(new Intent(this.getContext(), VipActivity.class));
                } else {
                    // Going to login from here also clears the stored session first, the same as
                    // logging out.
                    gotoLogin();
                }
                break;
            case R.id.tv_logout:
                loginOut();
                break;
            case R.id.tv_about:
                startActivity(new Intent(this.getContext(), AboutActivity.class));
                break;
            case R.id.tv_agreement:
                Intent agreementIntent = new Intent(this.getContext(), SingleWebViewActivity.class);
                agreementIntent.putExtra("URL", "https://app.example/Policy.html");
                agreementIntent.putExtra("TITLE", getResources().getString(R.string.agreement));
                startActivity(agreementIntent);
                break;
            case R.id.tv_privacy:
                Intent privacyIntent = new Intent(this.getContext(), SingleWebViewActivity.class);
                privacyIntent.putExtra("URL", "https://app.example/privacy.html");
                privacyIntent.putExtra("TITLE", getResources().getString(R.string.privacy));
                startActivity(privacyIntent);
                break;

            case R.id.tv_customer_service:
                try {
                    // ACTION_VIEW on this scheme throws when no installed app handles it; the
                    // catch turns that into the install-QQ toast instead of a crash.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789"; //uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ae) {
                    ae.printStackTrace();
                    ToastUtil.showToast(getContext(), "请先安装QQ");
                }
                break;
        }
    }

    private void loginOut() {
        gotoLogin();
    }

    /**
     * Clears the user info, then the access token, then all cookies before opening login, so the
     * login screen starts with no session left over; getActivity() must be attached at this point.
     */
    private void gotoLogin() {
        UserInfoManager userInfoManager = UserInfoManager.getInstance(getContext());
        userInfoManager.logout();
        AccessTokenManager accessTokenManager = AccessTokenManager.getInstance();
        accessTokenManager.removeUserAccToken(this.getContext());
        PersistentCookieStore mPersistentCookieStore = PersistentCookieStore.getInstance(getContext());
        mPersistentCookieStore.removeAll();
        startActivity(new Intent(this.getContext(), LoginActivity.class));
        this.getActivity().finish();

    }
}
