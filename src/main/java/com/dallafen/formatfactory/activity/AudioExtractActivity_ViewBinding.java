/*
 * Wires AudioExtractActivity to its layout once its content view is set. The constructor looks up
 * each required id, casts it into the matching activity field and gives seven tappable views a
 * debounced listener. Each listener passes the tapped view to the activity's single onClick. Each
 * tappable view is also kept in a private field here, so unbind can detach its listener after the
 * activity fields are nulled. A binding can be unbound only once; a second call throws.
 */
package com.dallafen.formatfactory.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * Binds AudioExtractActivity's views from its layout and sends taps on seven of them to its
 * onClick. unbind undoes both.
 */
public class AudioExtractActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; clearing it is what makes a second unbind throw.
   */
  private AudioExtractActivity target;

  /**
   * These seven fields hold the same objects as the matching activity fields, kept apart so
   * listener removal does not depend on the activity.
   */
  private View ivBackView;

  private View tvNextView;

  private View ivPlayView;

  private View rlSpView;

  private View rlMlView;

  private View rlZlView;

  private View rlVideoView;

  @UiThread
  public AudioExtractActivity_ViewBinding(AudioExtractActivity target) {
    // The window's decor view is the search root, so setContentView must already have run or every
    // required lookup fails with IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioExtractActivity_ViewBinding(final AudioExtractActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description when the id is
    // absent, and castView throws when the view is not an ImageView, so a layout mismatch fails at
    // bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // After one tap, DebouncingOnClickListener ignores further taps until its re-enable, posted to
    // the main thread, has run. That state is shared by all debounced listeners, so a quick second
    // tap on this or any other bound view in that window is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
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
    // video_view is not in the activity's @OnClick list, so it gets no listener.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.rl_sp, "field 'rlSp' and method 'onClick'");
    target.rlSp = Utils.castView(view, R.id.rl_sp, "field 'rlSp'", RelativeLayout.class);
    rlSpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ml, "field 'rlMl' and method 'onClick'");
    target.rlMl = Utils.castView(view, R.id.rl_ml, "field 'rlMl'", RelativeLayout.class);
    rlMlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_zl, "field 'rlZl' and method 'onClick'");
    target.rlZl = Utils.castView(view, R.id.rl_zl, "field 'rlZl'", RelativeLayout.class);
    rlZlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These labels get no listener; findRequiredViewAsType does the lookup and the cast in one
    // call.
    target.tvSp = Utils.findRequiredViewAsType(source, R.id.tv_sp, "field 'tvSp'", TextView.class);
    target.tvMl = Utils.findRequiredViewAsType(source, R.id.tv_ml, "field 'tvMl'", TextView.class);
    target.tvZl = Utils.findRequiredViewAsType(source, R.id.tv_zl, "field 'tvZl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_video, "field 'rlVideo' and method 'onClick'");
    target.rlVideo = Utils.castView(view, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    rlVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'tvTitle'", TextView.class);
    target.rlBG = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBG'", RelativeLayout.class);
    // Kept as a plain View, so no cast is made and any view type under that id is accepted.
    target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
    // The three seek bars only show progress, so none of them gets a listener.
    target.signSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'signSeekBar'", SignSeekBar.class);
    target.signSeekBar2 = Utils.findRequiredViewAsType(source, R.id.seek_bar2, "field 'signSeekBar2'", SignSeekBar.class);
    target.signSeekBar3 = Utils.findRequiredViewAsType(source, R.id.seek_bar3, "field 'signSeekBar3'", SignSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioExtractActivity target = this.target;
    // Bindings are single-use, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds its views, and any code reading these fields gets
    // null.
    target.ivBack = null;
    target.tvNext = null;
    target.ivPlay = null;
    target.videoView = null;
    target.rlSp = null;
    target.rlMl = null;
    target.rlZl = null;
    target.tvSp = null;
    target.tvMl = null;
    target.tvZl = null;
    target.rlVideo = null;
    target.tvTitle = null;
    target.rlBG = null;
    target.viewTitle = null;
    target.flAd = null;
    target.signSeekBar = null;
    target.signSeekBar2 = null;
    target.signSeekBar3 = null;

    // Listeners are removed through the kept views because the activity fields are already null;
    // this also stops each view holding the activity through its listener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    rlSpView.setOnClickListener(null);
    rlSpView = null;
    rlMlView.setOnClickListener(null);
    rlMlView = null;
    rlZlView.setOnClickListener(null);
    rlZlView = null;
    rlVideoView.setOnClickListener(null);
    rlVideoView = null;
  }
}
