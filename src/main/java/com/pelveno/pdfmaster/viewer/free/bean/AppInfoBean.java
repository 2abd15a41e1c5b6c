/*
 * Parcelable holder for an int version and four strings. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, int first and then url, state, message and
 * version_name; CREATOR rebuilds instances through that constructor.
 */
package com.pelveno.pdfmaster.viewer.free.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoBean implements Parcelable {

    public int version;
    public String url;
    public String state;
    public String message;
    public String version_name;

    /**
     * Must stay in step with writeToParcel; swapping two reads would silently assign one string
     * field's value to another.
     */
    public AppInfoBean(Parcel in) {
        version = in.readInt();
        url = in.readString();
        state = in.readString();
        message = in.readString();
        version_name = in.readString();
    }

    public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel in) {
            return new AppInfoBean(in);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(url);
        dest.writeString(state);
        dest.writeString(message);
        dest.writeString(version_name);
    }
}
