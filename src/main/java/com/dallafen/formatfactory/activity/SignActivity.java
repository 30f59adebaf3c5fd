/*
 * Signs the user in for the day, both when the screen opens and when tv_sign is tapped. sign()
 * disables the button, then sends a GET to the sign path with the stored access token as a header.
 * The JSON reply's code decides what happens next: 10086 sends the user to login, 0 shows the
 * returned points and refreshes the profile, and any other code only shows msg. The button is
 * enabled again on every reply, success or failure, so a new attempt is possible.
 */
package com.dallafen.formatfactory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallafen.formatfactory.MyApplication;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.UserInfoManager;
import com.dallafen.formatfactory.http.QHttpParam;
import com.dallafen.formatfactory.http.QHttpRequester;
import com.dallafen.formatfactory.http.RequestObserver;
import com.dallafen.formatfactory.http.UrlConfig;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到: signs in on opening (and on the button), then shows the server's message and the
 * points.
 */
public class SignActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SignActivity";

    /**
     * Shows the server's msg, or a progress or failure text.
     */
    private TextView tvMsg;
    private TextView tvPoints;
    private TextView tvSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        TextView tvTitle = findViewById(R.id.tv_layout_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        // No translucent status bar here, so the spacer above the bar is not needed.
        findViewById(R.id.view_title).setVisibility(View.GONE);
        tvTitle.setText("每日签到");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvMsg = findViewById(R.id.tv_sign_msg);
        // Filled only after a reply with code 0.
        tvPoints = findViewById(R.id.tv_points);
        tvSign = findViewById(R.id.tv_sign);
        tvSign.setOnClickListener(this);
        sign();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sign:
                sign();
                break;
        }
    }

    /**
     * Called once from onCreate and again on every tap of tv_sign.
     */
    private void sign() {
        // Disabled while a request is open, so a second tap cannot send a second sign request at
        // the same time.
        tvSign.setEnabled(false);
        tvMsg.setText("签到中…");
        QHttpParam.Builder builder = new QHttpParam.Builder();
        builder.setPath(UrlConfig.GET_SIGN);
        builder.addHeader("accessToken", AccessTokenManager.getInstance().getUserAccToken());
        // Observers are called on the main thread.
        QHttpRequester.getInstance(this).get(builder.build(), new RequestObserver() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, "onSuccess()  " + response);
                // Enabled before parsing, so a reply that fails to parse still leaves the button
                // usable.
                tvSign.setEnabled(true);
                try {
                    JSONObject jo = new JSONObject(response);
                    // getInt and getString throw JSONException when code or msg is missing, which
                    // ends in "签到失败".
                    int code = jo.getInt("code");
                    String msg = jo.getString("msg");
                    // 10086: the token is no longer valid, so the user signs in again
                    if (code == 10086) {
                        ToastUtil.showToast(SignActivity.this, msg);
                        MyApplication.gotoLogin(SignActivity.this, SignActivity.this);
                        return;
                    }
                    tvMsg.setText(msg);
                    // Points are read only for code 0; any other code only shows msg. A code-0
                    // reply without data.points also falls into the JSONException branch.
                    if (code == 0) {
                        int points = jo.getJSONObject("data").getInt("points");
                        tvPoints.setText("当前积分：" + points);
                        // The profile keeps the points too, so it is fetched again.
                        UserInfoManager.refreshUserInfo(SignActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvMsg.setText("签到失败");
                }
            }

            @Override
            public void onFaild(int code, String info) {
                // Transport or server failures show the given info after "签到失败：".
                LogUtil.e(TAG, "onFaild()  " + info);
                tvSign.setEnabled(true);
                tvMsg.setText("签到失败：" + info);
            }
        });
    }
}
