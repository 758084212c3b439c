/*
 * Element of a voice message: where the audio file is and how long it runs, each stored as set.
 * The audio itself is fetched through downLoadSoundFile on the middle bean.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.BaseIMMElem;

/** Duration in seconds. */
public class IMSoundElem extends BaseIMMElem {
    private String path;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
