/*
 * Attaches a FormatVideoFragment's location label and list view to the views with ids tv_location
 * and video_list_view, then detaches them again. The constructor must run before the fragment uses
 * those fields. unbind nulls both fields and its own target, so a second call throws
 * IllegalStateException.
 */
package com.dallafen.formatfactory.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;

public class FormatVideoFragment_ViewBinding implements Unbinder {
  private FormatVideoFragment target;

  @UiThread
  public FormatVideoFragment_ViewBinding(FormatVideoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // so a layout without these views fails here.
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.video_list_view, "field 'lvList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormatVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation = null;
    target.lvList = null;
  }
}
