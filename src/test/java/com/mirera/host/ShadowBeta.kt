package com.mirera.host

import com.tencent.bugly.beta.Beta
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part: Bugly's upgrade check asks Bugly's servers, which this machine can't reach; here it finds no upgrade.
 */
@Implements(Beta::class)
class ShadowBeta {
    companion object {
        @JvmStatic
        @Implementation
        fun checkAppUpgrade() {}
    }
}
