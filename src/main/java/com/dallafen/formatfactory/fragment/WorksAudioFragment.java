/*
 * Lists the audio files saved under MyApplication.AUDIO_PATH and opens one for playback when it is
 * tapped. upDataList asks for storage permission. Once it is granted, it numbers a new scan and
 * starts a thread that reads each file's duration with MediaPlayer, sorts the results and posts
 * them to handler. handler installs only the newest scan's list, and only while the view is bound.
 * Scans start when the view is created, two seconds after a pull-to-refresh, and in
 * onCreateAnimation when the fragment enters with isGetData false. A tap passes the file's path
 * and extension to AudioResultActivity.
 */
package com.dallafen.formatfactory.fragment;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dallafen.formatfactory.MyApplication;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.activity.AudioResultActivity;
import com.dallafen.formatfactory.adapter.WorksListAdapter;
import com.dallafen.formatfactory.entity.MusicVideoBean;
import com.dallafen.formatfactory.util.AppUtil;
import com.dallafen.formatfactory.util.FileUtil;
import com.dallafen.formatfactory.util.ToastUtil;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class WorksAudioFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Replaced by handler each time a scan result is accepted.
     */
    private WorksListAdapter mAdapter;
    private static WorksAudioFragment worksAudioFragment;
    @BindView(R.id.video_list_view)
    ListView videoList;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.custom_view)
    XRefreshView refreshView;

    /**
     * The list the adapter was built over; onItemClick indexes it by position, so it has to stay
     * the same list the adapter shows, which handler keeps by setting both together.
     */
    private List<MusicVideoBean> mLists;
    /**
     * Static, so the last refresh time survives the view being rebuilt and is restored into the
     * refresh view.
     */
    public static long lastRefreshTime;

    private static final int UPDATA = 0x0055555;

    /**
     * Toggled by onCreateAnimation and cleared by onPause: an enter with false starts a scan and
     * sets true, the next enter only sets false, and an exit or pause resets it to false.
     */
    private boolean isGetData = false;

    public static WorksAudioFragment getInstance() {
        if (worksAudioFragment == null) {
            worksAudioFragment = new WorksAudioFragment();
        }
        return worksAudioFragment;
    }

    /**
     * Counts the folder scans started; only the newest one's list is shown.
     */
    private int scans;

    /**
     * This handler is bound to the thread that constructs the fragment. The file scan runs on its
     * own thread and hands its list to the handler, which updates the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A view destroyed while the scan ran, or a scan overtaken by a newer one, takes no
            // list.
            if (msg.what == UPDATA && videoList != null && msg.arg1 == scans) {
                // The scan's list becomes mLists, and a new adapter over it is set each time,
                // which resets the list's scroll position.
                mLists = (List<MusicVideoBean>) msg.obj;
                mAdapter = new WorksListAdapter(getContext(), mLists, WorksListAdapter.ISMUSIC);
                videoList.setAdapter(mAdapter);
            }

        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_works_video;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Starts empty, so taps before the first scan result have no entries to index.
        mLists = new ArrayList<>();
        // The scan only starts here; its list arrives later through handler, after the rest of the
        // setup below has run.
        upDataList();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        // Shows the time saved in the static field from an earlier view.
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);
        refreshView.setMoveFootWhenDisablePullLoadMore(false);
        videoList.setOnItemClickListener(this);
        // 设置事件监听
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // After 2000 ms on the thread that called onRefresh, the refresh indicator is
                // stopped before the new scan starts, so it does not wait for the files to be
                // read.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                        upDataList();
                        lastRefreshTime = refreshView.getLastRefreshTime();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Pull-to-load is disabled above, so this only stops the load indicator after 2000
                // ms if it is ever triggered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopLoadMore();
                    }
                }, 2000);
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
                // A positive direction shows the pull-down toast; zero or negative shows the
                // pull-up toast.
                if (direction > 0) {
                    ToastUtil.showToast(getContext(), "下拉");
                } else {
                    ToastUtil.showToast(getContext(), "上拉");
                }
            }
        });

        // The scroll callbacks only log.
        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { LogUtils.i("onScrollStateChanged"); }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { LogUtils.i("onScroll"); }
        });
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Trace: enter with false starts a scan and sets true; a later enter with true only clears
        // it, so that enter does not scan.
        if(enter) {
            if(!isGetData) {
                isGetData = true;
                upDataList();
            }else {
                isGetData = false;
            }
        }else {
            isGetData = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
    }

    /**
     * Replaced on the scan thread by the list FileUtil.GetFileName returns and iterated there.
     */
    private Vector<String> fileNames = new Vector<>();

    /**
     * 刷新数据
     */
    private void upDataList() {
        // The scan runs only from onGranted; when permission is refused, a toast is shown and the
        // current list stays as it is.
        AppUtil.checkPermission(new AppUtil.RequestPermissionListener() {
            @Override
            public void onGranted() {
                // The number is captured before the thread starts, so handler can compare it
                // later; e.g. when scans is 2 and a refresh makes it 3, the list tagged 2 is
                // dropped when it arrives.
                final int scan = ++scans;
                String filePath = MyApplication.AUDIO_PATH;
                tvLocation.setText("作品保存在： " + filePath);
                // The scan runs on its own thread, so preparing each file does not hold up the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fileNames = FileUtil.GetFileName(filePath, "", "");
                        // A new list is filled completely and then sent with UPDATA, so the
                        // adapter never shows a list that is still changing.
                        List<MusicVideoBean> found = new ArrayList<>();

                        for (String fileName : fileNames) {
                            File file = new File(filePath + "/" + fileName);
                            MusicVideoBean item = new MusicVideoBean();
                            String url = filePath + "/" + fileName;
                            long lastModified = file.lastModified();

                            // Each file gets its own player; prepare reads the file to get its
                            // duration, and the finally block releases the player on success or
                            // IOException alike.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.prepare();
                                item.setDuration(mediaPlayer.getDuration());
                                item.setTitle(fileName);
                                item.setUrl(url);
                                item.setTime(lastModified);
                                found.add(item);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                mediaPlayer.release();
                            }
                        }
                        // The order comes from MusicVideoBean's own compareTo.
                        Collections.sort(found);
                        // arg1 carries the scan number and obj the finished list; sendToTarget
                        // hands them to the thread the handler is bound to.
                        handler.obtainMessage(UPDATA, scan, 0, found).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onDenied() {
                Toast.makeText(getContext(), R.string.no_permission, Toast.LENGTH_SHORT).show();
            }
        }, getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), AudioResultActivity.class);
        // The extension is taken from the stored path and sent with it, so the next screen
        // receives both.
        String exename = FileUtil.getExtensionName(mLists.get(position).getUrl());
        intent.putExtra("extra_path", mLists.get(position).getUrl());
        intent.putExtra("extra_type", exename);
        intent.putExtra("IS_PLAY", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
