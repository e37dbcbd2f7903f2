/*
 * Callback passed as onSuccess for friend sharing. It marks the shared image file for deletion
 * when the JVM exits and shows the share-success toast.
 */
package com.mirera.module_base.preview_image

import com.mirera.module_base.R
import com.mirera.module_frame.ext.showToast
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class PreviewImageActivityShareSuccess(
    private val imageFile: File,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        imageFile.deleteOnExit()
        scope.showToast(R.string.base_share_success)
    }
}
