package com.example.basebean.bean;

import java.io.Serializable;

public class RoomUserInfoBean implements Serializable {

    /** A prop choice kept safe in a room: the chosen entry, whether it lost, and when it expires. */
    public static class SafetyListBean implements Serializable {
        public String choose;
        public int notWin;
        public long expireTime;
    }
}
