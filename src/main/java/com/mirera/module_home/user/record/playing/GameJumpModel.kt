/*
 * Download view model whose downloadStatus LiveData receives the posted start, progress, success
 * and failure states.
 */
package com.mirera.module_home.user.record.playing

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.update.DownloadStatus
import com.mirera.module_base.update.DownloadViewModel

class GameJumpModel : DownloadViewModel() {
    val downloadStatus = MutableLiveData<DownloadStatus>()
}
