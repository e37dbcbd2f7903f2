/*
 * Shows one friend list in the container view, in fans or follow mode chosen by the routed switch
 * value. onInitView sets the title from the switch, then finds or creates the list fragment under
 * its class-name tag. It hides every other fragment in the same container, then shows and resumes
 * the list, and commits at once. Only after that are the user id and list type passed in. A switch
 * other than 1 or 2 shows an error toast and finishes the activity.
 */
package com.mirera.module_friend.fans_follow

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.ext.showToast
import com.mirera.module_friend.R
import com.mirera.module_friend.friend_list.FriendListFragment
import com.mirera.module_friend.friend_list.FriendListType
import com.mirera.module_friend.friend_list.add.BaseFriendListContainerFragment
import kotlin.jvm.JvmField

@Route(path = "/friend/fragment/fans_follow_list")
class FansOrFollowListFragment : BaseFriendListContainerFragment() {

    @Autowired(name = "key_user_id")
    @JvmField
    /**
     * 根据userId查看用户对应的粉丝或关注
     */
    var userId:String? = null

    /** 切换数据 1粉丝 2关注 */
    @Autowired(name = "key_fans_follow_switch")
    @JvmField
    var fansOrFollowSwitch:Int = 0

    override fun onInitView() {
        //切换显示的标题
        val titleStr:String = when (fansOrFollowSwitch) {
            1 -> gm.i(R.string.friend_fans)
            2 -> gm.i(R.string.friend_follow)
            else -> ""
        }
        actionBar(titleStr)
        val sfm = childFragmentManager
        val ft:FragmentTransaction = sfm.beginTransaction()
        //查找已添加的列表Fragment,没有则新建并添加
        val fri = sfm.findFragmentByTag(FriendListFragment::class.java.name) ?: FriendListFragment::class.java.newInstance().apply {
            ft.add(R.id.fragment_container_view_tag, this, this::class.java.name)
        }


        //先将所有显示的Fragment设置为hide
        for(f in sfm.fragments
            .filter {
                // Only fragments in this container, other than the list itself, are hidden.
                it != fri && it.id == R.id.fragment_container_view_tag
            }){
            ft.hide(f)
        }

        ft.show(fri)

        ft.setMaxLifecycle(fri, Lifecycle.State.RESUMED)
        ft.commit()
        // Running the commit now attaches the list before setUserId and setListType are called on
        // it.
        sfm.executePendingTransactions()
        (fri as FriendListFragment).setUserId(userId ?: "")
        when(fansOrFollowSwitch){
            1->{
                fri.setListType(FriendListType.FansList)
            }
            2->{
                fri.setListType(FriendListType.FollowList)
            }
            else->{
                //参数错误
                fri.showToast("粉丝关注列表参数错误")
                fri.finishActivity()
            }
        }
    }

    override fun isObserveUnread(): Boolean {
        return false
    }

}
