/*
 * Fills the hot-brand cell holder's image, brand label and divider by id, and returns an unbinder
 * that nulls all three. The divider is kept as a plain View, so it needs no castView. Every lookup
 * uses findRequiredView, which fails when an id is absent.
 */
package com.eldaza.pro.chezhu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class ChildHotBrandAdapter$ViewHolder$$ViewBinder<T extends ChildHotBrandAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_car_img, "field 'ivCarImg'");
    target.ivCarImg = finder.castView(view, R.id.iv_car_img, "field 'ivCarImg'");
    view = finder.findRequiredView(source, R.id.tv_car_brand, "field 'tvCarBrand'");
    target.tvCarBrand = finder.castView(view, R.id.tv_car_brand, "field 'tvCarBrand'");
    view = finder.findRequiredView(source, R.id.view_lineHeight, "field 'view_lineHeight'");
    target.view_lineHeight = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChildHotBrandAdapter.ViewHolder> implements Unbinder {
    private T target;

    /**
     * The unbinder keeps the holder only until unbind, which clears the fields and then its own
     * reference. A second call throws IllegalStateException.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      this.target = null;
    }

    protected void unbind(T target) {

      target.ivCarImg = null;
      target.tvCarBrand = null;
      target.view_lineHeight = null;
    }
  }
}
