// Stand-in for the RongCloud IM client library: the user info a message carries.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.userId = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    protected UserInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readParcelable(Uri.class.getClassLoader()));
    }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Uri getPortraitUri() { return portraitUri; }

    public void setPortraitUri(Uri portraitUri) { this.portraitUri = portraitUri; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeParcelable(portraitUri, flags);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) { return new UserInfo(in); }

        @Override
        public UserInfo[] newArray(int size) { return new UserInfo[size]; }
    };
}
