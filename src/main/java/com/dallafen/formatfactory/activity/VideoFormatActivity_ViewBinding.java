/*
 * Binds the video-format screen's views to the fields of a VideoFormatActivity and routes clicks
 * on nine of them to that activity's single onClick method. The constructor looks up each view by
 * id under a root view, stores it on the activity, and attaches a debouncing listener to the
 * clickable ones. It also keeps its own references to those clickable views. unbind undoes this in
 * reverse: it clears the activity fields first, then detaches each listener through the kept
 * references, and it may run only once per binding.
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
import com.dallafen.formatfactory.view.SignSeekBar;

/**
 * Holds the activity and the clickable views between construction and unbind; every clickable view
 * gets the same listener shape, which forwards the clicked view to target.onClick.
 */
public class VideoFormatActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a second unbind call is
   * detected.
   */
  private VideoFormatActivity target;

  /**
   * This and the eight similar fields are kept apart from the activity's fields because unbind
   * nulls those first and still needs these views to remove their click listeners.
   */
  private View ivBackView;

  private View tvNextView;

  private View videoViewView;

  private View ivPlayView;

  private View llPxView;

  private View llFpsView;

  private View llKbpsView;

  private View llFormatView;

  private View rlVideoView;

  /**
   * Uses the activity window's decor view as the search root, so every id below must exist
   * somewhere in the content the activity has already set.
   */
  @UiThread
  public VideoFormatActivity_ViewBinding(VideoFormatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding order follows the declaration order of the activity fields; if any required id is
   * missing, the lookup throws and the binding is left half done, so the layout and these ids must
   * change together.
   */
  @UiThread
  public VideoFormatActivity_ViewBinding(final VideoFormatActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'tvTitle'", TextView.class);
    // Clickable views are found once as plain Views and then cast. The same View serves both the
    // typed activity field and the untyped reference kept here for unbind, and the description
    // string names both field and method in any lookup error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
    // back or next reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rlBG and viewTitle are only looked up and stored; they get no listener, and viewTitle stays
    // a plain View with no cast.
    target.rlBG = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBG'", RelativeLayout.class);
    target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The whole VideoView is clickable, so a tap on the video surface and a tap on ivPlay both
    // reach the same onClick with different source views.
    view = Utils.findRequiredView(source, R.id.video_view, "field 'videoView' and method 'onClick'");
    target.videoView = Utils.castView(view, R.id.video_view, "field 'videoView'", VideoView.class);
    videoViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seek bar is bound as a field only; any listener it needs must be set by the activity
    // itself.
    target.signSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'signSeekBar'", SignSeekBar.class);
    view = Utils.findRequiredView(source, R.id.ll_px, "field 'llPx' and method 'onClick'");
    target.llPx = Utils.castView(view, R.id.ll_px, "field 'llPx'", LinearLayout.class);
    llPxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fps, "field 'llFps' and method 'onClick'");
    target.llFps = Utils.castView(view, R.id.ll_fps, "field 'llFps'", LinearLayout.class);
    llFpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_kbps, "field 'llKbps' and method 'onClick'");
    target.llKbps = Utils.castView(view, R.id.ll_kbps, "field 'llKbps'", LinearLayout.class);
    llKbpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_format, "field 'llFormat' and method 'onClick'");
    target.llFormat = Utils.castView(view, R.id.ll_format, "field 'llFormat'", LinearLayout.class);
    llFormatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rlVideo is the last clickable view, which makes nine listeners in total, matching the nine
    // detach steps in unbind.
    view = Utils.findRequiredView(source, R.id.rl_video, "field 'rlVideo' and method 'onClick'");
    target.rlVideo = Utils.castView(view, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    rlVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These text views and the ad container are display-only targets that the activity writes
    // into; they need no unbind step beyond being nulled.
    target.tvZl = Utils.findRequiredViewAsType(source, R.id.tv_zl, "field 'tvZl'", TextView.class);
    target.tvMl = Utils.findRequiredViewAsType(source, R.id.tv_ml, "field 'tvMl'", TextView.class);
    target.tvMlMatch = Utils.findRequiredViewAsType(source, R.id.tv_ml_match, "field 'tvMlMatch'", TextView.class);
    target.tvFormat = Utils.findRequiredViewAsType(source, R.id.tv_format, "field 'tvFormat'", TextView.class);
    target.tvSp = Utils.findRequiredViewAsType(source, R.id.tv_sp, "field 'tvSp'", TextView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFormatActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so a second call throws here
    // before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields drops its references to views that belong to the destroyed
    // layout; activity code that reads these fields after unbind sees null.
    target.tvTitle = null;
    target.ivBack = null;
    target.rlBG = null;
    target.viewTitle = null;
    target.tvNext = null;
    target.videoView = null;
    target.ivPlay = null;
    target.signSeekBar = null;
    target.llPx = null;
    target.llFps = null;
    target.llKbps = null;
    target.llFormat = null;
    target.rlVideo = null;
    target.tvZl = null;
    target.tvMl = null;
    target.tvMlMatch = null;
    target.tvFormat = null;
    target.tvSp = null;
    target.flAd = null;

    // Detaching with null removes the forwarding listener, so a late click on a view that is still
    // attached can no longer call onClick on the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    videoViewView.setOnClickListener(null);
    videoViewView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    llPxView.setOnClickListener(null);
    llPxView = null;
    llFpsView.setOnClickListener(null);
    llFpsView = null;
    llKbpsView.setOnClickListener(null);
    llKbpsView = null;
    llFormatView.setOnClickListener(null);
    llFormatView = null;
    rlVideoView.setOnClickListener(null);
    rlVideoView = null;
  }
}
