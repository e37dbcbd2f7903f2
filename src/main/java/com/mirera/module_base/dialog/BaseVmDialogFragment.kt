/*
 * Gives dialog fragments a ViewModel whose class is read from the subclass's generic argument,
 * created on the first getModel call. If isShareModel is set, the model is scoped to the hosting
 * activity; otherwise it is scoped to this fragment. The model's loading LiveData is observed with
 * this fragment as lifecycle owner, which shows or hides a loading dialog.
 */
package com.mirera.module_base.dialog

import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.mirera.module_base.base.BaseViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseVmDialogFragment<VM : BaseViewModel<*>>(
        @LayoutRes layoutId: Int = -1,
        isShareModel: Boolean = false
) : SuperDialogFragment(layoutId) {

    val loadingDialog = lazy { BaseLoadingDialog(requireContext()) }

    /**
     * 网络加载弹框
     */
    private val loadingObserver = Observer<Boolean> {
        if (it) loadingDialog.value.show() else loadingDialog.value.dismiss()
    }

    private val model = lazy {
        // 沿父类链找到带泛型参数的父类，取第一个类型参数作为 ViewModel 类型
        var clazz: Class<*> = javaClass
        var genericSuperclass = clazz.genericSuperclass
        // Walks up from the runtime class until it finds a superclass declared with type
        // arguments. For class A : BaseVmDialogFragment<AVm>(), the walk stops at once and yields
        // AVm; reaching a class with no superclass throws.
        while (genericSuperclass !is ParameterizedType) {
            clazz = requireNotNull(clazz.superclass)
            genericSuperclass = clazz.genericSuperclass
        }
        val actualTypeArguments = (genericSuperclass as ParameterizedType).actualTypeArguments
        require(actualTypeArguments.isNotEmpty())
        // The first argument must be a plain class; a type variable or a parameterized type throws
        // here.
        if (actualTypeArguments[0] !is Class<*>) {
            throw IllegalArgumentException()
        }
        @Suppress("UNCHECKED_CAST")
        val type = actualTypeArguments[0] as Class<VM>
        val store: ViewModelStoreOwner = if (isShareModel) requireActivity() else this@BaseVmDialogFragment
        ViewModelProvider(store).get(type).apply {
            loadingLiveData.observe(this@BaseVmDialogFragment, loadingObserver)
        }
    }

    fun getModel(): VM = model.value
}
