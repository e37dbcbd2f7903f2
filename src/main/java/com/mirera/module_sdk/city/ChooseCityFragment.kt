/*
 * Shows a searchable, letter-indexed list of cities and hands the chosen CityBean back to the
 * caller as a result. ChooseCityViewModel pages the list through the base list fragment. Searching
 * sets the view model's areaNameFilter and calls refresh(true), because pull-to-refresh is turned
 * off. Rows whose area_code is 0 are letter headers: the slide bar jumps to them and clicks ignore
 * them. The location row shows the city that cityLiveData posts after requestLocation passes in
 * the current GPS data, and tapping that row returns the city.
 */
package com.mirera.module_sdk.city

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.bean.CityBean
import com.mirera.module_base.model.ChooseCityViewModel
import com.mirera.module_base.model.GpsModel
import com.mirera.module_base.view.FloatDecoration
import com.mirera.module_base.view.SlideBar
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_sdk.R
import app.util.CommonUtils
import kotlin.jvm.JvmField

@Route(path = "/sdk/fragment/city_choose")
class ChooseCityFragment :
    BaseListFragment<ChooseCityViewModel, CityBean>(R.layout.sdk_cn_fragment_choose_city) {
    /**
     * One adapter instance is kept, so that createAdapter, the item click listener and the slide
     * bar lookup all work on the same list.
     */
    private val adapter: ChooseCityListAdapter = ChooseCityListAdapter()

    override fun createAdapter(): PagedListAdapterKtx<CityBean> {
        return adapter
    }

    override fun onInitEvent() {
        super.onInitEvent()

        // The keyboard's action key is set to search. Only that action applies the trimmed text as
        // the filter, and the listener returns true for every action, so the editor always
        // consumes it.
        val vCetSearch = getView()?.findViewById<TextView>(R.id.cet_search)!!
        vCetSearch.setSingleLine()
        vCetSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        vCetSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = vCetSearch.text.toString().trim()
                viewModel.areaNameFilter = search
                refresh(true)
            }
            true
        }

        // When characters are deleted (before > 0) and the box ends up empty, the filter is reset
        // to the empty text and the list is reloaded. For example, clearing "Bei" down to "" shows
        // all cities again without pressing search.
        getView()?.findViewById<ClearEditText>(R.id.cet_search)!!
            .setOnTextWatcherListener { s, start, before, count ->
                if (before > 0) {
                    if (getView()?.findViewById<ClearEditText>(R.id.cet_search)!!.length() == 0) {
                        viewModel.areaNameFilter = s.toString()
                        refresh(true)
                    }
                }
            }

        // A position with no loaded item is ignored, and so is a header row, which carries
        // area_code 0. A city row finishes the fragment with the whole CityBean under
        // key_city_name.
        adapter.setOnItemClickListener { _, _, i ->
            val item = adapter.getItemOrNull(i)
            if (item == null || item.area_code == 0L) {
                return@setOnItemClickListener
            }
            finishWithResultOk(Intent().apply {
                putExtra("key_city_name", item)
            })
        }

        val clickView = getView()?.findViewById<View>(R.id.tv_location)!!
        clickView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 800ms 内忽略重复点击
                val currTime = System.currentTimeMillis()
                // Taps within 800 ms of the last recorded one are dropped: after a tap at 500, a
                // tap at 1000 is skipped and one at 1400 goes through. A Checkable view passes
                // every time.
                if (currTime - clickView.getClickTime() > 800L || clickView is Checkable) {
                    clickView.setClickTime(currTime)
                    // selectedCity stays null until cityLiveData emits, so a tap before then
                    // records the time but returns nothing.
                    selectedCity?.let {
                        finishWithResultOk(Intent().apply {
                            putExtra("key_city_name", it)
                        })
                    }
                }
            }
        })
    }

    /**
     * Holds the last city posted by cityLiveData; tapping the location row returns it.
     */
    private var selectedCity: CityBean? = null

    override fun onInitObserve() {
        super.onInitObserve()


        // Each new list of letters resets the slide bar's letters and its listener.
        viewModel.cityNamesLiveData.observe(this, Observer {
            initSlideBar(it)
        })

        viewModel.cityLiveData.observe(this, Observer {
            selectedCity = it
            getView()?.findViewById<TextView>(R.id.tv_location)!!.text = getString(R.string.base_team_city_location, it.area_name)
        })
        // This runs after both observers are registered, so a city that the view model posts in
        // response reaches the location label and selectedCity.
        requestLocation()

    }

    fun requestLocation() {
        val gpsBean = GpsModel.gpsData.value
        // If there is no GPS data, or it has no city, the label shows the unknown-city text and
        // the view model is not called.
        if (gpsBean?.city == null) {
            getView()?.findViewById<TextView>(R.id.tv_location)!!.text = getString(R.string.base_location_unknown_city)
            return
        }
        viewModel.onGpsLocated(gpsBean)
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        // The decoration is given the header row layout, which is the same layout the adapter uses
        // for area_code 0 rows.
        recyclerView.addItemDecoration(FloatDecoration(R.layout.base_item_choose_city_title))
    }

    /**
     * 初始化右边字母框
     */
    private fun initSlideBar(letterList: List<String>) {
        getView()?.findViewById<SlideBar>(R.id.slideBar)!!.setLetter(letterList)
        getView()?.findViewById<SlideBar>(R.id.slideBar)!!
            .setOnTouchLetterChangeListener(object : SlideBar.OnTouchLetterChangeListener {
                override fun onLetterChanged(letter: String?) {
                    if (letter == null) return
                    // Finds the first header row (area_code 0) whose name is the touched letter,
                    // in the adapter's current snapshot, where unloaded slots may be null. For
                    // example, touching "C" finds the position of the "C" header; a letter with no
                    // header gives -1, and nothing happens.
                    val index = adapter.snapshot().indexOfFirst { it?.area_code == 0L && it.area_name == letter }
                    if (index != -1) {
                        gm.a(recyclerView, index)
                    }
                }
            })
    }

    /**********************************NAVIGATION*****************************************/
    @Autowired(name = "key_city_name")
    @JvmField
    var cityName: String = ""

    /**
     * cityName is shown in tv_current_city at the end, so it holds the value injected from the
     * route argument, or the empty default if none was injected.
     */
    override fun onInitView() {
        super.onInitView()

        val title = gm.i(R.string.base_team_choose_city)
        val resId_leftItem: Int = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        val vRoot: View? = view
        if (vRoot != null) {
            val mActionBarView = vRoot.findViewById<View?>(com.mirera.module_base.R.id.actionBar)
            if (mActionBarView != null) {
                val mActionBarBackView: ImageView? =
                    mActionBarView.findViewById(com.mirera.module_base.R.id.base_actionbar_back)
                val mActionBarTitleView: TextView? =
                    mActionBarView.findViewById(com.mirera.module_base.R.id.base_actionbar_title)
                val mActionBarRightView: TextView? =
                    mActionBarView.findViewById(com.mirera.module_base.R.id.base_actionbar_menu)

                if (activity != null) {
                    gm.a(activity!!)
                }
                // The activity's own action bar is hidden, whether it is the support bar or the
                // framework bar; the fragment's layout supplies its own bar view.
                if (activity is AppCompatActivity) {
                    (activity as AppCompatActivity?)?.let {
                        val actionBar = it.supportActionBar
                        if (actionBar != null) {
                            actionBar.hide()
                        }
                    }
                } else if (activity != null) {
                    val actionBar = activity!!.actionBar
                    if (actionBar != null) {
                        actionBar.hide()
                    }
                }
                val actionBarFlag = if (activity == null) 0 else gm.b(activity!!)

                CommonUtils.layoutAndPadView(
                    com.mirera.module_base.R.dimen.base_actionBarSize, actionBarFlag,
                    mActionBarView, null,
                    1, 0,
                    actionBarFlag, 0,
                    0
                )

                mActionBarTitleView?.text = title
                mActionBarTitleView?.setTextColor(gm.c(android.R.color.white))
                if ("".isNotEmpty()) {
                    mActionBarRightView?.text = ""
                    mActionBarRightView?.setTextColor(gm.c(android.R.color.white))
                    mActionBarRightView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        }
                    })
                }
                mActionBarBackView?.setImageResource(resId_leftItem)
                // The back arrow passes the tap to the activity's back handling.
                mActionBarBackView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity?.onBackPressed()
                    }
                })
                mActionBarBackView?.let { gm.a(it) { true } }
            }
        }

        // INIT
        getView()?.findViewById<TextView>(R.id.tv_current_city)!!.text = cityName
    }

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // Pull-to-refresh is off; the list reloads only through refresh(true), called from the
        // search box.
        smartRefreshLayout.setEnableRefresh(false)
    }
}
