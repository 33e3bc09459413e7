/*
 * Shows one row per compiler detail as a single styled text block. The constructor that takes a
 * context reads six label strings once. bindDetail then joins each label to its non-empty field as
 * HTML, which Html.fromHtml turns into styled text for the holder's TextView. Item count and
 * binding both read the details list, which setDetails may replace.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.CompilerDetail;
import com.veltavan.dcodet.util.StringUtil;

import java.util.List;

public class CompilerDetailsAdapter extends RecyclerView.Adapter<CompilerDetailsAdapter.CompilerHolder> {

  private Context context;
  List<CompilerDetail> details;
  /**
   * Overwritten on every bind, so it holds only the most recently bound entry.
   */
  CompilerDetail detail;

  private String languageLabel;
  private String versionLabel;
  private String librariesLabel;
  private String timeLimitLabel;
  private String memoryLimitLabel;
  private String limitationsLabel;

  /**
   * Leaves context, details and all labels null.
   */
  public CompilerDetailsAdapter() {
  }

  public CompilerDetailsAdapter(Context context, List<CompilerDetail> details) {
    this.context = context;
    this.details = details;
    loadLabels();
  }

  private void loadLabels() {
    languageLabel = context.getString(R.string.compiler_language_label);
    versionLabel = context.getString(R.string.compiler_version_label);
    timeLimitLabel = context.getString(R.string.compiler_time_limit_label);
    memoryLimitLabel = context.getString(R.string.compiler_memory_limit_label);
    limitationsLabel = context.getString(R.string.compiler_limitations_label);
    librariesLabel = context.getString(R.string.compiler_libraries_label);
  }

  public void setDetails(List<CompilerDetail> details) {
    // Only swaps the reference and does not notify observers, so rows on screen change when the
    // caller notifies or RecyclerView rebinds.
    this.details = details;
  }

  @Override
  public CompilerHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.compiler_item, viewGroup, false);
    return new CompilerHolder(v);
  }

  @Override
  public void onBindViewHolder(CompilerHolder holder, int position) {
    bindDetail(holder, position);
  }

  /**
   * Each present field becomes a darker bold label, a colon and a lighter value, followed by a
   * break, and fields that StringUtil.isNullOrEmptyString rejects are skipped with no gap; for
   * example, a detail with only language "Java" and version "1.8" gives two labelled lines inside
   * the span.
   */
  public void bindDetail(CompilerHolder holder, int position) {

    detail = this.details.get(position);

    StringBuffer textLine = new StringBuffer();

    textLine.append("<span style=\"font-family:sans-serif;\">");
    // A null entry in the list yields just the empty span, so the row shows no text.
    if(detail != null) {
      if (!StringUtil.isNullOrEmptyString(detail.getLanguage_name())) {
        textLine.append("<font color=\"#555555\"><b>" + languageLabel + "</b>: </font>");
        textLine.append("<font color=\"#858585\">"+detail.getLanguage_name()+"</font><br>");
      }

      if (!StringUtil.isNullOrEmptyString(detail.getCompiler_version())) {
        textLine.append("<font color=\"#555555\"><b>" + versionLabel + "</b>: </font>");
        textLine.append("<font color=\"#858585\">"+detail.getCompiler_version()+"</font><br>");
      }

      if (!StringUtil.isNullOrEmptyString(detail.getLibraries())) {
        textLine.append("<font color=\"#555555\"><b>" + librariesLabel + "</b>: </font>");
        textLine.append("<font color=\"#858585\">" + detail.getLibraries() + "</font><br>");
      }

      if (!StringUtil.isNullOrEmptyString(detail.getTime_limit())) {
        textLine.append("<font color=\"#555555\"><b>"+ timeLimitLabel + "</b>: </font>");
        textLine.append("<font color=\"#858585\">" + detail.getTime_limit() + "</font><br>");
      }

      if (!StringUtil.isNullOrEmptyString(detail.getMemory_limit())) {
        textLine.append("<font color=\"#555555\"><b>"+ memoryLimitLabel + "</b>: </font>");
        textLine.append("<font color=\"#858585\">" + detail.getMemory_limit() + "</font><br>");
      }

      if (!StringUtil.isNullOrEmptyString(detail.getLimitations())) {
        textLine.append("<font color=\"#555555\"><b>"+ limitationsLabel + "</b>: </font>");
        // Limitations is the last field, so it gets no trailing break; if it is absent, the block
        // ends with the previous field's break.
        textLine.append("<font color=\"#858585\">" + detail.getLimitations() + "</font>");
      }
    }
    textLine.append("</span>");

    holder.text.setText(Html.fromHtml(textLine.toString()));
  }

  @Override
  public int getItemCount() {
    return details.size();
  }

  public static class CompilerHolder extends RecyclerView.ViewHolder {

    protected TextView text;

    public CompilerHolder(View itemView) {
      super(itemView);
      text = (TextView) itemView.findViewById(R.id.text);
    }
  }

}
