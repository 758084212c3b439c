// Stand-in for the Tencent IM SDK's message: one element, its sender and its receiver or group.
package com.tencent.imsdk.v2;

public class V2TIMMessage implements Cloneable {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    public String msgID;
    public String sender;
    public String userID;
    public String groupID;
    public boolean self = true;
    public int status = V2TIM_MSG_STATUS_SENDING;
    public int elemType = V2TIM_ELEM_TYPE_NONE;
    /** Element content: text; data of a custom or face element; path or URL of an image, sound or file. */
    public String text;
    public V2TIMCustomElem customElem;
    public int faceIndex;
    public String path;
    public String fileName;
    public long fileSize;
    public long duration;
    /** When the server took the message, in seconds. */
    public long timestamp;

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getUserID() {
        return userID;
    }

    /** The copy a receiver gets. */
    V2TIMMessage copyFor(boolean self) {
        try {
            V2TIMMessage copy = (V2TIMMessage) clone();
            copy.self = self;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
