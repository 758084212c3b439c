package com.example.basebean.bean;

/** Admin notice that a followed host went live (text message, userAction 91001). */
public class LiveOpenMsg {
    public int userAction;
    public String userId;
    public String nickName;
    public String roomId;
}
