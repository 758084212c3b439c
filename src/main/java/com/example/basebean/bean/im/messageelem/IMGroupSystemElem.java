/*
 * Element of a group-system message: the group it concerns, the event kind in subType, a raw
 * payload, and the user who caused the event. Every field is plain get and set, with no checks.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.BaseIMMElem;
import com.example.basebean.bean.im.IMGroupSystemElemType;

/** UserData is the event payload, opUser who caused it. */
public class IMGroupSystemElem extends BaseIMMElem {
    private String groupId;
    /**
     * SessionSystemMsg turns these bytes into UTF-8 text, so for those notices this field must be
     * set.
     */
    private byte[] userData;
    private IMGroupSystemElemType subType;
    private String opUser;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public byte[] getUserData() {
        return userData;
    }

    public void setUserData(byte[] userData) {
        this.userData = userData;
    }

    public IMGroupSystemElemType getSubType() {
        return subType;
    }

    public void setSubType(IMGroupSystemElemType subType) {
        this.subType = subType;
    }

    public String getOpUser() {
        return opUser;
    }

    public void setOpUser(String opUser) {
        this.opUser = opUser;
    }
}
