/*
 * Carries a gift-request message for the RongIMClient library: an id, several text fields, a count
 * and the sender's user info. encode turns the fields into a JSON object under the CREATOR key
 * constants, and the ByteArray constructor reads the same keys back, so a renamed key must change
 * in both. A second path, writeToParcel and the Parcel constructor, moves the object between
 * components and depends on one shared field order. ConnectManagerImpl.init registers this class
 * with the client.
 */
package com.mirera.lib_rongyun

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import org.json.JSONObject

@MessageTag(value = "RC:AskForGiftMessage", flag = 3)
@Keep
class AskForGiftMessage(): MessageContent() {
    /**
     * Defaults (0 and empty strings) stay in place for any key the ByteArray constructor does not
     * find.
     */
    var id: Long = 0
    //标题
    var title: String? = ""
    var msg: String? = ""
    //提示
    var tips: String? = ""
    //礼物名称
    var giftName: String? = ""
    //图片地址
    var imageUrl: String? = ""
    //数量
    var num: Int = 0

    /**
     * 实现 Parcelable 接口的 CREATOR
     */
    companion object CREATOR : Parcelable.Creator<AskForGiftMessage> {

        /**
         * Keys of the JSON form; encode writes and the ByteArray constructor reads exactly these
         * names.
         */
        const val userKey = "user"
        const val idKey = "id"
        const val titleKey = "title"
        const val msgKey = "msg"
        const val tipsKey = "tips"
        const val giftNameKey = "giftName"
        const val imageKey = "imageUrl"
        const val mentionedInfoKey = "mentionedInfo"
        const val numKey = "num"

        override fun createFromParcel(parcel: Parcel): AskForGiftMessage {
            return AskForGiftMessage(parcel)
        }

        override fun newArray(size: Int): Array<AskForGiftMessage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 重写 encode 方法，将类中的内容封装为 byte 数组
     */
    override fun encode(): ByteArray? {
        // For example id 7, title null and num 2 give JSON with "id":7 and "num":2 but no "title"
        // key, because string fields are written only when non-null while id and num are always
        // written.
        val jsonObj = JSONObject()
        var data: ByteArray? = null

        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt(userKey, getJSONUserInfo())
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt(mentionedInfoKey, getJsonMentionInfo())
            }

            jsonObj.put(idKey, id)

            if (title != null) {
                jsonObj.putOpt(titleKey, title)
            }

            if (msg != null) {
                jsonObj.putOpt(msgKey, msg)
            }

            if (tips != null) {
                jsonObj.putOpt(tipsKey, tips)
            }

            if (giftName != null) {
                jsonObj.putOpt(giftNameKey, giftName)
            }

            if (imageUrl != null) {
                jsonObj.putOpt(imageKey, imageUrl)
            }

            jsonObj.put(numKey, num)

            data = jsonObj.toString().toByteArray()
        } catch (e: Exception) {
            // On any failure data is still null, so the method returns null instead of a partial
            // payload.
            e.printStackTrace()
        }

        return data
    }

    /**
     * 描述对象的序列化状态
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 将类的数据写入 Parcel 对象
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the Parcel constructor read for read, since Parcel values carry
        // no names.
        dest.writeParcelable(getUserInfo(), 0)
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(msg)
        dest.writeString(tips)
        dest.writeString(giftName)
        dest.writeString(imageUrl)
        dest.writeInt(num)
    }

    /**
     * 通过从 Parcel 对象中读取来初始化类
     */
    constructor(source: Parcel): this() {
        // Reads in the order writeToParcel wrote; the UserInfo class loader lets readParcelable
        // rebuild the user object.
        setUserInfo(source.readParcelable(UserInfo::class.java.classLoader))
        id = source.readLong()
        title = source.readString()
        msg = source.readString()
        tips = source.readString()
        giftName = source.readString()
        imageUrl = source.readString()
        num = source.readInt()
    }


    constructor(data: ByteArray): this() {
        var jsonStr: String
        try {
            // Kotlin decodes the bytes as UTF-8, the same charset that toByteArray uses in encode.
            jsonStr = String(data)
        } catch (e: Exception) {
            jsonStr = ""
            e.printStackTrace()
        }
        try {
            // Keys are read in sequence; if one fails, for example "user" holding something other
            // than an object, the catch stops parsing and every later field keeps its default.
            val jsonObj = JSONObject(jsonStr)
            if (jsonObj.has(userKey)) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject(userKey)))
            }
            if (jsonObj.has(mentionedInfoKey)) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject(mentionedInfoKey)))
            }

            if (jsonObj.has(idKey)) {
                this.id = jsonObj.optLong(idKey)
            }

            if (jsonObj.has(titleKey)) {
                this.title = jsonObj.optString(titleKey)
            }

            if (jsonObj.has(msgKey)) {
                this.msg = jsonObj.optString(msgKey)
            }

            if (jsonObj.has(tipsKey)) {
                this.tips = jsonObj.optString(tipsKey)
            }

            if (jsonObj.has(giftNameKey)) {
                this.giftName = jsonObj.optString(giftNameKey)
            }

            if (jsonObj.has(imageKey)) {
                this.imageUrl = jsonObj.optString(imageKey)
            }

            if (jsonObj.has(numKey)) {
                // optInt turns a numeric string into a number, so "num":"3" gives 3, while a value
                // that cannot be read as a number gives 0.
                this.num = jsonObj.optInt(numKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
