/*
 * Home screen with four tool tiles, a VIP tip, a sign button and a banner ad. onViewCreated builds
 * the tile list. initView then binds the tiles and sets the sign button's visibility from the
 * stored audit flag, and refreshConfig asks /config for a fresh flag and stores it. Tile taps and
 * both buttons open their screen when the user is logged in; otherwise they open LoginActivity and
 * finish the host activity.
 */
package com.dallafen.formatfactory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.UserInfoManager;
import com.dallafen.formatfactory.activity.AudioPickActivity;
import com.dallafen.formatfactory.activity.LoginActivity;
import com.dallafen.formatfactory.activity.SignActivity;
import com.dallafen.formatfactory.activity.VipActivity;
import com.dallafen.formatfactory.adapter.HomeMiddleAdapter;
import com.dallafen.formatfactory.entity.MiddleBean;
import com.dallafen.formatfactory.entity.ResultBeanJem;
import com.dallafen.formatfactory.http.QHttpParam;
import com.dallafen.formatfactory.http.QHttpRequester;
import com.dallafen.formatfactory.http.RequestObserver;
import com.dallafen.formatfactory.util.BannerAdUtils;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.SharedPreferencesUtils;
import com.dallafen.formatfactory.util.SystemUtils;
import com.dallafen.formatfactory.util.Utils;
import com.dallafen.formatfactory.view.FullGridView;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeMiddleAdapter.ClickCallBack {
    /**
     * Shared instance handed out by getInstance; nothing in this class ever clears it.
     */
    private static HomeFragment homeFragment;
    private final static String TAG = "HomeFragment";
    private List<MiddleBean> lists;
    @BindView(R.id.fgv_middle)
    FullGridView gvMiddle;
    @BindView(R.id.iv_viptip)
    ImageView ivVipTip;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    /**
     * Login state read once in initView; onClick uses this snapshot, while onClickCallBack asks
     * UserInfoManager again on each tap.
     */
    boolean isLogin;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private long startTime = 0;

    /**
     * Creates the fragment on the first call and returns that same object on each later call.
     */
    public static HomeFragment getInstance() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tiles are added in the order whose indexes onClickCallBack switches on, so reordering
        // these lines changes which intent type each tile sends.
        lists = new ArrayList<>();
        lists.add(new MiddleBean(R.mipmap.format_conversion, "格式转换"));
        lists.add(new MiddleBean(R.mipmap.audio_extraction, "音频提取"));
        lists.add(new MiddleBean(R.mipmap.video_compression, "视频压缩"));
        lists.add(new MiddleBean(R.mipmap.video_dubbing, "视频配音"));
        initView();
        refreshConfig(getContext());
    }

    private void initView() {
        isLogin = UserInfoManager.getInstance(getContext()).hasLogin();
        HomeMiddleAdapter adapter = new HomeMiddleAdapter(getContext(), lists);
        gvMiddle.setAdapter(adapter);
        adapter.setClickCallBack(this);
        // The BannerAdUtils is built with flAd as its container and is not kept in a field.
        new BannerAdUtils(getContext(), "945444373",
                flAd);
        // The flag defaults to true, so the sign button stays hidden until a /config answer has
        // been stored. A value saved later by refreshConfig shows only on the next initView,
        // because the callback leaves tvSign untouched.
        boolean isAuditing = (boolean) SharedPreferencesUtils.getParam(getContext(), "KEY_IS_AUDITING", true);
        if (isAuditing) {
            tvSign.setVisibility(View.GONE);
        }else {
            tvSign.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.iv_viptip, R.id.tv_sign})
    public void onClick(View v) {
        // Both buttons pass the same gate: logged in opens the target screen, otherwise gotoLogin.
        switch (v.getId()) {
            case R.id.iv_viptip:
                if (isLogin) {
                    startActivity(new Intent(getContext(), VipActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.tv_sign:
                if (isLogin) {
                    startActivity(new Intent(getContext(), SignActivity.class));
                } else {
                    gotoLogin();
                }

                break;
        }
    }

    /**
     * Finishing the host activity takes it off the back stack, so leaving login does not come back
     * here.
     */
    private void gotoLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void onClickCallBack(int position) {
        Intent intent = new Intent(getContext(), AudioPickActivity.class);
        if (UserInfoManager.getInstance(getContext()).hasLogin()) {
            // Position 0 sends intent_type 4, and positions 1 to 3 send their own number; any
            // other position starts AudioPickActivity with no intent_type extra.
            switch (position) {
                case 0:
                    intent.putExtra("intent_type", 4);
                    break;
                case 1:
                    intent.putExtra("intent_type", 1);
                    break;
                case 2:
                    intent.putExtra("intent_type", 2);
                    break;
                case 3:
                    intent.putExtra("intent_type", 3);
                    break;
            }
            startActivity(intent);
        } else {
            gotoLogin();
        }
    }


    private void refreshConfig(Context context) {
        QHttpParam.Builder builder = new QHttpParam.Builder();
        builder.setPath("/config");
        String appVersionName = SystemUtils.getVersionName(context);
        // TextUtils.isEmpty covers both null and empty names, so the version field is always sent,
        // as 1.0.0 when no name is found.
        if(TextUtils.isEmpty(appVersionName)){
            appVersionName = "1.0.0";
        }
        builder.addUrlPlainField("version", appVersionName);
        LogUtil.e(TAG, "====version====is_auditing : " + appVersionName);
        QHttpRequester.getInstance(context).get(builder.build(),new RequestObserver() {
            @Override
            public void onFaild(int code, String message) {
                LogUtil.e(TAG,"onFaild()  "+message);
            }


            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG,"onSuccess()  "+response);
                try {
                    Gson gson = Utils.getGsonInstance();
                    ResultBeanJem resultBean = gson.fromJson(response,ResultBeanJem.class);
                    // Code 0 is success: data must be a JSON object holding a boolean is_auditing.
                    // Data of another JSON kind, or a missing key, throws and lands in the catch
                    // below.
                    if(resultBean.code == 0){
                        JsonObject data = (JsonObject) resultBean.data;
                        boolean isAuditting = data.get("is_auditing").getAsBoolean();
                        LogUtil.e(TAG, "==================is_auditing : " + isAuditting);

                        SharedPreferencesUtils.setParam(context, "KEY_IS_AUDITING", isAuditting);
                    }else{
                        // Any other code goes to onFaild with the whole response body as the
                        // message, where it is only logged.
                        onFaild(resultBean.code,response);
                    }
                } catch (Exception e) {
                    // Parse and cast failures are only printed, and the flag stored earlier stays
                    // as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }
}
