package com.mirera.host

import android.content.Context
import com.alibaba.android.arouter.utils.ClassUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The host's part: on a device ARouter finds its generated route tables by reading the APK's dex files. Under
 * Robolectric there is no dex, so this lists the same classes from the class path.
 */
@Implements(ClassUtils::class)
class ShadowClassUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> =
            ClassUtils::class.java.classLoader!!.getResources(packageName.replace('.', '/')).toList()
                .filter { it.protocol == "file" }
                .flatMap { url -> File(url.toURI()).listFiles().orEmpty().map { it.name } }
                .filter { it.endsWith(".class") }
                .map { packageName + "." + it.removeSuffix(".class") }
                .toSet()
    }
}
