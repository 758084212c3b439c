/*
 * Voice message. The sending constructor stores a path and a duration in seconds on an
 * IMSoundElem. A received message reads both back, and the base class then resolves a local copy.
 * Downloads go through middleBean.downLoadSoundFile into a cache file under /tim/voice/, and
 * getDurationText formats the length for display.
 */
package com.galmeto.im.msg;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.ImMessageType;
import com.example.basebean.bean.im.messageelem.IMSoundElem;
import com.example.basebean.iminterface.FileDownloadCallback;
import com.quararen.ut.EncryptUtil;
import com.quararen.ut.constans.FileConstants;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VoiceMessage extends BaseFileMessage<IMSoundElem> {
    /**
     * Written only by the constructor and readElem, and treated as whole seconds by
     * getDurationText.
     */
    private long duration;//时长，S

    public VoiceMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    public VoiceMessage(String filePath, long duration) {
        this.filePath = filePath;
        this.duration = duration;

        middleBean.setImMessageType(ImMessageType.Sound);
        elem = new IMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        middleBean.addElement(elem);
    }

    @Override
    protected void readElem(IMSoundElem elem) {
        filePath = elem.getPath();
        duration = elem.getDuration();
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Values up to 60 show seconds only, for example 45 gives 45". Longer values show minutes and
     * seconds, for example 125 gives 2'5". Zero or a negative value gives an empty string.
     */
    public String getDurationText() {
        //先简单的截取时长，分秒+"
        if (duration <= 0) {
            return "";
        } else if (duration <= 60) {
            return duration + "\"";
        } else if (duration > 60) {
            return (duration / 60) + "'" + (duration % 60) + "\"";
        }
        return "";
    }

    @Override
    public String getConvShowContent() {
        return "[语音]";
    }

    @Override
    protected String getCachePath() {
        // The name hashes path plus message id, as FileMessage does, under a separate voice
        // folder.
        return FileConstants.BASE_PATH
                + "/tim/voice/"
                + EncryptUtil.encrypt(filePath + getUniqueId());
    }

    @Override
    protected void downloadFile(String savePath, FileDownloadCallback callback) {
        middleBean.downLoadSoundFile(savePath, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean success) {
                // On failure, filePath stays remote and the callback is not called.
                if (success) {
                    filePath = savePath;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public BaseIMMiddleBean getMiddleBean() {
        return middleBean;
    }

    @Override
    public void onDisplay() {

    }
}
