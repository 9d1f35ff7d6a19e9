/*
 * Binds `ZoomPhotoActivity`'s pager and indicator fields: `bind` looks up each required view by
 * id, casts it into the matching target field, and returns an unbinder that sets both fields back
 * to null.
 */
package com.eldaza.pro.chezhu.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class ZoomPhotoActivity$$ViewBinder<T extends ZoomPhotoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error raised when the view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.zoom_vp, "field 'zoomVp'");
    target.zoomVp = finder.castView(view, R.id.zoom_vp, "field 'zoomVp'");
    view = finder.findRequiredView(source, R.id.llayout_indicatior, "field 'llayoutIndicatior'");
    target.llayoutIndicatior = finder.castView(view, R.id.llayout_indicatior, "field 'llayoutIndicatior'");
    return unbinder;
  }

  /**
   * A protected hook, so a subclass binder can supply its own unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ZoomPhotoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second `unbind()` call fails here, because the first call clears `target`.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.zoomVp = null;
      target.llayoutIndicatior = null;
    }
  }
}
