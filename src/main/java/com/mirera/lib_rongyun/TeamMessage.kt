/*
 * Defines a custom RongCloud message content that carries a title, an image URL and an activity id
 * along with sender and mention data. encode turns it into JSON bytes, and the ByteArray
 * constructor reads them back using the key constants in the companion. writeToParcel and the
 * Parcel constructor copy the same fields in a fixed order.
 */
package com.mirera.lib_rongyun

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo

import org.json.JSONObject

@MessageTag(value = "RC:TeamMessage", flag = MessageTag.ISCOUNTED)
@Keep
class TeamMessage() : MessageContent() {

    var title: String? = ""
    var imageUrl: String? = ""
    var activityId: Long = 0

    /**
     * Returns null if building the JSON throws. A null title or imageUrl is left out, but
     * activityId is always written.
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

            title?.let { jsonObj.putOpt(titleKey, it) }
            imageUrl?.let { jsonObj.putOpt(imageKey, it) }
            jsonObj.put(activityIdKey, activityId)

            data = jsonObj.toString().toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel constructor reads userInfo, title, imageUrl and activityId in this same order, so
     * both methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(userInfo, 0)
        dest.writeString(title)
        dest.writeString(imageUrl)
        dest.writeLong(activityId)
    }

    /**
     * Each key is read only when it is present, so absent keys keep their defaults. For example,
     * {"title":"A"} gives title "A", imageUrl "" and activityId 0. A parse error is printed, and
     * any fields already set are kept.
     */
    constructor(data: ByteArray) : this() {
        val jsonData: String = try {
            String(data)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        try {
            val jsonObj = JSONObject(jsonData)

            if (jsonObj.has(userKey)) {
                userInfo = parseJsonToUserInfo(jsonObj.getJSONObject(userKey))
            }
            if (jsonObj.has(mentionedInfoKey)) {
                mentionedInfo = parseJsonToMentionInfo(
                        jsonObj.getJSONObject(mentionedInfoKey))
            }
            if (jsonObj.has(titleKey)) {
                title = jsonObj.optString(titleKey)
            }
            if (jsonObj.has(imageKey)) {
                imageUrl = jsonObj.optString(imageKey)
            }
            if (jsonObj.has(activityIdKey)) {
                activityId = jsonObj.optLong(activityIdKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    constructor(parcel: Parcel) : this() {
        userInfo = parcel.readParcelable(UserInfo::class.java.classLoader)
        title = parcel.readString()
        imageUrl = parcel.readString()
        activityId = parcel.readLong()
    }

    /**
     * The key constants sit here so that encode and the ByteArray constructor use the same names.
     */
    companion object CREATOR : Parcelable.Creator<TeamMessage> {

        const val userKey = "user"
        const val mentionedInfoKey = "mentionedInfo"
        const val titleKey = "title"
        const val imageKey = "imageUrl"
        const val activityIdKey = "activityId"

        override fun createFromParcel(parcel: Parcel): TeamMessage {
            return TeamMessage(parcel)
        }

        override fun newArray(size: Int): Array<TeamMessage?> {
            return arrayOfNulls(size)
        }
    }

}
