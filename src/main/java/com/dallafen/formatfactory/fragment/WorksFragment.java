/*
 * A two-tab screen whose pager shows the shared video and audio work fragments. The tab views and
 * the fragments are stored in parallel lists, with index 0 for video and 1 for audio. currentIndex
 * records the selected page. Page swipes and tab taps both go through updateUI, which moves the
 * selected state from the old tab to the new one. Because the fragment instance is reused,
 * initView rebuilds both lists for each new view and restores the page saved in currentIndex.
 */
package com.dallafen.formatfactory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.adapter.MainFragmentAdapter;

import java.util.ArrayList;

public class WorksFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "WorksFragment";
    private static WorksFragment worksFragment;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_work_video)
    TextView tvVideo;
    @BindView(R.id.tv_work_audio)
    TextView tvAudio;
    @BindView(R.id.view_title)
    View viewTitle;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBg;
    @BindView(R.id.tv_layout_title)
    TextView tvTitle;
    /**
     * Indexed in step with barViews; the adapter pages come from this list in this order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<View> barViews = new ArrayList<>();
    /**
     * Kept on the reused instance, so a rebuilt view reopens on the page left last.
     */
    private int currentIndex = 0;

    MainFragmentAdapter adapter;

    public static WorksFragment getInstance() {
        if (worksFragment == null) {
            worksFragment = new WorksFragment();
        }
        return worksFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_works;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {

        viewTitle.setBackgroundColor(Color.parseColor("#38A8EE"));
        rlBg.setBackgroundColor(Color.parseColor("#38A8EE"));
        tvTitle.setText("我的作品");

        tvVideo.setOnClickListener(this);
        tvAudio.setOnClickListener(this);

        // This fragment outlives its view (getInstance), so a rebuilt view starts the lists anew.
        barViews.clear();
        fragments.clear();
        barViews.add(tvVideo);
        barViews.add(tvAudio);
        fragments.add(WorksVideoFragment.getInstance());
        fragments.add(WorksAudioFragment.getInstance());
        // When a rebuilt view restores page 1, tab 0 is set unselected here and tab 1 is selected
        // once the pager is restored.
        barViews.get(0).setSelected(currentIndex == 0);

        // The child fragment manager is used because the pages are nested in this fragment.
        adapter = new MainFragmentAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(currentIndex);
        barViews.get(currentIndex).setSelected(true);

    }

    /**
     * Returns early when the position is unchanged; otherwise it deselects the old tab before it
     * updates the index.
     */
    private void updateUI(int position) {
        if (currentIndex == position) {
            return;
        }
        barViews.get(currentIndex).setSelected(false);
        this.currentIndex = position;
        barViews.get(currentIndex).setSelected(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selects the current tab again when the fragment resumes.
        barViews.get(currentIndex).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_work_audio:
                // If the page listener has already run updateUI for this position, the call below
                // returns at its equality check.
                viewPager.setCurrentItem(1);
                updateUI(1);
                break;
            case R.id.tv_work_video:
                viewPager.setCurrentItem(0);
                updateUI(0);
                break;
        }
    }
}
