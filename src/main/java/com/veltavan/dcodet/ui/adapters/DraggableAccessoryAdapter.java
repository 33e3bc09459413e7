/*
 * Supplies an accessory key strip as a reorderable, removable list of key labels for a
 * RecyclerView driven through ItemTouchHelperAdapter. Keys load from a JSON list saved in
 * preferences when one exists, and otherwise from the built-in BUTTONS order. Drags and swipes
 * edit keys in place and notify the matching item change. getKeys returns the live list, so the
 * new order can be read back.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.adapters.helper.ItemTouchHelperAdapter;
import com.veltavan.dcodet.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DraggableAccessoryAdapter extends RecyclerView.Adapter<DraggableAccessoryAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {


  /**
   * Default order, used only when no saved list exists; "TAB" is a word label and is bound with a
   * smaller text size.
   */
  private final static String[] BUTTONS = {
      "TAB", "<", ">", "{", "}", "(", ")",
      "\"", ";", "\\", "/", "=", "'", "&",
      "|", "`", ".", "!", "$", "[", "]", "#",
      "*", "+", "-", ":", "%", ",", "_", "@", "?", "^"
  };
  private final List<String> keys = new ArrayList<>();
  Context context;

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    bindKey(holder, position);
  }

  public DraggableAccessoryAdapter(Context context) {
    this.context = context;
    if (PrefsHelper.getAccessoryViewList(context) == null) {
      keys.addAll(Arrays.asList(BUTTONS));
    } else{
      Gson gson = new Gson();
      // Gson needs the TypeToken to keep the List<String> element type, which erasure would
      // otherwise drop.
      keys.addAll((List<String>) gson.fromJson(PrefsHelper.getAccessoryViewList(context), new TypeToken<List<String>>(){}.getType()));
    }
  }

  public List<String> getKeys(){
    return keys;
  }

  public ItemViewHolder createHolder(ViewGroup parent, int viewType){
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.accessory_key_item, parent, false);
    return new ItemViewHolder(v);
  }

  public void bindKey(ItemViewHolder holder, int position){

    // Both sizes are set explicitly because a recycled holder may still carry the other one.
    if(keys.get(position).equals("TAB"))
      holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
    else
      holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

    holder.text.setText(keys.get(position));
  }

  @Override
  public int getItemCount() {
    return keys.size();
  }

  @Override
  public void onItemDismiss(int position) {
    // The key leaves the live list before the notification, so the adapter's count already matches
    // when RecyclerView reacts.
    keys.remove(position);
    notifyItemRemoved(position);
  }

  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    // Adjacent swaps shift the dragged key one slot at a time and keep the others in order; for
    // example, moving [a,b,c,d] from 1 to 3 gives [a,c,b,d] and then [a,c,d,b].
    if (fromPosition < toPosition) {
      for (int i = fromPosition; i < toPosition; i++) {
        Collections.swap(keys, i, i + 1);
      }
    } else {
      for (int i = fromPosition; i > toPosition; i--) {
        Collections.swap(keys, i, i - 1);
      }
    }
    notifyItemMoved(fromPosition, toPosition);
    return true;
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {

    protected TextView text;

    public ItemViewHolder(View v) {
      super(v);
      text = (TextView) v.findViewById(R.id.accessory_key);
    }

  }
}
