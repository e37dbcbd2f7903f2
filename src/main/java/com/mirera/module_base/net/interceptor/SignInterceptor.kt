/*
 * Signs every outgoing request and adds shared headers before passing it down the OkHttp chain.
 * Parameters are gathered into a TreeMap so they are in ascending key order, then hashed by
 * signParams into a hex "Sign" value, which is added back as a parameter. A POST with a FormBody
 * or MultipartBody has its body rebuilt with that value, while a non-POST request has its query
 * string rebuilt through signUrl. Every path finishes in buildHeaders, which reads the login
 * token, the device locale and the lazily cached versionCode.
 */
package com.mirera.module_base.net.interceptor

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.utils.HexUtil
import com.mirera.module_frame.utils.UrlUtil
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TreeMap

class SignInterceptor : Interceptor {

    companion object {
        /**
         * Computed on first access and then kept for the life of the process; it stays empty if
         * the package lookup throws.
         */
        val versionCode:String by lazy {
            var versionCode = ""
            val context = ContextManager.getContext()
            val manager = context.packageManager
            try {
                val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
                versionCode = info.versionCode.toString() + ""
                if (versionCode.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = info.longVersionCode.toString() + ""
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            versionCode
        }

        /**
         * Appends each entry in the map's iteration order, and callers pass a TreeMap, so the same
         * parameters always give the same input. Entries with an empty value are skipped along
         * with their key: for {a="1", b="2", c=""} only a, 1, b, 2 are appended, in that order.
         */
        fun signParams(params: Map<String, String>): String {
            val sb = StringBuilder()
            val it = params.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                val key = entry.key
                val value = entry.value
                if (value.length>0){
                    sb.appendStr(key,"",value,"")
                }
            }
            val signStr = sb.removeSuffix("&").toString()
            var encode: ByteArray? = null
            try {
                val instance: MessageDigest = MessageDigest.getInstance("")
                // Encoding as UTF-8 gives non-ASCII values the same bytes on every device before
                // hashing.
                encode = instance.digest(signStr.toByteArray(charset("UTF-8")))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            return HexUtil.toHex(encode!!)
        }

        /**
         * Returns an unbuilt builder so callers can still set the URL or the method and body.
         * header() replaces any existing value with the same name.
         */
        internal fun buildHeaders(request: Request):Request.Builder{
            val newBuilder = request.newBuilder()
            var tokenKey:String
            // Falls back to LoginManager.sessionKey when there is no login token.
            if (LoginManager.getToken().isEmpty()){
                tokenKey = LoginManager.sessionKey
            }else{
                tokenKey = LoginManager.getToken()
            }
            // API 24 and later take the first entry of the locale list; older versions use the
            // single configuration locale.
            val locale = if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {
                ContextManager.getContext().resources.configuration.locales[0];
            } else {
                ContextManager.getContext().resources.configuration.locale
            }
            var language = locale.language
            var country = locale.country
            val lowerCountry = country.lowercase(Locale.ROOT)
            // Example: language "en" with country "US" gives "en_us"; with no country it gives
            // "en_".
            val result = "$language"+"_"+"$lowerCountry"
            val lang = if ("".equals(result,true)) "" else  result
            newBuilder.header("lang",lang)
            newBuilder.header("token",tokenKey)
            newBuilder.header("env","production")
            newBuilder.header("version",versionCode)
            newBuilder.header("Content-type","application/json")
            // A non-empty client header set by the caller is kept; otherwise "2" is set.
            if ((request.header("client") == null) || (request.header("client")?.isEmpty() == true)){
                newBuilder.header("client","2")
            }
            return newBuilder
        }

        private fun StringBuilder.appendStr(vararg args: String) {
            for (arg in args) {
                append(arg)
            }
        }
    }

    /**
     * A split with limit 2 always returns at least one element, so the base is the text before the
     * first "?" or the whole URL. The cast requires UrlUtil.parseParams to return a TreeMap.
     */
    private fun signUrl(request: Request):Request{
        val urlStr = request.url.toString()
        var baseUrl = ""
        val questionMarkIndex = ArrayList<String>(urlStr.split("\\?".toRegex(),2))
        if (questionMarkIndex.size >0){
            baseUrl = questionMarkIndex[0]
        }else{
            baseUrl = urlStr
        }
        var treeMap = UrlUtil.parseParams(urlStr) as TreeMap<String,String>
        val sign = signParams(treeMap)
        // Sign is added after hashing, so it is not part of its own input. In TreeMap order,
        // uppercase "Sign" sorts before any lowercase key.
        treeMap["Sign"] = sign
        val urlBuilder = StringBuilder(baseUrl);
        urlBuilder.appendStr("?")
        val it = treeMap.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val k = entry.key
            val v = entry.value
            // Unlike signParams, this also writes entries that have empty values.
            urlBuilder.appendStr(k, "", v, "")
        }
        var finalUrl = urlBuilder.removeSuffix("&").toString()
        //请求头
        val newRequest = buildHeaders(request).url(finalUrl).build()
        return newRequest;
    }

    /**
     * POST bodies are signed inside the body; every other method is signed through the URL.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method
        val build: Request = if ("POST" == method) {

            var treeMap = TreeMap<String, String>()
            // A POST must carry a body, because `!!` throws on a bodyless POST.
            val requestBody = request.body!!
            var newRequestBody:RequestBody = when(requestBody) {
                is FormBody -> {
                    val formBodyBuild = FormBody.Builder()
                    var size = 0
                    size = requestBody.size
                    for (i in 0 until size) {
                        // If a name is repeated, the later value overwrites the earlier one, so
                        // only the last value is signed and sent.
                        treeMap.put(requestBody.name(i), requestBody.value(i))
                    }
                    val sign = signParams(treeMap)
                    var it = treeMap.entries.iterator()
                    while (it.hasNext()) {
                        val entry = it.next()
                        val k = entry.key
                        val v = entry.value
                        formBodyBuild.add(k, v)
                    }
                    // Sign is added after the sorted fields.
                    formBodyBuild.add("Sign", sign)
                    formBodyBuild.build()
                }

                is MultipartBody -> {
                    val formBody:MultipartBody = requestBody
                    val formBodyBuild = MultipartBody.Builder()
                    var size = formBody.size
                    for (i in 0 until size) {
                        // A text field goes back in from the sign map below; files and empty fields are copied as they are.
                        if (formBody.part(i).body.contentType() != null || formBody.part(i).body.contentLength() == 0L) {
                            formBodyBuild.addPart(formBody.part(i))
                        }
                        val part = formBody.part(i)
                        // Each part must have headers, because `!!` throws otherwise. Header names
                        // are only logged.
                        val headers = part.headers!!
                        var it = headers.names().iterator()
                        while (it.hasNext()) {
                            val k = it.next()
                            Log.d(SignInterceptor::class.java.simpleName,"name"+k)
                        }

                        //如果不是文件
                        if (part.body.contentType() == null){
                            try {
                                var buffer = Buffer()
                                formBody.part(i).body.writeTo(buffer)
                                val body = buffer.readUtf8()
                                var headers = part.headers
                                if (!TextUtils.isEmpty(body) && headers != null){
                                    var it = headers.names().iterator()
                                    while (it.hasNext()) {
                                        val k = it.next()
                                        var value = headers.get(k)
                                        if (!TextUtils.isEmpty(value)){
                                            // Example: the header value `form-data; name="age"`
                                            // splits into ["form-data; ", "age\""], which is two
                                            // segments. The second segment split at quotes gives
                                            // ["age", ""]; trailing empty pieces are trimmed,
                                            // leaving the key "age". The field is stored as
                                            // treeMap["age"] = body, and the break stops at the
                                            // first header that yields a name.
                                            var arr = ArrayList<String>(value?.split("name=\"")!!.toList())
                                            var segments = ArrayList<String>()
                                            var lastPathIndex = arr.indexOfLast { it.isNotEmpty() }
                                            if (lastPathIndex >= 0) {
                                                segments
                                                    .addAll(arr.subList(fromIndex = 0, toIndex = lastPathIndex + 1))
                                            }
                                            // A header without exactly one `name="` gives no map
                                            // entry, so that text field is neither signed nor
                                            // written back.
                                            if (segments.size == 2){
                                                var kv = segments[1].split("\"")
                                                var segmentsKv = ArrayList<String>()
                                                var lastPathIndexKv = kv.indexOfLast { it.isNotEmpty() }
                                                if (lastPathIndexKv >= 0) {
                                                    segmentsKv
                                                        .addAll(kv.subList(fromIndex = 0, toIndex = lastPathIndexKv + 1))
                                                }
                                                treeMap.put(segmentsKv.toTypedArray().get(0),body)
                                                break
                                            }
                                        }
                                    }
                                }
                            } catch (e:Exception){
                                e.printStackTrace()
                            }

                        }

                    }
                    // Only text fields in the map are signed; copied file parts are not part of
                    // the hash.
                    val sign = signParams(treeMap)
                    var it = treeMap.entries.iterator()
                    while (it.hasNext()) {
                        val entry = it.next()
                        val k = entry.key
                        val v = entry.value
                        // Text fields are re-added in sorted key order, after the parts copied
                        // above.
                        formBodyBuild.addFormDataPart(k,v)
                    }

                   formBodyBuild.addFormDataPart("Sign", sign)
                    // The FORM type makes the rebuilt body multipart/form-data.
                    formBodyBuild.setType(MultipartBody.FORM).build()
                }
                else -> {
                    // Any other body type, such as raw JSON, is sent unchanged and unsigned, but
                    // still gets the headers.
                    requestBody
                }
            }

            //请求头
            val newRequest = buildHeaders(request).method(request.method,newRequestBody).build()
            newRequest
        }else{
            // Both branches call signUrl, so every non-POST method is signed through its URL.
            when(method){
                "GET" -> signUrl(request)
                else -> signUrl(request)
            }

        }
        // Only the rewritten request goes down the chain.
        return chain.proceed(build)
    }
}
