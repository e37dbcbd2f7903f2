/*
 * Two cases, each in its own class because AppTest holds one test per class. In the first, the
 * server's version_code is raised, the splash dialog is confirmed, and the test waits for the
 * install intent in AppHost.outside. In the second, DownloadHelper is fed a body whose length is
 * unknown.
 */
package com.mirera.module_base.update

import android.content.Intent
import android.view.View
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_base.R
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class UpdateTest : AppTest() {
    /** A newer version on the server: the splash offers it, and confirming opens the update screen, which downloads the APK and hands it to the installer. */
    @Test fun updateToANewerVersion() {
        // The server's version object is untyped, so the cast is needed to set version_code to 2.
        @Suppress("UNCHECKED_CAST") (server.obj("version")["os_version"] as MutableMap<String, Any?>)["version_code"] = 2
        // Lets the app request package installs, so the flow can go on to the installer.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        AppHost.launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_positive).performClick()
        AppHost.settle(5000)
        // Reads the newest activity started, not current(), which skips finishing ones.
        assertEquals(AppHost.describe(), "/base/fragment/update", AppHost.route(AppHost.activities.last()))
        // Allows up to 60 rounds of 500 ms, which is 30 seconds of app time, for the download to
        // end.
        repeat(60) { if (AppHost.outside.isEmpty()) AppHost.settle(500) }
        // The failure message gathers the toast, the dialog text and the screen.
        val install = AppHost.outside.lastOrNull() ?: error("no installer: ${AppHost.toast()} ${ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(R.id.tv_content)?.text}\n${AppHost.describe(AppHost.activities.last())}")
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}

class ADownloadOfUnknownLengthTest : AppTest() {
    /** A body whose length the server doesn't declare (a chunked answer) is saved whole. */
    @Test fun aDownloadOfUnknownLengthIsSaved() {
        AppHost.launch()
        // 10,000 bytes; toByte wraps every 256.
        val bytes = ByteArray(10_000) { it.toByte() }
        var saved: File? = null
        runBlocking {
            // A null media type and a length of -1 mark the length as unknown. runBlocking waits
            // for the write to end before the assert.
            DownloadHelper.writeResponseBodyToDisk(Buffer().write(bytes).asResponseBody(null, -1L), server.baseUrl + "chunked.apk",
                object : OnDownloadListener {
                    override fun onStart() {}
                    override fun onProgress(progress: Long, total: Long) {}
                    override fun onSuccess(file: File) { saved = file }
                    override fun onFailed() {}
                })
        }
        // If onFailed runs instead, saved stays null and this fails.
        assertArrayEquals(bytes, saved?.readBytes())
    }
}
