/*
 * Publishes a loaded list of placards one at a time through placardLiveData. onPlacardLoaded
 * replaces the queue and emits the first entry, and showNext advances it. checkNotShow looks the
 * id up in the database: a stored row skips to the next placard, and otherwise block runs.
 * saveNotShowAgainPlacard stores a bean so later checks skip it.
 */
package com.mirera.module_home.placard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.mapcore.util.b
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.ListBean
import com.mirera.module_base.db.helper.DbModelProperty
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlacardViewModel : BaseViewModel<Apis>() {

    val db: PlacardDB by DbModelProperty<PlacardDB>(PlacardDB::class.java, "db_placard")

    val placardLiveData = MutableLiveData<PlacardBean>()

    private var placardQueue: MutableList<PlacardBean> = mutableListOf()

    fun showNext() {
        // The queue is locked on this view model because showNext also runs on the IO coroutine;
        // an empty queue posts nothing.
        val next = synchronized(this) { placardQueue.removeFirstOrNull() } ?: return
        placardLiveData.postValue(next)
    }

    /**
     * 检查是否不在再显示
     */
    fun checkNotShow(id: Long, block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val findById = db.placardDao().findById(id)
            if (findById == null) {
                // not marked as "don't show again": hand over to the caller
                b {
                    block()
                }
            } else {
                showNext()
            }
        }
    }

    fun onPlacardLoaded(bean: ListBean<PlacardBean>?) {
        // A null bean or list leaves the current queue untouched.
        val list = bean?.list ?: return
        synchronized(this) {
            placardQueue.clear()
            placardQueue.addAll(list)
        }
        showNext()
    }

    fun saveNotShowAgainPlacard(bean: PlacardBean) {
        viewModelScope.launch(Dispatchers.IO) {
            db.runInTransaction {
                db.placardDao().insert(bean)
            }
        }
    }
}
