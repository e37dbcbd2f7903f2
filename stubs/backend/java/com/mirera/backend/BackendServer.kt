// Stand-in for the app's REST backend (the Retrofit interfaces */net/Apis.kt and DownloadApi): a small in-memory server
// on 127.0.0.1 for tests and local runs. Catalogue data comes from stubs/backend/data.json; everything else (users,
// tokens, wallets, bags, teams, feeds, ...) is state kept for the run. Real-money payments answer unpaid.
package com.mirera.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

typealias J = MutableMap<String, Any?>

fun j(vararg p: Pair<String, Any?>): J = linkedMapOf(*p)

/** A business failure: answered as BaseBean(code, message, data). */
class Fail(val code: Int, msg: String, val data: Any? = null) : Exception(msg)

class Req(val method: String, val path: String, val p: Map<String, String>, val headers: Map<String, String>,
          val body: ByteArray, val json: JsonElement?, val files: Map<String, ByteArray>) {
    lateinit var server: BackendServer
    fun s(k: String) = p[k] ?: ""
    fun l(k: String) = p[k]?.toDoubleOrNull()?.toLong() ?: 0L
    fun i(k: String) = l(k).toInt()
    fun d(k: String) = p[k]?.toDoubleOrNull() ?: 0.0
    fun opt(k: String) = p[k]?.takeIf { it.isNotEmpty() }
    val me: User get() = server.userOf(headers["token"] ?: s("token")) ?: throw Fail(-5, "Please log in again")
    val meOrNull: User? get() = server.userOf(headers["token"] ?: s("token"))
}

class User(val id: Long, var area: String, var phone: String, var nickname: String, var sex: Int) {
    var password = ""; var payPassword = ""; var payErrors = 0; var payErrorAt = 0L; var icon = ""
    var diamond = 0.0; var coupon = 0.0; var gold = 0.0; var exp = 0L; var level = 1
    var charm = 0L; var popularity = 0L; var lon = 0.0; var lat = 0.0; var hasLoc = false; var seenAt = 0L
    var account = ""; var market = 0L; var fansSeen = 0; var delayedLogout = 0
    val follows = linkedSetOf<Long>(); val blacklist = linkedMapOf<Long, Long>(); val lately = linkedMapOf<Long, Long>()
    val intimacyDay = mutableMapOf<Long, Long>(); val storeFollows = mutableSetOf<Long>(); val cd = mutableMapOf<String, Long>()
    val privacy = linkedMapOf("only_chat_with_friend" to 0, "find_me_by_lbs" to 1, "find_me_by_phone" to 1, "get_info_by_latest_friend" to 1)
    val bag = mutableListOf<Bag>(); val dress = linkedMapOf<String, Long>(); val keysUsed = mutableSetOf<String>()
    fun balance(cur: Int) = when (cur) { 2 -> coupon; 3 -> gold; else -> diamond }
    fun add(cur: Int, v: Double) = when (cur) { 2 -> coupon += v; 3 -> gold += v; else -> diamond += v }
    /** What the app's user bean shows of the user (wallet, level, profile): a request that changes it sends the user a live update. */
    fun attrs() = listOf(diamond, coupon, gold, exp, level, charm, popularity, nickname, sex, icon, phone, area, payPassword.isEmpty())
}

/** An item in a user's bag: a game good (props, cards, skins) or a store ticket (store = true). */
class Bag(val id: Long, val goods: J, var num: Int, var endTime: Long, val store: Boolean = false) {
    val itemId get() = (goods["item_id"] ?: goods["goods_id"]).toL()
}

fun Any?.toL(): Long = when (this) { is Number -> toLong(); is String -> toDoubleOrNull()?.toLong() ?: 0L; else -> 0L }
fun Any?.toD(): Double = when (this) { is Number -> toDouble(); is String -> toDoubleOrNull() ?: 0.0; else -> 0.0 }

class BackendServer private constructor(private val http: HttpServer, val data: J) {
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    val gson = Gson()
    private var seq = 10000L
    @Synchronized fun next() = ++seq
    fun now() = System.currentTimeMillis() / 1000

    val users = ConcurrentHashMap<Long, User>()
    private val tokens = ConcurrentHashMap<String, Long>()
    private val sms = ConcurrentHashMap<String, String>()
    private val certificates = ConcurrentHashMap<String, Pair<Long, String>>()
    val orders = ConcurrentHashMap<String, J>()
    val purchases = ConcurrentHashMap<String, J>()
    val transactions = mutableListOf<J>()
    val userCoupons = mutableListOf<J>()
    val teams = mutableListOf<J>()
    val teamNotices = mutableListOf<J>()
    val feeds = mutableListOf<J>()
    val comments = mutableListOf<J>()
    val notices = mutableListOf<J>()
    val reports = mutableListOf<J>()
    val giftLog = mutableListOf<J>()
    val shares = ConcurrentHashMap<Long, Int>()
    val uploads = ConcurrentHashMap<String, ByteArray>()
    val lastSms = ConcurrentHashMap<String, String>()

    fun lastSmsCode(phone: String): String? = lastSms[phone]
    /** The MQTT broker of the app's live updates: Debian's mosquitto on a free port of this machine (none when it isn't installed). */
    private var broker: Process? = null
    var brokerPort = 0

    private fun startBroker() {
        brokerPort = java.net.ServerSocket(0).use { it.localPort }
        val conf = File.createTempFile("mosquitto", ".conf").apply { deleteOnExit(); writeText("listener $brokerPort 127.0.0.1\nallow_anonymous true\n") }
        broker = try { ProcessBuilder("mosquitto", "-c", conf.path).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start() }
            catch (e: java.io.IOException) { println("[backend] no MQTT broker: ${e.message}"); return }
        Runtime.getRuntime().addShutdownHook(Thread { broker?.destroy() })
        repeat(50) { if (runCatching { java.net.Socket("127.0.0.1", brokerPort).close() }.isSuccess) return; Thread.sleep(20) }
    }

    /** The live update that makes the app reload [u]: a type-1 message on the user's topic, as the app subscribes it. */
    private var mqtt: MqttClient? = null
    private fun publish(u: User) = runCatching {
        val c = mqtt ?: MqttClient("tcp://127.0.0.1:$brokerPort", "backend", MemoryPersistence()).apply { connect() }.also { mqtt = it }
        c.publish("${obj("mqtt")["mqtt_topic"]}/user${u.id}/attr", """{"type":1,"user_id":${u.id},"value":0}""".toByteArray(), 1, false)
    }

    fun stop() { http.stop(0); runCatching { mqtt?.disconnect(); mqtt?.close() }; broker?.destroy() }
    fun userOf(token: String): User? = tokens[token]?.let { users[it] }
    fun list(k: String): List<J> = (data[k] as? List<*>)?.map { @Suppress("UNCHECKED_CAST") (it as J) } ?: emptyList()
    fun obj(k: String): J = @Suppress("UNCHECKED_CAST") (data[k] as J)
    fun newToken(u: User): String = java.util.UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u.id }
    fun dropToken(t: String) = tokens.remove(t)

    fun sendCode(area: String, phone: String): String {
        val code = (100000 + java.security.SecureRandom().nextInt(900000)).toString()
        sms["$area-$phone"] = code; lastSms[phone] = code
        println("[backend] SMS code for +$area $phone: $code")
        return code
    }

    fun checkCode(area: String, phone: String, code: String) {
        if (code.isEmpty() || sms["$area-$phone"] != code) throw Fail(1, "Wrong verification code")
        sms.remove("$area-$phone")
    }

    fun certificate(u: User, purpose: String) = java.util.UUID.randomUUID().toString().also { certificates[it] = u.id to purpose }
    fun useCertificate(c: String, purpose: String): User {
        val (id, p) = certificates.remove(c) ?: throw Fail(1, "Verification expired, please verify again")
        if (p != purpose) throw Fail(1, "Verification expired, please verify again")
        return users[id]!!
    }

    fun byPhone(area: String, phone: String) = users.values.firstOrNull { it.phone == phone && it.area == area && phone.isNotEmpty() }

    fun newUser(area: String, phone: String, nickname: String, sex: Int): User {
        val u = User(next(), area, phone, nickname, sex)
        val nu = obj("newUser")
        u.diamond = nu["diamond"].toD(); u.coupon = nu["coupon"].toD(); u.gold = nu["gold"].toD(); u.level = nu["level"].toL().toInt()
        users[u.id] = u
        return u
    }

    fun user(id: Any?): User = users[id.toL()] ?: throw Fail(1, "User does not exist")

    /** An uploaded object's key as the URL that serves it back (other texts as they are). */
    fun fileUrl(key: String?): String? = if (key != null && uploads.containsKey(key)) baseUrl + key else key

    private fun handle(ex: HttpExchange) {
        try {
            // the path as sent: an OSS upload to an IP endpoint starts with "//", which URI reads as an authority
            val raw = ex.requestURI.rawSchemeSpecificPart.substringBefore('?')
            val path = URLDecoder.decode(raw, "UTF-8").trim().trimStart('/').trim()
            val body = ex.requestBody.readBytes()
            val p = linkedMapOf<String, String>()
            ex.requestURI.rawQuery?.let { parseForm(it, p) }
            val ct = ex.requestHeaders.getFirst("Content-Type") ?: ""
            var json: JsonElement? = null
            val files = linkedMapOf<String, ByteArray>()
            when {
                ct.startsWith("multipart/") -> parseMultipart(body, ct.substringAfter("boundary=").trim('"'), p, files)
                body.isNotEmpty() && (body[0] == '{'.code.toByte() || body[0] == '['.code.toByte()) -> {
                    json = JsonParser.parseString(String(body, Charsets.UTF_8))
                    if (json.isJsonObject) json.asJsonObject.entrySet().forEach { (k, v) -> if (v.isJsonPrimitive) p[k] = v.asString }
                }
                ct.contains("x-www-form-urlencoded") || ex.requestMethod == "POST" -> parseForm(String(body, Charsets.UTF_8), p)
            }
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val req = Req(ex.requestMethod, path, p, headers, body, json, files).also { it.server = this }
            if (files(ex, req)) return
            val route = Routes.table["${ex.requestMethod} $path"] ?: Routes.table["* $path"]
            if (route == null) { reply(ex, 404, "text/plain", "no such endpoint: ${ex.requestMethod} $path".toByteArray()); return }
            val out = try {
                val d = synchronized(this) { val before = users.values.associateWith { it.attrs() }
                    route(req).also { before.forEach { (u, a) -> if (u.attrs() != a) publish(u) } } }
                if (d is ByteArray) { reply(ex, 200, "image/png", d); return }
                j("code" to 0, "message" to "ok", "data" to (if (d == Unit) null else d), "time" to now())
            } catch (f: Fail) {
                j("code" to f.code, "message" to (f.message ?: ""), "data" to f.data, "time" to now())
            }
            reply(ex, 200, "application/json; charset=utf-8", gson.toJson(out).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            reply(ex, 500, "text/plain", e.toString().toByteArray())
        }
    }

    /** Uploads (OSS-style PUT of an object at /<key>, the SDK's form for an IP endpoint), their downloads, the OSS STS token and the update APK (Range supported). */
    private fun files(ex: HttpExchange, r: Req): Boolean {
        val path = r.path
        when {
            r.method == "PUT" -> {
                // Any PUT is stored under its path without checking a signature or any
                // credentials. OSS, by contrast, rejects a PutObject whose request signature does
                // not match the access key, so here uploads made with the random AccessKeySecret
                // from the STS reply still succeed.
                uploads[path] = r.body
                // This ETag is the hex of the body's Java content hash. OSS gives a simple
                // upload's ETag as the MD5 of the object in uppercase hex, so an ETag compared
                // with a locally computed MD5 will not match here.
                ex.responseHeaders.add("ETag", "\"" + Integer.toHexString(r.body.contentHashCode()) + "\"")
                reply(ex, 200, "text/plain", ByteArray(0)); return true
            }
            path == "open-server/oss/sts" -> {
                val ok = userOf(r.s("token")) != null
                val exp = java.time.Instant.ofEpochSecond(now() + 3600).toString()
                val m = if (ok) j("StatusCode" to 200, "AccessKeyId" to "local-" + r.s("token").take(8), "AccessKeySecret" to
                        java.util.UUID.randomUUID().toString(), "SecurityToken" to r.s("token"), "Expiration" to exp)
                else j("StatusCode" to 403, "ErrorCode" to "InvalidToken", "ErrorMessage" to "Please log in again")
                reply(ex, 200, "application/json", gson.toJson(m).toByteArray()); return true
            }
            r.method == "GET" && uploads.containsKey(path) -> { reply(ex, 200, "application/octet-stream", uploads[path]!!); return true }
            r.method == "GET" && path == "app.apk" -> {
                val f = File(System.getProperty("backend.apk") ?: "target/resources.ap_")
                if (!f.isFile) { reply(ex, 404, "text/plain", "no APK: set -Dbackend.apk".toByteArray()); return true }
                val all = f.readBytes()
                // Only the start of a "bytes=a-b" range is read, and the reply always runs to the
                // file's end, unlike a standard HTTP server, which returns just bytes a to b. A
                // suffix range "bytes=-500" gives an empty start, so 0, and the whole file with
                // 200, where a standard server sends the last 500 bytes. A start at or past the
                // file size is clamped to the size and gives a 206 with an empty body, where a
                // standard server answers 416.
                val from = r.headers["range"]?.substringAfter("bytes=")?.substringBefore("-")?.toIntOrNull()?.coerceIn(0, all.size) ?: 0
                if (from > 0) ex.responseHeaders.add("Content-Range", "bytes $from-${all.size - 1}/${all.size}")
                reply(ex, if (from > 0) 206 else 200, "application/vnd.android.package-archive", all.copyOfRange(from, all.size)); return true
            }
        }
        return false
    }

    private fun reply(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun parseForm(s: String, into: MutableMap<String, String>) {
        s.split('&').filter { it.isNotEmpty() }.forEach {
            val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            into[k] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun parseMultipart(body: ByteArray, boundary: String, p: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", ""); if (head.isEmpty()) return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            if (head.contains("filename=")) files[name] = content.toByteArray(Charsets.ISO_8859_1)
            else p[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
    }

    companion object {
        /** Starts the server on 127.0.0.1 (port 0 = a free port) with the catalogue of data.json. */
        @JvmStatic @JvmOverloads
        fun start(port: Int = 0, dataFile: File = File(System.getProperty("backend.data") ?: "stubs/backend/data.json")): BackendServer {
            val type = object : TypeToken<LinkedHashMap<String, Any?>>() {}.type
            @Suppress("UNCHECKED_CAST")
            val data = whole(Gson().fromJson<LinkedHashMap<String, Any?>>(dataFile.readText(), type)) as J
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val s = BackendServer(http, data)
            http.createContext("/") { s.handle(it) }
            http.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
            http.start()
            s.startBroker()
            println("[backend] listening on ${s.baseUrl}")
            return s
        }

        /** Gson reads every JSON number as a Double: whole numbers become Longs so that ids stay "1", not "1.0". */
        private fun whole(v: Any?): Any? = when (v) {
            is Double -> if (v == Math.floor(v) && !v.isInfinite()) v.toLong() else v
            is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k.toString()] = whole(x) } }
            is List<*> -> v.mapTo(ArrayList()) { whole(it) }
            else -> v
        }

        /** The README's start command: runs until killed. */
        @JvmStatic fun main(args: Array<String>) {
            start(args.firstOrNull()?.toInt() ?: 0)
            Thread.currentThread().join()
        }
    }
}
