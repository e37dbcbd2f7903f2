/*
 * Lets pictures in the grid be reordered by dragging in all four directions, with swiping turned
 * off by the zero swipe flags. Each move copies the list held in
 * TransactionRecordAfterSaleViewModel.picListLiveData, moves one entry from the dragged position
 * to the target position, and posts the new list back. The callback itself notifies no adapter.
 */
package com.mirera.module_home.recharge.transaction.after_sale

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemDragCallBack: ItemTouchHelper.SimpleCallback(  ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,0){


    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // bindingAdapterPosition can be NO_POSITION (-1), in which case getOrNull yields null and
        // the move is refused below.
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition

        val picList: MutableList<String>? =
            TransactionRecordAfterSaleViewModel.picListLiveData.value?.toMutableList()

        // empty slots (the "add picture" item) can neither be moved nor be a drop target
        if (picList?.getOrNull(fromPosition).isNullOrEmpty() || picList?.getOrNull(toPosition)
                .isNullOrEmpty()
        ) {
            return false
        }

        // The entry is removed and then inserted at the target; for example, [a, b, c] moved from
        // 0 to 2 becomes [b, c, a].
        val drainTo: String? = picList?.removeAt(fromPosition)
        if (drainTo != null) {
            picList?.add(toPosition, drainTo)
        }
        android.util.Log.d("ItemDragCallBack",
            "" + fromPosition + "" + toPosition
        )
        // Returning true tells ItemTouchHelper that the move was accepted.
        TransactionRecordAfterSaleViewModel.picListLiveData.postValue(picList)
        return true
    }

    /**
     * The swipe flags are 0, so ItemTouchHelper never calls this.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

}
