/*
 * Wires four TextView fields of a MoreDialog2 to views looked up by id, and clears them again in
 * unbind. The binding keeps its target until unbind, which can run once; a second call throws.
 */
package com.dallafen.formatfactory.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallafen.formatfactory.R;

public class MoreDialog2_ViewBinding implements Unbinder {
  private MoreDialog2 target;

  @UiThread
  public MoreDialog2_ViewBinding(MoreDialog2 target) {
    // Searches the dialog's whole window tree, so the dialog's content must be set first;
    // otherwise a required view is absent and the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreDialog2_ViewBinding(MoreDialog2 target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvReName = Utils.findRequiredViewAsType(source, R.id.tv_rename, "field 'tvReName'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_delect, "field 'tvDel'", TextView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreDialog2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above instead of
    // nulling the fields twice.
    this.target = null;

    target.tvName = null;
    target.tvReName = null;
    target.tvDel = null;
    target.tvPath = null;
  }
}
