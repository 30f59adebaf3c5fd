/*
 * Wires HomeFragment's tile grid, VIP tip image, sign text and ad frame to their view ids. Clicks
 * on the tip and the sign view reach target.onClick through DebouncingOnClickListener, which
 * ignores repeat clicks in quick succession. Both clickable views are kept in fields so unbind can
 * remove their listeners. unbind nulls the fragment's fields and its own references, so a second
 * call throws IllegalStateException.
 */
package com.dallafen.formatfactory.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.view.FullGridView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View ivViptipClickView;

  private View tvSignClickView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.gvMiddle = Utils.findRequiredViewAsType(source, R.id.fgv_middle, "field 'gvMiddle'", FullGridView.class);
    // The view is looked up once, then cast for the field and reused as the click source;
    // findRequiredView throws if the id is absent.
    view = Utils.findRequiredView(source, R.id.iv_viptip, "field 'ivVipTip' and method 'onClick'");
    target.ivVipTip = Utils.castView(view, R.id.iv_viptip, "field 'ivVipTip'", ImageView.class);
    ivViptipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign, "field 'tvSign' and method 'onClick'");
    target.tvSign = Utils.castView(view, R.id.tv_sign, "field 'tvSign'", TextView.class);
    tvSignClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvMiddle = null;
    target.ivVipTip = null;
    target.tvSign = null;
    target.flAd = null;

    // Clearing the listeners drops the anonymous classes that hold the fragment.
    ivViptipClickView.setOnClickListener(null);
    ivViptipClickView = null;
    tvSignClickView.setOnClickListener(null);
    tvSignClickView = null;
  }
}
