package com.example.basebean.bean;

import java.io.Serializable;

/** The server's answer to entering a room: the room and anchor the viewer joined. */
public class EntenModel implements Serializable {
    public String avRoomId;
    public String host_uid;
    public String nickname;
    public String title;
}
