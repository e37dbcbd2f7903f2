/*
 * Shows the paged blacklist and lets the user take people off it. A row tap passes that row's user
 * id on through gm.b. A tap on a row's child view asks the view model to remove the id. The
 * removeResult observer then either reloads the list or drops the matching rows, and shows the
 * reply's tip as a toast on failure.
 */
package com.mirera.module_friend.blacklist

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.ext.showToast
import com.mirera.module_friend.R

/**
 * 黑名单
 *
 */
@Route(path = "/friend/fragment/black_list")
class BlacklistFragment : BaseListFragment<BlacklistViewModel, BlacklistBean>() {

    val adapter = BlacklistRvAdapter()

    override fun createAdapter() = adapter


    override fun onInitEvent() {
        super.onInitEvent()
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getData(position) as? BlacklistBean ?: return@setOnItemClickListener
            gm.b(
                "/friend/fragment/info",
                Pair("key_user_id", item.user_id)
            )
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getData(position) as? BlacklistBean ?: return@setOnItemChildClickListener
            // Rows without a user_id are skipped, so no request is sent for them.
            val friendId = item.user_id ?: return@setOnItemChildClickListener
            viewModel.removeBlacklist(friendId)
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        viewModel.removeResult.observe(this, Observer {
            if (it.status == true) {
                gm.a(
                    this,
                    message = getString(R.string.friend_blacklist_remove_tips),
                    confirmTxt = R.string.base_confirm
                )
                val id = it.id
                // Without an id the matching rows cannot be found, so the whole list is reloaded
                // instead.
                if (id == null) {
                    refresh(true)
                } else {
                    // Matching rows are collected from a snapshot first and removed afterwards, so
                    // the list is not changed while it is being walked; every row with that
                    // user_id goes, duplicates included.
                    adapter.snapshot().filter {
                        val bean = it as? BlacklistBean
                        bean?.user_id == id
                    }.forEach {
                        adapter.removeItem(it as BlacklistBean)
                    }
                }
            } else {
                showToast(it.tip)
            }
        })
    }

    override fun onInitView() {
        super.onInitView()
        gm.a(this, R.string.friend_blacklist_title)
    }

    override fun usesActionBarLayout(): Boolean = true
}
