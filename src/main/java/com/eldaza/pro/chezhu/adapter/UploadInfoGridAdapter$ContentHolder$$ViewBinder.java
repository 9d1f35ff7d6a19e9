/*
 * Binds the two image views of an UploadInfoGridAdapter.ContentHolder. bind finds each required
 * view by id and stores it into ivUploadImg and then ivDelete before returning an unbinder. The
 * unbinder's unbind clears both fields and then drops its own target, so it can run only once.
 */
package com.eldaza.pro.chezhu.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class UploadInfoGridAdapter$ContentHolder$$ViewBinder<T extends UploadInfoGridAdapter.ContentHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_upload_img, "field 'ivUploadImg'");
    target.ivUploadImg = finder.castView(view, R.id.iv_upload_img, "field 'ivUploadImg'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UploadInfoGridAdapter.ContentHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws rather than silently passing, because target was nulled on the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ivUploadImg = null;
      target.ivDelete = null;
    }
  }
}
