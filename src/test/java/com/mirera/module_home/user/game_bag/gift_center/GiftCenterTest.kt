package com.mirera.module_home.user.game_bag.gift_center

import com.amap.api.mapcore.util.gm
import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_home.MeMallSteps.buy
import com.mirera.module_home.MeMallSteps.shows
import org.junit.Test

class GiftCenterTest : AppTest() {
    @Test fun theGiftCentreShowsAGiftIReceived() {
        val me = user()
        buy(server, user("13800000002").apply { nickname = "Bob" }, 1001, me.id.toString())
        logIn(me)
        gm.b("/home/fragment/game_bag_gift_center", "key_is_card_gift_center" to true)
        AppHost.settle()
        shows("Bob", "Rose")
    }
}
