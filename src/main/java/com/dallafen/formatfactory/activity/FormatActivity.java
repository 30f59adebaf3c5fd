/*
 * Hosts a two-tab picker for video and audio files and starts a conversion of the file picked. A
 * ViewPager shows one video fragment and one audio fragment, and the tab labels in barViews follow
 * the page by index. The next button reads the static selPosition and type together with
 * Constants.INPUT_PATH. A video goes on to VideoFormatActivity, while an audio file gets a list of
 * target formats whose pick builds an FFmpeg command run through RxFFmpeg. The subscriber's
 * callbacks drive a progress dialog, and on finish they open AudioResultActivity and close this
 * screen.
 */
package com.dallafen.formatfactory.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallafen.formatfactory.Constants;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.adapter.MainFragmentAdapter;
import com.dallafen.formatfactory.entity.MainBean;
import com.dallafen.formatfactory.fragment.BaseFragment;
import com.dallafen.formatfactory.fragment.FormatAudioFragment;
import com.dallafen.formatfactory.fragment.FormatVideoFragment;
import com.dallafen.formatfactory.util.FFmpegUtil;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.ProgressDialogUtil;
import com.dallafen.formatfactory.util.SaveUtils;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.view.ListViewDialog;
import com.umeng.analytics.MobclickAgent;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.ArrayList;
import java.util.List;

public class FormatActivity extends AppCompatActivity
        implements View.OnClickListener {

    private final static String TAG = "FormatActivity";

    @BindView(R.id.tv_layout_title) TextView tvTitle;
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.rl_bg) RelativeLayout rlBG;
    @BindView(R.id.view_title) View viewTitle;
    @BindView(R.id.tv_next) TextView tvNext;

    @BindView(R.id.tv_work_video) TextView tvVideo;
    @BindView(R.id.tv_work_audio) TextView tvAudio;

    @BindView(R.id.view_pager) ViewPager viewPager;

    /**
     * Both are public static, so they outlive this instance and any code can read or set them
     * through the class. A selPosition of -1 means no file is picked, and updateUI sets type to
     * video or audio.
     */
    public static int selPosition = -1;
    public static String  type ="video";


    /**
     * Kept in the same order as barViews, so index 0 is video and 1 is audio in both lists;
     * updateUI and onClick rely on that pairing.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<View> barViews = new ArrayList<>();
    MainFragmentAdapter adapter;
    /**
     * Index of the page and tab label now selected; it starts at 0, the video page.
     */
    private int currentIndex=0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        // A launcher start on top of an existing task only closes this extra instance
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            String action = getIntent().getAction();
            if (Intent.ACTION_MAIN.equals(action)) {
                if (!isTaskRoot()) {
                    finish();
                    return;
                }
            }
        }


        // Makes the status bar translucent, with the window's content drawn behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        setContentView(R.layout.fragment_works);
        // Binding must come after setContentView, because it looks up each field's view by id in
        // the window's views, and initView uses those fields right after.
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        tvTitle.setText("选择文件");
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setTextColor(Color.parseColor("#ffffff"));
        ivBack.setVisibility(View.VISIBLE);
        viewTitle.setBackgroundColor(Color.parseColor("#38A8EE"));
        rlBG.setBackgroundColor(Color.parseColor("#38A8EE"));


        ivBack.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvAudio.setOnClickListener(this);
        tvNext.setOnClickListener(this);


        barViews.add(tvVideo);
        barViews.add(tvAudio);
        // Created once here and shared by every conversion's callbacks, which show it, relabel it
        // and dismiss it.
        progressDialog = new ProgressDialogUtil.ProgressDialog(this);
        progressDialog.setLoadingText("处理中");


        fragments.add( new FormatVideoFragment());
        fragments.add( new FormatAudioFragment());


        FragmentManager fm = getSupportFragmentManager();
        adapter = new MainFragmentAdapter(fm, fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled ( int position, float positionOffset, int positionOffsetPixels){
            }

            @Override
            public void onPageSelected ( int position){
            // Runs both for swipes and for setCurrentItem calls from the tab labels.
            updateUI(position);
            }

            @Override
            public void onPageScrollStateChanged ( int state){
            }
        });


        // updateUI(0) would return early while currentIndex is 0, so the first tab label is marked
        // selected here directly.
        viewPager.setCurrentItem(currentIndex);
        barViews.get(currentIndex).setSelected(true);
    }

    /**
     * Moves the selected state from the old tab label to the new one and copies that fragment's
     * static position into selPosition. For example, swiping from video to audio deselects
     * tvVideo, selects tvAudio and sets type to audio. Selecting the page already shown changes
     * nothing.
     */
    private void updateUI ( int position){
        if (currentIndex==position){
            return;
        }

        barViews.get(currentIndex).setSelected(false);
        currentIndex=position;
        barViews.get(currentIndex).setSelected(true);
        if (position==0){
            selPosition= FormatVideoFragment.getPosition();
            type = "video";
        }else if (position==1){
            selPosition= FormatAudioFragment.getPosition();
            type = "audio";
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();//结束当前activity
                break;
            case R.id.tv_work_video:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_work_audio:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_next:
                // The checked row of the tab in sight is the selection. Without one nothing is
                // launched.
                if (currentIndex == 0) {
                    ((FormatVideoFragment) fragments.get(0)).select();
                } else {
                    ((FormatAudioFragment) fragments.get(1)).select();
                }
                Log.e(TAG, "onClick: "+selPosition +" type: "+type );
                Log.e(TAG, "onClick: "+Constants.INPUT_PATH );
                // A selPosition of -1 means nothing was picked, so only a toast is shown.
                if (selPosition==-1) {
                    ToastUtil.showToast(this, "未选择文件");
                }else {
                    // A video goes to its own format screen with the input path; any other type
                    // opens the audio format list.
                    if (!TextUtils.isEmpty(type) && type.equals("video")) {
                        Intent intent = new Intent(this, VideoFormatActivity.class);
                        intent.putExtra("intent_path",Constants.INPUT_PATH);
                        startActivity(intent);
                    }else{
                        showBottomDialog();
                    }
                }

                break;

        }

    }

    /**
     * These hold the latest pick from the format list. onFinish reads outPath and Audiotype only
     * when the conversion ends, so a later pick made before then changes what it passes on.
     */
    String outPath ;
    String[] commands;
    String Audiotype;

    /**
     * Offers six target formats, and the picked name becomes the file extension: MP3 gives a temp
     * path ending in .MP3, and the same name is kept as the result type. If FFmpegUtil returns
     * null commands, nothing runs.
     */
    private void showBottomDialog() {
        List<MainBean> formatList = new ArrayList<>();
        formatList.add(new MainBean("MP3"));
        formatList.add(new MainBean("M4A"));
        formatList.add(new MainBean("AAC"));
        formatList.add(new MainBean("FLAC"));
        formatList.add(new MainBean("WMA"));
        formatList.add(new MainBean("WAV"));
        new ListViewDialog(this, formatList, new ListViewDialog.onItemViewClickListener() {



            @Override
            public void onItemViewClick(String name) {
                outPath = SaveUtils.getTempPath(getApplicationContext(), "." + name);
                commands = FFmpegUtil.transformAudio(Constants.INPUT_PATH,outPath);
                Audiotype=name;
                if (commands != null) {
                    runFFmpegRxJava(commands);
                }
            }
        }).show();
    }




    /**
     * Subscribes on the UI thread and stores the subscriber in the field, so onDestroy can dispose
     * the conversion last started.
     */
    void runFFmpegRxJava(final String[] commands) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(commands)
                        .subscribe(subscriber = getRxFFmpegSubscriber());
            }
        });
    }

    /**
     * Created along with the activity on the main thread, so it posts to the main looper.
     */
    Handler handler = new Handler();
    ProgressDialogUtil.ProgressDialog progressDialog;
    /**
     * The conversion last started, disposed when this screen is destroyed.
     */
    RxFFmpegSubscriber subscriber;

    /**
     * Builds a fresh subscriber for each conversion; UI work in its callbacks goes through the
     * handler or runOnUiThread.
     */
    protected RxFFmpegSubscriber getRxFFmpegSubscriber() {

        return new RxFFmpegSubscriber() {

            @Override
            public void onFinish() {
                LogUtil.i(TAG, "=====onFinish()  outPath : " + outPath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The result screen gets the output path and format name, then this screen
                        // finishes. Because this runnable already runs on the UI thread, the
                        // runOnUiThread call below dismisses the dialog at once.
                        Intent intent = new Intent(getApplicationContext(), AudioResultActivity.class);
                        intent.putExtra("extra_path",outPath);
                        intent.putExtra("extra_type",Audiotype);
                        startActivity(intent);
                        finish();
                       FormatActivity.this.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               progressDialog.dismiss();
                           }
                       });
                    }
                });
            }

            @Override
            public void onProgress(final int progress, long progressTime) {
                Log.e(TAG, "onProgress: "+progress );
                FormatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the reported progress into 66 to 99 with integer division: 0 gives
                        // 66%, 50 gives 66 + 16 = 82%, and 100 gives 99%. show() is called on
                        // every update, so the dialog appears with the first progress report.
                        progressDialog.setLoadingText("处理中 "+(66+(progress/3))+"%");
                        progressDialog.show();

                    }
                });

            }

            @Override
            public void onCancel() {
                // Only hides the dialog; no message is shown.
                progressDialog.dismiss();
            }

            @Override
            public void onError(final String message) {
                LogUtil.e(TAG, "=====onError()  出错了 onError：" + message);
                // Hides the dialog and shows an error toast on the main thread, while this screen
                // stays open.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), R.string.edit_video_error);

                    }
                });
            }

        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A conversion still running when the user leaves neither shows its dialog nor opens the
        // result screen.
        if (subscriber != null) {
            subscriber.dispose();
        }
    }

}
