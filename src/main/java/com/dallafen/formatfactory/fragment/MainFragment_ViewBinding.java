/*
 * Connects MainFragment's annotated fields and its onClick method to the views of an inflated
 * layout. The constructor finds each view by id and stores it in the fragment field with a type
 * check. For the seven clickable ids it attaches a debouncing listener that passes the tapped view
 * to target.onClick. The clickable views are also kept here, so unbind can remove their listeners
 * and clear the fragment's fields. unbind may run only once per binding.
 */
package com.dallafen.formatfactory.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.view.RoundCornerImageView;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private MainFragment target;

  /**
   * The clickable views are kept only so unbind can detach their listeners; some of them, such as
   * the agreement view, have no field in the fragment.
   */
  private View tvAboutView;

  private View ivInPutVipView;

  private View tvLoginView;

  private View tvLoginOutView;

  private View tvAgreementView;

  private View tvPrivacyView;

  private View tvCustomerServiceView;

  /**
   * Must run on the main thread with the inflated layout as source; a missing view or one of the
   * wrong type fails here, and the description string names the field or method in the error.
   */
  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_about, "field 'tvAbout' and method 'onClick'");
    target.tvAbout = Utils.castView(view, R.id.tv_about, "field 'tvAbout'", TextView.class);
    tvAboutView = view;
    // DebouncingOnClickListener ignores a second tap that arrives before it re-enables itself, so
    // a quick double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_inputvip, "field 'ivInPutVip' and method 'onClick'");
    target.ivInPutVip = Utils.castView(view, R.id.iv_inputvip, "field 'ivInPutVip'", ImageView.class);
    ivInPutVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and type-checked in one call and are not kept in a
    // field here.
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_userinfo, "field 'llUserInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
    target.tvUserDate = Utils.findRequiredViewAsType(source, R.id.tv_userdate, "field 'tvUserDate'", TextView.class);
    target.tvUserScore = Utils.findRequiredViewAsType(source, R.id.tv_userscore, "field 'tvUserScore'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.ivUserTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_title, "field 'ivUserTitle'", RoundCornerImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLoginOut' and method 'onClick'");
    target.tvLoginOut = Utils.castView(view, R.id.tv_logout, "field 'tvLoginOut'", TextView.class);
    tvLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The agreement, privacy and customer-service views get only a listener; the fragment has no
    // field for them.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_customer_service, "method 'onClick'");
    tvCustomerServiceView = view;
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
    MainFragment target = this.target;
    // A second unbind throws instead of running the listener removal on views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops the fragment, which outlives its view, from holding
    // views after they are released.
    target.tvAbout = null;
    target.ivInPutVip = null;
    target.flAd = null;
    target.llUserInfo = null;
    target.tvLogin = null;
    target.tvNickName = null;
    target.tvUserDate = null;
    target.tvUserScore = null;
    target.ivVip = null;
    target.ivUserTitle = null;
    target.tvLoginOut = null;

    // Removing the listeners drops the views' references to the anonymous classes that capture
    // target.
    tvAboutView.setOnClickListener(null);
    tvAboutView = null;
    ivInPutVipView.setOnClickListener(null);
    ivInPutVipView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvLoginOutView.setOnClickListener(null);
    tvLoginOutView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    tvCustomerServiceView.setOnClickListener(null);
    tvCustomerServiceView = null;
  }
}
