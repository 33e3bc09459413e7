/*
 * Links a Purchase activity's two offer buttons, eight offer text views and toolbar to the views
 * in its layout, and releases them again. bind finds each id in source through the Finder, casts
 * the view to the field's declared type and stores it on the target. unbind clears all eleven
 * fields. Purchase calls bind right after setContentView, because every field it uses afterward
 * comes from here.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.veltavan.dcodet.R;

/**
 * Bounding T by Purchase lets the binder assign the activity's package-private view fields.
 */
public class Purchase$$ViewBinder<T extends com.veltavan.dcodet.ui.activities.Purchase> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field when source has no view with this
    // id. A layout missing any id stops bind at that point.
    view = finder.findRequiredView(source, R.id.btn_purchase1, "field 'btn_purchase1'");
    // The first button's field is btn_purchase1 and its id is btn_purchase1, while the second uses
    // btnPurchase2. Each label quotes its own field name.
    target.btn_purchase1 = finder.castView(view, R.id.btn_purchase1, "field 'btn_purchase1'");
    view = finder.findRequiredView(source, R.id.btnPurchase2, "field 'btnPurchase2'");
    target.btnPurchase2 = finder.castView(view, R.id.btnPurchase2, "field 'btnPurchase2'");
    view = finder.findRequiredView(source, R.id.tvTitle1, "field 'tvTitle1'");
    target.tvTitle1 = finder.castView(view, R.id.tvTitle1, "field 'tvTitle1'");
    view = finder.findRequiredView(source, R.id.tvTitle2, "field 'tvTitle2'");
    target.tvTitle2 = finder.castView(view, R.id.tvTitle2, "field 'tvTitle2'");
    view = finder.findRequiredView(source, R.id.tvDesc1, "field 'tvDesc1'");
    target.tvDesc1 = finder.castView(view, R.id.tvDesc1, "field 'tvDesc1'");
    view = finder.findRequiredView(source, R.id.tvDesc2, "field 'tvDesc2'");
    target.tvDesc2 = finder.castView(view, R.id.tvDesc2, "field 'tvDesc2'");
    view = finder.findRequiredView(source, R.id.tvPrice1, "field 'tvPrice1'");
    target.tvPrice1 = finder.castView(view, R.id.tvPrice1, "field 'tvPrice1'");
    view = finder.findRequiredView(source, R.id.tvPrice2, "field 'tvPrice2'");
    target.tvPrice2 = finder.castView(view, R.id.tvPrice2, "field 'tvPrice2'");
    view = finder.findRequiredView(source, R.id.tvPeriod1, "field 'tvPeriod1'");
    target.tvPeriod1 = finder.castView(view, R.id.tvPeriod1, "field 'tvPeriod1'");
    view = finder.findRequiredView(source, R.id.tvPeriod2, "field 'tvPeriod2'");
    target.tvPeriod2 = finder.castView(view, R.id.tvPeriod2, "field 'tvPeriod2'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Nulling the fields drops the references to the views so they can be freed. Any field read
   * after this is null.
   */
  @Override public void unbind(T target) {
    target.btn_purchase1 = null;
    target.btnPurchase2 = null;
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvDesc1 = null;
    target.tvDesc2 = null;
    target.tvPrice1 = null;
    target.tvPrice2 = null;
    target.tvPeriod1 = null;
    target.tvPeriod2 = null;
    target.toolbar = null;
  }
}
