/*
 * Hosts a skin preview and a skin list as child fragments and keeps a cart button and its count
 * badge in step with a count that every SkinViewModel shares. The list reloads when the fragment
 * becomes visible, when it is stale, and when a fly-to-cart animation starts; skins are cleared
 * with the view. The cart button is looked up from the current view on each use, so each of its
 * uses tolerates a missing view.
 */
package com.mirera.module_home.props_mall.skin

import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import androidx.lifecycle.Observer
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.view.AnimManager
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

class SkinContainerFragment : BaseVmFragment<SkinViewModel>(R.layout.home_fragment_skin_container, true) {

    // Looked up on each use, so a recreated view is not served its predecessor's button.
    private val mIvCart get() = view?.findViewById<View>(R.id.iv_cart_btn)

    override fun usesActionBarLayout(): Boolean = false

    override fun onVisible() {
        super.onVisible()
        viewModel.refreshSkinList()
    }

    override fun refreshIfStale() {
        super.refreshIfStale()
        viewModel.refreshSkinList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.clearSkins()
    }

    override fun onInitEvent() {
        mIvCart?.singleClick {
            gm.b("/home/fragment/props_skin_cart")
        }
    }

    override fun onInitObserve() {
        // The count lives on the companion rather than an instance, so every holder of
        // SkinViewModel sees the same value; each emission rewrites the badge.
        SkinViewModel.skinCountLiveData.observe(this, Observer { count ->
            setCartNum(count)
        })
    }

    override fun onInitView() {
        showWithMenu(R.id.fragment_skin_preview, SkinPreviewFragment::class.java)
        showWithMenu(R.id.fragment_skin_list, SkinListFragment::class.java)
    }

    class CartAnimListener(private val fragment: SkinContainerFragment) : AnimManager.AnimListener {

        override fun onStart(manager: AnimManager?) {
            // Bounce the cart button, then reload the list
            val anim = TranslateAnimation(0f, 0f, 20f, 0f).apply {
                interpolator = BounceInterpolator()
                duration = 700
            }
            fragment.mIvCart?.startAnimation(anim)
            fragment.viewModel.refreshSkinList()
        }

        override fun onEnd(manager: AnimManager?) {
            fragment.mIvCart?.let { gm.h(it) }
        }
    }

    private fun showWithMenu(id: Int, cls: Class<out Fragment>) {
        // Adding only to an empty container keeps child fragments restored by the manager from
        // being added a second time.
        if (childFragmentManager.findFragmentById(id) == null) {
            childFragmentManager.beginTransaction().add(id, cls.newInstance()).commitNowAllowingStateLoss()
        }
    }

    /** Flies a copy of the skin's icon from the tapped item to the cart button. */
    fun addCartAnim(from: View, icon: String) {
        // With no view there is no target, so no clone is made and nothing animates.
        val target = mIvCart ?: return
        val clone = ImageView(requireContext())
        gm.a(clone, icon)
        // Both points are window coordinates, so the start and end share one frame.
        val startPos = IntArray(2).also { from.getLocationInWindow(it) }
        val endPos = IntArray(2).also { target.getLocationInWindow(it) }
        AnimManager(AnimManager.Builder().apply {
            activity = WeakReference(requireActivity())
            anchorView = from
            targetView = target
            listener = CartAnimListener(this@SkinContainerFragment)
        }).setAnim(clone, startPos, endPos)
    }

    private fun setCartNum(num: Int) {
        mIvCart?.let { gm.b(it) { num > 0 } }
        // Example: 0 hides the badge and 3 shows it. Unlike the button lookup these use !!, so
        // this must run while the view exists.
        view?.findViewById<View>(R.id.tv_cart_count)!!.visibility =
            if (num > 0) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.tv_cart_count)!!.text = gm.g(num)
    }
}
