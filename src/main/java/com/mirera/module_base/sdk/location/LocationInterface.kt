/*
 * Contract for a pluggable location source that reports a GpsBean or calls failed.
 */
package com.mirera.module_base.sdk.location

import com.alibaba.android.arouter.facade.template.IProvider
import com.mirera.module_base.bean.GpsBean

interface LocationInterface : IProvider {
    fun requestLocation(success: (GpsBean) -> Unit, failed: () -> Unit)
}
