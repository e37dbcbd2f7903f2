/*
 * Shows one user's feed list through BaseListFragment, with a UserCircleRvAdapter for the rows and
 * a UserCircleViewModel that receives the user id when the view is initialised. Tapping a row
 * passes one of two path strings to gm.b, depending on whether the row is the add entry or a
 * normal feed.
 */
package com.mirera.module_circle.user

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_frame.view.SpaceAndSideDecoration

import kotlin.jvm.JvmField

@Route(path = "/circle/fragment/user")
class UserCircleFragment : BaseListFragment<UserCircleViewModel, FeedBean>() {

    /**
     * Filled by ARouter's Autowired injection under the key key_user_id. It stays null when the
     * caller passes no id.
     */
    @Autowired(name = "key_user_id")
    @JvmField
    var userId: String? = null

    /**
     * The adapter is kept in a field so the click handler in onInitEvent reads items from the same
     * instance that createAdapter returns.
     */
    private val adapter = UserCircleRvAdapter()

    override fun createAdapter() = adapter

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(SpaceAndSideDecoration(endSide = gm.e(25)))
    }

    override fun onInitEvent() {
        super.onInitEvent()
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter[position] ?: return@setOnItemClickListener
            // is_add is compared with true because it is nullable. The add entry is checked before
            // the feed id, so it never reaches the details branch.
            if (item.is_add == true) {
                gm.b("/circle/fragment/publish")
                return@setOnItemClickListener
            }
            // A feed without an id is ignored rather than opened.
            val feedId = item.feed_info?.id ?: return@setOnItemClickListener
            gm.b("/circle/fragment/details", "circle_feed_id" to feedId)
        }
    }

    override fun onInitView() {
        super.onInitView()
        // requestPage later sends viewModel.userId with every page request.
        bindUserId()
    }

    fun bindUserId() {
        // falls back to the logged-in user when no user id was passed
        viewModel.userId = userId ?: LoginManager.getUserId()
    }

}
