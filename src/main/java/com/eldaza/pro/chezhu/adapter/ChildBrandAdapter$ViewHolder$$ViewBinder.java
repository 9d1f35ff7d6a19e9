/*
 * Fills the brand cell holder's image, name label and divider view by id, and returns an unbinder
 * that nulls all three. The divider is stored as a plain View, so it is assigned without castView.
 * Each lookup goes through findRequiredView, which fails on a missing id. Unbinding is allowed
 * once; afterwards the unbinder holds no target and a further call throws.
 */
package com.eldaza.pro.chezhu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class ChildBrandAdapter$ViewHolder$$ViewBinder<T extends ChildBrandAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
    target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
    view = finder.findRequiredView(source, R.id.tv_brand, "field 'tvBrand'");
    target.tvBrand = finder.castView(view, R.id.tv_brand, "field 'tvBrand'");
    view = finder.findRequiredView(source, R.id.view_lineHeight, "field 'view_lineHeight'");
    target.view_lineHeight = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChildBrandAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      // Dropping the reference marks the unbinder as spent and stops it from keeping the holder.
      this.target = null;
    }

    protected void unbind(T target) {

      target.ivImg = null;
      target.tvBrand = null;
      target.view_lineHeight = null;
    }
  }
}
