/*
 * Attaches LoginActivity to its layout under a given root view. The constructor stores seven views
 * in the activity's fields and gives seven views a debounced listener that passes the tapped view
 * to the activity's onClick. Every view with a listener is also held here, so unbind can detach it
 * after nulling the activity fields. A binding can be unbound only once.
 */
package com.dallafen.formatfactory.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;

/**
 * Binds LoginActivity's views from its layout and routes taps on seven of them to its onClick.
 * unbind releases both.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; clearing it is what makes a second unbind throw.
   */
  private LoginActivity target;

  private View ivBackView;

  private View tvGetAuthView;

  private View tvLoginView;

  private View tvPrivacyView;

  private View tvAgreementView;

  private View ivWechatView;

  private View ivQqView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the lookup root, so setContentView must run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'tvTitle'", TextView.class);
    // A missing id or a view of the wrong type throws IllegalStateException with the quoted
    // description, so the failure shows at bind time.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // After one tap, further taps on any debounced view are ignored until a re-enable posted to
    // the main thread runs. A fast double tap on get-code or login therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getauth, "field 'tvGetAuth' and method 'onClick'");
    target.tvGetAuth = Utils.castView(view, R.id.tv_getauth, "field 'tvGetAuth'", TextView.class);
    tvGetAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_codenum, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cbUser = Utils.findRequiredViewAsType(source, R.id.cb_user, "field 'cbUser'", CheckBox.class);
    // tv_privacy, tv_agreement, iv_wechat and iv_qq have no field in the activity. They are looked
    // up only to attach the listener, yet are still required.
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    // Only this binding keeps this view, since the activity has no field for it; without it unbind
    // could not remove the listener.
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onClick'");
    ivWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onClick'");
    ivQqView = view;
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
    LoginActivity target = this.target;
    // Bindings are single-use; unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the seven field-backed views are cleared on the activity; the four listener-only views
    // were never stored there.
    target.tvTitle = null;
    target.ivBack = null;
    target.etPhone = null;
    target.tvGetAuth = null;
    target.etCode = null;
    target.tvLogin = null;
    target.cbUser = null;

    // Detaching through the kept views ends the reference each view holds to the activity through
    // its listener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvGetAuthView.setOnClickListener(null);
    tvGetAuthView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    ivWechatView.setOnClickListener(null);
    ivWechatView = null;
    ivQqView.setOnClickListener(null);
    ivQqView = null;
  }
}
