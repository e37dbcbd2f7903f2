/*
 * Carries a message with a title, image URL, store and room strings, an entry type and an extra
 * value, plus the sender's user info, for the RongIMClient library. encode writes these fields
 * into a JSON object under the CREATOR key constants and the ByteArray constructor reads the same
 * keys, so a renamed key must change in both. writeToParcel and the Parcel constructor form a
 * second path that depends on one shared field order. ConnectManagerImpl.init registers the class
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

@MessageTag(value = "RC:GameMessage", flag = 3)
@Keep
class GameMessage() : MessageContent() {

    /**
     * Defaults stay for any key the ByteArray constructor does not find; enter_type falls back to
     * 2, not 0.
     */
    var id: Long = 0

    //标题
    var title: String? = ""

    //图片地址
    var imageUrl: String? = ""

    //商店id
    var store: String? = ""

    //房间id
    var room: String? = ""

    //进入房间方式
    var enter_type: Int = 2

    //进入房间方式传值
    var ext_value: String? = ""

    /**
     * 实现 Parcelable 接口的 CREATOR
     */
    companion object CREATOR : Parcelable.Creator<GameMessage> {

        /**
         * Keys of the JSON form; encode writes and the ByteArray constructor reads exactly these
         * names.
         */
        const val userKey = "user"
        const val idKey = "id"
        const val titleKey = "title"
        const val imageKey = "imageUrl"
        const val storeKey = "store"
        const val roomKey = "room"
        const val typeKey = "enter_type"
        const val extKey = "ext_value"
        const val mentionedInfoKey = "mentionedInfo"

        override fun createFromParcel(parcel: Parcel): GameMessage {
            return GameMessage(parcel)
        }

        override fun newArray(size: Int): Array<GameMessage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 重写 encode 方法，将类中的内容封装为 byte 数组
     */
    override fun encode(): ByteArray? {
        val jsonObj = JSONObject()
        var data: ByteArray? = null

        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt(userKey, getJSONUserInfo())
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt(mentionedInfoKey, getJsonMentionInfo())
            }

            // id and enter_type are always written, even at their defaults, while string fields
            // appear only when non-null; a message left at defaults except room set to null
            // encodes with "enter_type":2 and no "room" key.
            jsonObj.put(idKey, id)

            if (title != null) {
                jsonObj.putOpt(titleKey, title)
            }

            if (imageUrl != null) {
                jsonObj.putOpt(imageKey, imageUrl)
            }

            if (store != null) {
                jsonObj.putOpt(storeKey, store)
            }

            if (room != null) {
                jsonObj.putOpt(roomKey, room)
            }

            jsonObj.putOpt(typeKey, enter_type)

            if (ext_value != null) {
                jsonObj.putOpt(extKey, ext_value)
            }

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
        dest.writeString(imageUrl)
        dest.writeString(store)
        dest.writeString(room)
        dest.writeInt(enter_type)
        dest.writeString(ext_value)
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
        imageUrl = source.readString()
        store = source.readString()
        room = source.readString()
        enter_type = source.readInt()
        ext_value = source.readString()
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

            if (jsonObj.has(imageKey)) {
                this.imageUrl = jsonObj.optString(imageKey)
            }

            if (jsonObj.has(storeKey)) {
                this.store = jsonObj.optString(storeKey)
            }

            if (jsonObj.has(roomKey)) {
                this.room = jsonObj.optString(roomKey)
            }

            if (jsonObj.has(typeKey)) {
                // optInt turns a numeric string into a number, so "enter_type":"1" gives 1, while
                // a value that cannot be read as a number gives 0 rather than the default 2.
                this.enter_type = jsonObj.optInt(typeKey)
            }

            if (jsonObj.has(extKey)) {
                this.ext_value = jsonObj.optString(extKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
