/*
 * Hosts the area list in a child container and passes search input to it. onInitView creates or
 * reuses the child list fragment, hides any other fragment in the same container, and keeps a
 * reference to the list. onInitEvent then wires the search box, so that reference must be set
 * before any search event arrives. The keyboard's search action submits the trimmed text, and
 * deleting text until the box is empty searches again.
 */
package com.mirera.module_home.area

import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_fragment_area.*

@Route(path = "/home/fragment/area")
class AreaFragment :
    BaseVmFragment<AreaModel>(R.layout.home_fragment_area) {

    private lateinit var areaListFragment: AreaListFragment

    override fun onInitView() {
        gm.a(this, R.string.home_area_title)
        initFragment()
    }

    private fun initFragment(){
        val cid = R.id.fl_list_container
        var fTransaction = childFragmentManager.beginTransaction()
        val listTag = AreaListFragment::class.java.name

        // Reuses a list fragment that the fragment manager restored after recreation, found by its
        // class-name tag, instead of adding a second one.
        var areaListFragment = childFragmentManager.findFragmentByTag(listTag)

        if (areaListFragment == null) {
            areaListFragment = AreaListFragment::class.java.newInstance()
            fTransaction.add(cid, areaListFragment, listTag)
        }

        //隐藏其他 Fragment
        val exclusions = mutableListOf<Fragment>()
        childFragmentManager.fragments.forEach {
            if (it != areaListFragment && it.id == cid) {
                exclusions.add(it)
            }
        }
        exclusions.forEach {
            fTransaction.hide(it)
        }

        fTransaction.show(areaListFragment!!)
        // Caps the shown list at RESUMED so it can run fully while it is visible.
        fTransaction.setMaxLifecycle(areaListFragment!!, Lifecycle.State.RESUMED)
        fTransaction.commit()

        this.areaListFragment = areaListFragment as AreaListFragment
    }

    override fun onInitEvent() {
        cet_search.apply {
            setSingleLine() //单行输入，使回车键可以触发搜索
            imeOptions = EditorInfo.IME_ACTION_SEARCH//这句的作用是设置回车键变成 搜索按钮
            setOnEditorActionListener { p0, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key: String = text.toString().trim()
                    areaListFragment.search(key)
                }
                // Returning true consumes every editor action, not only the search action.
                true
            }
        }
        cet_search.setOnTextWatcherListener {
                s, start, before, count ->
            onSearchTextChanged(s, start, before, count)
        }
    }

    private fun onSearchTextChanged(s:CharSequence?, start:Int, before:Int, count:Int){
        // Only a deletion (before > 0) that leaves the box empty searches with the current text;
        // typing characters never starts a search here.
        if(before>0){
            if((cet_search.length()) == 0){
                areaListFragment.search(s.toString())
            }
        }
    }

}
