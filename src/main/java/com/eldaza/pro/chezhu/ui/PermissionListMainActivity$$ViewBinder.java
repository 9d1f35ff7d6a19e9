/*
 * Binds the activity's webView and iv_fail fields to the views with those ids, and returns an
 * unbinder that sets both fields back to null. The unbinder holds the activity until unbind runs,
 * and a second unbind throws IllegalStateException because the target is already cleared.
 */
package com.eldaza.pro.chezhu.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;

public class PermissionListMainActivity$$ViewBinder<T extends PermissionListMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent, so the layout must already be set when bind
    // runs.
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
    target.iv_fail = finder.castView(finder.findRequiredView(source, R.id.iv_fail, "field 'iv_fail'"), R.id.iv_fail, "field 'iv_fail'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PermissionListMainActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.webView = null;
      target.iv_fail = null;
    }
  }
}
