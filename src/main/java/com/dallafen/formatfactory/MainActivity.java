/*
 * Builds three tabs, each a fragment in a ViewPager with a matching bar view, and keeps the bar's
 * selected state in step with the shown page. The bar views, the fragments and the onClick page
 * numbers all use the same positions 0, 1 and 2, and currentIndex records which bar view is
 * marked. A tap or a swipe changes the page, and the pager's onPageSelected then calls updateUI.
 * After the views are built, onCreate sends a version request without waiting for it; its callback
 * compares the server's version code with the installed one and may open the update dialog.
 */
package com.dallafen.formatfactory;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dallafen.formatfactory.adapter.MainFragmentAdapter;
import com.dallafen.formatfactory.entity.ResultBeanJem;
import com.dallafen.formatfactory.entity.VersionInfo;
import com.dallafen.formatfactory.fragment.BaseFragment;
import com.dallafen.formatfactory.fragment.HomeFragment;
import com.dallafen.formatfactory.fragment.MainFragment;
import com.dallafen.formatfactory.fragment.WorksFragment;
import com.dallafen.formatfactory.http.QHttpParam;
import com.dallafen.formatfactory.http.QHttpRequester;
import com.dallafen.formatfactory.http.RequestObserver;
import com.dallafen.formatfactory.http.UrlConfig;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.SystemUtils;
import com.dallafen.formatfactory.util.Utils;
import com.dallafen.formatfactory.view.UpdataTipDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Launcher screen: home, works and account tabs in a ViewPager over a bottom bar. At start it asks
 * the server for a newer version.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for the log lines of the version check and of getVersionCode.
     */
    private static final String TAG = "MainActivity";

    /**
     * Result of a permission check.
     */
    public interface RequestPermissionListener {
        void onGranted();

        void onDenied();
    }

    ViewPager viewPager;
    TextView tvHome;
    TextView tvWorks;
    TextView tvMine;

    /**
     * fragments and barViews are index-aligned: 0 home, 1 works, 2 account.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<View> barViews = new ArrayList<>();
    MainFragmentAdapter adapter;
    /**
     * Position of the bar view now marked selected; updateUI compares against it and moves the
     * mark.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs' title bars draw under a translucent status bar, like the other screens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        initView();
        // Runs after initView, but the reply comes later in a callback, which is why that callback
        // checks that the activity is still alive.
        checkUpdate();
    }

    private void initView() {
        viewPager = findViewById(R.id.vp_main);
        tvHome = findViewById(R.id.tv_main_home);
        tvWorks = findViewById(R.id.tv_main_works);
        tvMine = findViewById(R.id.tv_main_mine);

        tvHome.setOnClickListener(this);
        tvWorks.setOnClickListener(this);
        tvMine.setOnClickListener(this);

        barViews.add(tvHome);
        barViews.add(tvWorks);
        barViews.add(tvMine);

        fragments.add(HomeFragment.getInstance());
        fragments.add(WorksFragment.getInstance());
        fragments.add(MainFragment.getInstance());

        // The adapter gets the same list, so page positions follow the order the fragments were
        // added above.
        adapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Tapping a tab and swiping both end in onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and onClick's setCurrentItem, so the bar is updated only
                // here.
                updateUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(currentIndex);
        // Page 0 on a new adapter selects nothing new, so the first tab is marked by hand.
        barViews.get(currentIndex).setSelected(true);
    }

    /**
     * Moves the selected mark from the old bar view to the new one. For example, at 0 with page 2
     * chosen, view 0 is unselected, currentIndex becomes 2 and view 2 is selected. The early
     * return leaves the mark alone when the position has not changed.
     */
    private void updateUI(int position) {
        if (currentIndex == position) {
            return;
        }
        barViews.get(currentIndex).setSelected(false);
        currentIndex = position;
        barViews.get(currentIndex).setSelected(true);
    }

    @Override
    public void onClick(View view) {
        // Only changes the page; the bar mark follows through onPageSelected, and tapping the tab
        // already shown changes nothing.
        switch (view.getId()) {
            case R.id.tv_main_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_main_works:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_main_mine:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Asks the server for the newest version and shows the update dialog when it is newer than
     * this app.
     */
    private void checkUpdate() {
        QHttpParam.Builder builder = new QHttpParam.Builder();
        builder.setPath(UrlConfig.UPDATA);
        String appVersionName = SystemUtils.getVersionName(this);
        // An empty or missing version name is sent as "1.0.0", so the request always has a version
        // field.
        if (TextUtils.isEmpty(appVersionName)) {
            appVersionName = "1.0.0";
        }
        builder.addUrlPlainField("version", appVersionName);
        QHttpRequester.getInstance(this).get(builder.build(), new RequestObserver() {
            @Override
            public void onFaild(int code, String message) {
                LogUtil.e(TAG, "checkUpdate onFaild()  " + message);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, "checkUpdate onSuccess()  " + response);
                try {
                    Gson gson = Utils.getGsonInstance();
                    ResultBeanJem resultBean = gson.fromJson(response, ResultBeanJem.class);
                    // Code 0 marks success; data is then parsed a second time as a VersionInfo.
                    if (resultBean.code == 0) {
                        VersionInfo versionInfo = gson.fromJson(resultBean.data, VersionInfo.class);
                        // The dialog needs a live window
                        if (versionInfo.thisVersionCode > getVersionCode() && !isFinishing() && !isDestroyed()) {
                            new UpdataTipDialog(MainActivity.this, R.style.award_dialog, versionInfo).show();
                        }
                    } else {
                        // A non-zero code is passed to onFaild, which only logs the whole
                        // response.
                        onFaild(resultBean.code, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This app's versionCode, 0 when the package cannot be read.
     */
    private int getVersionCode() {
        try {
            // Reads the int versionCode of this package, the value compared with the server's
            // thisVersionCode.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the analytics agent that this screen resumed.
        MobclickAgent.onResume(this);
    }
}
