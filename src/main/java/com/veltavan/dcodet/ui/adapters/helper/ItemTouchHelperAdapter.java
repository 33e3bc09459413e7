/*
 * Contract through which a touch helper reports a dragged item moving from one adapter position to
 * another, or an item being dismissed.
 */
package com.veltavan.dcodet.ui.adapters.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
