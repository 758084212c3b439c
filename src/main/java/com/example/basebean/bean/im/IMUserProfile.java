/*
 * Holds a user's IM identity as getSenderProfile hands it back: id, nickname and avatar URL. All
 * three are fixed at construction, with no setters.
 */
package com.example.basebean.bean.im;

public class IMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;

    public IMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
