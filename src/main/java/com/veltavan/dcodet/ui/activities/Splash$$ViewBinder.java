/*
 * Binds three views of a Splash to its pb, iv_logo and parentView fields: bind finds each required
 * view in the source and casts it to that field's type, passing the same number and description to
 * both calls, and unbind sets the same three fields back to null.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class Splash$$ViewBinder<T extends Splash> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689646, "field 'pb'");
    target.pb = finder.<ProgressBar>castView(view, 2131689646, "field 'pb'");
    view = finder.findRequiredView(source, 2131689743, "field 'iv_logo'");
    target.iv_logo = finder.<ImageView>castView(view, 2131689743, "field 'iv_logo'");
    view = finder.findRequiredView(source, 2131689742, "field 'parentView'");
    target.parentView = finder.<LinearLayout>castView(view, 2131689742, "field 'parentView'");
  }

  /**
   * Clears every reference that bind set, so the target no longer holds its views once unbound.
   */
  @Override public void unbind(T target) {
    target.pb = null;
    target.iv_logo = null;
    target.parentView = null;
  }
}
