/*
 * Shows one store's detail screen as a single vertical list built from four adapters joined in
 * fixed order: top card, team-count header, team list, then grouped goods. loadData asks the view
 * model for the store's details, and three LiveData observers fill the adapters and the like icon
 * as results arrive. storeDetails caches the latest details response, and the follow, call, map
 * and "more" handlers read it, so before the first response they do nothing, send nulls or fall
 * back to following. Clicks either start outside apps (dialer, map apps) or route to other
 * screens, passing storeId along.
 */
package com.mirera.module_business.store.details

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.dialog.BaseBottomCommMenuDialog
import com.mirera.module_base.helper.LocationHelper
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.share.ShareDialog
import com.mirera.module_base.share.SharePlatformEnum
import com.mirera.module_business.R
import com.mirera.module_business.store.details.adapter.StoreDetailsGoodsRvAdapter
import com.mirera.module_business.store.details.adapter.StoreDetailsGroupRvAdapter
import com.mirera.module_business.store.details.adapter.StoreDetailsTopRvAdapter
import com.mirera.module_business.store.details.adapter.StoreTeamRvAdapter
import com.mirera.module_business.store.goods.GoodsType
import com.mirera.module_business.store.share.ShareStoreViewModel
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.utils.AppUtils
import kotlinx.android.synthetic.main.business_details_action_bar_fragment.*
import kotlinx.android.synthetic.main.business_fragment_details.*

@Route(path = "/business/fragment/details")
class StoreDetailsFragment :
	BaseVmFragment<StoreDetailsViewModel>(R.layout.business_fragment_details) {
	
	// Filled through router injection under "key_store_id"; stays 0 if nothing is injected, and
	// that 0 is then used for every request and route below.
	@Autowired(name = "key_store_id")
	@JvmField
	var storeId = 0L
	// Set from the details observer and patched by the followed observer, so the like button
	// always reads the latest known follow state.
	private var storeDetails: StoreDetailsBean? = null
	private val topAdapter = StoreDetailsTopRvAdapter()
	private val groupAdapter = StoreDetailsGroupRvAdapter()
	private val teamAdapter = StoreTeamRvAdapter()
	private val goodsAdapter = StoreDetailsGoodsRvAdapter()
	// The order of these adapters is the on-screen order of their rows.
	private val concatAdapter = ConcatAdapter(topAdapter, groupAdapter, teamAdapter, goodsAdapter)
	
	// Lazy, so the share view model is created only on the first share click.
	private val shareModel by lazy { obtainViewModel(ShareStoreViewModel::class.java) }
	
	override fun onInitView() {
		gm.a(this, R.string.business_details_title)
		rv_list.layoutManager = LinearLayoutManager(requireActivity())
		rv_list.adapter = concatAdapter
		
		if (Platform.isGoogleLoginAvailable()) {
			gm.d(iv_share)
		}
	}
	
	override fun loadData() {
		viewModel.getStoreDetails(storeId)
	}
	
	override fun onInitObserve() {
		// Each details result ends the pull-to-refresh spinner and is also written to
		// ShareStoreViewModel's static field as well as the local cache.
		viewModel.details.observe(this) {
			srl_refresh.finishRefresh(true)
			
			storeDetails = it
			ShareStoreViewModel.storeDetails = it
			updateLikeIcon(it.isAttention)
			// These submitData calls take a single PagingData, which is the suspending form, so
			// they run inside a lifecycle coroutine.
			lifecycleScope.launchWhenCreated {
				topAdapter.submitData(PagingData.from(listOf(it)))
				
				// Flattens the sections into one list: a Title row followed by its items, in the
				// order promotions, goods, coupons, with empty or null sections left out entirely.
				// Example: 2 promotions, no goods and 1 coupon give [promotion title, P1, P2,
				// coupon title, C1], five rows.
				val groups = mutableListOf<StoreDetailsBean.Group>()
				val promotions = it.promotion_list ?: emptyList()
				if (promotions.isNotEmpty()) {
					val title = StoreDetailsBean.Group.Title(
						getString(R.string.business_details_group_promotion),
						GoodsType.PROMOTION.type
					)
					groups.add(title)
					groups.addAll(promotions)
				}
				
				val goods = it.goods_list ?: emptyList()
				if (goods.isNotEmpty()) {
					val title = StoreDetailsBean.Group.Title(
						getString(R.string.business_details_group_goods),
						GoodsType.GOODS.type
					)
					groups.add(title)
					groups.addAll(goods)
				}
				
				val coupon = it.coupon_list ?: emptyList()
				if (coupon.isNotEmpty()) {
					val title = StoreDetailsBean.Group.Title(
						getString(R.string.business_details_group_coupon),
						GoodsType.COUPON.type
					)
					groups.add(title)
					groups.addAll(coupon)
				}
				goodsAdapter.submitData(PagingData.from(groups))
			}
		}
		
		viewModel.teams.observe(this) {
			val list = it.list
			lifecycleScope.launchWhenCreated {
				// A null total counts as 0, which drops the header row through the empty
				// PagingData below.
				val count = it.total ?: 0
				if (count > 0) {
					groupAdapter.submitData(
						PagingData.from(
							listOf(
								gm.a(
									R.string.business_details_team_count,
									count
								)
							)
						)
					)
				} else {
					groupAdapter.submitData(PagingData.empty())
				}
				teamAdapter.submitData(PagingData.from(list ?: emptyList()))
				// Position 0 is local to topAdapter, whose only row is the store card, so the card
				// is rebound once team data arrives.
				topAdapter.notifyItemChanged(0)
			}
		}
		
		viewModel.followed.observe(this) {
			// Keeps the cached details matching the result, so the next like click chooses the
			// opposite call.
			storeDetails?.attention = if (it) 1 else 0
			updateLikeIcon(it)
		}
	}
	
	override fun onInitEvent() {
		srl_refresh.setEnableLoadMore(false)
		srl_refresh.setOnRefreshListener {
			loadData()
		}
		
		iv_like.singleClick {
			// When details are not loaded yet this check is false, so a click follows.
			if (storeDetails?.isAttention == true) {
				viewModel.unFollowStore(storeId)
			} else {
				viewModel.followStore(storeId)
			}
		}
		
		iv_share.singleClick {
			showShareDialog()
		}
		
		topAdapter.setOnItemChildClickListener { _, view, _ ->
			when (view.id) {
				R.id.iv_call -> {
					// ACTION_DIAL only opens the dialer with the number filled in; with no phone,
					// nothing happens.
					storeDetails?.phone?.let {
						val intent = Intent(Intent.ACTION_DIAL)
						intent.data = Uri.parse("tel:$it")
						startActivity(intent)
					}
				}
				R.id.iv_map -> {
					// Both coordinates are needed; if either is missing the click is ignored.
					val lat = storeDetails?.lat ?: return@setOnItemChildClickListener
					val lon = storeDetails?.lon ?: return@setOnItemChildClickListener
					navigation(lat, lon)
				}
			}
		}
		
		groupAdapter.setOnItemChildClickListener { _, _, _ ->
			gm.b("/business/fragment/team", "key_store_id" to storeId)
		}
		
		teamAdapter.setOnItemClickListener { _, _, position ->
			val data = teamAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
			gm.a("/home/fragment/team_detail", null, 0, "key_activity_id" to data.id)
		}
		
		goodsAdapter.setOnItemChildClickListener { _, view, position ->
			val data = goodsAdapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
			if (view.id == R.id.tv_more) {
				if (data is StoreDetailsBean.Group.Title) {
					// "More" on a section title opens the full list for that section type;
					// promotions are keyed by company_id, which is null if details have not
					// loaded.
					val type = GoodsType.findByType(data.type)
					// promotions are listed per company, everything else per store
					val id = if (type == GoodsType.PROMOTION) {
						storeDetails?.company_id
					} else {
						storeId
					}
					gm.b(
						"/business/fragment/goods_list",
						"key_store_id" to id,
						"key_goods_type" to data.type
					)
				}
			} else if (view.id == R.id.btn_buy) {
				openGroupDetail(data)
			}
		}
		
		goodsAdapter.setOnItemClickListener { _, _, position ->
			val data = goodsAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
			openGroupDetail(data)
		}
	}
	
	// The action bar layout is supplied here, while the content layout goes through the
	// constructor.
	override val layoutId: Int get() {
		return R.layout.business_details_action_bar_fragment
	}
	
	private fun navigation(lat: String, lon: String) {
		// map apps that are installed on this device
		val context = requireActivity()
		// Keeps only installed apps whose package matches a MapEnum entry, in the order the
		// package manager lists them, not enum order; with none found a toast is shown instead of
		// the menu.
		val mapPackages = LocationHelper.MapEnum.values().map { it.pkg }
		val maps = context.packageManager.getInstalledPackages(0)
			.map { it.packageName }
			.filter { mapPackages.contains(it) }
			.mapNotNull { pkg -> LocationHelper.MapEnum.values().firstOrNull { it.pkg == pkg } }
		if (maps.isEmpty()) {
			showToast(R.string.base_map_none)
		} else {
			BaseBottomCommMenuDialog(requireActivity(), null, maps, true).apply {
				onItemClickListener = { _, type ->
					when (type) {
						LocationHelper.MapEnum.GAODE -> {
							val context = requireActivity()
							// Builds the route URI with this app's name as the source and the
							// store as the destination; the remaining parameters are appended as
							// fixed literals.
							val buffer = StringBuffer("androidamap://route/plan?sourceApplication=")
							buffer.append(AppUtils.getAppName(context))
							buffer.append("&dlat=").append(lat).append("&dlon=").append(lon)
								.append("&dName=").append("").append("&dev=").append("0").append("&t=").append("0")
							val intent = Intent()
							intent.action = Intent.ACTION_VIEW
							intent.addCategory(Intent.CATEGORY_DEFAULT)
							intent.data = Uri.parse(buffer.toString())
							context.startActivity(intent)
						}
						LocationHelper.MapEnum.BAIDU -> {
							val context = requireActivity()
							val buffer = StringBuffer("baidumap://map/direction?mode=")
							buffer.append("&destination=$lat,$lon")
							val intent = Intent()
							intent.data = Uri.parse(buffer.toString())
							context.startActivity(intent)
						}
						LocationHelper.MapEnum.TENXUN -> {
							val context = requireActivity()
							val buffer = StringBuffer("qqmap://map/routeplan?type=")
							buffer.append("drive")
							buffer.append("&tocoord=$lat,$lon")
							val intent = Intent()
							intent.action = Intent.ACTION_VIEW
							intent.addCategory(Intent.CATEGORY_DEFAULT)
							intent.data = Uri.parse(buffer.toString())
							context.startActivity(intent)
						}
						LocationHelper.MapEnum.GOOGLE -> {
							val context = requireActivity()
							val uri = Uri.parse("google.navigation:q=$lat,$lon")
							val intent = Intent(Intent.ACTION_VIEW, uri)
							// setPackage limits the intent to the Google Maps app.
							intent.setPackage("com.google.android.apps.maps")
							context.startActivity(intent)
						}
						else -> {
						}
					}
					dismiss()
				}
				show()
			}
		}
	}
	
	// Picks the detail screen by the row's subtype; Title rows and any other type do nothing.
	// Coupons pass their id under "key_coupon_id", while goods and promotions pass goods_id.
	private fun openGroupDetail(data: StoreDetailsBean.Group) {
		if (data is StoreDetailsBean.Group.Goods) {
			gm.b(
				"/business/fragment/goods_details",
				"key_store_id" to storeId,
				"key_goods_id" to data.goods_id
			)
		} else if (data is StoreDetailsBean.Group.Promotion) {
			gm.b(
				"/business/fragment/promotion_details",
				"key_store_id" to storeId,
				"key_goods_id" to data.goods_id
			)
		} else if (data is StoreDetailsBean.Group.Coupon) {
			gm.b(
				"/business/fragment/coupon_details",
				"key_store_id" to storeId,
				"key_coupon_id" to data.id
			)
		}
	}
	
	private fun showShareDialog() {
		// WeChat is the only platform offered, and its click is handed to the share view model.
		val items = mutableListOf(SharePlatformEnum.WECHAT)
		val dialog = ShareDialog(requireActivity(), items)
		dialog.onShareClick = {
			shareModel.shareToWechat()
		}
		dialog.show()
	}
	
	private fun updateLikeIcon(isAttention: Boolean) {
		// Chooses the filled or outline like drawable from the given flag.
		iv_like.setImageResource(if (isAttention) R.drawable.business_ic_liked else R.drawable.business_ic_like)
	}
}
