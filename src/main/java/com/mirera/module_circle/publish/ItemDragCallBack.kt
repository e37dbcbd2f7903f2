/*
 * Lets publish-list items be dragged in all four directions while turning off swiping. Each move
 * reorders the shared CirclePublishViewModel.picList.
 */
package com.mirera.module_circle.publish

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemDragCallBack : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
    0
) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // Works on a copy, so the list held by the LiveData is not changed in place; with no value
        // present the move is refused.
        val tmpList = CirclePublishViewModel.picList.value?.toMutableList()?:return false
        // A move is refused when either position is out of range or holds an empty string.
        tmpList.getOrNull(from)?.ifEmpty { return false } ?: return false
        tmpList.getOrNull(to)?.ifEmpty { return false } ?: return false
        // Removing and then inserting shifts the items in between. For example, [a,b,c,""] moved
        // from 0 to 2 becomes [b,c,a,""].
        val fromStr = tmpList.removeAt(from)
        val toStr = fromStr
        tmpList.add(to, toStr)

        // postValue delivers the new order to observers asynchronously.
        CirclePublishViewModel.picList.postValue(tmpList)
        return true
    }

    /**
     * The swipe flags are 0, so this is never reached and is left empty.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
