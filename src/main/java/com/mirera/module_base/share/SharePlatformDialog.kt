package com.mirera.module_base.share

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The share platforms ([ShareDialog]) for a picture, as a dialog fragment: [onSelect] gets the platform tapped.
 */
class SharePlatformDialog : DialogFragment() {

    private var onSelect: (SharePlatformEnum) -> Unit = {}

    /** The path of the picture to share. */
    val picName: String? get() = arguments?.getString(KEY_PIC_NAME)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ShareDialog(requireContext(), SharePlatformEnum.values().toMutableList()).apply {
            onShareClick = { onSelect(it) }
        }

    fun show(fm: FragmentManager) = show(fm, TAG)

    companion object {
        private const val TAG = "SharePlatformDialog"
        private const val KEY_PIC_NAME = "key_pic_name"

        fun newInstance(picName: String, onSelect: (SharePlatformEnum) -> Unit) = SharePlatformDialog().apply {
            arguments = bundleOf(KEY_PIC_NAME to picName)
            this.onSelect = onSelect
        }
    }
}
