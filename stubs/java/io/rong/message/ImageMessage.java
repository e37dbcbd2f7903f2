// Stand-in for the RongCloud IM client library: the built-in image message (thumbnail, local and remote URI).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            thumUri = uri(json.optString("thumUri"));
            localUri = uri(json.optString("localPath"));
            remoteUri = uri(json.optString("imageUri"));
            extra = json.has("extra") ? json.optString("extra") : null;
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (Exception ignored) {
        }
    }

    private static Uri uri(String s) { return s == null || s.isEmpty() ? null : Uri.parse(s); }

    public Uri getThumUri() { return thumUri; }

    public Uri getLocalUri() { return localUri; }

    public Uri getRemoteUri() { return remoteUri; }

    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }

    public Uri getMediaUrl() { return remoteUri != null ? remoteUri : localUri; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // The thumbnail is written only as its URI string under thumUri, unlike RongCloud's
            // ImageMessage, which sends the thumbnail image itself Base64-encoded under content.
            if (thumUri != null) json.put("thumUri", thumUri.toString());
            if (localUri != null) json.put("localPath", localUri.toString());
            if (remoteUri != null) json.put("imageUri", remoteUri.toString());
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) { return new ImageMessage(in.createByteArray()); }

        @Override
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
