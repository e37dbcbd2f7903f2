/*
 * Switches one list container between a message list and a friend search list, driven by the
 * search field at the top of the layout. The keyboard's search action shows FriendListFragment in
 * SearchFriend mode and passes it the trimmed query. Clearing the field, or this fragment becoming
 * visible, brings MessageListFragment back. Each swap is a child fragment transaction that hides
 * the container's other fragments and runs at once, and the two lateinit fields cache the fragment
 * each path last showed.
 */
package com.mirera.module_friend.message

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_frame.net.view_model.ViewModelCreator
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_friend.R
import com.mirera.module_friend.chat.emoji.EmojiViewModel
import com.mirera.module_friend.friend_list.FriendListFragment
import com.mirera.module_friend.friend_list.FriendListType

@Route(path = "/friend/fragment/message")
class MessageFragment : BaseFragment(R.layout.friend_fragment_message) {
    /**
     * Set only by showMessageList, and checked with isInitialized, because it stays unset until
     * the message list is first shown.
     */
    lateinit var messageListFragment: MessageListFragment

    val emojiViewModel: EmojiViewModel by ViewModelCreator(EmojiViewModel::class.java)

    override fun usesActionBarLayout(): Boolean {
        return false
    }

    override fun onInitEvent() {

        val tvSearch = view!!.findViewById<TextView>(R.id.cet_search)
        tvSearch.setSingleLine()
        tvSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The listener returns true for every action, so the editor event counts as handled even
        // when it is not the search action.
        tvSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Surrounding spaces are dropped, so typing "  tom " searches for "tom".
                val keyWords = tvSearch.text.toString().trim()
                val containerId = R.id.fl_list_container
                val fragmentManager = childFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // On the first search the field is still unset, so the fragment is looked up by
                // tag or created before it is cached.
                if (!::friendListFragment.isInitialized) {
                    // reuse the fragment already attached under this tag, otherwise create and add one
                    val target = fragmentManager.findFragmentByTag(FriendListFragment::class.java.name)
                        ?: FriendListFragment::class.java.newInstance().also {
                            transaction.add(containerId, it, FriendListFragment::class.java.name)
                        }
                    // hide every other fragment in the list container
                    fragmentManager.fragments
                        .filter { it != target && it.id == containerId }
                        .forEach { transaction.hide(it) }
                    transaction.show(target)
                    transaction.setMaxLifecycle(target, Lifecycle.State.RESUMED)
                    transaction.commitAllowingStateLoss()
                    // Running the transaction at once attaches the fragment before setListType and
                    // setSearchWords are called on it below.
                    fragmentManager.executePendingTransactions()
                    friendListFragment = target as FriendListFragment
                    friendListFragment.setListType(FriendListType.SearchFriend)
                } else {
                    // Later searches reuse the cached fragment and add it again only if it is no
                    // longer attached.
                    val current = friendListFragment
                    // hide every other fragment in the list container
                    fragmentManager.fragments
                        .filter { it != current && it.id == containerId }
                        .forEach { transaction.hide(it) }
                    if (!current.isAdded) {
                        transaction.add(containerId, current, FriendListFragment::class.java.name)
                    }
                    transaction.show(current)
                    transaction.setMaxLifecycle(current, Lifecycle.State.RESUMED)
                    transaction.commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
                // Runs after either branch, so each search press passes the new keywords even when
                // the search list was already showing.
                friendListFragment.setSearchWords(keyWords)
            }
            true
        }

        // A before value above zero means characters were removed. Clearing "abc" gives before = 3
        // and an empty field, which switches back to the message list. Typing into an empty field
        // does not.
        view!!.findViewById<ClearEditText>(R.id.cet_search).setOnTextWatcherListener { text, start, before, count ->
            // 监听编辑内容
            if (before > 0 && view!!.findViewById<ClearEditText>(R.id.cet_search).length() == 0) {
                showMessageList()
            }
        }
    }

    override fun onInitData() {
        // emojiList is read from the class, not this instance, so the request is skipped once a
        // value is already held.
        if (EmojiViewModel.emojiList.value == null) {
            emojiViewModel.getEmojiList()
        }
    }

    /**
     * Each time this fragment becomes visible, the container goes back to the message list and
     * hides any search results.
     */
    override fun onVisible() {
        showMessageList()
    }

    lateinit var friendListFragment: FriendListFragment

    /**
     * Mirrors the search branch: find or create the fragment under its class-name tag, hide its
     * siblings, show it with a RESUMED cap and commit synchronously.
     */
    fun showMessageList() {
        val containerId = R.id.fl_list_container
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (!::messageListFragment.isInitialized) {
            // reuse the fragment already attached under this tag, otherwise create and add one
            val target = fragmentManager.findFragmentByTag(MessageListFragment::class.java.name)
                ?: MessageListFragment::class.java.newInstance().also {
                    transaction.add(containerId, it, MessageListFragment::class.java.name)
                }
            // hide every other fragment in the list container
            fragmentManager.fragments
                .filter { it != target && it.id == containerId }
                .forEach { transaction.hide(it) }
            transaction.show(target)
            transaction.setMaxLifecycle(target, Lifecycle.State.RESUMED)
            transaction.commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
            // Only MessageListFragment instances are added under this tag here, so the cast
            // matches what the lookup returns.
            this.messageListFragment = target as MessageListFragment
        } else {
            val current = this.messageListFragment
            // hide every other fragment in the list container
            fragmentManager.fragments
                .filter { it != current && it.id == containerId }
                .forEach { transaction.hide(it) }
            if (!current.isAdded) {
                transaction.add(containerId, current, current.javaClass.name)
            }
            transaction.show(current)
            transaction.setMaxLifecycle(current, Lifecycle.State.RESUMED)
            transaction.commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
    }
}
