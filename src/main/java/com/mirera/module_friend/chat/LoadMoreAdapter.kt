/*
 * Footer adapter for paging load states that shows a loading view while a load runs and a title
 * view otherwise, such as after a load finishes or fails.
 */
package com.mirera.module_friend.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mirera.module_friend.R

class LoadMoreAdapter : LoadStateAdapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        // The cast holds because onCreateViewHolder only ever returns a LoadMoreViewHolder.
        val h = holder as LoadMoreViewHolder
        h.bindState(loadState)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.friend_layout_load_more, parent, false)
        val holder = LoadMoreViewHolder(itemView)
        // Binding here too makes a new holder show the state it was created for.
        holder.bindState(loadState)
        return holder
    }

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up on first use in bindState and kept for the holder's life.
         */
        private val ivLoading: View by lazy {
            itemView.findViewById(R.id.iv_loading)
        }

        private val tvTitle: View by lazy {
            itemView.findViewById(R.id.tv_title)
        }


        fun bindState(loadState: LoadState) {
            val isLoading = loadState is LoadState.Loading
            ivLoading.isVisible = isLoading
            tvTitle.isVisible = !isLoading
        }
    }
}
