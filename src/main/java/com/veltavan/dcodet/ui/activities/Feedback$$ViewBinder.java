/*
 * Fills and clears the five view fields of a Feedback activity for ButterKnife. bind finds each
 * required view by its numeric id in the source, casts it to the field type and assigns it. unbind
 * sets the same fields back to null.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class Feedback$$ViewBinder<T extends com.veltavan.dcodet.ui.activities.Feedback> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Binding stops with an error naming the quoted field if any of these views is absent, so no
    // field is silently left null.
    view = finder.findRequiredView(source, 2131689638, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689638, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689643, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, 2131689643, "field 'rootLayout'");
    view = finder.findRequiredView(source, 2131689660, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, 2131689660, "field 'btnSubmit'");
    view = finder.findRequiredView(source, 2131689659, "field 'etMessage'");
    target.etMessage = finder.castView(view, 2131689659, "field 'etMessage'");
    view = finder.findRequiredView(source, 2131689658, "field 'et_title'");
    target.et_title = finder.castView(view, 2131689658, "field 'et_title'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.rootLayout = null;
    target.btnSubmit = null;
    target.etMessage = null;
    target.et_title = null;
  }
}
