/*
 * Callback passed as onError for friend sharing. It ignores the message, marks the image file for
 * deletion on exit and shows the share-failed toast.
 */
package com.mirera.module_base.preview_image

import com.mirera.module_base.R
import com.mirera.module_frame.ext.showToast
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class PreviewImageActivityShareFailure(
    private val imageFile: File,
    private val scope: CoroutineScope
) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        imageFile.deleteOnExit()
        scope.showToast(R.string.base_share_failed)
    }
}
