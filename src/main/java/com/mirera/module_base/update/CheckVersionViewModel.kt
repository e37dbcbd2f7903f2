/*
 * Decides, from the config version in a server reply, whether cached config options are reused or
 * fetched again. checkVersion flags a check in progress and returns a callback; the reply clears
 * the flag and compares versions. A match parses the persisted JSON, while a mismatch starts a
 * fetch whose result is persisted and parsed. State sits in the companion, shared by all
 * instances.
 */
package com.mirera.module_base.update

import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.gm
import com.google.gson.Gson
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.net.Apis
import com.mirera.module_frame.ext.SP

class CheckVersionViewModel : BaseViewModel<Apis>() {
    class CheckVersionCallback(private val model: CheckVersionViewModel) :
        (BaseBean<VersionConfigBean>?) -> Unit {
        override fun invoke(bean: BaseBean<VersionConfigBean>?) {
            // A null reply or missing version becomes an empty string, which matches
            // spConfigVersion while nothing has been stored yet.
            val newVersion = bean?.data?.config_version ?: ""
            checkingVersion = false
            if (spConfigVersion == newVersion) {
                configOptions = try {
                    Gson().fromJson(spConfigJson, ConfigOptionsBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                // Config version changed: fetch fresh options and remember the new version
                model.getResult(model.api.getConfigOptions(),
                    showLoading = false,
                    onSuccessResult = GetConfigOptionsCallback)
                spConfigVersion = newVersion
            }
        }
    }

    object GetConfigOptionsCallback : (BaseBean<ConfigOptionsBean>?) -> Unit {
        override fun invoke(bean: BaseBean<ConfigOptionsBean>?) {
            // A reply without data leaves the stored JSON and configOptions unchanged.
            val res = bean?.data ?: return
            val configJson = gm.b(res)
            spConfigJson = configJson
            // A parse failure sets configOptions to null instead of keeping the previous value.
            configOptions = try {
                Gson().fromJson(configJson, ConfigOptionsBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 开始检测版本：检测结束前getBaseUrl返回审核地址
     */
    fun checkVersion() = CheckVersionCallback(this).also { checkingVersion = true }

    companion object {
        var checkingVersion = false
        val versionConfigLiveData = MutableLiveData<VersionConfigBean>()

        var spConfigVersion: String by SP("SP_KEY_CONFIG_VERSION", "", "config_version")
        var spConfigJson: String by SP("SP_KEY_CONFIG_JSON", "", "config_version")

        /**
         * Starts as an empty options object until a check replaces it, and may become null after a
         * failed parse.
         */
        var configOptions: ConfigOptionsBean? = ConfigOptionsBean()
    }
}
