/*
 * Runs the after-sale request form: a three-column grid of up to five picked images, plus a reason
 * and the order's amount. The images live in the shared picListLiveData, where an empty string at
 * the end marks the add slot. Picker results and deletions write to that list, and its observer
 * feeds the adapter. Submitting first uploads the images through uploadImagesModel; only the
 * upload's result triggers the request sent by the screen's view model, and that request's success
 * shows a toast and leaves the screen.
 */
package com.mirera.module_home.recharge.transaction.after_sale

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.model.UploadImagesViewModel
import com.mirera.module_base.preview_image.TransitionAnim
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.ext.showToast
import com.mirera.module_home.R
import com.mirera.module_home.recharge.transaction.after_sale.TransactionRecordAfterSaleViewModel.Companion.picListLiveData

import kotlin.jvm.JvmField

@Route(path = "/home/fragment/home_transaction_record_after_sale_fragment")
class TransactionRecordAfterSaleFragment :
    BaseVmFragment<TransactionRecordAfterSaleViewModel>(
        R.layout.home_fragment_transaction_after_sale
    ) {
    /**
     * Order id from the key_record_id route argument; stays 0 if nothing is injected.
     */
    @Autowired(name = "key_record_id")
    @JvmField
    var recordId:Long = 0
    /**
     * Sent as refund_price via toString, so 12.5 becomes "12.5".
     */
    @Autowired(name = "key_record_money")
    @JvmField
    var recordMoney:Double = 0.0
    lateinit var layoutManager: GridLayoutManager

    // 图片附件上传专用的ViewModel
    private val uploadImagesModel by lazy {
        createViewModel(UploadImagesViewModel::class.java)
    }

    private val picAdapter = AfterSalePicRvAdapter(showDelete = true)
    /**
     * Maps each shown path back to its LocalMedia so earlier picks can be passed in again when
     * adding more; rebuilt on every successful pick.
     */
    private var selectedMediaMap = mutableMapOf<String, LocalMedia>()

    /**
     * Falls back to an empty list if the LiveData holds null.
     */
    private fun getPicList() = picListLiveData.value ?: listOf()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick result is handled; a cancelled one leaves the list as it was.
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectedMediaMap.clear()
            PictureSelector.obtainMultipleResult(data).apply {
                val selectedPicList = map { select ->
                    val path: String = select.compressPath ?: select.cutPath ?: select.path ?: select.realPath
                    selectedMediaMap[path] = select
                    path
                }

                // Duplicates are dropped, and the add slot is kept only below five images: three
                // picks give three paths plus "", while five picks give five paths and no slot.
                val finalList = selectedPicList.distinct().toMutableList()
                if (finalList.size < 5) {
                    finalList.add("")
                }
                picListLiveData.postValue(finalList)
            }
        }
    }

    override fun onInitEvent() {
        // 添加图片
        picAdapter.setOnItemClick { adapter, view, position ->
            // 没有图片 去选择
            if (getPicList()[position].isEmpty()) {
                gm.a(
                    this, 0, 5, 0, false, false, false, false, false, false, false, true,
                    getPicList().mapNotNull { selectedMediaMap[it] }, false, 5109
                )
            } else {
                // 查看大图
                TransitionAnim.sharedPosition = position
                // The preview list built below drops the empty add slot; while that slot stays
                // last, position still matches the image's index there.
                val currentImagePath = getPicList()[position]
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    requireActivity(),
                    view,
                    "share"
                )
                val bundle = Bundle()
                bundle.putStringArrayList("preview_image_list", ArrayList<String>().apply {
                    addAll(getPicList().filter { it.isNotEmpty() })
                })
                gm.a(
                    "/base/fragment/preview_image",
                    requireActivity(),
                    options,
                    "preview_image_path" to currentImagePath,
                    "preview_image_list_bundle" to bundle
                )
            }
        }

        // 删除图片
        picAdapter.setOnItemChildClick { adapter, view, position ->
            val newList = mutableListOf<String>()
            val oldList = picListLiveData.value ?: mutableListOf("")
            newList.addAll(oldList)
            newList.removeAt(position)
            // If the old list was full (no trailing ""), deleting opens an add slot, so five
            // images minus one leave four plus "". An existing trailing slot is simply kept, and
            // an emptied list gets one back.
            val lastPic = oldList.last()
            if (newList.size == 0 || (newList.size < 5 && lastPic != "")) {
                newList.add("")
            }
            picListLiveData.postValue(newList)
        }

        // 提交审核
        requireView().findViewById<Button>(R.id.btn_after_sale)
            .singleClick {
                // Only the upload starts here; the after-sale request is sent from the
                // uploadResult observer once the upload answers.
                uploadImagesModel.uploadImage(getPicList())
            }
    }

    override fun observeData() {
        // 将上传的图片API接口返回的图片地址集合列表，post给售后API后台
        uploadImagesModel.uploadResult.observe(this) {
            // A null list from the upload result becomes no images rather than failing.
            val imgPaths = it.list ?: listOf()
            val editReason = requireView().findViewById<EditText>(R.id.et_reason)
            val reason = gm.a(editReason.text.toString() as CharSequence)
            viewModel.submitAfterSaleRequest(
                PostAfterSaleBean(
                    id = recordId,
                    refund_price = recordMoney.toString(),
                    message = reason,
                    imgs = imgPaths
                )
            )
        }

        viewModel.submitResult.observe(this) {
            showToast(R.string.home_after_sale_success_tips)
            navigateBack()
        }
        // Each posted list replaces the adapter contents as a fresh single page.
        picListLiveData.observe(this) {
            picAdapter.submitData(lifecycle, PagingData.from(it))
        }
    }

    override fun onInitView() {
        gm.a(this, R.string.home_transaction_record_after_sale)
        // Three images per row.
        layoutManager = GridLayoutManager(this.requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_pic).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
        val itemTouchHelper = ItemTouchHelper(ItemDragCallBack())
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_pic))
        requireView().findViewById<TextView>(R.id.tv_money).text =
            (gm.a(
                R.string.home_after_sale_price, gm.a(gm.b(recordMoney), null as String?, 1)
            ))

    }



}
