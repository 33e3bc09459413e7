/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter. A long press starts a drag
 * that may go up, down, start or end. Each move callback passes the source and target holders'
 * current adapter positions to onItemMove, and each swipe callback passes one position to
 * onItemDismiss. The adapter does the reordering or removal; this class keeps no state beyond the
 * adapter reference.
 */
package com.veltavan.dcodet.ui.adapters.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final ItemTouchHelperAdapter adapter;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Drag up, down, start and end; no swipe directions
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
						  RecyclerView.ViewHolder target) {
		// The boolean from onItemMove is discarded, and true is always returned, so
		// ItemTouchHelper treats every move as accepted.
		adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// The dismissed index is the holder's adapter position at the moment of the swipe
		// callback.
		adapter.onItemDismiss(viewHolder.getAdapterPosition());
	}
}
