/*
 * Loads a user's info, trying the local database first and the server second. getUserInfo runs the
 * lookup on the IO dispatcher and posts a hit to userInfoLiveData; a miss starts a server request.
 * A successful server result gets the requested rong cloud id filled in if empty. It is then
 * posted and saved, replacing the stored row with the same user_id. getOtherUserInfo takes a
 * separate server-only path into friendLiveData.
 */
package com.mirera.module_friend.friend

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.db.helper.DbModelProperty
import com.mirera.module_friend.db.UserInfoDB
import com.mirera.module_friend.db.UserInfoEntity
import com.mirera.module_friend.friend_list.FriendBean
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FriendInfoViewModel:BaseViewModel<Apis>() {
    val dbProperty = DbModelProperty<UserInfoDB>(UserInfoDB::class.java,"db_friend")
    /**
     * db is obtained through dbProperty, built for UserInfoDB with the name "db_friend".
     */
    private val db:UserInfoDB by dbProperty
    /** 好友信息LiveData */
    val friendLiveData = MutableLiveData<FriendBean>()

    /** 查询用户信息 */
    var userInfoLiveData = MutableLiveData<UserInfoEntity?>()

    /**
     * 根据userId或融云id获取用户信息
     * @param userId String
     * @param rongCloudUserId String
     */
    fun getUserInfo(userId:String?,rongCloudUserId:String?){
        viewModelScope.launch(Dispatchers.IO) {
            val userInfo:UserInfoEntity? = when{
                // userId wins: when both ids are given, only the userId lookup runs. If both are
                // null or empty, userInfo stays null and the server is asked with two empty
                // strings.
                userId.isNullOrEmpty().not() ->{
                    db.userInfoDao().findByUserId(userId.orEmpty())
                }
                rongCloudUserId.isNullOrEmpty().not() ->{
                    db.userInfoDao().findByRongCloudUserId(rongCloudUserId.orEmpty())
                }
                else ->{
                    null
                }
            }
            if(userInfo ==null){
                getUserInfoFromServer(userId.orEmpty(),rongCloudUserId.orEmpty())
            }else{
                userInfoLiveData.postValue(userInfo)
            }
        }
    }

    /** 获取用户信息 */
    private fun getUserInfoFromServer(uid:String, rongCloudUserId:String){
        getResult(api.getUserInfo(uid, rongCloudUserId), onSuccessCallBack = {user->
            //成功
            if(user?.rong_cloud_user_id.isNullOrEmpty() && user !=null){
                user.rong_cloud_user_id = rongCloudUserId
            }
            insertUser(user)
        })
    }

    /** 保存用户信息 */
    private fun insertUser(info:UserInfoEntity?){
        // A user whose rong_cloud_user_id is still empty is neither posted nor saved, so observers
        // get no update.
        if(info !=null && info.rong_cloud_user_id.isNotEmpty()){
            userInfoLiveData.postValue(info)
            viewModelScope.launch(Dispatchers.IO) {
                // The delete and insert share one transaction, so the old row for this user_id is
                // swapped for the new one together. With a null user_id, only the insert runs.
                db.runInTransaction {
                    info.user_id?.also {
                        db.userInfoDao().deleteByUserId(it)
                    }
                    db.userInfoDao().insert(info)
                }
            }
        }
    }

    fun getOtherUserInfo(userId: String) {
        // This path never reads or writes the database; friendLiveData is handed to getResult.
        api.getOtherUser(userId).getResult(friendLiveData)
    }
}
