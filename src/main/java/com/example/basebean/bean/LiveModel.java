/*
 * Holds one live room of a list and passes it between Android components as a Parcel or as a
 * Serializable. Host is only Serializable, so its two fields are written flat into the parcel. The
 * parcel constructor reads fields in the same order writeToParcel writes them: host uid, host
 * nickname, room id, title, online flag, then order_num. CREATOR rebuilds an instance through that
 * constructor.
 */
package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One live room in a list: its anchor (host), room id, title, and whether the anchor is live now ("1"). */
public class LiveModel implements Parcelable, Serializable {
    /**
     * Created up front so the parcel constructor can set host.uid and host.nickname without a null
     * check.
     */
    public Host host = new Host();
    public String avRoomId;
    public String title;
    public String online_live;
    public int order_num;

    public static class Host implements Serializable {
        public String uid;
        public String nickname;
    }

    public LiveModel() {
    }

    /**
     * The read order must match writeToParcel field for field, so a new field has to go in at the
     * same place in both.
     */
    protected LiveModel(Parcel in) {
        host.uid = in.readString();
        host.nickname = in.readString();
        avRoomId = in.readString();
        title = in.readString();
        online_live = in.readString();
        order_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host.uid);
        dest.writeString(host.nickname);
        dest.writeString(avRoomId);
        dest.writeString(title);
        dest.writeString(online_live);
        dest.writeInt(order_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
