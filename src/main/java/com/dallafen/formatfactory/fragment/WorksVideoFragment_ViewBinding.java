/*
 * Connects WorksVideoFragment's list, location label and refresh view to the inflated layout and
 * releases them again through ButterKnife's Unbinder. The constructor must run before the fragment
 * touches those fields.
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
import com.andview.refreshview.XRefreshView;

public class WorksVideoFragment_ViewBinding implements Unbinder {
  private WorksVideoFragment target;

  @UiThread
  public WorksVideoFragment_ViewBinding(WorksVideoFragment target, View source) {
    this.target = target;

    target.videoList = Utils.findRequiredViewAsType(source, R.id.video_list_view, "field 'videoList'", ListView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.custom_view, "field 'refreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksVideoFragment target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind fails at this
    // check instead of clearing a fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoList = null;
    target.tvLocation = null;
    target.refreshView = null;
  }
}
