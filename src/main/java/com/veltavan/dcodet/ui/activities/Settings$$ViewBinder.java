/*
 * Connects each annotated view field of a Settings activity to its view through a ButterKnife
 * Finder, and later clears those fields. bind looks up each of the seventeen views by resource id
 * and casts it to the field's declared type. unbind sets the same seventeen fields back to null,
 * so the activity stops referencing its views after unbinding.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The type parameter lets one binder fill any Settings subclass; it assigns the fields directly,
 * so those fields must stay non-private in Settings.
 */
public class Settings$$ViewBinder<T extends com.veltavan.dcodet.ui.activities.Settings> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One view variable is reused for every lookup; the pairs could run in any order, since no
    // lookup depends on an earlier one.
    view = finder.findRequiredView(source, 2131689638, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689638, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689643, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, 2131689643, "field 'rootLayout'");
    view = finder.findRequiredView(source, 2131689726, "field 'switchAccesoryView'");
    target.switchAccesoryView = finder.castView(view, 2131689726, "field 'switchAccesoryView'");
    view = finder.findRequiredView(source, 2131689725, "field 'switchMonospace'");
    target.switchMonospace = finder.castView(view, 2131689725, "field 'switchMonospace'");
    view = finder.findRequiredView(source, 2131689737, "field 'switchnavView'");
    target.switchnavView = finder.castView(view, 2131689737, "field 'switchnavView'");
    view = finder.findRequiredView(source, 2131689728, "field 'switchExecutionFabHide'");
    target.switchExecutionFabHide = finder.castView(view, 2131689728, "field 'switchExecutionFabHide'");
    view = finder.findRequiredView(source, 2131689727, "field 'switchParenthesisCompletion'");
    target.switchParenthesisCompletion = finder.castView(view, 2131689727, "field 'switchParenthesisCompletion'");
    view = finder.findRequiredView(source, 2131689729, "field 'switchNotifications'");
    target.switchNotifications = finder.castView(view, 2131689729, "field 'switchNotifications'");
    view = finder.findRequiredView(source, 2131689739, "field 'switchCodewrap'");
    target.switchCodewrap = finder.castView(view, 2131689739, "field 'switchCodewrap'");
    view = finder.findRequiredView(source, 2131689732, "field 'etTextSize'");
    target.etTextSize = finder.castView(view, 2131689732, "field 'etTextSize'");
    view = finder.findRequiredView(source, 2131689741, "field 'btnSave'");
    target.btnSave = finder.castView(view, 2131689741, "field 'btnSave'");
    view = finder.findRequiredView(source, 2131689740, "field 'theme_select'");
    target.theme_select = finder.castView(view, 2131689740, "field 'theme_select'");
    // These three rows are bound unconditionally, even though Settings attaches click listeners to
    // them on only one branch of onCreate.
    view = finder.findRequiredView(source, 2131689736, "field 'editorCursorLayout'");
    target.editorCursorLayout = finder.castView(view, 2131689736, "field 'editorCursorLayout'");
    view = finder.findRequiredView(source, 2131689735, "field 'proSettings'");
    target.proSettings = finder.castView(view, 2131689735, "field 'proSettings'");
    view = finder.findRequiredView(source, 2131689738, "field 'codewrapLayout'");
    target.codewrapLayout = finder.castView(view, 2131689738, "field 'codewrapLayout'");
    view = finder.findRequiredView(source, 2131689733, "field 'llLangSelect'");
    target.llLangSelect = finder.castView(view, 2131689733, "field 'llLangSelect'");
    view = finder.findRequiredView(source, 2131689734, "field 'llAccessoryViewList'");
    target.llAccessoryViewList = finder.castView(view, 2131689734, "field 'llAccessoryViewList'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.rootLayout = null;
    target.switchAccesoryView = null;
    target.switchMonospace = null;
    target.switchnavView = null;
    target.switchExecutionFabHide = null;
    target.switchParenthesisCompletion = null;
    target.switchNotifications = null;
    target.switchCodewrap = null;
    target.etTextSize = null;
    target.btnSave = null;
    target.theme_select = null;
    target.editorCursorLayout = null;
    target.proSettings = null;
    target.codewrapLayout = null;
    target.llLangSelect = null;
    target.llAccessoryViewList = null;
  }
}
