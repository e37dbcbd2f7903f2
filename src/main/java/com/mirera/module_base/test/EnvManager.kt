/*
 * Keeps the chosen backend URL through an SP delegate and resolves the URL in use: a backend.url
 * system property wins, else the stored value, read once and cached, with the US prefix applied.
 * getCurrentEnv maps that URL back to an enum entry.
 */
package com.mirera.module_base.test

import com.mirera.module_frame.ext.SP

object EnvManager {
    private val envPrefs = SP("dev_env", "https://lrs-tt.service.example/", "config")
    var envUrl: String by envPrefs
    private var cachedEnvUrl: String = ""

    /**
     * 返回SP存储的Url字符串。
     * 美国版地址会自动添加前缀，并且会用全局变量持有，app生命周期内不再访问SP
     */
    fun getEnvUrl2(): String {
        System.getProperty("backend.url")?.let { return it }
        // The cache is never cleared, so a later switchEnv is not seen here in the same process.
        if (cachedEnvUrl.isEmpty()) {
            cachedEnvUrl = envUrl
        }
        // The cache holds the raw URL; the prefix is applied on every call.
        return DevEnvironmentEnum.applyUsHostPrefix(cachedEnvUrl)
    }

    /**
     * 返回DevEnvironmentEnum的实体
     */
    fun getCurrentEnv(): DevEnvironmentEnum? {
        val url = getEnvUrl2()
        var current: DevEnvironmentEnum? = null
        for (it in DevEnvironmentEnum.values()) {
            // Both sides carry the same prefix, so US builds match too; a URL matching no entry
            // gives null.
            if (it.getUrlText() == url) {
                current = it
                break
            }
        }
        return current
    }

    /**
     * 切换环境：保存所选环境的地址
     */
    fun switchEnv(env: DevEnvironmentEnum) {
        // Stores the raw url; the prefix is added when it is read.
        envUrl = env.url
    }
}
