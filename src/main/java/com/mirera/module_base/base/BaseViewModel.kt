/*
 * Builds one network service for the Api type argument and runs deferred requests whose BaseBean
 * answers become a KResult success or failure. The service is created lazily from apiClass, with
 * its base URL and interceptors chosen by overridable methods. getResult launches in
 * viewModelScope and turns loadingLiveData on and off around the await. It then either hands the
 * bean to callbacks and LiveData or toasts the error unless onFailureCallBack handles it. A
 * main-looper handler holds delayed loading posts and is emptied in onCleared.
 */
package com.mirera.module_base.base

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amap.api.mapcore.util.gm
import com.ihsanbal.logging.LoggingInterceptor
import com.mirera.module_base.R
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.exceptions.BusinessException
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.net.interceptor.CacheInterceptor
import com.mirera.module_base.net.interceptor.SignInterceptor
import com.mirera.module_base.test.DevEnvironmentEnum
import com.mirera.module_base.update.CheckVersionViewModel
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.toast
import com.mirera.module_frame.net.http.OkHttp3Creator
import com.mirera.module_frame.net.http.ServiceCreator
import com.mirera.module_frame.net.utils.KResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.lang.reflect.ParameterizedType

open class BaseViewModel<Api> : ViewModel() {

    /**
     * Written only through postValue in setLoading, so it can be updated from any coroutine
     * thread.
     */
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    // Resolves the Api type argument from the nearest parameterized superclass
    private val apiClass by lazy {
        // The walk starts at the runtime class. For class A : BaseViewModel<UserApi>() the first
        // genericSuperclass is already parameterized; for class B : A() it climbs one level from
        // B. It takes the first argument of the nearest parameterized superclass, and
        // requireNotNull throws if the chain ends with none.
        var cls: Class<*> = javaClass
        var superclass = cls.genericSuperclass
        while (superclass !is ParameterizedType) {
            cls = requireNotNull(cls.superclass)
            superclass = cls.genericSuperclass
        }
        val actualTypeArguments = (superclass as ParameterizedType).actualTypeArguments
        require(actualTypeArguments.isNotEmpty())
        val type = actualTypeArguments[0]
        // Only a plain class is accepted; a generic argument such as List<X> is itself a
        // ParameterizedType and throws here.
        return@lazy if (type is Class<*>) {
            type as Class<Api>
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * Checked in order: the system property, then the version-check flag, then the default host
     * passed through applyUsHostPrefix. It is read once, when api is first built.
     */
    open fun getBaseUrl(): String {
        // The JVM property backend.url (see stubs/backend/README.md) points every service at another server
        System.getProperty("backend.url")?.let { return it }
        if (CheckVersionViewModel.checkingVersion) {
            return "https://review.service.example/"
        }
        return DevEnvironmentEnum.applyUsHostPrefix("https://api.service.example/")
    }

    open fun isLoggingEnabled(): Boolean {
        return true
    }

    open fun isSignEnabled(): Boolean {
        // The signature's algorithm and separators are strings the code keeps hidden, so requests to the
        // replacement backend (backend.url, stubs/backend) go unsigned
        return System.getProperty("backend.url") == null
    }

    /**
     * Main-looper handler that queues the delayed loading posts from setLoading.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Renames the JVM getter so it does not clash with the explicit getApi() below.
     */
    @get:JvmName("apiValue")
    val api by lazy {
        return@lazy ServiceCreator.create(apiClass) {
            baseUrl(getBaseUrl())
            client = OkHttp3Creator.build {
                cacheDir = ContextManager.context.cacheDir
                connectTimeout = 15
                readTimeout = 15
                writeTimeout = 15
                // All interceptors depend on this flag; an override returning false also drops
                // signing, the added headers and the cache interceptor.
                if (isLoggingEnabled()) {
                    if(isSignEnabled()){
                        addInterceptor(SignInterceptor())
                    } else {
                        // unsigned, but with the headers (token, version, lang, client) that signing adds
                        addInterceptor { it.proceed(SignInterceptor.buildHeaders(it.request()).build()) }
                    }

                    addInterceptor(CacheInterceptor())
                    addInterceptor(LoggingInterceptor.Builder().build())
                }
            }
        }
    }


    /**
     * Returns the same lazily built instance as api.
     */
    fun getApi(): Api = api

    override fun onCleared() {
        super.onCleared()
        // Drops delayed loading posts so none fires after the ViewModel is cleared.
        handler.removeCallbacksAndMessages(null)
    }

    /** [getResult] with the request as its first argument. */
    @JvmName("getResultOf")
    fun <T> getResult(
        deferred: Deferred<BaseBean<T>>,
        dataLiveData: MutableLiveData<T>? = null,
        resultLiveData: MutableLiveData<BaseBean<T>>? = null,
        showLoading: Boolean = true,
        lazyShowLoading: Boolean = false,
        onSuccessResult: (BaseBean<T>?) -> Unit = {},
        onSuccessCallBack: (T?) -> Unit = {},
        onFailureCallBack: (Throwable) -> Boolean = { false }
    ) = deferred.getResult(dataLiveData, resultLiveData, showLoading, lazyShowLoading, onSuccessResult, onSuccessCallBack, onFailureCallBack)

    open fun <T> Deferred<BaseBean<T>>.getResult(
        dataLiveData: MutableLiveData<T>? = null,
        resultLiveData: MutableLiveData<BaseBean<T>>? = null,
        showLoading: Boolean = true,
        lazyShowLoading: Boolean = false,
        onSuccessResult: (BaseBean<T>?) -> Unit = {},
        onSuccessCallBack: (T?) -> Unit = {},
        onFailureCallBack: (Throwable) -> Boolean = { false }
    ) {
        viewModelScope.launch {
            // coroutineScope yields the KResult; the finally block turns loading off whether the
            // await succeeded, failed or threw.
            val result = coroutineScope {
                try {
                    if (showLoading) {
                        setLoading(true, lazyShowLoading)
                    }
                    val result = this@getResult.await()
                    // Only code 0 is a success; every other code becomes a BusinessException that
                    // carries the whole bean.
                    when (result.code) {
                        // Codes -5 and -11: log out and open the login page
                        -5, -11 -> {
                            LoginManager.instance.logout()
                            toast(result.message)
                            gm.c("/home/fragment/login")
                            KResult.failure(
                                BusinessException(
                                    result.code,
                                    result.message,
                                    result
                                )
                            )
                        }
                        0 -> KResult.success(result)
                        else -> KResult.failure(BusinessException(result.code, result.message, result))
                    }
                } catch (e: Exception) {
                    // Exceptions from await, including a failed connection or parsing, become a
                    // failure and later the generic network toast.
                    KResult.failure(e)
                } finally {
                    if (showLoading) {
                        setLoading(false, lazyShowLoading)
                    }
                }
            }
            // Callbacks run before the LiveData posts, and both receive the same bean.
            if (result.isSuccess) {
                // A success here always holds the BaseBean returned by await.
                val value = result.value as BaseBean<T>
                onSuccessResult(value)
                onSuccessCallBack(value.data)
                dataLiveData?.postValue(value.data)
                resultLiveData?.postValue(value)
                value.time.let {
                    if (it > 0) {
                        // time is treated as seconds: with time = 1000 and elapsedRealtime = 5000
                        // ms, the offset is 1,000,000 − 5000 = 995,000 ms, added to
                        // elapsedRealtime later to estimate server time.
                        ServiceTime.serverTimeOffset = it * 1000 - SystemClock.elapsedRealtime()
                    }
                }
            }
            val exception = result.exceptionOrNull()
            // A callback returning true marks the error as handled and suppresses the toast; the
            // default returns false.
            if (exception != null && !onFailureCallBack(exception)) {
                if (exception is BusinessException) {
                    toast(exception.msg)
                } else {
                    toast(R.string.network_exception)
                }
            }
        }
    }

    // With lazyShowLoading, showing the loading state is delayed by 300 ms
    private fun setLoading(
        loading: Boolean,
        lazyShowLoading: Boolean
    ) {
        // With lazyShowLoading, a request that ends within 300 ms never shows loading, because the
        // false branch clears the queued true before it fires.
        if (loading && lazyShowLoading) {
            handler.postDelayed({
                loadingLiveData.postValue(loading)
            }, 300L)
        } else {
            if (lazyShowLoading) {
                // Removes every pending post on the handler, including those queued by other
                // requests running at the same time.
                clearHandler()
            }
            loadingLiveData.postValue(loading)
        }
    }

    private fun clearHandler() {
        handler.removeCallbacksAndMessages(null)
    }


    /** Awaits the request and maps its answer to a result; a failed request is a failure. */
    suspend inline fun <T, R> Deferred<T>.result(map: (T) -> KResult<R>): KResult<R> =
        try { map(await()) } catch (e: Exception) { KResult.failure(e) }
}
