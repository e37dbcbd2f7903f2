/*
 * Fragment base that finds its ViewModel class from the subclass's generic argument, gets the
 * model lazily from the host activity or from this fragment, and links the model's loadingLiveData
 * to a loading dialog. The first read of viewModel or getViewModel() runs this lookup, so it must
 * happen after the fragment is attached. refreshIfStale adds a two-minute timer that calls
 * onReload.
 */
package com.mirera.module_base.base

import android.os.SystemClock
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mirera.module_base.dialog.BaseLoadingDialog
import java.lang.reflect.ParameterizedType

abstract class BaseVmFragment<VM : BaseViewModel<*>>
/**
 *
 * @param layoutId 布局id
 * @param isShareModel 是否宿主共享viewmodel
 */
constructor(@LayoutRes layoutId: Int = -1, isShareModel: Boolean = false) :BaseFragment(layoutId) {


    /**
     * Built on first use; requireActivity() throws if the fragment is not attached yet.
     */
    private val viewModelLazy = lazy {

        val vmClass : Class<BaseViewModel<*>> = getSuperClassGenericType() as Class<BaseViewModel<*>>

        /**
         * 如果是共享宿主Activity的ViewModel
         */
        if (isShareModel) {
            ViewModelProvider(requireActivity())[vmClass].apply {
                // The observer's owner is this fragment, so updates stop with the fragment even
                // though the model lives as long as the activity.
                lifecycleScope.launchWhenCreated { loadingLiveData.observe(this@BaseVmFragment, loadingObserver) }
            }
        }
        /**
         * 否则自己创建一个新的ViewModel
         */
        else createViewModel(vmClass)
    }

    private val loadingDialogLazy = lazy {
        BaseLoadingDialog(requireActivity())
    }

    private val loadingObserver : Observer<Boolean> = Observer<Boolean> {
        performShowLoading(it)
    }

    /**
     * 显示加载框
     *
     * @param isShow
     */
    private fun performShowLoading(isShow: Boolean) {
        if (isShow) {
            loadingDialogLazy.value.show()
        } else {
            loadingDialogLazy.value.dismiss()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var lastRefreshMillis = SystemClock.elapsedRealtime()

    /**
     * 刷新数据
     */
    open fun onReload() {
    }
    /**
     * 距上次刷新超过两分钟时重新加载数据
     */
    override fun refreshIfStale() {
        super.refreshIfStale()
        val n = SystemClock.elapsedRealtime()
        // 120000 ms is two minutes: with a last refresh at 10000 and now 130000 it reloads, at
        // 129999 it does not. The timestamp moves only when a reload fires.
        if (n - lastRefreshMillis >= 120000) {
            lastRefreshMillis = n
            onReload()
        }
    }

    fun getViewModel() = viewModelLazy.value as VM

    /**
     * Renamed on the JVM because the default getter name would clash with getViewModel().
     */
    @get:JvmName("viewModelValue")
    val viewModel: VM get() = getViewModel()

    /**
     * ViewModelProvider keys by class, so repeated calls with one class give this fragment the
     * same instance.
     */
    fun <T: BaseViewModel<*>>createViewModel(clazz: Class<T>): T {
        val model = ViewModelProvider(this)[clazz]
        lifecycleScope.launchWhenCreated { model.loadingLiveData.observe(this@BaseVmFragment, loadingObserver) }

        return model
    }

    fun <T : BaseViewModel<*>> createViewModelKtx(clazz: Class<T>): T = createViewModel(clazz)

    fun <T : BaseViewModel<*>> viewModelOf(clazz: Class<T>): T = createViewModel(clazz)

    fun <T : BaseViewModel<*>> obtainViewModel(clazz: Class<T>): T = createViewModel(clazz)

    fun <T : BaseViewModel<*>> getFragmentViewModel(clazz: Class<T>): T = createViewModel(clazz)

    /**
     * 通过class获取类上面标注的泛型
     */
    private fun getSuperClassGenericType(): Class<*> {
        // Walks up from the runtime class to the nearest parameterized superclass and returns its
        // first type argument, e.g. HomeFragment : BaseVmFragment<HomeViewModel> gives
        // HomeViewModel. Throws if that argument is not a plain class, such as a type variable.
        var clazz: Class<*> = javaClass
        var type = clazz.genericSuperclass
        while (type !is ParameterizedType) {
            clazz = requireNotNull(clazz.superclass)
            type = clazz.genericSuperclass
        }
        val parameterizedType = type as ParameterizedType
        val types = parameterizedType.actualTypeArguments
        require(types.isNotEmpty())
        return types[0] as? Class<*> ?: throw IllegalArgumentException()
    }

    companion object
}
