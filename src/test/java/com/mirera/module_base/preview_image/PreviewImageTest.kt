package com.mirera.module_base.preview_image

import android.Manifest
import android.os.Bundle
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PreviewImageTest : AppTest() {
    /**
     * Images open full screen at the one tapped; a long press offers the share sheet, whose save entry puts the image in
     * the gallery and whose friend entry opens the chooser.
     */
    @Test fun previewSaveAndShareToFriend() {
        logIn()
        val images = arrayListOf("${server.baseUrl}a.png", "${server.baseUrl}b.png")
        // the picture on the server (an upload, as a post's photo is)
        server.uploads["b.png"] = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(
            java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        gm.a("/base/fragment/preview_image", AppHost.current(), null, "preview_image_path" to images[1],
            "preview_image_list_bundle" to Bundle().apply { putStringArrayList("preview_image_list", images) })
        val preview = AppHost.settle()
        assertTrue(AppHost.describe(), preview is PreviewImageActivity)
        val pager = preview.findViewById<ViewPager2>(R.id.preview_pager)
        assertEquals(1, pager.currentItem)
        val titles = preview.resources.getStringArray(R.array.base_share_platform)
        // a finger held on the image (the photo view's gesture detector reports the long press), then an entry of the sheet
        fun share(title: String) {
            val image = (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(1)!!
            val now = android.os.SystemClock.uptimeMillis()
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, image.width / 2f, image.height / 2f, 0))
            AppHost.settle(1000)
            val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)
            val row = (0 until sheet.adapter!!.itemCount).first { sheet.findViewHolderForAdapterPosition(it)!!.itemView
                .findViewById<android.widget.TextView>(R.id.tv_item).text == title }
            sheet.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            AppHost.settle()
        }
        // the user allows the storage permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        share(titles[0])
        assertEquals(preview.getString(R.string.base_operation_success), AppHost.toast())
        share(titles[4])
        assertEquals("/friend/fragment/choose_friend", AppHost.route())
    }
}
