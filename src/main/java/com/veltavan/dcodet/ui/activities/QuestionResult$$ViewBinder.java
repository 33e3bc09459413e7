/*
 * Butter Knife binder for QuestionResult: bind resolves eight views by resource id in the given
 * source and stores each one, cast to the field's type, on the target. unbind clears the same
 * fields.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

public class QuestionResult$$ViewBinder<T extends QuestionResult> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source, so a layout missing any of these views stops binding at that point; castView reuses
    // the same id and description for its own error.
    view = finder.findRequiredView(source, 2131689638, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689638, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689717, "field 'llTestCases'");
    target.llTestCases = finder.castView(view, 2131689717, "field 'llTestCases'");
    view = finder.findRequiredView(source, 2131689718, "field 'll'");
    target.ll = finder.castView(view, 2131689718, "field 'll'");
    view = finder.findRequiredView(source, 2131689719, "field 'tvTotalCase'");
    target.tvTotalCase = finder.castView(view, 2131689719, "field 'tvTotalCase'");
    view = finder.findRequiredView(source, 2131689720, "field 'tvCorrectCase'");
    target.tvCorrectCase = finder.castView(view, 2131689720, "field 'tvCorrectCase'");
    view = finder.findRequiredView(source, 2131689722, "field 'tvPointsObtained'");
    target.tvPointsObtained = finder.castView(view, 2131689722, "field 'tvPointsObtained'");
    view = finder.findRequiredView(source, 2131689723, "field 'tvPointsAddedToProfile'");
    target.tvPointsAddedToProfile = finder.castView(view, 2131689723, "field 'tvPointsAddedToProfile'");
    view = finder.findRequiredView(source, 2131689721, "field 'tvPointsPerCase'");
    target.tvPointsPerCase = finder.castView(view, 2131689721, "field 'tvPointsPerCase'");
  }

  @Override public void unbind(T target) {
    // Clearing the references lets the views be released even if the target object lives on.
    target.toolbar = null;
    target.llTestCases = null;
    target.ll = null;
    target.tvTotalCase = null;
    target.tvCorrectCase = null;
    target.tvPointsObtained = null;
    target.tvPointsAddedToProfile = null;
    target.tvPointsPerCase = null;
  }
}
