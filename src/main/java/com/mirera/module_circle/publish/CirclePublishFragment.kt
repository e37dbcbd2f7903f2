/*
 * Runs a screen for composing a circle post: text, up to nine pictures, an optional location and
 * two friend lists. Picture paths live in the shared CirclePublishViewModel.picList, where an
 * empty string marks a trailing add slot; picking and deleting rewrite that list, and its observer
 * feeds picAdapter. Location and friend choices come back through onActivityResult, keyed by the
 * request code passed when each chooser is opened, and are kept on the view model. Publishing
 * takes two steps: the publish button uploads the non-empty pictures, then the upload result
 * observer builds a PublishBean and sends it, and publishResult shows a toast.
 */
package com.mirera.module_circle.publish

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.model.UploadImagesViewModel
import com.mirera.module_base.preview_image.TransitionAnim
import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_circle.R
import com.mirera.module_frame.ext.TextLengthWatcher
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import kotlin.collections.ArrayList

@Route(path = "/circle/fragment/publish")
class CirclePublishFragment : BaseVmFragment<CirclePublishViewModel>(R.layout.circle_fragment_publish), TransitionAnim {

    /**
     * Filled by ARouter; when not null it is put into the text box in onInitEvent with the cursor
     * at its end.
     */
    @Autowired(name = "circle_publish_content")
    @JvmField
    var publishContent: String? = ""

    /**
     * Lazy, so it is only created on first use by the publish button or the upload observer.
     */
    private val uploadImagesModel: UploadImagesViewModel by lazy {
        createViewModel(UploadImagesViewModel::class.java)
    }
    private val picAdapter = PublishPicRvAdapter()
    /**
     * atAdapter shows the reminded friends and banAdapter the chosen ones, each capped at three
     * items by onActivityResult.
     */
    private val atAdapter = PublishFriendRvAdapter()
    private val banAdapter = PublishFriendRvAdapter()
    /**
     * Maps each picked path key to its LocalMedia so a later add tap can pass the earlier
     * selection back; it is rebuilt on every picture result.
     */
    private var selectedMedia = mutableMapOf<String, LocalMedia>()
    /**
     * Set in onInitView; findSharedView relies on it, so it must not run before the view is set
     * up.
     */
    private lateinit var layoutManager: GridLayoutManager

    override val layoutId: Int get() = R.layout.circle_publish_action_bar_fragment

    @SuppressLint("SetTextI18n")
    override fun onInitEvent() {

        // An empty entry is the add slot and any other entry is a picture to preview.
        picAdapter.setOnItemClickListener { _, view, position ->
            if (picList[position].isEmpty()) {
                //"+"
                val selectedList = mutableListOf<LocalMedia>()
                // Only paths still in the map are passed back, so a path with no LocalMedia is
                // left out of selectedList.
                CirclePublishViewModel.picList.value?.forEach {
                    selectedMedia[it]?.run { selectedList.add(this) }
                }
                gm.a(
                    this,
                    maxSelectNum = 9,
                    isCamera = false,
                    isSingleDirectReturn = true,
                    selectedList = selectedList
                )
            } else {
                // Stored so findSharedView can find the matching cell when the shared element
                // transition returns.
                TransitionAnim.sharedPosition = position
                val now = picList[position]
                val pics = picList
                val options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        requireActivity(),
                        view,
                        "share"
                    )

                val bundle = Bundle()
                // Drops the add slot, so [a, b, ""] gives a preview list of [a, b].
                val realList = pics.filter { it.isNotEmpty() }
                bundle.putStringArrayList(
                    "preview_image_list",
                    ArrayList<String>().apply { addAll(realList) })
                gm.a(
                    "/base/fragment/preview_image",
                    requireActivity(),
                    options,
                    "preview_image_path" to now,
                    "preview_image_list_bundle" to bundle
                )
            }
        }

        // Child click removes the picture at position and rebuilds the list with an add slot where
        // needed.
        picAdapter.setOnItemChildClickListener { _, _, position ->
            //delete pic
            val pics = CirclePublishViewModel.picList.value ?: listOf("")
            val result = mutableListOf<String>()
            result.addAll(pics)
            result.removeAt(position)
            // Taken from the list before removal, so it tells whether the list was full with no
            // add slot.
            val lastItem = pics.last()

            // Example: nine pictures with no slot, delete one, leaves eight with last item a path,
            // so "" is appended; from [a, b, ""], deleting a gives [b, ""] and nothing is added.
            if (result.isEmpty() || (result.size < 9 && lastItem != "")) {
                result.add("")
            }

            CirclePublishViewModel.picList.postValue(result)
        }

        requireView().findViewById<TextView>(R.id.et_content).addTextChangedListener(
            TextLengthWatcher {
                requireView().findViewById<TextView>(R.id.tv_content_num).text =
                    "${it}/200"
                val length =
                    gm.a(requireView().findViewById<EditText>(R.id.et_content).text as CharSequence).length
                requireView().findViewById<TextView>(R.id.btn_publish).isEnabled = length >= 10
            }
        )

        // The default value is an empty string, so this runs with "" unless the field is null.
        publishContent?.run {
            requireView().findViewById<EditText>(R.id.et_content).setText(this)
            requireView().findViewById<EditText>(R.id.et_content).setSelection(this.length)
        }

        // 1724 is the request code that onActivityResult handles as the location result.
        requireView().findViewById<View>(R.id.tv_share_location).singleClick {
            gm.a("/sdk/location/choose_address", requestCode = 1724)
        }

        // 705 and 706 route the chooser's result to the remind list and the chosen list, and the
        // current list goes along as the preselection.
        requireView().findViewById<View>(R.id.fl_at).singleClick {
            openFriendChooser(
                705,
                getViewModel().remindFriends
            )
        }

        requireView().findViewById<View>(R.id.fl_ban).singleClick {
            openFriendChooser(
                706,
                getViewModel().chosenFriends
            )
        }

        // Sends only real picture paths; the post itself is built later in the uploadResult
        // observer.
        requireView().findViewById<View>(R.id.btn_publish).singleClick {
            uploadImagesModel.uploadImage(picAdapter.currentList?.filter { it.isNotEmpty() } ?: listOf())
        }
    }

    /**
     * Passes the current choices as a parcelable list under the same key that parseChosenFriends
     * reads back.
     */
    private fun openFriendChooser(requestCode: Int, chosenFriends: List<ChooseFriendBean>) {
        val bundle = Bundle().apply {
            putParcelableArrayList("friend_list_choose", ArrayList(chosenFriends))
        }
        val extras = arrayOf("friend_choose_max" to -1, "friend_list_choose" to bundle)
        gm.a("/friend/fragment/choose_friend", requestCode = requestCode, params = *extras)
    }

    override fun onInitObserve() {
        // Each change replaces the whole adapter data, so deletions and new picks show at once.
        CirclePublishViewModel.picList.observe(this) {
            picAdapter.submitData(lifecycle, PagingData.from(it))
        }

        // Fires after sendFeed finishes, which is the last step of the publish flow.
        getViewModel().publishResult.observe(this) {
            showToast(R.string.circle_publish_success)
            refreshIfStale()
        }

        // Second step of publishing: runs once the images are uploaded and turns the returned URLs
        // into Ext entries.
        uploadImagesModel.uploadResult.observe(this) {
            val content =
                gm.a(requireView().findViewById<EditText>(R.id.et_content).text as CharSequence)
            // Nothing is sent when the text run through gm.a is empty.
            if (content.isNotEmpty()) {
                val model = getViewModel()
                val images = it.list ?: listOf()
                val exts = images.map { url -> PublishBean.Ext(1, url) }
                // Ids that are null or not numeric are dropped instead of failing.
                val remindIds = model.remindFriends.mapNotNull { friend -> friend.userId?.toLongOrNull() }
                val banIds = model.chosenFriends.mapNotNull { friend -> friend.userId?.toLongOrNull() }
                val locationName = model.location?.name ?: ""
                // Order is lon then lat; without a location the list is empty, and a missing half
                // drops only that value.
                val coordinates = mutableListOf(model.location?.lon, model.location?.lat).filterNotNull()
                val publishBean = PublishBean(content, locationName, remindIds, banIds, coordinates, exts)
                with(model) {
                    api.sendFeed(gm.c(publishBean)).getResult(resultLiveData = publishResult)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result changes nothing.
        if (resultCode != RESULT_OK) {
            return
        }

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // Cleared first so the map matches only the newest pick.
                selectedMedia.clear()
                ArrayList<String>().apply {
                    for (localMedia in PictureSelector.obtainMultipleResult(data)) {
                        // The first non-null of compressPath, cutPath, path and realPath becomes
                        // both the list entry and the map key.
                        val pathKey = with(localMedia) {
                            compressPath ?: cutPath ?: path ?: realPath
                        }

                        selectedMedia[pathKey] = localMedia
                        add(pathKey)
                    }
                }.let {
                    mutableListOf<String>().apply {
                        addAll(it)
                    }
                }.distinct().toMutableList().apply {
                    // Duplicate keys are removed first; three picks give [p1, p2, p3, ""], while
                    // nine give no add slot.
                    if (size < 9) {
                        add("")
                    }
                    CirclePublishViewModel.picList.postValue(this)
                }
            }

            1724 -> {
                //location
                val locationBean = data?.extras?.getParcelable<LocationBean>("key_location")
                // A null result clears the stored location and puts the default label back.
                getViewModel().location = locationBean
                requireView().findViewById<TextView>(R.id.tv_share_location).text =
                    locationBean?.name
                        ?: gm.i(R.string.circle_publish_share_location)

            }

            // Example: five friends show the first three with the dots icon; two friends show both
            // with the icon hidden; none shows the arrow.
            705 -> {
                //@somebody
                //数据源
                getViewModel().remindFriends = parseChosenFriends(data)
                val remindCount = getViewModel().remindFriends.size
                val showFriends = getViewModel().remindFriends.take(3)
                atAdapter.submitData(lifecycle, PagingData.from(showFriends))
                requireView().findViewById<ImageView>(R.id.iv_more_at).visibility =
                    if (remindCount > 3 || remindCount == 0) View.VISIBLE else View.GONE
                requireView().findViewById<ImageView>(R.id.iv_more_at).setImageResource(
                    if (remindCount == 0)
                        R.drawable.base_ic_arrow_right
                    else
                        R.drawable.base_ic_more_dot
                )
            }
            // Same steps as 705, but for the chosen list and the ban row.
            706 -> {
                getViewModel().chosenFriends = parseChosenFriends(data)
                val remindCount = getViewModel().chosenFriends.size
                val showFriends = getViewModel().chosenFriends.take(3)
                banAdapter.submitData(lifecycle, PagingData.from(showFriends))
                requireView().findViewById<ImageView>(R.id.iv_more_ban).visibility =
                    if (remindCount > 3 || remindCount == 0) View.VISIBLE else View.GONE
                requireView().findViewById<ImageView>(R.id.iv_more_ban).setImageResource(
                    if (remindCount == 0)
                        R.drawable.base_ic_arrow_right
                    else
                        R.drawable.base_ic_more_dot
                )
            }
        }
    }

    /**
     * Merges a single friend extra and a list extra; a null intent gives an empty list.
     */
    private fun parseChosenFriends(intent: Intent?) =
        mutableListOf<ChooseFriendBean>().apply {
            val singleFriend = intent?.getParcelableExtra<ChooseFriendBean>("friend_choose")
            singleFriend?.apply { add(this) }
            val multiFriends =
                intent?.getParcelableArrayListExtra<ChooseFriendBean>("friend_list_choose")
            multiFriends?.filterNotNull()?.let { addAll(it) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gm.a(this, this)
    }

    override fun onInitView() {
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)


        gm.a(this, R.string.circle_publish)

        // Three columns for the picture grid; findSharedView reads visible positions from this
        // manager.
        layoutManager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_pic).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_at).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_at).adapter = atAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_ban).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_ban).adapter = banAdapter
        // ItemDragCallBack is attached only to the picture grid.
        val itemTouchHelper = ItemTouchHelper(
            ItemDragCallBack()
        )
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_pic))

        gm.a(
            requireView().findViewById<TextView>(R.id.et_content),
            "\n"
        ) { }
    }

    /**
     * Read live from the shared LiveData, so it is empty before the first value is set.
     */
    private val picList: List<String>
        get() = CirclePublishViewModel.picList.value ?: listOf()

    /**
     * Gives the transition a view even when the item has scrolled away.
     */
    override fun findSharedView(position: Int): View? {
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Clamps to the visible range: with 0..5 visible, position 8 uses 5 and position -1 uses
        // 0.
        val safePosition: Int =
            if (position in firstVisiblePosition..lastVisiblePosition) position else if (position < firstVisiblePosition) firstVisiblePosition else lastVisiblePosition
        return requireView().findViewById<RecyclerView>(R.id.rv_pic).findViewHolderForAdapterPosition(
            safePosition
        )?.itemView?.findViewById(R.id.iv_pic)
    }
}
