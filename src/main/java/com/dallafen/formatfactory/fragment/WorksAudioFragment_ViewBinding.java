/*
 * Finds the list, location text and refresh view by id and stores them in WorksAudioFragment's
 * fields with a type check; no click listeners are set here. unbind clears the fields and may run
 * only once.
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

public class WorksAudioFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a second unbind sees null and throws.
   */
  private WorksAudioFragment target;

  @UiThread
  public WorksAudioFragment_ViewBinding(WorksAudioFragment target, View source) {
    this.target = target;

    // A missing view or one of another type fails here, with the quoted field name in the error.
    target.videoList = Utils.findRequiredViewAsType(source, R.id.video_list_view, "field 'videoList'", ListView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.custom_view, "field 'refreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksAudioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment, which outlives its view, drop the released views;
    // handler checks videoList for null for this reason.
    target.videoList = null;
    target.tvLocation = null;
    target.refreshView = null;
  }
}
