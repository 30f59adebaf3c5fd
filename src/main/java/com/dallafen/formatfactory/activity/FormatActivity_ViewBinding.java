/*
 * Fills the view fields of FormatActivity with views looked up by id under a root view, and clears
 * them again on unbind. Each lookup is required, so a missing view or one of the wrong type fails
 * at bind time with a message naming the field. The one-argument constructor uses the window's
 * decor view as its root, so the content layout must already be set.
 */
package com.dallafen.formatfactory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;

public class FormatActivity_ViewBinding implements Unbinder {
  private FormatActivity target;

  @UiThread
  public FormatActivity_ViewBinding(FormatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormatActivity_ViewBinding(FormatActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBG = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBG'", RelativeLayout.class);
    // viewTitle is a plain View, so only its presence is checked, not its type.
    target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_work_video, "field 'tvVideo'", TextView.class);
    target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tv_work_audio, "field 'tvAudio'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormatActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again;
    // afterwards the activity holds none of the bound views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.rlBG = null;
    target.viewTitle = null;
    target.tvNext = null;
    target.tvVideo = null;
    target.tvAudio = null;
    target.viewPager = null;
  }
}
