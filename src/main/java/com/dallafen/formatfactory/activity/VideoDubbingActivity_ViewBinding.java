/*
 * Connects the dubbing screen's layout to the activity's fields. The constructor looks up each
 * view by resource id under the source view and stores it in the matching field of the target.
 * Twelve of those views also get a debouncing click listener that forwards to the activity's
 * single onClick. unbind undoes all of this: it nulls every field it set on the activity, removes
 * the twelve listeners and drops its own references. It may run only once. The one-argument
 * constructor uses the window's decor view as the source, so the activity's layout must already be
 * set when binding happens.
 */
package com.dallafen.formatfactory.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.view.DoubleSlideSeekBar;
import com.dallafen.formatfactory.view.SignSeekBar;

public class VideoDubbingActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. The constructor sets it and unbind nulls it, and unbind checks for
     * that null to detect a second call.
     */
    private VideoDubbingActivity target;

    /**
     * These fields keep each clickable view so unbind can remove the listener it attached, even
     * after the activity's own fields are nulled.
     */
    private View viewIvBack;

    private View viewTvNext;

    private View viewIvPlay;

    private View viewRlVideo;

    private View viewTvRecord;

    private View viewTvLocation;

    private View viewIvRecordDel;

    private View viewIvRecordPlay;
    private View viewIvRecordStart;
    private View viewTvAddvoice;
    private View viewIvDel;
    private View viewIvVoice;

    @UiThread
    public VideoDubbingActivity_ViewBinding(VideoDubbingActivity target) {
        // The decor view is the root of the whole window, so every id in the content layout can be
        // found beneath it. If binding runs before setContentView, none of the required lookups
        // can find their views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoDubbingActivity_ViewBinding(final VideoDubbingActivity target, View source) {
        // Stored first so unbind can later reach the same activity and clear its fields.
        this.target = target;

        // A scratch holder for each clickable view between lookup, cast and listener setup.
        View view;
        // findRequiredViewAsType finds the view and casts it in one step. The quoted text only
        // names the field in the error that ButterKnife raises when the id is missing or the view
        // has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'tvTitle'", TextView.class);
        // Clickable views are first fetched as plain views and then cast. This keeps one reference
        // that is stored for unbind and also given the listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // DebouncingOnClickListener filters out repeated clicks that arrive together, so a quick
        // double tap reaches onClick once. doClick passes the view on, and the activity tells the
        // buttons apart by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that only fill a field get no listener, so unbind only nulls them.
        target.rlBG = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBG'", RelativeLayout.class);
        target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
        viewTvNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onClick'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        viewIvPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The video container forwards to the same onClick as the buttons, so a tap on the video
        // area is handled together with the other buttons.
        view = Utils.findRequiredView(source, R.id.rl_video, "field 'rlVideo' and method 'onClick'");
        target.rlVideo = Utils.castView(view, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        viewRlVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Both seek bars are the app's own view classes. The cast fails at bind time if the layout
        // puts a different class at these ids.
        target.signSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'signSeekBar'", SignSeekBar.class);
        target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar2, "field 'musicSeekBar'", DoubleSlideSeekBar.class);
        target.llAddVoice = Utils.findRequiredViewAsType(source, R.id.ll_addvoice, "field 'llAddVoice'", LinearLayout.class);
        target.llAddMusic = Utils.findRequiredViewAsType(source, R.id.ll_addmusic, "field 'llAddMusic'", LinearLayout.class);
        target.llVoice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'llVoice'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_record, "field 'tvRecord' and method 'onClick'");
        target.tvRecord = Utils.castView(view, R.id.tv_record, "field 'tvRecord'", TextView.class);
        viewTvRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'onClick'");
        target.tvLocation = Utils.castView(view, R.id.tv_location, "field 'tvLocation'", TextView.class);
        viewTvLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvRecordDur = Utils.findRequiredViewAsType(source, R.id.tv_record_dur, "field 'tvRecordDur'", TextView.class);
        // recordSeekBar is the same SignSeekBar class as signSeekBar but sits at a different id.
        target.recordSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar3, "field 'recordSeekBar'", SignSeekBar.class);
        target.tvRecordStart = Utils.findRequiredViewAsType(source, R.id.tv_record_start, "field 'tvRecordStart'", TextView.class);
        target.tvRecordEnd = Utils.findRequiredViewAsType(source, R.id.tv_record_end, "field 'tvRecordEnd'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_record_del, "field 'ivRecordDel' and method 'onClick'");
        target.ivRecordDel = Utils.castView(view, R.id.iv_record_del, "field 'ivRecordDel'", ImageView.class);
        viewIvRecordDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_record_play, "field 'ivRecordPlay' and method 'onClick'");
        target.ivRecordPlay = Utils.castView(view, R.id.iv_record_play, "field 'ivRecordPlay'", ImageView.class);
        viewIvRecordPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_record_start, "field 'ivRecordStart' and method 'onClick'");
        target.ivRecordStart = Utils.castView(view, R.id.iv_record_start, "field 'ivRecordStart'", ImageView.class);
        viewIvRecordStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_addvoice, "field 'tvAddvoice' and method 'onClick'");
        target.tvAddvoice = Utils.castView(view, R.id.tv_addvoice, "field 'tvAddvoice'", TextView.class);
        viewTvAddvoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvAudioTitl = Utils.findRequiredViewAsType(source, R.id.tv_audio_title, "field 'tvAudioTitl'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onClick'");
        target.ivDel = Utils.castView(view, R.id.iv_del, "field 'ivDel'", ImageView.class);
        viewIvDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvVideodur = Utils.findRequiredViewAsType(source, R.id.tv_video_dur, "field 'tvVideodur'", TextView.class);
        // flAd is a plain FrameLayout container.
        target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
        // ivVoice is the last clickable view. Its listener is also the last one removed in unbind.
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onClick'");
        target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
        viewIvVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Because of CallSuper, a subclass that overrides unbind must still call this method so the
     * clearing below happens.
     */
    @Override
    @CallSuper
    public void unbind() {
        VideoDubbingActivity target = this.target;
        // A second call finds target already null and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the views are touched, so the binding counts as used even if a
        // later step fails.
        this.target = null;

        // Nulling the activity's fields releases the views and makes any later access fail at once
        // instead of touching a destroyed layout.
        target.tvTitle = null;
        target.ivBack = null;
        target.rlBG = null;
        target.viewTitle = null;
        target.tvNext = null;
        target.videoView = null;
        target.ivPlay = null;
        target.rlVideo = null;
        target.signSeekBar = null;
        target.musicSeekBar = null;
        target.llAddVoice = null;
        target.llAddMusic = null;
        target.llVoice = null;
        target.tvRecord = null;
        target.tvLocation = null;
        target.tvRecordDur = null;
        target.recordSeekBar = null;
        target.tvRecordStart = null;
        target.tvRecordEnd = null;
        target.ivRecordDel = null;
        target.ivRecordPlay = null;
        target.ivRecordStart = null;
        target.tvAddvoice = null;
        target.tvAudioTitl = null;
        target.ivDel = null;
        target.tvVideodur = null;
        target.flAd = null;
        target.ivVoice = null;

        // Each anonymous listener captures target. Removing the listener breaks the path from the
        // view back to the activity, and nulling the field then drops the view.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvNext.setOnClickListener(null);
        viewTvNext = null;
        viewIvPlay.setOnClickListener(null);
        viewIvPlay = null;
        viewRlVideo.setOnClickListener(null);
        viewRlVideo = null;
        viewTvRecord.setOnClickListener(null);
        viewTvRecord = null;
        viewTvLocation.setOnClickListener(null);
        viewTvLocation = null;
        viewIvRecordDel.setOnClickListener(null);
        viewIvRecordDel = null;
        viewIvRecordPlay.setOnClickListener(null);
        viewIvRecordPlay = null;
        viewIvRecordStart.setOnClickListener(null);
        viewIvRecordStart = null;
        viewTvAddvoice.setOnClickListener(null);
        viewTvAddvoice = null;
        viewIvDel.setOnClickListener(null);
        viewIvDel = null;
        viewIvVoice.setOnClickListener(null);
        viewIvVoice = null;
    }
}
