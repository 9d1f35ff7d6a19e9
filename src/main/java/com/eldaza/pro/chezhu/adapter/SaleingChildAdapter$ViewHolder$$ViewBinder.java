/*
 * Looks up the single name label of a SaleingChildAdapter holder by id through ButterKnife's
 * Finder, casts it into tv_myCityName and returns an unbinder that nulls that field.
 * findRequiredView fails when the row layout lacks the id.
 */
package com.eldaza.pro.chezhu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class SaleingChildAdapter$ViewHolder$$ViewBinder<T extends SaleingChildAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_myCityName, "field 'tv_myCityName'");
    target.tv_myCityName = finder.castView(view, R.id.tv_myCityName, "field 'tv_myCityName'");
    return unbinder;
  }

  /** Creates the unbinder for the bound target. **/
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SaleingChildAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is dropped after the first unbind, so a second call throws
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.tv_myCityName = null;
    }
  }
}
