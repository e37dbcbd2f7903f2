package com.mirera.host

import com.mirera.backend.BackendServer
import com.mirera.backend.User
import androidx.startup.AppInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.mirera.module_base.base.BaseActivityContainer
import com.mirera.module_base.user.LoginManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A job test: the backend replacement runs, the app points at it, and the program is started as its launcher does.
 * Each test class runs in its own process and holds one test (related cases in sequence): the app keeps process-wide
 * state that a second start in the same process doesn't rebuild.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: BackendServer

    @Before fun startBackend() {
        server = BackendServer.start()
        System.setProperty("backend.url", server.baseUrl)
    }

    /** The next test starts as a fresh install in a new process: nobody logged in, the process-wide singletons empty. */
    @After fun stopBackend() {
        LoginManager.logout()
        BaseActivityContainer.nodeStack.clear()
        server.stop()
        AppHost.clear()
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear").apply { isAccessible = true }.invoke(null)
        for ((cls, field, value) in listOf(Triple(ARouter::class.java, "hasInit", false),
                Triple(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false),
                Triple(AppInitializer::class.java, "sInstance", null)))
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    }

    /** A registered user with a login password. */
    fun user(phone: String = "13800000001", password: String = "secret1"): User =
        server.newUser("86", phone, "Ann", 2).also { it.password = password }

    /** Logs in through the login screen, as the user does, and lands on the main screen. */
    fun logIn(u: User = user(), password: String = u.password) {
        AppHost.launch()
        AppHost.type("cet_input_phone", u.phone)
        AppHost.type("ipv_input_pw", password)
        AppHost.click("btn_login")
    }
}
