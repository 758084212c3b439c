package com.example.basebean.bean;

/** Admin notice that a live show ended (text message, userAction 91002). */
public class LiveCloseMsg {
    public int userAction;
    public String userId;
    public String roomId;
}
