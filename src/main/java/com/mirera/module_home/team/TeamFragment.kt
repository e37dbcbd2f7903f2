/*
 * Hosts a search field, an add button and a drop-down menu above a child TeamListFragment, and
 * passes search keys down to that child. onInitView styles the shared action bar and attaches or
 * reuses the list fragment, storing it in mTeamListFragment. The handlers set up in onInitEvent
 * read that lateinit field, so onInitView must have run before any click or edit arrives, or the
 * access throws. A search runs when the keyboard's search action is pressed, and again with an
 * empty key once the field is cleared. Menu taps arrive as positions from TeamMenuPopupWindow and
 * are mapped to routes.
 */
package com.mirera.module_home.team

import app.util.layoutAndPadView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_home.R
import com.mirera.module_home.team.list.TeamListFragment
import com.mirera.module_base.R as BaseR

@Route(path = "/home/fragment/team")
class TeamFragment : BaseFragment(R.layout.home_fragment_team) {

    /**
     * Lazy because requireView() only works once the fragment has a view; the first access, in
     * onInitEvent, builds the popup anchored to the menu icon.
     */
    private val mMenu by lazy { TeamMenuPopupWindow(requireView().findViewById(R.id.iv_menu)) }

    private lateinit var mTeamListFragment: TeamListFragment

    /**
     * 输入框输入字符串变化
     */
    private fun onSearchTextChanged(
        sequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // characters were removed and the field is now empty
        if (before > 0) {
            // Deleting one character of "ab" leaves length 1 and does nothing; deleting the last
            // one sends the now-empty text as the key.
            if (requireView().findViewById<ClearEditText>(R.id.cet_search).length() == 0) {
                mTeamListFragment.setSearchKey(sequence.toString())
            }
        }
    }

    override fun onInitEvent() {
        requireView().findViewById<TextView>(R.id.cet_search).let {
            it.setSingleLine()
            it.imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Returning true consumes every editor action, not only search, so the keyboard's
            // default handling never runs for this field.
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming means " team " and "team" give the same key.
                    val key = it.text.toString().trim()
                    mTeamListFragment.setSearchKey(key)
                }
                true
            }
        }

        // The same field has two listeners: the editor action searches on request, and the text
        // watcher only covers the cleared case.
        requireView().findViewById<ClearEditText>(R.id.cet_search).setOnTextWatcherListener { sequence, start, before, count ->
            onSearchTextChanged(sequence, start, before, count)
        }

        requireView().findViewById<ImageView>(R.id.iv_add).singleClick {
            mTeamListFragment.run {
                gm.a("/home/fragment/team_create", null, 0, arrayOf(), 3)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_menu).singleClick {
            mMenu.showAsDropDown(mMenu.anchor, -gm.e(129), 0, Gravity.RIGHT)
            mMenu.width = ViewGroup.LayoutParams.WRAP_CONTENT
            mMenu.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Positions follow the order of the menu array; the popup's footer also reports a
        // position, so with two items the footer's position 2 matches no branch and does nothing.
        mMenu.onItemClickListener = {
            when (it) {
                0 -> gm.b("/home/fragment/team_history")
                1 -> gm.b("/home/fragment/notice_list")
            }
        }
    }

    override fun onInitView() {

        val title: String = gm.i(R.string.home_team_title)
        val back: Int = BaseR.drawable.base_ic_action_bar_back_arrow
        val menuText = ""
        val hasBack = false

        view?.findViewById<View>(BaseR.id.actionBar)?.let {
            val ivBack = it.findViewById<ImageView>(BaseR.id.base_actionbar_back)
            val tvTitle = it.findViewById<TextView>(BaseR.id.base_actionbar_title)
            val tvMenu = it.findViewById<TextView>(BaseR.id.base_actionbar_menu)

            activity?.let { host -> gm.a(host) }
            // Whichever native action bar the host has is hidden, because the layout's own
            // actionBar view takes its place.
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }
            // Falls back to 0 when the fragment is not attached to an activity.
            val statusBarHeight = activity?.let { host -> gm.b(host) } ?: 0
            it.layoutAndPadView(
                BaseR.dimen.base_actionBarSize,
                statusBarHeight,
                top = statusBarHeight
            )

            tvTitle?.text = title
            tvTitle?.setTextColor(gm.c(android.R.color.white))

            if (menuText.isNotEmpty()) {
                tvMenu?.text = menuText
                tvMenu?.setTextColor(gm.c(android.R.color.white))
                tvMenu?.setOnClickListener { }
            }

            ivBack?.setImageResource(back)
            ivBack?.setOnClickListener {
                activity?.onBackPressed()
            }
            ivBack?.let { imageView -> gm.a(imageView) { _: ImageView -> hasBack } }
        }

        // Looking up the tag first stops a second TeamListFragment from being added when the child
        // manager already holds one, for example after a restore.
        val transaction = childFragmentManager.beginTransaction()
        val tag: String = TeamListFragment::class.java.name
        val fragment =
            childFragmentManager.findFragmentByTag(tag) ?: TeamListFragment::class.java.newInstance().also {
                transaction.add(R.id.fl_list_container, it, tag)
            }
        // Any other child in the same container is hidden, so only the list stays visible.
        childFragmentManager.fragments
            .filterNot { it == fragment }
            .filter { it.id == R.id.fl_list_container }
            .forEach { transaction.hide(it) }
        transaction.show(fragment)
        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        // This commits even after state was saved, at the risk of the change being lost on
        // restore.
        transaction.commitAllowingStateLoss()
        // The field is set last; the search and add handlers depend on it.
        mTeamListFragment = fragment as TeamListFragment
    }
}
