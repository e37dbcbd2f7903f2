/*
 * Opens the PictureSelector gallery from a Fragment, with Glide loading every thumbnail and
 * preview. openPhotoSelector copies each argument onto the selector builder and chooses single or
 * multiple selection from maxSelectNum. It starts the selector for PictureConfig.CHOOSE_REQUEST,
 * so the calling Fragment has to handle that request code.
 */
package com.mirera.module_base.ext

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 相册图片用 Glide 加载
 */
private object GlideImageEngine : ImageEngine {
    /**
     * No crop is applied here, unlike the folder and grid loaders, so the ImageView's own
     * scaleType decides how the image fits.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * longImageView and callback are not used here. Glide loads into imageView only.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // centerCrop fills the target view and trims whatever overflows it.
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }
}

/**
 * 打开相册选图，结果回到 onActivityResult（PictureConfig.CHOOSE_REQUEST）
 */
fun Fragment.openPhotoSelector(
    chooseMode: Int = PictureMimeType.ofImage(),
    maxSelectNum: Int = 9,
    minSelectNum: Int = 0,
    isCamera: Boolean = true,
    isCompress: Boolean = true,
    isEnableCrop: Boolean = false,
    isGif: Boolean = false,
    isPreviewImage: Boolean = true,
    isZoomAnim: Boolean = true,
    isOpenClickSound: Boolean = false,
    isSingleDirectReturn: Boolean = false,
    selectedList: List<LocalMedia>? = null,
    isOriginalImageControl: Boolean = false
) {
    // A maxSelectNum of 1 or less switches to single selection, while the number itself is still
    // passed through. minSelectNum is forwarded unchanged. A null selectedList becomes an empty
    // preselection.
    PictureSelector.create(this)
        .openGallery(chooseMode)
        .imageEngine(GlideImageEngine)
        .selectionMode(if (maxSelectNum <= 1) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
        .maxSelectNum(maxSelectNum)
        .minSelectNum(minSelectNum)
        .isCamera(isCamera)
        .isCompress(isCompress)
        .isEnableCrop(isEnableCrop)
        .isGif(isGif)
        .isPreviewImage(isPreviewImage)
        .isZoomAnim(isZoomAnim)
        .isOpenClickSound(isOpenClickSound)
        .isSingleDirectReturn(isSingleDirectReturn)
        .isOriginalImageControl(isOriginalImageControl)
        .selectionData(selectedList ?: emptyList())
        .forResult(PictureConfig.CHOOSE_REQUEST)
}
