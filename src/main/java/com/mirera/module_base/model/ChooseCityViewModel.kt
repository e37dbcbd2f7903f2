/*
 * Loads a country's city list as JSON, keeps it in a file and in a process-wide weak reference,
 * and serves it as one page with heading rows taken from each group's title. requestPage rebuilds
 * the list through parseCityList when the cached list is gone or the country changed.
 * getJsonFromServer reads the local file when its saved version matches the remote config version,
 * and otherwise fetches from the server, falling back to the file on an empty response. Heading
 * names are posted separately as an index list. onGpsLocated resolves a city from coordinates into
 * cityLiveData.
 */
package com.mirera.module_base.model

import android.os.Environment
import androidx.annotation.IntRange
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.CityBean
import com.mirera.module_base.bean.CityListBean
import com.mirera.module_base.bean.CityVersionBean
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.net.Apis
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.update.CheckVersionViewModel
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.SP
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.mirera.module_base.ext.toJson

class ChooseCityViewModel : BaseListViewModel<Apis, CityBean>() {
    val cityNamesLiveData = MutableLiveData<List<String>>()
    val cityLiveData = MutableLiveData<CityBean>()
    var areaNameFilter = ""// 按城市名过滤
    var countryId = ""

    override fun requestPage(@IntRange(from = 1) key: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        return viewModelScope.async(Dispatchers.IO) {
            // Rebuild when the weak reference was collected or the list was built for a different
            // countryId.
            if (cityListRef?.get() == null || currentCountryId != countryId) {
                parseCityList()
            }
            val data = cityListRef?.get()?.run {
                // The match ignores case and also applies to heading rows, so a heading survives
                // only if its own title matches.
                if (areaNameFilter.isNotEmpty()) filter { it.area_name.contains(areaNameFilter, true) }
                else this
            }
            data?.let {
                // Heading rows carry area_code 0, so this posts just the section titles that are
                // left after filtering.
                cityNamesLiveData.postValue(it.filter { cityBean -> cityBean.area_code == 0L }
                    .map { cityBean -> cityBean.area_name })
            }
            // key and pageSize are not used; the whole list comes back as a single page.
            BaseBean(data = data)
        }
    }

    private suspend fun getCityListFromServer(countryId: String, onSaved: () -> Unit): String {
        val bean = withContext(viewModelScope.coroutineContext) {
            // Ids longer than 10 characters go in the second argument, shorter ones in the first;
            // a failure resumes with null.
            suspendCoroutine<BaseBean<CityVersionBean?>?> { cont ->
                getResult(if (countryId.length > 10) api.getCityOptions("", countryId)
                else api.getCityOptions(countryId, ""),
                    onSuccessResult = {
                        cont.resume(it)
                    },
                    onFailureCallBack = {
                        cont.resume(null)
                        false
                    }
                )
            }
        }
        // Empty when the response or any nested list is missing.
        val str = bean?.data?.list?.data?.toJson() ?: ""
        if (str.isNotEmpty()) {
            try {
                getCityFile(countryId).writeText(str)
                // Runs only after the write succeeds. If the write throws, the fetched string is
                // still returned, but the version is not saved.
                onSaved()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return str
        } else {
            // Nothing usable came from the server, so use whatever file exists; an unreadable or
            // missing file yields "".
            return readCityFile(countryId)
        }
    }

    private fun readCityFile(countryId: String): String {
        return try {
            getCityFile(countryId).readText()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private suspend fun parseCityList() {
        // Without Google login the "CN" list is loaded whatever countryId is, yet currentCountryId
        // is still set to countryId below.
        val json = if (!Platform.instance.isGoogleLoginAvailable()) {
            getJsonFromServer("CN")
        } else {
            getJsonFromServer(countryId)
        }
        val areaList: ArrayList<CityListBean> = Gson().fromJson(
            json, object : TypeToken<List<CityListBean>>() {}.type
        )

        val data = Collections.synchronizedList(mutableListOf<CityBean>())
        cityListRef = WeakReference(data)
        currentCountryId = countryId
        var className = ""
        // Example: groups titled A, A, B give heading A, the entries of both A groups, then
        // heading B and its entries.
        areaList.forEach { cityList ->
            if (className != cityList.title) {
                className = cityList.title
                data.add(CityBean(0, className))
            }
            // Each entry is a pair: element 0 is the code as a number and element 1 is the name.
            cityList.lists.forEach { list ->
                data.add(CityBean(list[0].toLong(), list[1]))
            }
        }
    }

    /**
     * 根据国家id获取城市列表
     * 拿本地保存的版本号和服务器的版本号比较，如果一样且本地文件存在，就使用本地文件，否则使用服务器的数据
     */
    private suspend fun getJsonFromServer(countryId: String): String {
        // Falls back to "" when the config is not loaded; since the stored version also defaults
        // to "", an existing file is then read.
        val version = CheckVersionViewModel.versionConfigLiveData.value?.area_version?.city_version ?: ""
        var cityVersion by cityVersionSp(countryId)
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            if (version == cityVersion && getCityFile(countryId).exists()) {
                readCityFile(countryId)
            } else {
                // Saved only with a list that the server sent and that was written, so a failed fetch asks again.
                getCityListFromServer(countryId) { cityVersion = version }
            }
        }
    }

    private fun getCityFile(countryId: String): File {
        val context = ContextManager.context
        // Uses the cache directory when external storage is unavailable; there is one file per
        // countryId.
        return File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: ContextManager.context.cacheDir, "${countryId}_city.json")
    }

    fun onGpsLocated(gpsBean: GpsBean) {
        val countryId = gpsBean.countryId.run {
            // Ids longer than 5 characters are sent as empty.
            if (length > 5) "" else this// 长度超过5的countryId不传
        }
        getResult(api.searchCityAreaId(gpsBean.longitude, gpsBean.latitude, countryId, gpsBean.city),
            dataLiveData = cityLiveData)
    }

    companion object {
        /**
         * Kept in the companion so that every instance of this ViewModel shares the list; it stays
         * valid only together with currentCountryId.
         */
        var cityListRef: WeakReference<List<CityBean>>? = null
        // Each country's file keeps the version that it was fetched at.
        private fun cityVersionSp(countryId: String) = SP<String>("SP_KEY_CITY_VERSION_$countryId", "", "config")
        var currentCountryId = ""
    }
}
