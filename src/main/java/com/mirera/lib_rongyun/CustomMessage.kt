/*
 * Holds a free-text content string plus optional user and mention info, serialized as a JSON
 * object with the keys user, mentionedInfo and content. The init block parses the constructor's
 * bytes, encode builds fresh bytes from the current fields, and the Parceler passes those bytes
 * through so the copy is rebuilt by the same parser.
 */
package com.mirera.lib_rongyun

import android.os.Parcel
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import kotlinx.parcelize.Parceler
import kotlinx.android.parcel.Parcelize
import org.json.JSONObject

/**
 * Parcelize carries the encoded message. Content, user and mention info are restored by re-parsing it in
 * init.
 */
@MessageTag(value = "RC:CustomMessage", flag = 3)
@Parcelize
class CustomMessage(val data: ByteArray? = null) : MessageContent() {

    companion object : Parceler<CustomMessage> {
        override fun create(parcel: Parcel): CustomMessage = CustomMessage(parcel.createByteArray())

        override fun CustomMessage.write(parcel: Parcel, flags: Int) {
            // Writes encode() rather than data, so a content value set after construction survives
            // the parcel trip.
            parcel.writeByteArray(encode())
        }

        const val mentionedInfoKey = "mentionedInfo"
        const val userKey = "user"
        const val contentKey = "content"
    }

    /*
   内容
    */
    var content: String? = null

    init {
        val jsonStr: String
        try {
            // When data is null, parsing fails and content stays null; a failure at any key also
            // leaves every later key unset.
            jsonStr = data?.decodeToString().orEmpty()
            val jsonObj = JSONObject(jsonStr)
            if (jsonObj.has(userKey)) {
                userInfo = parseJsonToUserInfo(jsonObj.getJSONObject(userKey))
            }
            if (jsonObj.has(mentionedInfoKey)) {
                mentionedInfo = parseJsonToMentionInfo(jsonObj.getJSONObject(mentionedInfoKey))
            }
            if (jsonObj.has(contentKey)) {
                content = jsonObj.optString(contentKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun encode(): ByteArray? {
        val jsonObj = JSONObject()
        var res: ByteArray?
        try {
            // Each key is written only when its value is non-null; on failure the method returns
            // null.
            getJSONUserInfo()?.run {
                jsonObj.putOpt(userKey, this)
            }
            getJsonMentionInfo()?.run {
                jsonObj.putOpt(mentionedInfoKey, this)
            }
            content?.run {
                jsonObj.putOpt(contentKey, this)
            }
            res = jsonObj.toString().toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            res = null
        }
        return res
    }


}
