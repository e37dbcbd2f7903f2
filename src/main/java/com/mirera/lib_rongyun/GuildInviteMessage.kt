/*
 * Defines a guild invitation message content type for the Rong IM SDK, carrying sender and mention
 * info, four long ids or timestamps, seven guild strings and two ints. encode writes these into a
 * JSON object under the companion keys, and the ByteArray constructor reads them back under the
 * same keys, so renaming a key breaks decoding of messages already sent. The Parcel path writes
 * and reads the fields positionally, so writeToParcel and the Parcel constructor must list them in
 * the same order and with the same types.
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
 * 自定义的消息体，包括公会邀请的信息
 */
@Keep
@MessageTag(value = "RC:GuildInvite", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class GuildInviteMessage : MessageContent {
    /**
     * Named CREATOR so the companion appears as the static CREATOR field that Parcelable
     * reconstruction requires. The key constants below are the JSON names on the wire.
     */
    companion object CREATOR : Parcelable.Creator<GuildInviteMessage> {

        const val userKey = "user"
        const val mentionedInfoKey = "mentionedInfo"

        const val guildIdKey = "guildId" //公会id，看app中公会搜索
        const val queryIdKey = "queryId" //公会搜索编号，看app中公会搜索
        const val inviteIdKey = "inviteId" //发出邀请的公会id
        const val timeKey = "time" //消息发出的时间戳
        const val guildTokenKey = "guildToken" //公会的唯一标识
        const val titleKey = "title" //公会大厅的标题
        const val cityKey = "city" //根据城市显示的logo
        const val roleNameKey = "roleName" //会长的名字
        const val guildNameKey = "guildName" //公会名
        const val iconKey = "icon" //公会头像
        const val boardKey = "board" //公会名下方的对应身份信息
        const val enter_typeKey = "enter_type" //公会类型
        const val levelKey = "level" //公会等级

        /**
         * Delegates to the Parcel constructor, which reads values back in the order writeToParcel
         * wrote them.
         */
        override fun createFromParcel(parcel: Parcel): GuildInviteMessage {
            return GuildInviteMessage(parcel)
        }

        override fun newArray(size: Int): Array<GuildInviteMessage?> {
            return arrayOfNulls(size)
        }
    }

    var guildId: Long = 0 //公会id，看app中公会搜索
    var queryId: Long = 0 //公会搜索编号，看app中公会搜索
    var inviteId: Long = 0 //发出邀请的公会id
    var time: Long = 0 //消息发出的时间戳
    var guildToken: String? = "" //公会的唯一标识
    var title: String? = "" //公会大厅的标题
    var city: String? = "" //根据城市显示的logo
    var roleName: String? = "" //会长的名字
    var guildName: String? = "" //公会名
    var icon: String? = "" //公会头像
    var board: String? = "" //公会名下方的对应身份信息
    var enter_type: Int = 0 //公会类型
    var level: Int = 0 //公会等级

    /**
     * Serialises to UTF-8 JSON bytes, or returns null if anything throws. The four longs and two
     * ints are always written, even when zero, while null strings are omitted. For example,
     * guildId 12 with title null gives a payload that has guildId 12 and no title key.
     */
    override fun encode(): ByteArray? {
        val json = JSONObject()

        return try {

            // User and mention info come from the base class helpers and are added only when those
            // helpers return something.
            if (getJSONUserInfo() != null) {
                json.putOpt(userKey, getJSONUserInfo())
            }
            if (getJsonMentionInfo() != null) {
                json.putOpt(mentionedInfoKey, getJsonMentionInfo())
            }
            json.put(guildIdKey, guildId)
            json.put(queryIdKey, queryId)
            json.put(inviteIdKey, inviteId)
            json.put(timeKey, time)
            if (guildToken != null) {
                json.putOpt(guildTokenKey, guildToken)
            }
            if (title != null) {
                json.putOpt(titleKey, title)
            }
            if (city != null) {
                json.putOpt(cityKey, city)
            }
            if (roleName != null) {
                json.putOpt(roleNameKey, roleName)
            }
            if (guildName != null) {
                json.putOpt(guildNameKey, guildName)
            }
            if (icon != null) {
                json.putOpt(iconKey, icon)
            }
            if (board != null) {
                json.putOpt(boardKey, board)
            }
            json.put(enter_typeKey, enter_type)
            json.put(levelKey, level)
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
     * Order and types here must match the Parcel constructor. Writing an Int where a Long is read,
     * or swapping two strings, silently shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(userInfo, 0)
        parcel.writeLong(guildId)
        parcel.writeLong(queryId)
        parcel.writeLong(inviteId)
        parcel.writeLong(time)
        parcel.writeString(guildToken)
        parcel.writeString(title)
        parcel.writeString(city)
        parcel.writeString(roleName)
        parcel.writeString(guildName)
        parcel.writeString(icon)
        parcel.writeString(board)
        parcel.writeInt(enter_type)
        parcel.writeInt(level)
    }

    constructor() : super()

    /**
     * Decodes UTF-8 bytes as JSON. Each field is set only when its key is present, so a missing
     * key keeps the default of 0 or "".
     */
    constructor(data: ByteArray) : this() {
        val jsonStr = try {
            String(data)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        // Any exception, such as non-JSON text or a user value that is not an object, ends parsing
        // at that point. Fields read earlier keep their values, and the rest stay at their
        // defaults.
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
            if (json.has(guildIdKey)) {
                // optLong accepts numbers or numeric strings, so "42" gives 42. A value it cannot
                // convert gives 0 rather than throwing.
                guildId = json.optLong(guildIdKey)
            }
            if (json.has(queryIdKey)) {
                queryId = json.optLong(queryIdKey)
            }
            if (json.has(inviteIdKey)) {
                inviteId = json.optLong(inviteIdKey)
            }
            if (json.has(timeKey)) {
                time = json.optLong(timeKey)
            }
            if (json.has(guildTokenKey)) {
                // Strings use optString, so a number stored under this key comes back as its text
                // form.
                guildToken = json.optString(guildTokenKey)
            }
            if (json.has(titleKey)) {
                title = json.optString(titleKey)
            }
            if (json.has(cityKey)) {
                city = json.optString(cityKey)
            }
            if (json.has(roleNameKey)) {
                roleName = json.optString(roleNameKey)
            }
            if (json.has(guildNameKey)) {
                guildName = json.optString(guildNameKey)
            }
            if (json.has(iconKey)) {
                icon = json.optString(iconKey)
            }
            if (json.has(boardKey)) {
                board = json.optString(boardKey)
            }
            if (json.has(enter_typeKey)) {
                // optInt truncates a fractional number, so 2.9 gives 2, and it gives 0 for a value
                // it cannot convert.
                enter_type = json.optInt(enter_typeKey)
            }
            if (json.has(levelKey)) {
                level = json.optInt(levelKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Reads values in the exact order writeToParcel wrote them. UserInfo needs its own class
     * loader for the Parcel to rebuild it.
     */
    constructor(parcel: Parcel) : this() {
        userInfo = parcel.readParcelable(UserInfo::class.java.classLoader)
        guildId = parcel.readLong()
        queryId = parcel.readLong()
        inviteId = parcel.readLong()
        time = parcel.readLong()
        guildToken = parcel.readString()
        title = parcel.readString()
        city = parcel.readString()
        roleName = parcel.readString()
        guildName = parcel.readString()
        icon = parcel.readString()
        board = parcel.readString()
        enter_type = parcel.readInt()
        level = parcel.readInt()
    }
}
