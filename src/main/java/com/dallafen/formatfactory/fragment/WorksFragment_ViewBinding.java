/*
 * Binds the views of a WorksFragment layout to the fragment's fields and later clears them,
 * following ButterKnife's Unbinder pattern. The constructor looks up each view by id in the given
 * root view and assigns it. unbind sets the same fields back to null and works only once per
 * binding.
 */
package com.dallafen.formatfactory.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;

public class WorksFragment_ViewBinding implements Unbinder {
  private WorksFragment target;

  @UiThread
  public WorksFragment_ViewBinding(WorksFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // and the quoted field name goes into that error message.
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_work_video, "field 'tvVideo'", TextView.class);
    target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tv_work_audio, "field 'tvAudio'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'tvTitle'", TextView.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
    target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVideo = null;
    target.tvAudio = null;
    target.viewPager = null;
    target.tvTitle = null;
    target.rlBg = null;
    target.viewTitle = null;
  }
}
