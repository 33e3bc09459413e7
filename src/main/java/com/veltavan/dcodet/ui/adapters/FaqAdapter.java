/*
 * Binds each Faq's title and answer into a row and attaches a click listener to the question that
 * toggles the answer. Whether an answer is open is read from the view's current visibility, not
 * stored per Faq. The two Animation objects are loaded once and shared by every row.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.Faq;

import java.util.List;

/**
 * Lists faqs. Clicking a question toggles its answer,
 * shown with a show animation and hidden with a hide animation.
 */

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqHolder> {

  private Context context;
  List<Faq> faqs;
  /**
   * Set on each bind, so it holds only the most recently bound entry.
   */
  Faq current = null;

  Animation showAnimation;
  Animation hideAnimation;

  public FaqAdapter() {
  }

  public FaqAdapter(Context context, List<Faq> faqs) {
    this.context = context;
    this.faqs = faqs;
    showAnimation = AnimationUtils.loadAnimation(context, R.anim.show);
    hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide);
  }

  @Override
  public FaqHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.faq_item, viewGroup, false);
    return new FaqHolder(v);
  }

  @Override
  public void onBindViewHolder(FaqHolder holder, int position) {
    bindFaq(holder, position);
  }

  public void bindFaq(final FaqHolder holder, int position) {

    current = faqs.get(position);

    // A null entry leaves both texts as they were, which for a recycled holder is the previous
    // row's text.
    if (current != null) {
      holder.question.setText(current.getTitle());
      holder.answer.setText(current.getAnswer());
    }

    // A new listener replaces the previous one on each bind, so the captured holder always matches
    // the row clicked.
    holder.question.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (holder.answer.getVisibility() == View.VISIBLE) {
          // The hide animation is attached and started, then the answer is set to GONE at once.
          holder.answer.setAnimation(hideAnimation);
          hideAnimation.start();
          holder.answer.setVisibility(View.GONE);
        } else {
          holder.answer.setAnimation(showAnimation);
          // VISIBLE is set before the show animation starts, so the answer is on screen while it
          // plays.
          holder.answer.setVisibility(View.VISIBLE);
          showAnimation.start();
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return faqs.size();
  }

  public static class FaqHolder extends RecyclerView.ViewHolder {

    protected TextView question;
    protected TextView answer;

    public FaqHolder(View itemView) {
      super(itemView);
      question = (TextView) itemView.findViewById(R.id.question);
      answer = (TextView) itemView.findViewById(R.id.answer);
    }
  }
}
