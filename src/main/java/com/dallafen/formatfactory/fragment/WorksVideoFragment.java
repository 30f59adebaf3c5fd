/*
 * Lists the videos saved in the app's video folder and opens one for playback when it is tapped.
 * Each scan first checks the storage permission. It then reads every file's duration with
 * MediaPlayer on a worker thread and hands the sorted list to a main-thread handler, which
 * installs a new adapter. Scans start when the view is created, when an enter animation is built
 * while isGetData is clear, and two seconds after a pull-to-refresh. The scans counter lets only
 * the latest result show.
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
import com.dallafen.formatfactory.activity.ResultActivity;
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

public class WorksVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.video_list_view)
    ListView videoList;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.custom_view)
    XRefreshView refreshView;
    /**
     * Only marks scan results in the message's what field.
     */
    private static final int UPDATA = 8723;
    private static final String TAG = "WorksVideoFragment";
    private WorksListAdapter mAdapter;
    private List<MusicVideoBean> mLists;
    private Vector<String> fileNames = new Vector<String>();

    private static WorksVideoFragment worksVideoFragment;
    /**
     * Returns one static instance, created on the first call; every later call gets that same
     * fragment.
     */
    public static WorksVideoFragment getInstance(){
        if(worksVideoFragment == null){
            worksVideoFragment = new WorksVideoFragment();
        }
        return worksVideoFragment;
    }

    /**
     * Set when an enter animation starts a scan, so later enter animations do not scan again until
     * onPause or a non-entering animation clears it.
     */
    private boolean isGetData = false;
    /**
     * Static, so the last pull-refresh time outlives this fragment's view and initView can restore
     * it into the refresh header.
     */
    public static long lastRefreshTime;

    /**
     * Counts the folder scans started; only the newest one's list is shown.
     */
    private int scans;

    /**
     * Built without a Looper, so it runs on the thread that creates the fragment. handleMessage
     * touches views, so that must be the main thread. The file scan runs on its own thread and
     * hands its list to this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A view destroyed while the scan ran, or a scan overtaken by a newer one, takes no
            // list.
            if (msg.what == UPDATA && videoList != null && msg.arg1 == scans) {
                // The scan's list becomes mLists, and a new adapter over it is set on every
                // update.
                mLists = (List<MusicVideoBean>) msg.obj;
                mAdapter = new WorksListAdapter(getContext(), mLists, WorksListAdapter.ISVIDEO);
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


    private void initView() {
        // mLists is empty until a scan hands over its list.
        mLists = new ArrayList<>();
        // The first scan starts here, before the refresh listener is attached, and its result
        // arrives later through the handler.
        upDataList();
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);//当下拉刷新禁用的时候，是否还移动头部
        refreshView.setMoveFootWhenDisablePullLoadMore(false);//当上拉加载禁用的时候，是否还移动底部
        videoList.setOnItemClickListener(this);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // The two-second delay keeps the refresh header visible. After it, the header is
                // stopped, a new scan starts, and the header's time is saved for the next
                // initView.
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
                // Pull-load is disabled above, but any load the view does start is still stopped
                // after two seconds.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        //刷新完成必须调用此方法停止加载
                        refreshView.stopLoadMore();
                    }
                }, 2000);
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
                // A positive direction counts as a pull down and anything else as a pull up; each
                // shows a toast naming the direction.
                if (direction > 0) {
                    ToastUtil.showToast(getContext(), "下拉");
                } else {
                    ToastUtil.showToast(getContext(), "上拉");
                }
            }
        });

        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.i("onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.i("onScroll");
            }
        });
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // For example, entering starts a scan and sets isGetData. An exit animation or onPause
        // resets it, so the next enter scans again.
        if (enter && !isGetData) {
            isGetData = true;
            upDataList();
        }else{
            isGetData =false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
    }

    private void upDataList() {
        AppUtil.checkPermission(new AppUtil.RequestPermissionListener() {
            @Override
            public void onGranted() {
                // scan holds this scan's number for the message's arg1. If another refresh raises
                // scans from 1 to 2 before this thread ends, the handler compares 1 with 2 and
                // drops this list.
                final int scan = ++scans;
                String filePaht = MyApplication.VIDEO_PATH;
                tvLocation.setText("作品保存在： " + filePaht);
                // The scan runs on its own thread, so preparing each file does not hold up the
                // main thread. Its list is filled completely and then sent with UPDATA.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fileNames = FileUtil.GetFileName(filePaht, "", "");
                        List<MusicVideoBean> found = new ArrayList<>();
                        for (String fileName : fileNames) {
                            // The path joins the folder and each name FileUtil returned, and it is
                            // used both for the modification time and as MediaPlayer's source.
                            File fileTemp = new File(filePaht + "/" + fileName);
                            MusicVideoBean bean = new MusicVideoBean();
                            String url = filePaht + "/" + fileName;
                            long lastModified = fileTemp.lastModified();
                            // A file that MediaPlayer cannot open or prepare throws IOException
                            // and is left out of the list; release in finally frees the player
                            // either way.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.prepare();
                                int duration = mediaPlayer.getDuration();
                                bean.setDuration(duration);
                                bean.setTitle(fileName);
                                bean.setUrl(url);
                                bean.setTime(lastModified);
                                found.add(bean);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                mediaPlayer.release();
                            }
                        }
                        // Sorted in MusicVideoBean's natural order, so the adapter shows rows in
                        // the order its compareTo defines.
                        Collections.sort(found);
                        handler.obtainMessage(UPDATA, scan, 0, found).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onDenied() {
                // Without the storage permission no scan runs, and the current list stays as it
                // was.
                Toast.makeText(getContext(), R.string.no_permission, Toast.LENGTH_SHORT).show();
            }
        }, getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ResultActivity.class);
        // position indexes mLists, which is the same list the current adapter was built on, so
        // rows and entries match.
        intent.putExtra("extra_path", mLists.get(position).getUrl());
        intent.putExtra("IS_PLAY", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
