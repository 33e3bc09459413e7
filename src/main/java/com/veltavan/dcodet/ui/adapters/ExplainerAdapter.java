/*
 * Lists explainer items, each as a text caption with an image that Picasso loads from the item's
 * URL. A progress bar is shown at bind time and hidden by the load callback, whether the image
 * arrives or fails.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.ExplainerModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExplainerAdapter extends RecyclerView.Adapter<ExplainerAdapter.ExplainerHolder> {

  private Context context;
  List<ExplainerModel> items;

  /**
   * Leaves context and items null.
   */
  public ExplainerAdapter() {
  }

  public ExplainerAdapter(Context context, List<ExplainerModel> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public ExplainerHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.explainer_item, viewGroup, false);
    return new ExplainerHolder(v);
  }

  @Override
  public void onBindViewHolder(ExplainerHolder holder, int position) {
    bindItem(holder, position);
  }

  /**
   * holder is final so the anonymous callback can capture it; the callback hides the progress bar
   * of that same holder once Picasso finishes.
   */
  public void bindItem(final ExplainerHolder holder, int position) {
    holder.text.setText(items.get(position).getText());

    // Shown on every bind, since a recycled holder may have had its bar hidden by an earlier load.
    holder.progress.setVisibility(View.VISIBLE);
    Picasso.with(context)
        .load(items.get(position).getImg_url())
        .into(holder.image, new Callback() {
          @Override
          public void onSuccess() {
            holder.progress.setVisibility(View.GONE);
          }

          @Override
          public void onError() {
            holder.progress.setVisibility(View.GONE);
          }
        });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class ExplainerHolder extends RecyclerView.ViewHolder {

    protected ImageView image;
    protected TextView text;
    protected ProgressBar progress;

    public ExplainerHolder(View itemView) {
      super(itemView);
      image = (ImageView) itemView.findViewById(R.id.image);
      text = (TextView) itemView.findViewById(R.id.explainer_text);
      progress = (ProgressBar) itemView.findViewById(R.id.progress);
    }
  }
}
