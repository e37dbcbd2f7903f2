/*
 * Runs a back-camera QR scanner and turns each captured link into a server check. onCaptured
 * receives a decoded link and checks its host against the configured allow list. It then passes
 * the text after the first '?' to the view model as the scene string, and the view model's result
 * and error live data decide what happens next. Every rejection path calls reStartDecode, which
 * re-arms the capture manager after a short pause. sceneId is shared state: it may arrive as a
 * route argument and is checked in onInitData, and each accepted scan overwrites it.
 */
package com.mirera.module_home.qrcode

import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.google.zxing.client.android.Intents
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.update.CheckVersionViewModel
import com.mirera.module_frame.ext.clickTime
import com.mirera.module_frame.ext.main
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.utils.UrlUtil
import com.mirera.module_home.R
import com.mirera.module_home.qrcode.utils.QrCodeCaptureManager
import com.mirera.module_home.user.record.playing.GameJumpDialog
import java.net.URI
import kotlinx.coroutines.delay

@Route(path = "/home/fragment/qr_code_scanner")
class QrCodeScannerFragment : BaseVmFragment<QrCodeScannerModel>(R.layout.home_fragment_qr_code_scanner),
        QrCodeCaptureManager.OnCaptureResultCallback{

    /**
     * Lazy because it needs the inflated view; it is first touched in onActivityCreated, so it
     * must not be read before the view exists.
     */
    private val mCaptureManager by lazy { QrCodeCaptureManager(requireActivity(), requireView().findViewById(R.id.zxing_barcode_scanner)) }
    // 扫描场景ID
    @Autowired(name = "key_home_qr_code_scene")
    @JvmField var sceneId: String? = ""
    // 扫码出来的后续正常链接
    var scanUrl: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets back camera, beep and QR-only mode before the callback is registered and the first
        // decode starts.
        mCaptureManager.initializeFromIntent(Intent(Intents.Scan.ACTION).apply {
            putExtra(Intents.Scan.CAMERA_ID, Camera.CameraInfo.CAMERA_FACING_BACK)
            putExtra(Intents.Scan.BEEP_ENABLED, true)
            putExtra(Intents.Scan.MODE, Intents.Scan.QR_CODE_MODE)
        }, savedInstanceState)
        // Each decoded text comes back through onCaptured on this fragment.
        mCaptureManager.resultCallback = this;
        mCaptureManager.decode() // 复用解码
    }

    override fun onPause() {
        mCaptureManager.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mCaptureManager.onResume()
    }

    override fun onInitEvent() {
        requireView().findViewById<View>(R.id.iv_back)?.setOnClickListener {
            //防止重复点击
            val time = System.currentTimeMillis()
            // A click within 800 ms of the time stored on the view is ignored, e.g. a second tap
            // 500 ms later does nothing; checkable views skip the guard.
            if(time - it.clickTime > 800 || it is Checkable){
                it.clickTime = time
                finishActivity()
            }
        }
    }

    override fun onInitObserve() {
        viewModel.resultLiveData.observe(this){
            showToast(it.message)
            // The message is toasted even when data is null; a null payload stops handling here
            // and no restart is scheduled.
            val data = it.data ?: return@observe
            if (data.needCard()) {
                // A result that needs a card passes store, scene, room and type along with the
                // coupon route path, then closes this screen.
                gm.b("/home/fragment/qr_code_scanner_coupon",
                        "key_store_id" to data.store_id,
                        "key_home_qr_code_scene" to sceneId,
                        "key_home_qr_code_room_id" to data.room_id,
                        "key_home_qr_code_type" to data.type)
                finishActivity()
            } else if (data.isPad()) {
                onBackPressed()
            } else {
                sceneId?.let { scene ->
                    val params = UrlUtil.stringToMap(scene)
                    val roomId = params["room_id"]
                    val pwd = params["pwd"] ?: ""
                    if (roomId == null) {
                        showToast(R.string.home_qr_code_decode_failed)
                        reStartDecode()
                    } else {
                        // 进入方式缺省或无法解析时按 1 处理
                        val enterType = (params["enter_type"] ?: "1").toIntOrNull() ?: 1
                        // If this returns true the screen closes. Otherwise the jump dialog is
                        // shown, and scanning restarts when no link is stored (a route-supplied
                        // scene leaves scanUrl empty); when a link is stored it is opened with
                        // ACTION_VIEW.
                        if (gm.a(requireContext(), roomId, pwd, enterType)) {
                            finishActivity()
                        } else {
                            GameJumpDialog(scene).showDialog(childFragmentManager)
                            if (scanUrl.isEmpty()) {
                                reStartDecode()
                            } else {
                                startActivity(Intent(Intent.ACTION_VIEW).apply {
                                    this.data = Uri.parse(scanUrl)
                                })
                                finishActivity()
                            }
                        }
                    }
                }
            }
        }
        // Any failure the view model posts, including a user mismatch, just restarts scanning.
        viewModel.errorLiveData.observe(this){
            reStartDecode()
        }
    }

    override fun onInitData() {
        // A scene passed in through routing is checked at once; the default empty string sends no
        // request.
        sceneId?.let {
            if(it.isNotEmpty())viewModel.checkQrCode(it)
        }
    }

    override fun usesActionBarLayout() = false

    override fun onInitView() {
        gm.a(requireActivity())
        // 设置backbutton的top值
        val backButton: View? = view?.findViewById(R.id.iv_back)
        gm.a(backButton, null, gm.b(requireActivity()) + gm.e(14))
    }

    override fun onCaptured(url: String?) {
        url?.let {
            scanUrl = it
            // 检查URL域名是否合法
            val regex = Regex(pattern = "\\?")
            // Only the text before the first '?' is parsed for the host; URI.create throws
            // IllegalArgumentException on bad syntax, which rejects the scan.
            val host = try {
                URI.create(regex.split(it,2).let { results -> if(results.isEmpty())it else results[0] }).host
            } catch (e: IllegalArgumentException) {
                showToast(R.string.home_user_scan_illegal_qrcode)
                reStartDecode()
                return
            }
            CheckVersionViewModel.configOptions?.domain_allow?.let { domain_allow ->
                if(!domain_allow.isNullOrEmpty() && !domain_allow.contains(host)){
                    showToast(R.string.home_user_scan_illegal_qrcode)
                    reStartDecode()
                    return
                }
            }
            // 解URL取出参数后请求扫码校验
            regex.split(it, 2).let { data ->
                if (data.size < 2) ""
                else data[1]
            }.let { scene_id ->
                // 如果sceneID为空
                if (scene_id.isEmpty()) {
                    // A link with no '?' or nothing after it gives an empty scene and is rejected.
                    showToast(R.string.home_user_scan_illegal_qrcode)
                    reStartDecode()
                } else {
                    //保存当前的sceneId
                    sceneId = scene_id
                    viewModel.checkQrCode(scene_id)
                }
            }
        }
    }
    
    /**
     * Waits 500 ms inside main before re-arming decode and resuming the capture manager; every
     * rejection path in this fragment goes through here.
     */
    private fun reStartDecode(){
        main {
            delay(500)
            mCaptureManager.decode()
            // 重启解码
            mCaptureManager.onResume()
        }
    }

}
