/*
 * Defines a gift message content type for the Rong IM SDK, carrying sender user info, mention
 * info, nickname, gift name, image URL, intimacy and a count. The SDK turns it into JSON bytes
 * with encode and rebuilds it with the ByteArray constructor, so both sides must use the same
 * companion keys. The Parcel path instead writes and reads the same fields in one fixed order,
 * with no keys.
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
 * 自定义的消息体，包括收到的打赏礼物的信息
 */
@Keep
@MessageTag(value = "RC:GiftMessage", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class GiftMessage : MessageContent {
    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparcelling; it also holds the JSON keys shared by encode and the byte constructor.
     */
    companion object CREATOR : Parcelable.Creator<GiftMessage> {

        const val userKey = "user"
        const val mentionedInfoKey = "mentionedInfo"
        const val nicknameKey = "nickname"
        const val giftNameKey = "giftName"
        const val intimacyKey = "intimacy"
        const val numKey = "num"
        const val imageKey = "imageUrl"

        override fun createFromParcel(parcel: Parcel): GiftMessage {
            return GiftMessage(parcel)
        }

        override fun newArray(size: Int): Array<GiftMessage?> {
            return arrayOfNulls(size)
        }
    }

    var nickname: String? = ""
    var giftName: String? = ""
    var imageUrl: String? = ""
    var intimacy: Int = 0
    var num: Int = 0

    /**
     * Builds a JSON object and returns its UTF-8 bytes. Null string fields are left out, but
     * intimacy and num are always written, so giftName "rose" with num 3 gives an object with
     * giftName "rose", num 3 and intimacy 0. Any exception returns null instead of bytes.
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
            if (nickname != null) {
                json.putOpt(nicknameKey, nickname)
            }
            if (giftName != null) {
                json.putOpt(giftNameKey, giftName)
            }
            if (imageUrl != null) {
                json.putOpt(imageKey, imageUrl)
            }
            json.put(intimacyKey, intimacy)
            json.put(numKey, num)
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
     * The write order must match the Parcel constructor exactly, because Parcel values are read
     * back by position and not by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(userInfo, 0)
        parcel.writeString(nickname)
        parcel.writeString(giftName)
        parcel.writeString(imageUrl)
        parcel.writeInt(intimacy)
        parcel.writeInt(num)
    }

    constructor() : super()

    /**
     * Decodes the bytes as UTF-8 JSON. An absent key leaves its field at the default, so a payload
     * without num keeps num at 0.
     */
    constructor(data: ByteArray) : this() {
        val jsonStr = try {
            String(data)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        // A parse error is caught here. Fields read before the error keep their parsed values, and
        // the rest stay at their defaults.
        try {
            val json = JSONObject(jsonStr)
            if (json.has(userKey)) {
                // getJSONObject throws if the value under user is not a JSON object, which skips
                // every later field in this try.
                val jsonObject = json.getJSONObject(userKey)
                userInfo = parseJsonToUserInfo(jsonObject)
            }
            if (json.has(mentionedInfoKey)) {
                val jsonObject = json.getJSONObject(mentionedInfoKey)
                mentionedInfo = parseJsonToMentionInfo(jsonObject)
            }
            if (json.has(nicknameKey)) {
                nickname = json.optString(nicknameKey)
            }
            if (json.has(giftNameKey)) {
                giftName = json.optString(giftNameKey)
            }
            if (json.has(imageKey)) {
                imageUrl = json.optString(imageKey)
            }
            if (json.has(intimacyKey)) {
                // optInt coerces numeric strings, so "5" gives 5; a value it cannot convert gives
                // 0.
                intimacy = json.optInt(intimacyKey)
            }
            if (json.has(numKey)) {
                num = json.optInt(numKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Reads values in the same order writeToParcel wrote them. The class loader lets the Parcel
     * build the UserInfo instance.
     */
    constructor(parcel: Parcel) : this() {
        userInfo = parcel.readParcelable(UserInfo::class.java.classLoader)
        nickname = parcel.readString()
        giftName = parcel.readString()
        imageUrl = parcel.readString()
        intimacy = parcel.readInt()
        num = parcel.readInt()
    }
}
