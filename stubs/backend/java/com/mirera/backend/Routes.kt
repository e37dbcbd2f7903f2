// Stand-in for the app's REST backend: the route table ("VERB path" -> handler) and the shapes of the beans the app's
// Retrofit interfaces declare. Each handler works on the in-memory state of BackendServer.
package com.mirera.backend

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sqrt

fun <T> List<T>.page(page: Int, limit: Int): List<T> = drop((max(page, 1) - 1) * (if (limit > 0) limit else 20)).take(if (limit > 0) limit else 20)

/** Cursor paging: the items after the one whose key is [after] (all from the start when empty). */
fun List<J>.after(key: String, after: String, limit: Int): List<J> {
    val from = if (after.isEmpty()) 0 else indexOfFirst { it[key].toString() == after } + 1
    return drop(from).take(if (limit > 0) limit else 20)
}

fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val x = (lon2 - lon1) * cos(Math.toRadians((lat1 + lat2) / 2)); val y = lat2 - lat1
    return Math.round(sqrt(x * x + y * y) * 111.2 * 100) / 100.0
}

object Routes {
    val table = LinkedHashMap<String, Req.() -> Any?>()
    private fun get(path: String, h: Req.() -> Any?) { table["GET $path"] = h }
    private fun post(path: String, h: Req.() -> Any?) { table["POST $path"] = h }
    private val Req.sv get() = server

    // ---------- shapes ----------
    private fun BackendServer.userBean(u: User, token: String? = null) = j("user_id" to u.id, "user_code" to "U${u.id}", "token" to token,
        "rc_token" to token?.let { "${u.id}:$it" }, "nickname" to u.nickname, "phone" to u.phone, "area_code" to u.area, "icon" to u.icon, "bigIcon" to u.icon,
        "sex" to u.sex, "now_exp" to u.exp, "next_exp" to u.level * 100L, "level" to u.level, "has_security" to u.payPassword.isNotEmpty(),
        "popularity" to u.popularity, "attention" to u.follows.size, "fans" to fans(u).size, "charm" to u.charm,
        "remaining" to u.diamond, "diamond" to u.diamond, "coupon" to u.coupon, "gold" to u.gold)

    private fun BackendServer.fans(u: User) = users.values.filter { u.id in it.follows }
    private fun fansState(me: User?, o: User) = when {
        me == null -> 0; o.id in me.follows && me.id in o.follows -> 8; o.id in me.follows -> 2; else -> 0 }
    private fun online(sv: BackendServer, u: User) = if (sv.now() - u.seenAt < 120) 1 else 0

    private fun BackendServer.friendBean(me: User?, o: User, type: String? = null) = j("user" to j("id" to o.id,
        "rong_cloud_user_id" to o.id.toString(), "nickname" to o.nickname, "icon" to o.icon, "bigIcon" to o.icon, "sex" to o.sex,
        "charm" to o.charm, "popularity" to o.popularity, "attention" to o.follows.size, "is_new" to 0, "online" to online(this, o),
        "play" to 0, "fans" to fans(o).size, "level" to o.level, "now_exp" to o.exp, "next_exp" to o.level * 100L),
        "fans_state" to fansState(me, o), "in_blacklist" to (me?.blacklist?.containsKey(o.id) == true),
        "distance" to if (me != null && me.hasLoc && o.hasLoc) km(me.lat, me.lon, o.lat, o.lon) else null, "type" to type)

    private fun BackendServer.friendList(me: User, l: List<User>, page: Int, limit: Int) =
        j("list" to l.page(page, limit).map { friendBean(me, it) }, "all_count" to l.size, "online_count" to l.count { online(this, it) == 1 })

    private fun author(u: User) = j("header" to u.icon, "nickname" to u.nickname, "sex" to u.sex, "level" to u.level, "user_id" to u.id)
    private fun noticeUser(u: User) = j("header" to u.icon, "nickname" to u.nickname, "sex" to u.sex, "user_id" to u.id)

    private fun BackendServer.store(id: Long) = list("stores").firstOrNull { it["store_id"].toL() == id } ?: throw Fail(1, "Store does not exist")
    private fun BackendServer.company(id: Any?) = list("companies").firstOrNull { it["company_id"].toL() == id.toL() }
    private fun BackendServer.gameGoods(id: Long) = list("gameGoods").firstOrNull { it["goods_id"].toL() == id }
        ?: list("gameGoods").firstNotNullOfOrNull { g -> (g["terms"] as? List<*>)?.firstOrNull { (it as J)["goods_id"].toL() == id }?.let { (g + it as J).toMutableMap() } }
    private fun BackendServer.tradeGoods(id: Long) = obj("trading").values.flatMap { @Suppress("UNCHECKED_CAST") (it as List<J>) }.firstOrNull { it["goods_id"].toL() == id }
    private fun BackendServer.storeGoods(id: Long) = list("goods").firstOrNull { it["goods_id"].toL() == id }
    private fun BackendServer.promotion(id: Long) = list("promotions").firstOrNull { it["goods_id"].toL() == id }
    private fun goodsRow(g: J) = j("goods_id" to g["goods_id"], "goods_name" to g["goods_name"], "goods_price" to g["goods_price"],
        "image" to g["image"], "info" to g["info"], "num" to g["num"], "sub_type" to g["sub_type"], "type" to g["type"])

    private fun BackendServer.couponRow(me: User?, c: J) = j("dec_price" to c["dec_price"], "id" to c["id"], "image" to c["image"],
        "min_price" to c["min_price"], "name" to c["name"], "rule" to c["rule"], "desc" to c["desc"], "use_day" to c["use_day"],
        "got_count" to c["got_count"], "got_start" to c["got_start"], "got_end" to c["got_end"],
        "receive" to if (me != null && userCoupons.any { it["user"] == me.id && it["coupon_id"] == c["id"].toL() }) 1 else 0)

    private fun BackendServer.distance(me: User?, lat: Double, lon: Double, s: J): Double {
        val (la, lo) = if (lat != 0.0 || lon != 0.0) lat to lon else if (me?.hasLoc == true) me.lat to me.lon else return 0.0
        return km(la, lo, s["lat"].toD(), s["lon"].toD())
    }

    private fun BackendServer.teamStatus(t: J) = when {
        t["cancelled"] == true -> 5; t["end_time"].toL() < now() -> 4
        (t["members"] as List<*>).size >= t["max_limit"].toL() -> 2; else -> 1 }

    private fun BackendServer.teamRow(me: User?, t: J, lat: Double = 0.0, lon: Double = 0.0): J {
        val s = store(t["store_id"].toL()); val owner = users[t["owner"].toL()]
        @Suppress("UNCHECKED_CAST") val members = t["members"] as MutableList<J>
        return j("cost" to t["cost"].toD().toString(), "current_number" to members.size, "description" to t["description"],
            "end_time" to t["end_time"], "id" to t["id"], "max_limit" to t["max_limit"], "min_limit" to t["min_limit"], "name" to t["name"],
            "phone" to t["phone"], "start_time" to t["start_time"], "status" to teamStatus(t), "owner_id" to t["owner"],
            "is_related_me" to if (me != null && members.any { it["id"] == me.id }) 1 else 0,
            "store" to j("address" to s["address"], "city_id" to s["area_code"], "image" to s["image"], "logo" to s["logo"],
                "room_count" to 1, "store_id" to s["store_id"], "avg_cost" to s["avg_cost"].toString(), "distance" to distance(me, lat, lon, s),
                "store_name" to s["store_name"], "phone" to s["phone"], "min_limit" to s["min_limit"], "max_limit" to s["max_limit"],
                "activity_config" to listOf(j("play_min" to s["min_limit"], "store_id" to s["store_id"]))),
            "user" to owner?.let { j("icon" to it.icon, "id" to it.id, "nickname" to it.nickname, "sex" to it.sex) },
            "company" to company(s["company_id"]),
            "activity_user" to members.map { m -> j("icon" to users[m["id"].toL()]?.icon, "id" to m["id"], "owner_id" to t["owner"],
                "sex" to users[m["id"].toL()]?.sex, "nickname" to users[m["id"].toL()]?.nickname, "phone" to m["phone"]) })
    }

    private fun BackendServer.team(id: Long) = teams.firstOrNull { it["id"].toL() == id } ?: throw Fail(1, "Team does not exist")
    private fun BackendServer.teamNotice(to: Long, title: String, message: String, type: Int, store: Boolean = false) =
        teamNotices.add(0, j("created_at" to now(), "icon" to "", "id" to next(), "message" to message, "message_type" to type,
            "is_store" to if (store) 1 else 0, "title" to title, "user" to to))

    private fun BackendServer.feedBean(me: User?, f: J): J {
        val a = users[f["author"].toL()]!!
        @Suppress("UNCHECKED_CAST") val likes = f["likes"] as MutableSet<Long>
        return j("rcd_id" to f["id"], "author_info" to author(a), "follow_state" to fansState(me, a), "like_state" to (me?.id in likes),
            "like_users" to likes.mapNotNull { users[it] }.map { author(it) },
            "feed_info" to j("address" to f["address"], "author" to a.id, "audit" to 1, "blacklist" to f["blacklist"], "city" to f["address"],
                "com_num" to comments.count { it["feed_id"] == f["id"] && it["deleted"] != true }, "content" to f["content"],
                "created_at" to f["created_at"], "down_num" to 0, "ext" to f["ext"], "id" to f["id"], "is_delete" to false, "is_off" to false,
                "like_num" to likes.size, "loc" to f["loc"], "remind" to f["remind"], "suspicion" to false, "tags" to emptyList<Int>()))
    }

    private fun BackendServer.visibleFeeds(me: User?) = feeds.filter { f -> f["deleted"] != true &&
        (me == null || ((f["blacklist"] as? List<*>)?.none { it.toL() == me.id } ?: true) &&
            !me.blacklist.containsKey(f["author"].toL()) && users[f["author"].toL()]?.blacklist?.containsKey(me.id) != true) }

    private fun BackendServer.feed(id: String) = feeds.firstOrNull { it["id"] == id && it["deleted"] != true } ?: throw Fail(1, "This post was deleted")

    private fun BackendServer.notice(to: Long, from: User, type: Int, data: J) {
        if (to == from.id) return
        notices.add(0, j("created_at" to now(), "data" to data, "form_user_id" to from.id, "id" to "n${next()}", "is_delete" to false,
            "is_read" to 1, "type" to type, "user_id" to to))
    }

    private fun BackendServer.commentBean(c: J) = j("author_info" to users[c["author"].toL()]?.let { noticeUser(it) },
        "call_user" to users[c["call_user"].toL()]?.let { noticeUser(it) },
        "comment" to j("author" to c["author"], "content" to c["content"], "created_at" to c["created_at"], "down_num" to 0, "ext" to emptyList<Any>(),
            "feed_id" to c["feed_id"], "id" to c["id"], "is_delete" to false, "is_read" to false, "is_top" to false, "like_num" to 0,
            "to_comment_id" to c["to_comment_id"], "to_user_id" to c["call_user"]))

    // term: seconds, as the bag adds it to the skin's end_time (term_text and data.json in days)
    // goods_list: the skin's terms (data.json's "terms", each with its own goods_id and price), else its one term
    // is_had: owned for good (the mall sells it no more, the bag offers no renewal); a skin with a term can be bought again
    private fun BackendServer.skinRow(me: User?, g: J, bag: Bag? = null): J {
        val info = { t: J -> j("currency_id" to g["currency_id"], "goods_id" to t["goods_id"], "price" to t["price"], "term" to t["term"]?.let { it.toL() * 86400 },
            "term_text" to t["term"]?.let { "$it days" }) }
        val goodsInfo = info(g)
        return j("buy_count" to 0, "currency" to null, "currency_id" to g["currency_id"], "description" to g["description"],
            "description1" to g["description"], "description2" to "", "discount" to 100, "end_time" to (bag?.endTime ?: 0L), "flag_type" to 0,
            "id" to bag?.id, "bag_id" to bag?.id, "goods_id" to g["goods_id"], "store_id" to 0, "name" to g["goods_name"], "goods_name" to g["goods_name"],
            "goods_list" to ((g["terms"] as? List<*>)?.map { info(it as J) } ?: listOf(goodsInfo)), "select_goods" to goodsInfo, "icon" to g["icon"], "mini_icon" to g["icon"], "big_icon" to g["icon"],
            "gif" to emptyList<String>(), "is_new" to 0, "item_id" to g["item_id"], "num" to (bag?.num ?: 1), "original_price" to g["price"].toString(),
            "price" to g["price"], "start_time" to 0, "status" to 1, "tag_id" to g["tag_id"], "tag_gift" to null, "type" to g["type"],
            "sub_type" to g["sub_type"], "sub_type_name" to list("skinSubtypes").firstOrNull { it["id"] == g["sub_type"] }?.get("name"),
            "is_had" to if (me != null && me.bag.any { it.itemId == g["item_id"].toL() && it.endTime == 0L }) 1 else 0, "sold_out" to 0,
            "charm" to g["charm"], "popularity" to g["popularity"], "intimacy" to g["intimacy"],
            "bag_num" to (me?.bag?.filter { it.itemId == g["item_id"].toL() }?.sumOf { it.num } ?: 0))
    }

    private fun BackendServer.bagBean(b: Bag) = j("id" to b.id, "item_id" to b.itemId, "name" to b.goods["goods_name"], "type" to b.goods["type"],
        "sub_type" to b.goods["sub_type"], "describe" to (b.goods["description"] ?: b.goods["desc"] ?: ""), "icon" to (b.goods["icon"] ?: b.goods["image"] ?: ""),
        "mini_icon" to (b.goods["icon"] ?: ""), "num" to b.num, "number" to b.num, "can_give" to if (b.goods["gift"] == 1L) 1 else 0,
        "gift_end_use" to 0, "end_time" to b.endTime, "valid_start" to 0, "valid_end" to b.endTime, "expired_at" to b.endTime)

    private fun bagCategory(b: Bag) = if (b.store) 2L else if (b.goods["gift"] == 1L) 5L else b.goods["tag_id"].toL()

    /** Puts [num] of a game good into the bag: skins extend their term, other goods stack. */
    private fun BackendServer.deliver(u: User, g: J, num: Int) {
        val term = g["term"].toL()
        val held = u.bag.firstOrNull { it.itemId == g["item_id"].toL() && !it.store }
        if (term > 0) {
            val b = held ?: Bag(next(), g, 1, now()).also { u.bag.add(it) }
            b.endTime = max(b.endTime, now()) + term * 86400 * num
        } else if (held != null) held.num += num else u.bag.add(Bag(next(), g, num, 0))
    }

    private fun BackendServer.takeFromBag(u: User, b: Bag, num: Int) {
        if (num <= 0 || b.num < num) throw Fail(1, "Not enough items in your bag")
        b.num -= num; if (b.num == 0) u.bag.remove(b)
    }

    private fun BackendServer.giveGoods(from: User, to: User, b: Bag, num: Int) {
        if (to.id == from.id) throw Fail(1, "You can't give a gift to yourself")
        takeFromBag(from, b, num)
        to.charm += b.goods["charm"].toL() * num; to.popularity += b.goods["popularity"].toL() * num
        if (b.goods["term"].toL() > 0) deliver(to, b.goods, num) else if (b.goods["gift"] != 1L) deliver(to, b.goods, num)
        giftLog.add(0, j("give_time" to now(), "item_id" to b.itemId, "sub_type_name" to "", "icon" to b.goods["icon"], "item_name" to b.goods["goods_name"],
            "num" to num, "receiver" to j("nick" to to.nickname, "sex" to to.sex, "user_id" to to.id), "sender" to j("nick" to from.nickname,
                "sex" to from.sex, "user_id" to from.id), "term" to b.goods["term"], "skin" to (b.goods["term"].toL() > 0)))
    }

    /** [u]'s gifts of skins or of other goods that [fromType] names: 0 given and received, 1 received, 2 given. */
    private fun BackendServer.gifts(u: User, skin: Boolean, fromType: Int) = giftLog.filter { it["skin"] == skin &&
        (fromType != 1 && (it["sender"] as J)["user_id"] == u.id || fromType != 2 && (it["receiver"] as J)["user_id"] == u.id) }

    private fun BackendServer.checkPayPassword(u: User, security: String) {
        if (u.payPassword.isEmpty()) return
        if (u.payErrors >= 5 && now() - u.payErrorAt < 3600) throw Fail(-42, "Too many wrong pay passwords, try again in an hour")
        if (security != u.payPassword) { u.payErrors++; u.payErrorAt = now(); throw Fail(-42, "Wrong pay password") }
        u.payErrors = 0
    }

    private fun BackendServer.order(u: User, lines: List<Pair<J, Int>>, name: String, gift: String, kind: String): J {
        val sn = "G" + now() + next()
        val cur = if (kind == "money") 0 else lines.first().first["currency_id"].toL().toInt()
        val o = j("order_sn" to sn, "user" to u.id, "lines" to lines, "gift_user" to gift, "kind" to kind, "paid" to false, "created" to now(),
            "goods_id" to lines.first().first["goods_id"], "currency_id" to cur, "num" to lines.sumOf { it.second }, "order_name" to name,
            "total_price" to lines.sumOf { it.first["price"].toD() * it.second }, "show_pay" to if (u.payPassword.isEmpty()) 1 else 0)
        orders[sn] = o
        return o
    }

    private fun BackendServer.transaction(u: User, type: Int, name: String, pay: String, payType: String, sn: String, num: Int, price: Double) =
        j("id" to next(), "user" to u.id, "data_type" to type, "sales_status" to 0, "pay" to pay, "got_time" to
            java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "got_good" to name, "pay_type" to payType, "order_sn" to sn,
            "num" to num, "price" to price, "created" to now()).also { transactions.add(0, it) }

    private fun BackendServer.afterSale(t: J): J? {
        val a = t["after_sale"] as? J ?: return null
        val st = t["sales_status"].toL().toInt()
        return j("bus" to j("status" to if (st == 1) 0 else st, "tip" to if (st == 1) "Waiting for the store" else ""), "is_close" to 0,
            "platform" to j("status" to if (st == 4) 0 else -1, "tip" to if (st == 4) "The platform is reviewing" else ""), "status" to st, "user" to a)
    }

    private fun BackendServer.login(u: User): J = userBean(u, newToken(u)).also { u.seenAt = now() }

    private fun BackendServer.accountLogin(account: String, nickname: String, icon: String): J {
        if (account.isEmpty()) throw Fail(1, "Sign-in failed")
        val u = users.values.firstOrNull { it.account == account } ?: newUser("", "", nickname.ifEmpty { "Player" }, 0).also { it.account = account; it.icon = icon }
        return login(u)
    }

    private fun BackendServer.dressOf(u: User): J {
        val info = u.dress.mapValues { (_, item) -> u.bag.firstOrNull { it.itemId == item && (it.endTime == 0L || it.endTime > now()) }?.let { skinRow(u, it.goods, it) } }
        return j("dress_info" to j("clothes" to info["clothes"], "head_board" to info["head_board"], "mic" to info["mic"], "num_card" to info["num_card"]),
            "user_id" to u.id)
    }

    private fun BackendServer.storeListBean(me: User?, s: J, lat: Double, lon: Double) = j("address" to s["address"],
        "close_at_word" to s["close_at"], "describe" to s["describe"], "distance" to distance(me, lat, lon, s), "min_limit" to s["min_limit"],
        "max_limit" to s["max_limit"], "cost" to s["avg_cost"], "logo" to s["logo"], "image" to s["image"], "open_at_word" to s["open_at"],
        "phone" to s["phone"], "store_id" to s["store_id"], "store_name" to s["store_name"], "close_at" to 0, "open_at" to 0, "trade" to s["trade"],
        "tags" to (s["tags"] as List<*>).map { t -> (t as J) + j("id" to t["tag_id"], "store_id" to s["store_id"]) })

    // card_type of /wx/shop/company/bag: 1 in use, 2 unused, 3 expired; a card waits in the bag until it is used up
    private fun BackendServer.cardState(b: Bag) = if (b.endTime in 1 until now()) 3 else 2

    private fun BackendServer.cardRow(b: Bag) = j("can_use" to if (b.endTime == 0L || b.endTime > now()) 1 else 0,
        "company" to store(b.goods["store_id"].toL()).let { company(it["company_id"]) }, "tip" to j("title" to "Left", "value" to b.num.toString()),
        "expired_at" to b.endTime, "id" to b.id, "code" to "T${b.id}", "from_store_id" to b.goods["store_id"], "item_name" to b.goods["goods_name"],
        "item_id" to b.goods["goods_id"], "item_img" to b.goods["image"], "item_type" to b.goods["type"], "item_sub_type" to b.goods["sub_type"],
        "status" to cardState(b), "status_des" to if (cardState(b) == 3) "Expired" else "Usable", "stores" to listOf(store(b.goods["store_id"].toL()).let { j("store_id" to it["store_id"], "store_name" to it["store_name"]) }),
        "count" to b.num, "goods_id" to b.goods["goods_id"], "goods_name" to b.goods["goods_name"])

    private fun BackendServer.records() = (obj("game")["records"] as List<*>).map { @Suppress("UNCHECKED_CAST") (it as J) }
    private fun BackendServer.record(uid: String) = records().filter { it["user_id"].toL() == uid.toL() }.map { r ->
        val u = users[uid.toL()]
        r + j("icon" to u?.icon, "nickname" to u?.nickname, "sex" to u?.sex, "user_id" to uid.toL(), "skinId" to 0)
    }

    init {
        // ---------- accounts, SMS codes, passwords ----------
        post("wx/user/phoneRegCheckAndSendCode") {
            if (sv.byPhone(s("area_code"), s("phone")) != null) throw Fail(1, "This phone number is already registered")
            sv.sendCode(s("area_code"), s("phone")); null }
        post("wx/user/doPhoneReg") {
            if (sv.byPhone(s("area_code"), s("phone")) != null) throw Fail(1, "This phone number is already registered")
            if (s("nickname").isBlank()) throw Fail(1, "Please enter a nickname")
            sv.checkCode(s("area_code"), s("phone"), s("phone_code"))
            sv.login(sv.newUser(s("area_code"), s("phone"), s("nickname").trim(), i("sex"))) }
        post("wx/user/phoneLogin") {
            val u = sv.byPhone(s("area_code"), s("phone")) ?: throw Fail(1, "This phone number is not registered")
            if (u.password.isEmpty() || u.password != s("password")) throw Fail(1, "Wrong phone number or password")
            sv.login(u) }
        post("wx/user/facebookLogin") { sv.accountLogin("facebook:" + s("account_id"), "", "") }
        post("wx/user/googleLogin") { sv.accountLogin("google:" + s("account_id"), s("nickname"), s("icon")) }
        post("wx/user/wxAppLogin") { sv.accountLogin("wechat:" + s("code"), "", "") }
        post("wx/user/logout") { headers["token"]?.let { sv.dropToken(it) }; null }
        post("wx/user/info") { sv.userBean(me, headers["token"]) }
        post("wx/user/editPassword") {
            if (s("password").length < 6) throw Fail(1, "The password needs at least 6 characters")
            if (s("password") != s("affirm_password")) throw Fail(1, "The two passwords differ")
            me.password = s("password"); null }
        post("wx/user/forgetPasswordSendCode") {
            sv.byPhone(s("area_code"), s("phone")) ?: throw Fail(1, "This phone number is not registered")
            sv.sendCode(s("area_code"), s("phone")); null }
        post("wx/user/forgetPasswordCheckPhoneCode") {
            val u = sv.byPhone(s("area_code"), s("phone")) ?: throw Fail(1, "This phone number is not registered")
            sv.checkCode(s("area_code"), s("phone"), s("phone_code"))
            j("token" to sv.newToken(u), "certificate" to sv.certificate(u, "password")) }
        post("wx/user/buildPhoneGetCode") {
            if (sv.byPhone(s("area_code"), s("phone")).let { it != null && it.id != me.id }) throw Fail(1, "This phone number is bound to another account")
            sv.sendCode(s("area_code"), s("phone")); null }
        post("wx/user/doBuildPhone") {
            val u = me
            if (sv.byPhone(s("area_code"), s("phone")).let { it != null && it.id != u.id }) throw Fail(1, "This phone number is bound to another account")
            sv.checkCode(s("area_code"), s("phone"), s("phone_code"))
            u.phone = s("phone"); u.area = s("area_code")
            j("token" to headers["token"], "certificate" to sv.certificate(u, "phone")) }
        post("wx/security/code") {
            if (me.phone.isNotEmpty() && (me.phone != s("phone") || me.area != s("area_code"))) throw Fail(1, "Use the phone number bound to your account")
            sv.sendCode(s("area_code"), s("phone")); null }
        post("wx/security/check") {
            val u = me
            sv.checkCode(s("area_code"), s("phone"), s("phone_code"))
            j("token" to headers["token"], "certificate" to sv.certificate(u, "security")) }
        post("wx/security/reset") {
            // the first pay password is set without a certificate; changing one needs it
            val u = if (s("certificate").isEmpty() && me.payPassword.isEmpty()) me else sv.useCertificate(s("certificate"), "security")
            if (s("new_password").isEmpty()) throw Fail(1, "Please enter a pay password")
            u.payPassword = s("new_password"); u.payErrors = 0; null }
        get("wx/security/details") { j("details" to j("error_num" to me.payErrors, "last_time" to me.payErrorAt),
            "is_normal" to if (me.payErrors >= 5 && sv.now() - me.payErrorAt < 3600) 0 else 1) }
        post("wx/user/editUserInfo") {
            val u = me; val key = if (i("type") == 2) "sex" else "nickname"
            val value = s("value").trim()
            if (value.isEmpty()) throw Fail(1, "Please enter a value")
            if ((u.cd[key] ?: 0L) > sv.now()) throw Fail(1, "You can change this again later")
            @Suppress("UNCHECKED_CAST") val rule = sv.obj("editConsume")[key] as J
            val card = u.bag.firstOrNull { it.itemId == rule["item_id"].toL() && it.num >= rule["need_num"].toL() }
            if (card != null) sv.run { takeFromBag(u, card, rule["need_num"].toL().toInt()) }
            else {
                val cur = rule["currency_id"].toL().toInt()
                if (u.balance(cur) < rule["need_price"].toD()) throw Fail(-28, "Insufficient balance")
                u.add(cur, -rule["need_price"].toD())
            }
            if (key == "sex") u.sex = value.toIntOrNull() ?: u.sex else u.nickname = value
            u.cd[key] = sv.now() + rule["cd_days"].toL() * 86400; null }
        get("wx/user/getEditUserInfoNeedItems") {
            val u = me
            fun props(k: String): J { @Suppress("UNCHECKED_CAST") val r = sv.obj("editConsume")[k] as J
                val g = sv.run { gameGoods(r["goods_id"].toL()) }
                return j("currency_id" to r["currency_id"], "goods_id" to r["goods_id"], "goods_type" to g?.get("type"), "item_id" to r["item_id"],
                    "item_icon" to g?.get("icon"), "item_name" to g?.get("goods_name"), "num" to u.bag.filter { it.itemId == r["item_id"].toL() }.sumOf { it.num },
                    "need_num" to r["need_num"], "price" to u.balance(r["currency_id"].toL().toInt()), "need_price" to r["need_price"]) }
            j("cd" to j("nickname" to j("end_time" to (u.cd["nickname"] ?: 0L)), "sex" to j("end_time" to (u.cd["sex"] ?: 0L))),
                "nickname" to props("nickname"), "sex" to props("sex")) }
        post("wx/user/updateIcon") {
            val u = me; val f = files.values.firstOrNull() ?: throw Fail(1, "Please choose a picture")
            val key = "uploads/icon/${u.id}-${sv.next()}.jpg"; sv.uploads[key] = f
            u.icon = sv.baseUrl + key; null }
        post("wx/user/scene") {
            val q = s("scene").split('&', ',').associate { it.substringBefore('=') to it.substringAfter('=', "") }
            val store = q["store_id"]?.toLongOrNull() ?: throw Fail(1, "Unknown QR code")
            sv.run { store(store) }
            j("store_id" to store, "room_id" to q["room_id"]?.toLongOrNull(), "lock" to (q["lock"]?.toIntOrNull() ?: 0), "type" to (q["type"]?.toIntOrNull() ?: 0)) }
        get("wx/heartbeat") { me.seenAt = sv.now(); null }
        get("wx/lock/getSpeakLockStatus") { val u = sv.user(s("user_id"))
            val n = sv.reports.count { it["user"] == u.id }; j("speak_lock" to if (n >= 3) 3 else 1, "speak_unlock_time" to if (n >= 3) sv.now() + 86400 else 0) }
        get("wx/mqtt/config") { sv.obj("mqtt") + j("client_id" to "GID_app@@@u${me.id}", "mqtt_port" to sv.brokerPort) }
        // the app Base64-decodes the token before it uses it as the broker password
        get("wx/mqtt/applyToken") { me; j("token" to java.util.Base64.getEncoder().encodeToString(headers["token"].orEmpty().toByteArray()), "request_id" to sv.next().toString(), "expire_time" to (sv.now() + 86400) * 1000) }
        get("wx/market/marketSet") { me.market = l("market_id"); null }
        post("wx/game/clickDelayedLogout") { me.delayedLogout = 1; null }

        // ---------- config ----------
        get("client/config/version") { @Suppress("UNCHECKED_CAST") val v = sv.obj("version")
            @Suppress("UNCHECKED_CAST") val os = v["os_version"] as J
            // an update is offered to a client whose version header is older than version_code
            val newer = (headers["version"]?.toIntOrNull() ?: 0) < (os["version_code"] as Number).toInt()
            // the MD5 of the APK that GET app.apk serves, which the update screen checks before installing
            val apk = java.io.File(System.getProperty("backend.apk") ?: "target/resources.ap_")
            val md5 = if (newer && apk.isFile) java.security.MessageDigest.getInstance("MD5").digest(apk.readBytes()).joinToString("") { "%02x".format(it) } else ""
            v + j("os_version" to os + j("apk_url" to if (newer) sv.baseUrl + os["apk_url"] else "", "apk_md5" to md5)) }
        get("client/getConfig") { @Suppress("UNCHECKED_CAST") val os = sv.obj("version")["os_version"] as J
            os + j("apk_url" to sv.baseUrl + os["apk_url"], "client" to headers["client"]) }
        get("wx/config/options") { sv.obj("configOptions") }
        get("wx/config/city/options") { j("list" to sv.obj("cities")) }
        get("wx/config/city/searchAreaId") {
            @Suppress("UNCHECKED_CAST") val rows = (sv.obj("cities")["data"] as List<J>).flatMap { it["lists"] as List<List<Any?>> }
            val name = s("area_name")
            val hit = rows.firstOrNull { name.isNotEmpty() && (name.contains(it[1].toString()) || it[1].toString().contains(name)) }
                ?: sv.list("stores").minByOrNull { km(d("lat"), d("lon"), it["lat"].toD(), it["lon"].toD()) }?.let { s0 -> rows.first { it[0].toL() == s0["area_code"].toL() } }
                ?: throw Fail(1, "Unknown city")
            j("area_code" to hit[0].toL(), "area_name" to hit[1]) }
        post("wx/lang/areaCodeList") {
            sv.list("areaCodes").filter { s("searchName").isEmpty() || it["name"].toString().contains(s("searchName"), true) || it["area_code"].toString().contains(s("searchName")) }
                .groupBy { it["letter"].toString() }.toSortedMap().mapValues { e -> e.value.map { it + j("type" to 0) } } }
        get("open-server/popup/list") { j("list" to sv.list("popups"), "total" to sv.list("popups").size) }

        // ---------- stores, goods, coupons ----------
        post("wx/store/storeList") { sv.list("stores").filter { s("searchName").isEmpty() || it["store_name"].toString().contains(s("searchName"), true) }
            .map { sv.storeListBean(meOrNull, it, d("lat"), d("lon")) }.sortedBy { it["distance"].toD() }.page(i("page"), i("limit")) }
        post("wx/activity/storeList") { sv.list("stores").filter { s("keyword").isEmpty() || it["store_name"].toString().contains(s("keyword"), true) }
            .map { sv.storeListBean(meOrNull, it, d("lat"), d("lon")) }.sortedBy { it["distance"].toD() }.page(i("page"), i("limit")) }
        get("wx/showMerchants/defaultConditions") { j("list" to sv.list("storeFilters"), "total" to sv.list("storeFilters").size) }
        post("wx/showMerchants/storeList") {
            val filters = json?.asJsonObject?.getAsJsonArray("search_arr")?.map { it.asJsonObject.get("search_id").asLong } ?: emptyList()
            val l = sv.list("stores").filter { st -> (l("city_id") == 0L || st["area_code"].toL() == l("city_id")) &&
                filters.all { f -> (st["search_ids"] as List<*>).any { it.toL() == f } } }
                .map { st -> val goods = sv.list("goods").filter { it["store_id"] == st["store_id"] }
                    j("activity_goods_list" to goods.map { j("goods_id" to it["goods_id"], "goods_name" to it["goods_name"], "goods_price" to it["goods_price"], "type" to it["type"]) },
                        "activity_num" to sv.teams.count { it["store_id"].toL() == st["store_id"].toL() && sv.run { teamStatus(it) } <= 2 },
                        "area" to st["address"], "avg_cost" to st["avg_cost"], "distance" to sv.run { distance(meOrNull, d("lat"), d("lon"), st) },
                        "logo" to st["logo"], "store_id" to st["store_id"], "store_name" to st["store_name"]) }.sortedBy { it["distance"].toD() }
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        get("wx/showMerchants/storeDetail") {
            val st = sv.run { store(l("store_id")) }; val me = meOrNull
            st + j("attention" to if (me != null && st["store_id"].toL() in me.storeFollows) 1 else 0, "banner_images" to listOf(j("path" to st["image"])),
                "coupon_list" to sv.list("coupons").filter { it["store_id"] == st["store_id"] }.map { sv.couponRow(me, it) },
                "goods_list" to sv.list("goods").filter { it["store_id"] == st["store_id"] }.map { goodsRow(it) },
                "promotion_list" to sv.list("promotions").filter { it["company_id"] == st["company_id"] }.map { goodsRow(it) },
                "holiday_open_at" to st["open_at"], "holiday_close_at" to st["close_at"], "tag_list" to st["tags"]) }
        post("wx/store/attentionStore") { sv.run { store(l("store_id")) }
            if (i("attention") == 1) me.storeFollows.add(l("store_id")) else me.storeFollows.remove(l("store_id")); null }
        post("wx/store/share") { sv.run { store(l("store_id")) }; sv.shares.merge(l("store_id"), 1, Int::plus); null }
        get("wx/coupon/storeCouponList") { val l = sv.list("coupons").filter { it["store_id"].toL() == l("store_id") }.map { sv.couponRow(meOrNull, it) }
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        get("wx/coupon/detail") { sv.list("coupons").firstOrNull { it["id"].toL() == l("coupon_id") && it["store_id"].toL() == l("store_id") }
            ?.let { sv.couponRow(meOrNull, it) } ?: throw Fail(1, "Coupon does not exist") }
        post("wx/coupon/receiveCoupon") {
            val u = me; val c = sv.list("coupons").firstOrNull { it["id"].toL() == l("coupon_id") && it["store_id"].toL() == l("store_id") } ?: throw Fail(1, "Coupon does not exist")
            if (sv.userCoupons.count { it["user"] == u.id && it["coupon_id"] == c["id"].toL() } >= c["got_count"].toL()) throw Fail(1, "You already claimed this coupon")
            sv.userCoupons.add(j("id" to sv.next(), "user" to u.id, "coupon_id" to c["id"].toL(), "store_id" to c["store_id"].toL(), "used" to false,
                "expires" to sv.now() + c["use_day"].toL() * 86400)); null }
        get("wx/coupon/userCouponList") { val u = me
            val l = sv.userCoupons.filter { it["user"] == u.id && it["used"] == false && it["store_id"] == l("store_id") && it["expires"].toL() > sv.now() }.map { uc ->
                val c = sv.list("coupons").first { it["id"].toL() == uc["coupon_id"] }
                j("dec_price" to c["dec_price"].toD(), "id" to uc["id"], "image" to c["image"], "min_price" to c["min_price"].toD(), "name" to c["name"], "rule" to c["rule"]) }
            j("list" to l, "total" to l.size) }
        get("wx/mall/storeGoodsList") { val l = sv.list("goods").filter { it["store_id"].toL() == l("store_id") }.map { goodsRow(it) }
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        get("wx/mall/companyPromotionGoodsList") { val l = sv.list("promotions").filter { it["company_id"].toL() == l("company_id") }.map { goodsRow(it) }
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        get("wx/mall/goodsDetail") { val g = sv.run { storeGoods(l("goods_id")) } ?: throw Fail(1, "Goods do not exist")
            val st = sv.run { store(g["store_id"].toL()) }
            g + j("goods_price" to g["goods_price"].toD(), "expired" to 0, "store_list" to listOf(j("store_id" to st["store_id"], "store_name" to st["store_name"])),
                "time_info" to j("start_time" to 0, "end_time" to 0, "work" to listOf("${st["open_at"]}-${st["close_at"]}"), "vacation" to listOf("${st["open_at"]}-${st["close_at"]}"))) }
        get("wx/mall/promotionGoodsDetail") { val g = sv.run { promotion(l("goods_id")) } ?: throw Fail(1, "Goods do not exist")
            g + j("goods_price" to g["goods_price"].toD(), "goods_list" to (g["items"] as List<*>).mapNotNull { sv.run { storeGoods(it.toL()) }?.let { goodsRow(it) } }) }

        // ---------- payments: in-app wallet for real, real-money payment answers unpaid ----------
        post("wx/order/createGameOrder") {
            val u = me; val g = sv.run { gameGoods(l("goods_id")) ?: tradeGoods(l("goods_id")) } ?: throw Fail(1, "Goods do not exist")
            val num = max(i("num"), 1)
            val gift = s("gift_user_id")
            if (gift.isNotEmpty()) { val to = sv.user(gift); if (to.id == u.id) throw Fail(1, "You can't give a gift to yourself") }
            val kind = if (sv.obj("trading")["pays"].let { p -> (p as List<*>).any { (it as J)["goods_id"] == g["goods_id"] } }) "money" else "wallet"
            sv.run { order(u, listOf(g to num), g["goods_name"].toString(), gift, kind) } }
        post("wx/shop/buys/order") {
            val u = me; val o = json?.asJsonObject ?: throw Fail(1, "Empty order")
            val lines = o.getAsJsonArray("buys").map { it.asJsonObject.get("goods_id").asLong to it.asJsonObject.get("num").asInt }
            val failed = lines.filter { (id, _) -> sv.run { gameGoods(id) } == null }.map { it.first }
            val give = o.getAsJsonObject("give")?.get("user_id")?.asString ?: ""
            if (give.isNotEmpty()) sv.user(give)
            if (lines.isEmpty()) throw Fail(1, "Empty order")
            if (failed.isNotEmpty()) throw Fail(1, "Some goods are no longer sold", j("currency_id" to 1, "num" to 0, "order_sn" to "", "show_pay" to 0,
                "total_price" to 0.0, "goods_id" to failed))
            val ord = sv.run { order(u, lines.map { (id, n) -> gameGoods(id)!! to max(n, 1) }, "Skins", give, "cart") }
            ord + j("goods_id" to lines.map { it.first }) }
        post("wx/balancePay") {
            val u = me; val o = sv.orders[s("order_sn")]?.takeIf { it["user"] == u.id } ?: throw Fail(1, "Order does not exist")
            if (o["paid"] == true) throw Fail(1, "This order is already paid")
            if (o["kind"] == "money") throw Fail(1, "This order can only be paid with real money")
            // coupon and gold orders and the skin cart's orders are paid without the pay password (the app sends an empty one)
            if (o["currency_id"].toL() !in 2L..3L && o["kind"] != "cart") sv.run { checkPayPassword(u, s("security")) }
            @Suppress("UNCHECKED_CAST") val lines = o["lines"] as List<Pair<J, Int>>
            val byCurrency = lines.groupBy { it.first["currency_id"].toL().toInt() }
            val cost = byCurrency.mapValues { e -> e.value.sumOf { it.first["price"].toD() * it.second } }
            if (cost.any { (c, v) -> u.balance(c) < v }) throw Fail(-28, "Insufficient balance")
            cost.forEach { (c, v) -> u.add(c, -v) }
            val to = (o["gift_user"] as String).takeIf { it.isNotEmpty() }?.let { sv.user(it) }
            lines.forEach { (g, n) ->
                when {
                    g["type"].toL() == 2L && g["item_id"].toL() == 0L -> u.gold += g["num"].toD() * n
                    g.containsKey("goods_sn") -> sv.run { deliver(u, gameGoods(list("gameGoods").first { it["item_id"] == g["item_id"] }["goods_id"].toL())!!, g["num"].toL().toInt() * n) }
                    to != null -> sv.run { deliver(u, g, n); giveGoods(u, to, u.bag.first { it.itemId == g["item_id"].toL() && !it.store }, if (g["term"].toL() > 0) 1 else n) }
                    else -> sv.run { deliver(u, g, n) }
                }
            }
            u.exp += o["total_price"].toD().toLong(); while (u.exp >= u.level * 100L) { u.exp -= u.level * 100L; u.level++ }
            o["paid"] = true
            // data_type 1 recharge (gold bought on the recharge screen), 2 consumption, 3 store goods
            val recharge = lines.all { (g, _) -> g["type"].toL() == 2L && g["item_id"].toL() == 0L }
            // one record for each currency that the order paid in (a skin cart can mix them)
            cost.forEach { (c, v) -> sv.run { transaction(u, if (recharge) 1 else 2, o["order_name"].toString(), "-$v", listOf("", "Diamonds", "Coupons", "Gold")[c.coerceIn(0, 3)],
                o["order_sn"].toString(), byCurrency.getValue(c).sumOf { it.second }, v) } }; null }
        // Unlike the real WeChat Pay, Alipay and Google Play billing services, these three routes
        // never contact a payment provider: after resolving the caller and checking that the order
        // exists, each always fails with code -40, so a "money" order stays unpaid and only
        // wx/balancePay ever marks an order paid in this stub.
        post("wx/order/doPay") { me; sv.orders[s("order_sn")] ?: throw Fail(1, "Order does not exist"); throw Fail(-40, "WeChat Pay is not available: the order stays unpaid") }
        post("wx/order/aliPay") { me; sv.orders[s("order_sn")] ?: throw Fail(1, "Order does not exist"); throw Fail(-40, "Alipay is not available: the order stays unpaid") }
        post("wx/call/callGooglePay") { me; sv.orders[s("order_sn")] ?: throw Fail(1, "Order does not exist"); throw Fail(-40, "Google Pay could not verify the purchase: the order stays unpaid") }
        post("wx/shop/company/purchase") {
            val u = me; val g = sv.run { storeGoods(l("goods_id").takeIf { it > 0 } ?: l("goodsId")) ?: promotion(l("goods_id").takeIf { it > 0 } ?: l("goodsId")) } ?: throw Fail(1, "Goods do not exist")
            val num = max(i("num").takeIf { it > 0 } ?: i("buyNum"), 1)
            var total = g["goods_price"].toD() * num
            val cid = l("user_coupon_id").takeIf { it > 0 } ?: l("couponId")
            if (cid > 0) { val uc = sv.userCoupons.firstOrNull { it["id"] == cid && it["user"] == u.id && it["used"] == false } ?: throw Fail(1, "Coupon not usable")
                val c = sv.list("coupons").first { it["id"].toL() == uc["coupon_id"] }
                if (total < c["min_price"].toD()) throw Fail(1, "The order does not reach the coupon's minimum"); total -= c["dec_price"].toD() }
            val sn = "S" + sv.now() + sv.next()
            sv.purchases[sn] = j("check_sn" to sn, "user" to u.id, "goods" to g, "num" to num, "total" to total, "coupon" to cid, "pay_status" to 0)
            j("check_sn" to sn, "pay_status" to 0, "lite_pos" to j("order_token" to sn, "cashier_url" to sv.baseUrl + "cashier/" + sn, "check_sn" to sn)) }
        get("wx/shop/company/purchase/status") { val p = sv.purchases[s("check_sn")] ?: throw Fail(1, "Order does not exist")
            j("check_sn" to p["check_sn"], "pay_status" to p["pay_status"]) }
        get("wx/shop/trading") { sv.obj("trading") }
        post("wx/shop/company/activate/keys") {
            val u = me; @Suppress("UNCHECKED_CAST") val keys = (sv.data["activationKeys"] as? J) ?: emptyMap<String, Any?>()
            val goods = keys[s("keys").trim()]?.let { sv.run { storeGoods(it.toL()) } } ?: throw Fail(1, "Invalid activation key")
            if (!u.keysUsed.add(s("keys").trim())) throw Fail(1, "This key was already used")
            u.bag.add(Bag(sv.next(), goods, goods["card_info"].let { (it as J)["limit_num"].toL().toInt().coerceAtLeast(1) }, sv.now() + 30 * 86400, true)); null }
        // show: TransactionTypeEnum's code (0 all, 1 recharge, 2 consumption, 4 goods, whose records have data_type 3)
        get("wx/pay/log") { val u = me; val type = if (i("show") == 4) 3 else i("show")
            val l = sv.transactions.filter { it["user"] == u.id && (type == 0 || it["data_type"].toL().toInt() == type) }
            j("count" to l.size, "list" to l.page(i("page"), i("limit"))) }
        get("wx/pay/log/entity") { val u = me; val t = sv.transactions.firstOrNull { it["id"].toL() == l("id") && it["user"] == u.id } ?: throw Fail(1, "Record does not exist")
            j("after_sale" to sv.run { afterSale(t) }, "order_info" to j("buy_num" to t["num"], "check_sn" to t["order_sn"], "order_id" to t["id"],
                "order_name" to t["got_good"], "order_time" to t["created"], "order_type" to if (t["data_type"] == 3) 2 else 1, "pay" to t["price"], "pay_type" to t["pay_type"])) }
        post("wx/shop/company/post-sales/toBus") { val u = me
            val t = sv.transactions.firstOrNull { it["id"].toL() == l("id") && it["user"] == u.id } ?: throw Fail(1, "Record does not exist")
            if (t["after_sale"] != null) throw Fail(1, "An after-sale request is already open")
            if (s("refund_price").toDoubleOrNull()?.let { it <= 0 || it > t["price"].toD() } != false) throw Fail(1, "Invalid refund amount")
            t["after_sale"] = j("created_at" to sv.now(), "imgs" to json?.asJsonObject?.getAsJsonArray("imgs")?.map { sv.fileUrl(it.asString) }, "message" to s("message"), "refund_price" to s("refund_price"))
            t["sales_status"] = 1; null }
        post("wx/shop/company/post-sales/toPl") { val u = me
            val t = sv.transactions.firstOrNull { it["id"].toL() == l("id") && it["user"] == u.id && it["after_sale"] != null } ?: throw Fail(1, "No after-sale request")
            t["sales_status"] = 4; (t["after_sale"] as J)["isPlatformIn"] = true; null }

        // ---------- props mall, skins, bag, gifts ----------
        post("wx/shop/gameShopCategory") { sv.list("propsCategories") }
        get("wx/shop/skin/subtype") { sv.list("skinSubtypes") }
        post("wx/shop/gameGoodsList") { val me = meOrNull
            sv.list("gameGoods").filter { (l("tag_id") == 0L || it["tag_id"].toL() == l("tag_id")) && (l("sub_tag_id") == 0L || it["sub_type"].toL() == l("sub_tag_id")) &&
                (l("store_id") == 0L || it["store_id"].toL() == l("store_id")) &&
                (s("search_key").isEmpty() || it["goods_name"].toString().contains(s("search_key"), true)) }.map { sv.skinRow(me, it) }.page(i("page"), i("limit")) }
        post("wx/shop/gameGoodsDetail") { val g = sv.run { gameGoods(l("goods_id")) ?: tradeGoods(l("goods_id")) } ?: throw Fail(1, "Goods do not exist")
            j("buy_stair" to listOf(1, 10, 99).map { j("num" to it, "total_price" to g["price"].toD() * it) }, "goods" to j("currency_id" to g["currency_id"],
                "goods_id" to g["goods_id"], "goods_name" to g["goods_name"], "icon" to g["icon"], "label" to g["description"], "price" to g["price"])) }
        post("wx/bag/getCategoryList") { sv.list("bagCategories") }
        get("wx/bag/subTypeList") { if (l("category_id") == 3L) sv.list("skinSubtypes") else emptyList() }
        post("wx/bag/getList") { val u = me
            u.bag.filter { (l("category_id") == 0L || sv.run { bagCategory(it) } == l("category_id")) && (l("sub_type") == 0L || it.goods["sub_type"].toL() == l("sub_type")) }
                .map { sv.skinRow(u, it.goods, it) }.page(i("page"), i("limit")) }
        post("wx/bag/getMyList") { val u = me
            sv.list("bagCategories").map { c -> j("category_name" to c["name"], "category_id" to c["id"],
                "list" to u.bag.filter { sv.run { bagCategory(it) } == c["id"].toL() }.map { sv.bagBean(it) }) } }
        post("wx/bag/getDetail") { val u = me; u.bag.firstOrNull { it.id == l("bag_id") }?.let { sv.bagBean(it) } ?: throw Fail(1, "Item not in your bag") }
        post("wx/bag/useCardBag") { val u = me
            val b = u.bag.firstOrNull { it.id == l("bag_id") && it.store } ?: throw Fail(1, "Ticket not in your bag")
            if (b.goods["store_id"].toL() != l("store_id") && l("store_id") != 0L) throw Fail(1, "This ticket is for another store")
            if (b.endTime in 1 until sv.now()) throw Fail(1, "This ticket has expired")
            sv.run { takeFromBag(u, b, 1) }
            sv.run { transaction(u, 3, b.goods["goods_name"].toString(), "-1", "Ticket", "T${b.id}", 1, 0.0) }; null }
        get("wx/room/userBagList") { val u = me; val l = u.bag.filter { it.store }.map { sv.cardRow(it) }; j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        get("wx/shop/company/bag") { val u = me
            val l = u.bag.filter { it.store && (i("card_type") == 0 || sv.run { cardState(it) } == i("card_type")) }.map { sv.cardRow(it) }
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        get("wx/shop/company/bag/qc") { val u = me
            val b = u.bag.firstOrNull { "T${it.id}" == s("code") } ?: throw Fail(1, "Ticket not in your bag")
            val m = com.google.zxing.qrcode.QRCodeWriter().encode("T${b.id}", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240)
            val img = java.awt.image.BufferedImage(m.width, m.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m.get(x, y)) 0 else 0xFFFFFF)
            java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray() }
        get("wx/user/skin/default") { sv.dressOf(me) }
        post("wx/user/skin/other") { sv.dressOf(sv.user(s("uid"))) }
        get("wx/user/skin/random") { val skins = sv.list("gameGoods").filter { it["tag_id"] == 3L }.shuffled()
            fun pick(sub: Long) = skins.firstOrNull { it["sub_type"] == sub }?.let { sv.skinRow(meOrNull, it) }
            j("dress_info" to j("clothes" to pick(1), "mic" to pick(2), "head_board" to pick(3), "num_card" to pick(4)), "user_id" to meOrNull?.id) }
        post("wx/user/skin/wear") { val u = me
            listOf("clothes", "mic", "head_board", "num_card").forEach { k ->
                val item = l(k)
                if (item == 0L) u.dress.remove(k)
                else { u.bag.firstOrNull { (it.itemId == item || it.id == item) && (it.endTime == 0L || it.endTime > sv.now()) }?.let { u.dress[k] = it.itemId }
                    ?: throw Fail(1, "You don't own this skin") } }; null }
        get("wx/friends/give/goods") { val u = me
            j("goods_list" to sv.list("gameGoods").filter { it["gift"] == 1L }.map { sv.skinRow(u, it) }.page(i("page"), i("limit")), "num_level" to sv.list("giftNumLevels")) }
        val give: Req.() -> Any? = { val u = me; val to = sv.user(s("user_id"))
            val b = u.bag.firstOrNull { it.itemId == l("item_id") && !it.store } ?: throw Fail(1, "Not enough items in your bag")
            sv.run { giveGoods(u, to, b, max(i("num"), 1)) }; null }
        post("wx/friends/give/user", give)
        post("wx/game/giveBagItem") { val u = me; val b = u.bag.firstOrNull { it.id == l("bag_id") } ?: throw Fail(1, "Item not in your bag")
            val ids = s("give_user_arr").split(',', '[', ']', '"', ' ').filter { it.isNotEmpty() }.map { sv.user(it) }
            if (ids.isEmpty()) throw Fail(1, "Choose who to give to")
            if (b.num < ids.size * max(i("num"), 1)) throw Fail(1, "Not enough items in your bag")
            ids.forEach { sv.run { giveGoods(u, it, b, max(i("num"), 1)) } }; null }
        get("wx/user/giftLog") { val l = sv.gifts(me, false, i("from_type"))
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        post("wx/user/skin/log") { val l = sv.gifts(me, true, i("from_type"))
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }

        // ---------- teams ----------
        post("wx/activity/add") { val u = me; val st = sv.run { store(l("store_id")) }
            if (s("name").isBlank()) throw Fail(1, "Please enter a team name")
            if (l("start_time") >= l("end_time") || l("end_time") <= sv.now()) throw Fail(1, "Invalid time")
            if (i("min_limit") < 1 || i("min_limit") > i("max_limit") || i("max_limit") > st["max_limit"].toL()) throw Fail(1, "Invalid number of players")
            if (s("security").isNotEmpty()) sv.run { checkPayPassword(u, s("security")) }
            val t = j("id" to sv.next(), "owner" to u.id, "store_id" to l("store_id"), "start_time" to l("start_time"), "end_time" to l("end_time"), "cost" to d("cost"),
                "min_limit" to i("min_limit"), "max_limit" to i("max_limit"), "phone" to s("phone"), "name" to s("name"), "description" to s("description"),
                "members" to mutableListOf(j("id" to u.id, "phone" to s("phone"))), "cancelled" to false)
            sv.teams.add(t); sv.run { teamNotice(u.id, "Team created", "Your team \"${s("name")}\" at ${st["store_name"]} is open", 1) }
            j("activity_id" to t["id"]) }
        post("wx/activity/edit") { val u = me; val t = sv.run { team(l("activity_id")) }
            if (t["owner"] != u.id) throw Fail(1, "Only the organiser can edit the team")
            if (i("min_limit") < 1 || i("min_limit") > i("max_limit") || i("max_limit") < (t["members"] as List<*>).size) throw Fail(1, "Invalid number of players")
            t["min_limit"] = i("min_limit"); t["max_limit"] = i("max_limit"); t["phone"] = s("phone"); t["description"] = s("description"); null }
        post("wx/activity/cancel") { val u = me; val t = sv.run { team(l("activity_id")) }
            if (t["owner"] != u.id) throw Fail(1, "Only the organiser can cancel the team")
            if (t["cancelled"] == true) throw Fail(1, "The team is already cancelled")
            t["cancelled"] = true
            (t["members"] as List<*>).forEach { sv.run { teamNotice((it as J)["id"].toL(), "Team cancelled", "The team \"${t["name"]}\" was cancelled", 3) } }; null }
        post("wx/activity/join") { val u = me; val t = sv.run { team(l("activity_id")) }
            @Suppress("UNCHECKED_CAST") val m = t["members"] as MutableList<J>
            when { t["cancelled"] == true -> throw Fail(1, "The team is cancelled"); m.any { it["id"] == u.id } -> throw Fail(1, "You already joined this team")
                m.size >= t["max_limit"].toL() -> throw Fail(1, "The team is full"); t["end_time"].toL() < sv.now() -> throw Fail(1, "The team has ended") }
            if (s("security").isNotEmpty()) sv.run { checkPayPassword(u, s("security")) }
            m.add(j("id" to u.id, "phone" to s("phone").ifEmpty { u.phone }))
            sv.run { teamNotice(t["owner"].toL(), "New member", "${u.nickname} joined \"${t["name"]}\"", 2); teamNotice(u.id, "Joined", "You joined \"${t["name"]}\"", 2) }; null }
        post("wx/activity/exit") { val u = me; val t = sv.run { team(l("activity_id")) }
            if (t["owner"] == u.id) throw Fail(1, "The organiser can't leave: cancel the team or hand it over")
            @Suppress("UNCHECKED_CAST") if (!(t["members"] as MutableList<J>).removeIf { it["id"] == u.id }) throw Fail(1, "You are not in this team")
            sv.run { teamNotice(t["owner"].toL(), "Member left", "${u.nickname} left \"${t["name"]}\"", 2) }; null }
        post("wx/activity/switchUser") { val u = me; val t = sv.run { team(l("activity_id")) }
            if (t["owner"] != u.id) throw Fail(1, "Only the organiser can hand over the team")
            if ((t["members"] as List<*>).none { (it as J)["id"] == l("user_id") }) throw Fail(1, "That player is not in the team")
            t["owner"] = l("user_id"); sv.run { teamNotice(l("user_id"), "You are the organiser", "You now organise \"${t["name"]}\"", 2) }; null }
        post("wx/activity/detail") { sv.run { teamRow(meOrNull, team(l("id"))) } }
        post("wx/activity/list") { val me = meOrNull
            sv.teams.filter { t -> val st = sv.run { store(t["store_id"].toL()) }; val status = sv.run { teamStatus(t) }
                status <= 2 && (s("keyword").isEmpty() || t["name"].toString().contains(s("keyword"), true) || st["store_name"].toString().contains(s("keyword"), true)) &&
                    (l("area_code") == 0L || st["area_code"].toL() == l("area_code")) && (me != null && (t["members"] as List<*>).any { (it as J)["id"] == me.id }).let { joined ->
                        // source: 1 I created, 2 I joined, 3 I'm not in
                        when (i("source")) { 1 -> t["owner"] == me?.id; 2 -> joined; 3 -> !joined; else -> true } } &&
                    (l("start_time") == 0L || t["end_time"].toL() >= l("start_time")) && (l("end_time") == 0L || t["start_time"].toL() <= l("end_time")) &&
                    (i("distance") == 0 || (d("lat") == 0.0 && d("lon") == 0.0) || km(d("lat"), d("lon"), st["lat"].toD(), st["lon"].toD()) <= i("distance")) }
                .sortedBy { it["start_time"].toL() }.map { sv.teamRow(me, it, d("lat"), d("lon")) }.page(i("page"), i("limit")) }
        post("wx/activity/historyList") { val u = me
            sv.teams.filter { t -> sv.run { teamStatus(t) } >= 3 && (t["members"] as List<*>).any { (it as J)["id"] == u.id } }
                .sortedByDescending { it["start_time"].toL() }.map { sv.teamRow(u, it) }.page(i("page"), i("limit")) }
        post("wx/activity/noticeList") { val u = me; sv.teamNotices.filter { it["user"] == u.id }.page(i("page"), i("limit")) }
        get("wx/activity/storeActivityList") { val me = meOrNull
            val l = sv.teams.filter { it["store_id"].toL() == l("store_id") && sv.run { teamStatus(it) } <= 2 }.map { sv.teamRow(me, it) }
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }

        // ---------- circle ----------
        post("circle-server/feed/send") { val u = me; val o = json?.asJsonObject ?: throw Fail(1, "Empty post")
            val content = s("content"); val ext = o.getAsJsonArray("ext")?.map { j("type" to it.asJsonObject.get("type")?.asInt, "str" to sv.fileUrl(it.asJsonObject.get("str")?.asString)) } ?: emptyList()
            if (content.isBlank() && ext.isEmpty()) throw Fail(1, "Write something or add a picture")
            val remind = o.getAsJsonArray("remind")?.map { it.asLong } ?: emptyList()
            val f = j("id" to "f${sv.next()}", "author" to u.id, "content" to content, "address" to s("address"), "ext" to ext, "remind" to remind,
                "blacklist" to (o.getAsJsonArray("blacklist")?.map { it.asLong } ?: emptyList<Long>()), "loc" to o.getAsJsonArray("loc")?.map { it.asDouble },
                "created_at" to sv.now(), "likes" to linkedSetOf<Long>(), "deleted" to false)
            sv.feeds.add(0, f)
            remind.forEach { sv.run { notice(it, u, 3, j("remind" to j("feed_id" to f["id"], "text" to content, "feed_user" to noticeUser(u)))) } }; null }
        get("circle-server/feed/recommend/v2") { val me = meOrNull
            val l = sv.visibleFeeds(me).after("id", s("feed_id"), i("limit")).map { j("rcd_id" to it["id"], "data_type" to 1, "data" to j("feed" to sv.feedBean(me, it))) }
            j("list" to l, "total" to l.size) }
        get("circle-server/feed/nearby") { val me = meOrNull
            val at = s("near").split(',').mapNotNull { it.trim().toDoubleOrNull() }
            val l = sv.visibleFeeds(me).filter { (it["loc"] as? List<*>)?.size == 2 }.let { fs -> if (at.size == 2) fs.sortedBy { f -> val loc = f["loc"] as List<*>
                km(at[1], at[0], loc[1].toD(), loc[0].toD()) } else fs }
            j("list" to l.page(i("page"), i("limit")).map { sv.feedBean(me, it) }, "total" to l.size) }
        get("circle-server/feed/follow") { val u = me
            val l = sv.visibleFeeds(u).filter { it["author"].toL() in u.follows }.after("id", s("feed_id"), i("limit")).map { sv.feedBean(u, it) }
            j("list" to l, "total" to l.size) }
        get("circle-server/feed/self") { val me = meOrNull; val who = if (s("user_id").isEmpty()) me?.id ?: throw Fail(-5, "Please log in again") else l("user_id")
            val l = sv.visibleFeeds(me).filter { it["author"].toL() == who }.after("id", s("feed_id"), i("limit")).map { sv.feedBean(me, it) }
            j("list" to l, "total" to l.size) }
        get("circle-server/feed/details") { sv.feedBean(meOrNull, sv.run { feed(s("feed_id")) }) }
        post("circle-server/feed/likes/up") { val u = me; val f = sv.run { feed(s("feed_id")) }
            @Suppress("UNCHECKED_CAST") if ((f["likes"] as MutableSet<Long>).add(u.id)) sv.run { notice(f["author"].toL(), u, 1, j("like" to j("feed_id" to f["id"],
                "like_user" to listOf(noticeUser(u)), "text" to f["content"], "count" to (f["likes"] as Set<*>).size))) }; null }
        post("circle-server/feed/likes/down") { val u = me; @Suppress("UNCHECKED_CAST") (sv.run { feed(s("feed_id")) }["likes"] as MutableSet<Long>).remove(u.id); null }
        post("circle-server/feed/del") { val u = me; val f = sv.run { feed(s("feed_id")) }
            if (f["author"] != u.id) throw Fail(1, "You can only delete your own posts")
            f["deleted"] = true; j("id" to f["id"], "status" to true, "tip" to "Deleted") }
        get("circle-server/feed/comment/list") { val u = meOrNull; sv.run { feed(s("feed_id")) }
            val all = sv.comments.filter { it["feed_id"] == s("feed_id") && it["deleted"] != true }
            val at = all.indexOfFirst { it["id"] == s("com_id") }; val n = if (i("limit") > 0) i("limit") else 20
            // com_id anchors the page: "sort" asks for the page before it, "self" for a page starting at it
            val l = when { at < 0 -> all.take(n); s("sort") == "true" -> all.subList(max(0, at - n), at)
                s("self") == "true" -> all.drop(at).take(n); else -> all.drop(at + 1).take(n) }
            j("list" to l.map { sv.commentBean(it) }, "total" to all.size, "mine" to all.count { it["author"] == u?.id }) }
        post("circle-server/feed/comment/add") { val u = me; val f = sv.run { feed(s("feed_id")) }
            if (s("content").isBlank()) throw Fail(1, "Write a comment")
            val call = sv.comments.firstOrNull { it["id"] == s("call_comment") }
            val c = j("id" to "c${sv.next()}", "feed_id" to f["id"], "author" to u.id, "content" to s("content"), "created_at" to sv.now(),
                "to_comment_id" to call?.get("id"), "call_user" to call?.get("author"), "deleted" to false)
            sv.comments.add(c)
            val data = j("comment" to j("com_id" to c["id"], "com_user" to noticeUser(u), "feed_id" to f["id"], "to_com_id" to call?.get("id"), "text" to s("content")))
            sv.run { notice(f["author"].toL(), u, 2, data); call?.let { if (it["author"] != f["author"]) notice(it["author"].toL(), u, 2, data) } }
            j("id" to c["id"], "status" to true, "tip" to "") }
        post("circle-server/feed/comment/del") { val u = me; val c = sv.comments.firstOrNull { it["id"] == s("comment_id") && it["deleted"] != true } ?: throw Fail(1, "Comment does not exist")
            if (c["author"] != u.id && sv.feeds.firstOrNull { it["id"] == c["feed_id"] }?.get("author") != u.id) throw Fail(1, "You can't delete this comment")
            c["deleted"] = true; j("id" to c["id"], "status" to true, "tip" to "Deleted") }
        get("circle-server/feed/branch") { j("list" to sv.list("banners"), "total" to sv.list("banners").size) }
        get("circle-server/feed/recommend/user") { val me = meOrNull
            val l = sv.users.values.filter { it.id != me?.id && (me == null || it.id !in me.follows && !me.blacklist.containsKey(it.id)) }.sortedByDescending { it.charm }.take(20)
                .map { j("user_id" to it.id, "header" to it.icon, "sex" to it.sex, "nickname" to it.nickname, "charm" to it.charm) }
            j("list" to l, "total" to l.size) }
        get("circle-server/notice") { val u = me; val l = sv.notices.filter { it["user_id"] == u.id }.after("id", s("notice_id"), i("limit")); j("list" to l, "total" to l.size) }
        post("circle-server/notice/read/one") { val u = me; sv.notices.firstOrNull { it["id"] == s("id") && it["user_id"] == u.id }?.set("is_read", 2) ?: throw Fail(1, "Notice does not exist"); null }
        post("circle-server/notice/read/all") { val u = me; sv.notices.filter { it["user_id"] == u.id }.forEach { it["is_read"] = 2 }; null }
        get("circle-server/notice/read/un/count") { val u = me; j("count" to sv.notices.count { it["user_id"] == u.id && it["is_read"] != 2 }) }
        post("circle-server/report/send") { val u = me
            // A post or comment reported from its menu names no user: its author is the one reported.
            val target = sv.user(s("report_user_id").ifEmpty { if (i("source_type") == 2) sv.comments.firstOrNull { it["id"] == s("source_id") }?.get("author")
                else sv.run { feed(s("source_id")) }["author"] })
            if (target.id == u.id) throw Fail(1, "You can't report yourself")
            if (sv.reports.any { it["from"] == u.id && it["source_id"] == s("source_id") && it["source_type"] == i("source_type") }) throw Fail(1, "You already reported this")
            sv.reports.add(j("id" to sv.next(), "from" to u.id, "user" to target.id, "source_id" to s("source_id"), "source_type" to i("source_type"),
                "reason" to s("report_reason"), "type" to i("type"), "sub_type" to i("sub_type")))
            j("id" to s("source_id"), "status" to true, "tip" to "Thanks, we will review the report") }
        get("circle-server/report/config") { j("conf" to sv.list("reportConfig")) }

        // ---------- friends ----------
        val follow: Req.() -> Any? = { val u = me; val o = sv.user(s("user_id"))
            if (o.id == u.id) throw Fail(1, "You can't follow yourself")
            if (o.blacklist.containsKey(u.id)) throw Fail(1, "You can't follow this user")
            u.follows.add(o.id); j("fans_state" to fansState(u, o), "user_id" to o.id) }
        post("wx/friends/follow", follow)
        post("wx/friends/unfollow") { val u = me; val o = sv.user(s("user_id")); u.follows.remove(o.id); j("fans_state" to fansState(u, o), "user_id" to o.id) }
        post("circle-server/shielding/push") { val u = me; val o = sv.user(s("user_id"))
            if (o.id == u.id) throw Fail(1, "You can't block yourself")
            u.blacklist[o.id] = sv.now(); u.follows.remove(o.id); o.follows.remove(u.id); j("id" to o.id.toString(), "status" to true, "tip" to "") }
        post("circle-server/shielding/cancel") { val u = me; u.blacklist.remove(l("user_id")) ?: throw Fail(1, "Not in your blacklist"); j("id" to s("user_id"), "status" to true, "tip" to "") }
        get("circle-server/shielding/list") { val u = me
            val l = u.blacklist.entries.reversed().mapNotNull { (id, t) -> sv.users[id]?.let { j("create_time" to t, "icon" to it.icon, "nickname" to it.nickname, "sex" to it.sex, "user_id" to it.id) } }
            j("list" to l.page(i("page"), i("limit")), "total" to l.size) }
        get("wx/friends/lately") { val u = me; sv.friendList(u, u.lately.entries.sortedByDescending { it.value }.mapNotNull { sv.users[it.key] }, i("page"), i("limit")) }
        get("wx/friends/mutual") { val u = me; sv.friendList(u, u.follows.mapNotNull { sv.users[it] }.filter { u.id in it.follows }, i("page"), i("limit")) }
        get("wx/friends/nearby") { val u = me
            if (d("latitude") != 0.0 || d("longitude") != 0.0) { u.lat = d("latitude"); u.lon = d("longitude"); u.hasLoc = true }
            val l = sv.users.values.filter { it.id != u.id && it.hasLoc && it.privacy["find_me_by_lbs"] == 1 && !u.blacklist.containsKey(it.id) }
                .sortedBy { km(u.lat, u.lon, it.lat, it.lon) }
            j("list" to l.page(i("page"), i("limit")).map { sv.friendBean(u, it, "Nearby") }, "all_count" to l.size, "online_count" to l.count { online(sv, it) == 1 }) }
        get("wx/friends/user/fans") { val u = me; val who = if (s("user_id").isEmpty()) u else sv.user(s("user_id"))
            if (who.id == u.id) u.fansSeen = sv.fans(u).size
            sv.friendList(u, sv.fans(who), i("page"), i("limit")) }
        get("wx/friends/user/follow") { val u = me; val who = if (s("user_id").isEmpty()) u else sv.user(s("user_id"))
            sv.friendList(u, who.follows.mapNotNull { sv.users[it] }, i("page"), i("limit")) }
        get("wx/friends/killer") { val u = me; sv.friendList(u, sv.users.values.filter { it.id != u.id }.sortedByDescending { sv.fans(it).size }, i("page"), i("limit")) }
        get("wx/friends/other") { sv.friendBean(meOrNull, sv.user(s("user_id"))) }
        post("wx/friends/addIntimacyByChat") { val u = me; val o = sv.user(s("to_user_id"))
            u.lately[o.id] = sv.now(); o.lately[u.id] = sv.now()
            val day = sv.now() / 86400
            if (u.intimacyDay[o.id] == day) j("intimacy" to 0) else { u.intimacyDay[o.id] = day; j("intimacy" to 1) } }
        get("wx/friends/user/search") { val u = me; val q = s("search")
            val l = (u.follows.mapNotNull { sv.users[it] } + sv.fans(u)).distinct().filter { it.nickname.contains(q, true) || it.id.toString() == q }
            j("list" to l.page(i("page"), i("limit")).map { sv.friendBean(u, it, "SearchFriend") }, "total" to l.size) }
        get("wx/user/search") { val u = me; val q = s("search")
            val l = sv.users.values.filter { it.id != u.id && q.isNotEmpty() && (it.nickname.contains(q, true) || it.id.toString() == q || it.privacy["find_me_by_phone"] == 1 && it.phone == q) }
            j("list" to l.page(i("page"), i("limit")).map { sv.friendBean(u, it, "SearchUser") }, "total" to l.size) }
        get("wx/user/privateConfig") { me.privacy }
        post("wx/user/privateConfig") { val u = me; u.privacy.keys.toList().forEach { k -> opt(k)?.toIntOrNull()?.let { u.privacy[k] = it } }; null }
        post("wx/friends/newFriendCount") { val u = me; val fans = sv.fans(u)
            j("friend" to j("all_count" to listOf(fans.size, u.follows.size, fans.count { it.id in u.follows }), "new_count" to max(0, fans.size - u.fansSeen))) }
        post("wx/rongcloud/getUserInfo") { val me = meOrNull; val o = sv.user(opt("user_id") ?: s("rong_cloud_user_id"))
            j("rong_cloud_user_id" to o.id.toString(), "user_id" to o.id, "name" to o.nickname, "portrait" to o.icon, "last_add_intimacy" to 0,
                "privacy" to j("black_me" to if (me != null && o.blacklist.containsKey(me.id)) 1 else 0, "only_chat_with_friend" to o.privacy["only_chat_with_friend"],
                    "fans_state" to fansState(me, o))) }

        // ---------- ranks ----------
        get("wx/rank/rankTitleList") { sv.list("rankTitles").map { j("rank_id" to it["rank_id"], "rank_name" to it["rank_name"]) } }
        get("wx/rank/getJobList") { j("data" to sv.list("jobs")) }
        get("wx/rank/appRankList") { val me = meOrNull
            val t = sv.list("rankTitles").firstOrNull { it["rank_id"].toL() == l("rank_id") } ?: sv.list("rankTitles").first()
            // recreation: the player's casual games (fightType 2); role: the player's games in the job that search_key names
            fun v(u: User) = when (t["field"]) { "charm" -> u.charm; "recreation" -> sv.record(u.id.toString()).count { it["fightType"] == 2L }.toLong()
                "role" -> sv.record(u.id.toString()).count { it["job"].toString() == s("search_key") }.toLong(); else -> u.level.toLong() }
            // area 2 (city) and 1 (store): the players who follow a store of the city whose code value names, or the store whose id it names
            val players = sv.users.values.filter { u -> i("area") !in 1..2 || sv.list("stores").any { st -> st["store_id"].toL() in u.storeFollows &&
                (if (i("area") == 1) st["store_id"] else st["area_code"]).toL() == l("value") } }
            val scored = players.map { it to v(it) }.sortedByDescending { it.second }
            val ranked = scored.mapIndexed { n, (u, value) -> j("rank" to n + 1, "rank_name" to t["rank_name"], "rank_value" to value.toString(),
                "user_info" to j("icon" to u.icon, "nickname" to u.nickname, "sex" to u.sex, "user_id" to u.id)) }
            // search_key is the job id that the role rank (rank_id 7) filters by: the players who played that job (their role value)
            val shown = ranked.filterIndexed { n, _ -> l("rank_id") != 7L || s("search_key").isEmpty() || scored[n].second > 0 }
            // my row: without a rank when the role board shown leaves me out
            val mine = ranked.firstOrNull { (it["user_info"] as J)["user_id"] == me?.id }?.let { if (it in shown) it else it + j("rank" to null) }
            j("my_rank" to mine, "rank_list" to shown.page(i("page"), i("limit")), "total" to shown.size) }

        // ---------- the game's records (from data.json) ----------
        post("wx/game/conf") { sv.obj("game")["conf"] }
        post("wx/game/record") { val r = sv.record(opt("userId") ?: me.id.toString())
            j("mvp" to r.count { it["mvp"] == 1L }, "svp" to r.count { it["svp"] == 1L }, "police" to 0, "total_game" to r.size, "win_game" to r.count { it["res"] == 2L }) }
        post("wx/game/fightHistorical") { sv.record(opt("userId") ?: me.id.toString()).filter { (l("dupId") == 0L || it["dup_id"] == l("dupId")) &&
            (i("job") == 0 || it["job"] == l("job")) && (i("fightType") == 0 || it["fightType"] == l("fightType")) }.page(i("page"), i("limit")) }
        post("wx/game/room") { val rec = sv.records().firstOrNull { it["room_game_id"] == l("room_game_id") } ?: throw Fail(1, "Game record does not exist")
            val room = (sv.obj("game")["rooms"] as List<*>).map { it as J }.first { it["room_game_id"] == rec["room_game_id"] }
            room + j("list" to (room["list"] as List<*>).map { (it as J) + j("date" to rec["date"], "dup_id" to rec["dup_id"], "dup_name" to rec["dup_name"],
                "room_game_id" to rec["room_game_id"], "is_self" to 0, "user_id" to "") }) }
        post("wx/game/roomReplay") { sv.records().firstOrNull { it["room_game_id"] == l("room_game_id") } ?: throw Fail(1, "Game record does not exist")
            sv.obj("game")["replay"] }
        post("wx/game/nowGame") { val u = me; @Suppress("UNCHECKED_CAST") val g = sv.obj("game")["nowGame"] as J
            val seat = (g["item"] as J) + j("user_id" to u.id, "nickname" to u.nickname, "icon" to u.icon, "sex" to u.sex, "seat" to 1, "delayed_logout_status" to u.delayedLogout)
            g + j("item" to seat, "list" to listOf(seat)) }
    }
}
