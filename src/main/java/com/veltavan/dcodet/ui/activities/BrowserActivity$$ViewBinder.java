/*
 * Assigns BrowserActivity's toolbar, progress bar and web view from the layout by id when
 * ButterKnife.bind runs, failing if any id is absent.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.veltavan.dcodet.R;

public class BrowserActivity$$ViewBinder<T extends BrowserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.app_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'pb'");
    target.pb = finder.castView(view, R.id.progressBar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  /**
   * Sets the three view fields back to null so the activity stops holding them.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pb = null;
    target.webView = null;
  }
}
