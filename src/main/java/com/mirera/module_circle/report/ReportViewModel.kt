/*
 * Loads the report configuration as list data and tags each child reason with its category's type.
 * It also holds the submit result. The chosen reason lives in companion LiveData shared by every
 * instance and holder.
 */
package com.mirera.module_circle.report

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_circle.bean.ResultBean
import com.mirera.module_circle.net.Apis

/**
举报管理
 */
class ReportViewModel : BaseListViewModel<Apis, ReportConfigBean.Conf>() {

    //返回结果
    val resultLiveData = MutableLiveData<ResultBean>()

    /**
     * Page key and size are ignored; every call fetches the full config.
     */
    override fun requestPage(key: Int, pageSize: Int) = api.getReportConfig()

    override fun onCleared() {
        super.onCleared()

        // The companion state outlives this view model, so it is reset to keep a later screen from
        // starting with the old selection.
        childLiveData.postValue(null)
    }

    override fun extractList(baseBean: BaseBean<*>): List<ReportConfigBean.Conf> {
        val result =baseBean.data as? ReportConfigBean

        val dataList = result?.conf?.toList() ?: emptyList()
        dataList.forEach { Conf ->
            val  child=Conf.child ?:return@forEach
            child.forEach { Child ->
                Child?.parentType=Conf.category?.type
            }
        }
        return dataList
    }

    companion object {
        val childLiveData = MutableLiveData<ReportConfigBean.Conf.Child?>()
    }


}
