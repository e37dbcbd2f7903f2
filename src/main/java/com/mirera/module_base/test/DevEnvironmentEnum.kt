/*
 * Lists the selectable backend environments, each with a label and base URL, and adds a us- host
 * prefix when Platform reports Google login available.
 */
package com.mirera.module_base.test

import com.mirera.module_base.sdk.Platform
import java.net.URI

/**
 * 开发者选择的环境，会从这里遍历出来，测试代码
 */
enum class DevEnvironmentEnum(val text: String, val url: String) {
    DEV_XL("devone", "http://devone.dev.example/"),
    DEV_JZ("devtwo", "http://devtwo.dev.example/"),
    DEV("开发环境", "https://dev-lrs-tt.service.example/"),
    TEST("测试环境", "https://test-lrs-tt.service.example/"),
    PRE("预发布环境", "https://pre-lrs-tt.service.example/"),
    RELEASE("正式环境", "https://lrs-tt.service.example/");

    /**
     * 按平台处理后的地址，需要时自动添加us-前缀
     */
    fun getUrlText(): String {
        return applyUsHostPrefix(this.url)
    }

    companion object {
        /**
         * 美国版地址自动添加前缀
         */
        fun applyUsHostPrefix(url: String): String {
            // URI.create throws on a malformed URL, and host is null when the URL has none.
            val host = URI.create(url).host
            if (Platform.instance.isGoogleLoginAvailable()) {
                // The check stops a second prefix, so an already prefixed URL comes back
                // unchanged.
                if (!host.startsWith("us-")) {
                    return url.replace(host, "us-$host")
                }
            }
            return url
        }
    }
}
