/*
 * Binds the membership screen's views to the fields of a VipActivity and sends clicks on six views
 * to that activity's single onClick method. The constructor finds each view by id under a root,
 * stores typed fields on the activity, and attaches debouncing listeners. Two of the clickable
 * views have no activity field and are kept only here. unbind, allowed once, clears the activity
 * fields and then detaches every listener through the references kept here.
 */
package com.dallafen.formatfactory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;

/**
 * Keeps one View reference per clickable id so that unbind can remove listeners after the activity
 * fields are gone.
 */
public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * tvGoupView and tvVipTipView are the only references to the buy and terms views, because the
   * activity declares no fields for them.
   */
  private View ivBackView;

  private View llYearView;

  private View llQuarterView;

  private View llMonthView;

  private View tvGoupView;

  private View tvVipTipView;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The root must contain every id below; a missing one makes the lookup throw, so changes to
   * activity_vip need matching changes here.
   */
  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are separate steps so the untyped View can be both stored in the activity
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_year, "field 'llYear' and method 'onClick'");
    target.llYear = Utils.castView(view, R.id.ll_year, "field 'llYear'", LinearLayout.class);
    llYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quarter, "field 'llQuarter' and method 'onClick'");
    target.llQuarter = Utils.castView(view, R.id.ll_quarter, "field 'llQuarter'", LinearLayout.class);
    llQuarterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_month, "field 'llMonth' and method 'onClick'");
    target.llMonth = Utils.castView(view, R.id.ll_month, "field 'llMonth'", LinearLayout.class);
    llMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.tvYearDay = Utils.findRequiredViewAsType(source, R.id.tv_year_day, "field 'tvYearDay'", TextView.class);
    target.tvQuarterDay = Utils.findRequiredViewAsType(source, R.id.tv_quarter_day, "field 'tvQuarterDay'", TextView.class);
    target.tvQuarter = Utils.findRequiredViewAsType(source, R.id.tv_quarter, "field 'tvQuarter'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.tvMonthDay = Utils.findRequiredViewAsType(source, R.id.tv_month_day, "field 'tvMonthDay'", TextView.class);
    // Bound for its click only: the description names just the method, and no cast or activity
    // field is involved.
    view = Utils.findRequiredView(source, R.id.tv_goup, "method 'onClick'");
    tvGoupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the buy button; its click opens the terms page through the shared onClick.
    view = Utils.findRequiredView(source, R.id.tv_vip_tip, "method 'onClick'");
    tvVipTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipActivity target = this.target;
    // target doubles as a bound flag: it is nulled right after this check, so a second call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.llYear = null;
    target.llQuarter = null;
    target.llMonth = null;
    target.tvYear = null;
    target.tvYearDay = null;
    target.tvQuarterDay = null;
    target.tvQuarter = null;
    target.tvMonth = null;
    target.tvMonthDay = null;

    // All six listeners are removed through the kept references, including the two views the
    // activity never stored.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llYearView.setOnClickListener(null);
    llYearView = null;
    llQuarterView.setOnClickListener(null);
    llQuarterView = null;
    llMonthView.setOnClickListener(null);
    llMonthView = null;
    tvGoupView.setOnClickListener(null);
    tvGoupView = null;
    tvVipTipView.setOnClickListener(null);
    tvVipTipView = null;
  }
}
