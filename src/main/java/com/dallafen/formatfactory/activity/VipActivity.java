/*
 * Shows the membership purchase screen: three plan rows for year, quarter and month, with their
 * prices from Constants, and a buy button that starts a WeChat payment. pay requests an order from
 * the server through PayHelper, stores its order id in PayHelper.ORDER_ID, hands the order to the
 * WeChat SDK, and leaves the progress dialog showing. When the user returns, onResume sees that
 * dialog still open and calls checkPay. checkPay asks the server about that order id, saves the
 * new expiry time and refreshes the user info. Network callbacks arrive off the main thread and
 * post their UI work through handler, which onDestroy clears.
 */
package com.dallafen.formatfactory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallafen.formatfactory.Constants;
import com.dallafen.formatfactory.MyApplication;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.UserInfoManager;
import com.dallafen.formatfactory.entity.PayCheckBean;
import com.dallafen.formatfactory.entity.PayOrderBean;
import com.dallafen.formatfactory.entity.ResultBeanJem;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.PayHelper;
import com.dallafen.formatfactory.util.ProgressDialogUtil;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection state lives in pos and in the selected flags of the three plan rows; onClick keeps the
 * two in step.
 */
public class VipActivity extends AppCompatActivity {
    private static final String TAG = "VipActivity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_layout_title)
    TextView tvTitle;
    @BindView(R.id.ll_year)
    LinearLayout llYear;
    @BindView(R.id.ll_quarter)
    LinearLayout llQuarter;
    @BindView(R.id.ll_month)
    LinearLayout llMonth;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_year_day)
    TextView tvYearDay;
    @BindView(R.id.tv_quarter_day)
    TextView tvQuarterDay;
    @BindView(R.id.tv_quarter)
    TextView tvQuarter;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_month_day)
    TextView tvMonthDay;
    /**
     * Index of the chosen plan: 0 year, 1 quarter, 2 month. The same index is used in
     * VIP_PAY_VALUE_COST, VIP_PAY_VALUE_DAY and VIP_PAY_ID, so those arrays must stay aligned and
     * hold at least three entries.
     */
    int pos = 0;
    /**
     * Created with the activity on the main thread, so posted runnables run there; onDestroy nulls
     * it, and every callback checks it for null before posting.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task but was started by a launcher MAIN
        // intent, a task already exists, so this instance closes at once instead of stacking a
        // duplicate.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        // Set before setContentView so the layout is drawn under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_vip);
        // Must follow setContentView, because binding looks up the @BindView ids in the content
        // that was just set.
        ButterKnife.bind(this);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("会员中心");

        initView();
    }

    /**
     * Matches the default pos of 0 by selecting the year row, and fills each row with its price
     * and per-day price. For example, the quarter row reads VIP_PAY_VALUE_COST[1] and
     * VIP_PAY_VALUE_DAY[1].
     */
    private void initView() {
        llYear.setSelected(true);
        llQuarter.setSelected(false);
        llMonth.setSelected(false);

        tvYear.setText("¥" + Constants.VIP_PAY_VALUE_COST[0] + "/年");
        tvYearDay.setText("折合¥" + Constants.VIP_PAY_VALUE_DAY[0] + "/天");

        tvQuarter.setText("¥" + Constants.VIP_PAY_VALUE_COST[1] + "/季");
        tvQuarterDay.setText("折合¥" + Constants.VIP_PAY_VALUE_DAY[1] + "/天");

        tvMonth.setText("¥" + Constants.VIP_PAY_VALUE_COST[2] + "/月");
        tvMonthDay.setText("折合¥" + Constants.VIP_PAY_VALUE_DAY[2] + "/天");
    }
    /**
     * Reached through the generated binding for each listed id; the three plan rows set a single
     * selected row and pos, and tv_goup buys whatever pos currently holds.
     */
    @OnClick({R.id.iv_back, R.id.ll_year, R.id.ll_quarter, R.id.ll_month, R.id.tv_goup, R.id.tv_vip_tip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_year:
                llYear.setSelected(true);
                llQuarter.setSelected(false);
                llMonth.setSelected(false);
                // Each plan case sets all three selected flags, so exactly one row stays
                // highlighted whatever the earlier choice was.
                pos = 0;
                break;
            case R.id.ll_quarter:
                llYear.setSelected(false);
                llQuarter.setSelected(true);
                llMonth.setSelected(false);
                pos = 1;
                break;
            case R.id.ll_month:
                llYear.setSelected(false);
                llQuarter.setSelected(false);
                llMonth.setSelected(true);
                pos = 2;
                break;
            // Tapping the quarter row and then this button calls pay(1, 0), which orders plan id
            // VIP_PAY_ID[1]; type 0 is the only value this activity passes.
            case R.id.tv_goup:
                pay(pos, 0);
                break;
            // Opens the membership terms page in SingleWebViewActivity, passing the page address
            // and a title string resource as extras.
            case R.id.tv_vip_tip:
                Intent intent = new Intent(VipActivity.this, SingleWebViewActivity.class);
                intent.putExtra("URL", "https://docs.example/Policy.html");
                intent.putExtra("TITLE", getResources().getString(R.string.vip_doc));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress dialog shown by pay is still open when the user comes back from the payment
        // app, so its visibility is what marks a payment as waiting to be checked.
        if (ProgressDialogUtil.isShow())
            checkPay();
        MobclickAgent.onResume(VipActivity.this);
    }

    /**
     * Depends on PayHelper.ORDER_ID having been set by an earlier pay response; the same Callback
     * handles both transport failures and server errors that onResponse forwards.
     */
    private void checkPay() {
        PayHelper.requestPayCheck(getApplicationContext(), PayHelper.ORDER_ID,new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, "onFaild()  " + e.getMessage());
                try {
                    // Server errors are passed in as an IOException whose message is the raw JSON
                    // body, so the code and msg are parsed back out of that message here.
                    JSONObject jo = new JSONObject(e.getMessage());
                    final String msg = jo.getString("msg");
                    final int code = jo.getInt("code");
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtil.dismiss();
                                // For code 10086 the message is shown and the user is then sent to
                                // login; for any other code only the message is shown. In both
                                // cases the dialog is dismissed first.
                                if (code == 10086) {
                                    ToastUtil.showToast(VipActivity.this, msg);
                                    MyApplication.gotoLogin(VipActivity.this, VipActivity.this);
                                } else ToastUtil.showToast(VipActivity.this, msg);
                            }
                        });
                    }
                } catch (JSONException pE) {
                    pE.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and parsed twice
                // below: first as a plain JSONObject for code and msg, then with Gson.
                String str = response.body().string();
                LogUtil.e(TAG, "onSuccess()check  " + str);

                try {
                    JSONObject jo = new JSONObject(str);
                    int code = jo.getInt("code");
                    String msg = jo.getString("msg");
                    // Both a 10086 code and any other non-zero code go to onFailure with the full
                    // body, and onFailure tells them apart again by the code inside it.
                    if (code == 10086) {
                        onFailure(call, new IOException(str));
                        return;
                    } else if (code != 0) {
                        onFailure(call, new IOException(str));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached when code is 0, or when the first parse threw; in that second case any
                // error from the Gson step lands in the catch below.
                try {
                    ResultBeanJem resultBeanJem = Utils.getGsonInstance().fromJson(str, ResultBeanJem.class);
                    // data is a nested JSON string, so it is parsed a second time into
                    // PayCheckBean; null means the server returned no check result.
                    PayCheckBean payCheckBean = Utils.getGsonInstance().fromJson(resultBeanJem.data, PayCheckBean.class);
                    if (payCheckBean == null) {
                        onFailure(call, new IOException(resultBeanJem.msg));
                        return;
                    }
                    // Stores the new expiry on the shared UserInfoManager instance before
                    // refreshing, so the refresh works from the updated time.
                    UserInfoManager.getInstance(getApplicationContext()).setVipExpireTime(payCheckBean);
                    UserInfoManager.refreshUserInfo(VipActivity.this);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtil.dismiss();
                            }
                        });
                    }
                } catch (Exception pE) {
                    onFailure(call, new IOException());
                    pE.printStackTrace();
                }
            }
        });
    }

    /**
     * pos picks the plan id from VIP_PAY_ID; type is forwarded as is to PayHelper.requestPayOrder.
     */
    private void pay(int pos, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
        // If the installed WeChat client reports a supported API level below the threshold, a
        // toast is shown and the method returns before any dialog or network request.
        int wxSdkVersion = api.getWXAppSupportAPI();
        // minimum WeChat SDK version that supports payment
        boolean b = wxSdkVersion >= 570425345;
        if (!b) {
            Toast.makeText(getApplicationContext(), R.string.wx_pay_no, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays open after a successful order, and onResume relies on this to trigger
        // checkPay; only the failure path dismisses it.
        ProgressDialogUtil.showProgressDialog(this);
        PayHelper.requestPayOrder(getApplicationContext(), "" + Constants.VIP_PAY_ID[pos], type, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, "onFaild()  " + e.getMessage());
                try {
                    JSONObject jo = new JSONObject(e.getMessage());
                    final String msg = jo.getString("msg");
                    final int code = jo.getInt("code");
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtil.dismiss();
                                if (code == 10086) {
                                    ToastUtil.showToast(VipActivity.this, msg);
                                    MyApplication.gotoLogin(VipActivity.this, VipActivity.this);
                                } else ToastUtil.showToast(VipActivity.this, msg);
                            }
                        });
                    }
                } catch (JSONException pE) {
                    pE.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same two-step parse as in checkPay, except this path also checks
                // resultBeanJem.code after the Gson parse.
                String str = response.body().string();
                LogUtil.e(TAG, "onSuccess()userCenter  " + str);

                try {
                    JSONObject jo = new JSONObject(str);
                    int code = jo.getInt("code");
                    String msg = jo.getString("msg");
                    if (code == 10086) {
                        onFailure(call, new IOException(str));
                        return;
                    } else if (code != 0) {
                        onFailure(call, new IOException(str));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    ResultBeanJem resultBeanJem = Utils.getGsonInstance().fromJson(str, ResultBeanJem.class);
                    if (resultBeanJem.code != 0) {
                        onFailure(call, new IOException(resultBeanJem.msg));
                        return;
                    }
                    PayOrderBean payOrderBean = Utils.getGsonInstance().fromJson(resultBeanJem.data, PayOrderBean.class);
                    // An order without its wx_order part cannot be handed to WeChat, so it is
                    // treated as a failure and reported with the server's msg.
                    if (payOrderBean == null || payOrderBean.wx_order == null) {
                        onFailure(call, new IOException(resultBeanJem.msg));
                        return;
                    }
                    // Saved in a static field before starting payment, because checkPay reads it
                    // after the user returns to this activity.
                    PayHelper.ORDER_ID = payOrderBean.wx_order.order_id;
                    // Uses the application context so that the payment request does not hold on to
                    // this activity.
                    PayHelper.reqWXPay(getApplicationContext(), payOrderBean.wx_order);
                } catch (Exception pE) {
                    onFailure(call, new IOException("系统错误"));
                    pE.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending runnables and nulls the handler, so callbacks that finish after
            // destruction skip their UI updates instead of touching a dead activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
