package com.dallafen.formatfactory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.util.SystemUtils;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.tv_layout_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_appname)
    TextView tvAppName;
    @BindView(R.id.tv_appversion)
    TextView tvVersion;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBg;
    @BindView(R.id.view_title)
    View viewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        tvTitle.setText("关于我们");
        // No translucent status bar here, so the spacer above the bar is not needed.
        viewTitle.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        // The binding attaches no click method, so back is wired here.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAppName.setText(R.string.app_name);
        tvVersion.setText("版本号：" + SystemUtils.getVersionName(this));
    }
}
