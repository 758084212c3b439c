package com.example.basebean.bean;

import java.io.Serializable;

/** What a web screen opens: the page, its title, and how it is shown. */
public class WebTransportModel implements Serializable {
    public String title;
    public String url;
    public int burType;
    public int liveRoomType;
    public String auid;
    public boolean isRecharge;
    public RechargeType rechargeType;
    private boolean inRoom;
    private boolean dialogInRoom;
    private boolean trans;

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public void setDialogInRoom(boolean dialogInRoom) {
        this.dialogInRoom = dialogInRoom;
    }

    /** A transparent page, shown over what is behind the dialog. */
    public boolean isTrans() {
        return trans;
    }

    public void setTrans(boolean trans) {
        this.trans = trans;
    }
}
