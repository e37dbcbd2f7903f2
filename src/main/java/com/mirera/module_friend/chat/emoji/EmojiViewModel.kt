/*
 * Loads emoji beans from image files in the assets root and publishes them on a LiveData shared by
 * every instance. getEmojiList runs one IO coroutine that lists assets, keeps names like
 * "12_smile.png", builds beans, sorts them by index and posts the list.
 */
package com.mirera.module_friend.chat.emoji

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amap.api.mapcore.util.e
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.image.getBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EmojiViewModel : ViewModel() {

    companion object {
        /**
         * Held in the companion, so observers of any instance see the last posted list.
         */
        val emojiList = MutableLiveData<List<EmojiBean>>()
    }

    fun getEmojiList() {
        viewModelScope.launch(Dispatchers.IO) {
            val imageList = listAssetFiles()
            analyzeImagePath(imageList).run {
                // postValue is used because this runs off the main thread.
                emojiList.postValue(this)
            }
        }
    }

    // 获取assets目录下的文件
    private suspend fun listAssetFiles(): List<String> {
        val assets = ContextManager.getContext().assets
        return try {
            // A null listing or any thrown exception gives an empty list.
            assets.list("")?.toList() ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private suspend fun analyzeImagePath(list: List<String>): List<EmojiBean> {
        val allImagePath = list.filter {
            // 正则表达式匹配一到三位数字下划线，且后缀为.png的图片
            it.endsWith(".png", true) && it.matches(Regex("\\d{1,3}_.+\\.png"))
        }
        return allImagePath.map { path ->
            // 根据点和下划线分离
            val splitStr = path.split("\\.")
            val nameStr = if (splitStr.isNotEmpty()) splitStr[0] else ""
            val fileArrays = nameStr.split("_")
            // 下划线前为下标
            val fileName = if (fileArrays.isNotEmpty()) fileArrays[0] else "0"
            // 解析下标，失败为0
            val fileIndex = fileName.toIntOrNull() ?: 0
            // 下划线后为图片名称
            val fileTitle = if (fileArrays.size > 1) fileArrays[1] else ""
            // 可能存在点
            val title = fileTitle.substringBefore(".")
            // Example: "3_smile.png" gives index 3 and name "smile"; "5_a_b.png" gives name "a",
            // since only the segment after the first underscore is kept.
            EmojiBean(fileIndex, title, "file:///android_asset/$path").apply {
                // bitmap stays null until this callback runs.
                ContextManager.getContext().getBitmap(this.path, e(25), e(25)) { bitmap, _, _ ->
                    this.bitmap = bitmap
                }
            }
        }.sortedBy { it.index }
    }

}
