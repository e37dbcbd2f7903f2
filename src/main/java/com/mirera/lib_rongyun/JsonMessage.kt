/*
 * Defines a generic message content type for the Rong IM SDK that carries an integer type plus
 * content and param strings, alongside sender and mention info. encode turns these into UTF-8 JSON
 * bytes, and the ByteArray constructor parses them back using the keys in the companion.
 * writeToParcel and the Parcel constructor mirror each other positionally.
 */
package com.mirera.lib_rongyun

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo

import org.json.JSONObject

/**
 * 携带类型、内容和参数的自定义消息体
 */
@Keep
@MessageTag(value = "RC:JsonMessage", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class JsonMessage : MessageContent {

    var type: Int = 0
    var content: String? = ""
    var param: String? = ""

    /**
     * Returns JSON bytes, or null if an exception occurs. type is always written, even as 0, while
     * content and param are left out when null; for example, type 2 with param null gives only
     * type 2 and content.
     */
    override fun encode(): ByteArray? {
        val json = JSONObject()

        return try {

            if (getJSONUserInfo() != null) {
                json.putOpt(userKey, getJSONUserInfo())
            }
            if (getJsonMentionInfo() != null) {
                json.putOpt(mentionedInfoKey, getJsonMentionInfo())
            }
            json.put(typeKey, type)
            if (content != null) {
                json.putOpt(contentKey, content)
            }
            if (param != null) {
                json.putOpt(paramKey, param)
            }
            (json.toString()).toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The sequence userInfo, type, content, param must match the Parcel constructor, because reads
     * go by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(userInfo, 0)
        parcel.writeInt(type)
        parcel.writeString(content)
        parcel.writeString(param)
    }

    constructor() : super()

    /**
     * Decodes the bytes as UTF-8 JSON and sets each field only when its key exists, so a missing
     * type stays 0.
     */
    constructor(data: ByteArray) : this() {
        val jsonStr = try {
            String(data)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        // Any exception stops parsing at that point. Fields parsed earlier keep their values, and
        // later ones keep their defaults.
        try {
            val json = JSONObject(jsonStr)
            if (json.has(userKey)) {
                val jsonObject = json.getJSONObject(userKey)
                userInfo = parseJsonToUserInfo(jsonObject)
            }
            if (json.has(mentionedInfoKey)) {
                val jsonObject = json.getJSONObject(mentionedInfoKey)
                mentionedInfo = parseJsonToMentionInfo(jsonObject)
            }
            if (json.has(typeKey)) {
                type = json.optInt(typeKey)
            }
            if (json.has(contentKey)) {
                content = json.optString(contentKey)
            }
            if (json.has(paramKey)) {
                param = json.optString(paramKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Reads values back in exactly the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        userInfo = parcel.readParcelable(UserInfo::class.java.classLoader)
        type = parcel.readInt()
        content = parcel.readString()
        param = parcel.readString()
    }

    /**
     * Named CREATOR so Android finds it as the static Parcelable creator. Its keys are shared by
     * encode and the byte constructor.
     */
    companion object CREATOR : Parcelable.Creator<JsonMessage> {

        const val userKey = "user"//封装UserInfo体
        const val mentionedInfoKey = "mentionedInfo"

        const val typeKey = "type"
        const val contentKey = "content"
        const val paramKey = "param"

        override fun createFromParcel(parcel: Parcel): JsonMessage {
            return JsonMessage(parcel)
        }

        override fun newArray(size: Int): Array<JsonMessage?> {
            return arrayOfNulls(size)
        }
    }

}
