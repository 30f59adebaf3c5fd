/*
 * Fills the four view fields of a HomeMiddleAdapter.ViewHolder from a row view when constructed,
 * and clears them again on unbind. The binding holds the holder until unbind runs, and unbind may
 * run only once.
 */
package com.dallafen.formatfactory.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;

public class HomeMiddleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeMiddleAdapter.ViewHolder target;

  @UiThread
  public HomeMiddleAdapter$ViewHolder_ViewBinding(HomeMiddleAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here, and the quoted field name appears in the error
    // message.
    target.ivMiddle = Utils.findRequiredViewAsType(source, R.id.iv_middle, "field 'ivMiddle'", ImageView.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tvMiddle'", TextView.class);
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMiddleAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMiddle = null;
    target.tvMiddle = null;
    target.viewBottom = null;
    target.viewRight = null;
  }
}
