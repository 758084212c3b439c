/*
 * Base wrapper that turns a BaseIMMiddleBean into a typed message and back. Messages built for
 * sending use the no-argument constructor, which creates a middle bean from the IM provider and
 * stamps the local user as sender. Received messages wrap an existing bean and must go through
 * parseFrom. parseFrom resolves the sender's name and avatar, then casts the bean's element to T
 * and passes it to the subclass's parseElem. Most accessors delegate to middleBean, which every
 * subclass shares and mutates.
 */
package com.galmeto.im.msg;

import com.example.basebean.UserInfoBean;
import com.example.basebean.bean.im.BaseIMMElem;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.IMConversationType;
import com.example.basebean.bean.im.IMMessageStatus;
import com.example.basebean.bean.im.IMUserProfile;
import com.example.basebean.bean.im.ImMessageType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class IMMessage<T extends BaseIMMElem> {

    /**
     * Shared with subclasses, which set its message type and add their elements to it.
     */
    public BaseIMMiddleBean middleBean;

    /**
     * Set by a sending constructor or by parseFrom. It stays null for a received message until
     * parseFrom finds an element.
     */
    protected T elem;
    protected final String logTag = "IMMessage";
    private String extraTag;
    public String nickname = "";//用户昵称
    public String avatarUrl = "";//用户头像url


    public IMMessage() {
        super();
        // Depends on UserInfoBean having an IM provider. A null local profile leaves nickname and
        // avatar empty.
        middleBean = UserInfoBean.Companion.getImProvider().createMiddleBean();
        middleBean.setSenderId(String.valueOf(UserInfoBean.Companion.getUserId()));
        if (UserInfoBean.Companion.getUserInfo() != null) {
            nickname = UserInfoBean.Companion.getUserInfo().getNickname();
            avatarUrl = UserInfoBean.Companion.getUserInfo().getAvatar();
        } else {
            nickname = "";
            avatarUrl = "";
        }

    }

    /**
     * nickname and avatarUrl keep their initial "" until parseFrom fills them.
     */
    public IMMessage(BaseIMMiddleBean middleBean) {
        this.middleBean = middleBean;
    }



    /**
     * 从IM中间消息体转换为里面的实际消息内容
     *
     * @return
     */
    public IMMessage parseFrom() {
        // For self-sent messages, the sender id is overwritten with the local user id. Other
        // senders are looked up asynchronously, so nickname and avatar may still be "" when
        // parseFrom returns.
        if (middleBean.getImMessageType() != ImMessageType.GroupSystem) {
            //群系统消息不处理发送人
            if (isSelf()) {
                //如果消息自己发送的，直接取本地用户资料
                middleBean.setSenderId(String.valueOf(UserInfoBean.Companion.getUserId()));
                if (UserInfoBean.Companion.getUserInfo() != null) {
                    nickname = UserInfoBean.Companion.getUserInfo().getNickname();
                    avatarUrl = UserInfoBean.Companion.getUserInfo().getAvatar();
                } else {
                    nickname = "";
                    avatarUrl = "";
                }
            } else {
                //如果不是自己发送的消息，获取发送者资料
                getSenderProfile(new Function1<IMUserProfile, Unit>() {
                    @Override
                    public Unit invoke(IMUserProfile imUserProfile) {
                        middleBean.setSenderId(imUserProfile.getIdentifier());
                        nickname = imUserProfile.getNickName();
                        avatarUrl = imUserProfile.getFaceUrl();
                        return null;
                    }
                });
            }
        }
        // The cast is unchecked. A bean whose element does not match T fails with
        // ClassCastException inside the subclass's parseElem.
        if (middleBean.getTimElem() != null) {
            elem = (T) middleBean.getTimElem();
            parseElem(elem);
        }
        return this;
    }

    public IMConversationType getConversationType() {
        // Only this accessor and remove guard against a null middleBean. The other accessors
        // assume it is set.
        if (middleBean == null) {
            return IMConversationType.Invalid;
        }
        return middleBean.getImConversationType();
    }

    public ImMessageType getMsgType() {
        return middleBean.getImMessageType();
    }

    /**
     * 取得消息体对应的实际内容
     * @return
     */
    public T getTimElem() {
        return elem;
    }

    protected abstract void parseElem(T elem);

    /**
     * 是否自己发出的消息
     * @return
     */
    public boolean isSelf() {
        return middleBean.isSelfSend();
    }

    /**
     * 消息唯一id
     * @return
     */
    public String getUniqueId() {
        return middleBean.getMessageUniqueId();
    }


    /**
     * The base class never asks for a timestamp to be shown. A subclass must override this to
     * change that.
     */
    public boolean shouldShowTime() {
        return false;
    }

    public IMMessageStatus getStatus() {
        return middleBean.getImMessageStatus();
    }

    public void markRead() {
        middleBean.setMsgRead();
    }

    public boolean isSameMessage(IMMessage message) {
        return middleBean.isSameMessage(message);
    }

    /**
     * 删除这条消息，返回有没有删除成功
     * @return
     */
    public boolean remove() {
        if (middleBean != null) {
            return middleBean.remove();
        }
        return false;
    }

    /***
     * 取得发送者id
     * @return
     */
    public String getSender() {
        return middleBean.getSenderId();
    }


    /**
     * 取得原信息发送者的资料
     *
     * @param callBack
     */
    public void getSenderProfile(Function1<IMUserProfile, Unit> callBack) {
        middleBean.getSenderProfile(callBack);
    }

    /**
     * 取得用于对用户展示的文字，比如会话列表、通知栏信息等
     *
     * @return
     */
    public abstract String getConvShowContent();

    /**
     * 取得中间消息体，用于发送
     * @return
     */
    public abstract BaseIMMiddleBean getMiddleBean();


    /**
     * 消息被展示了，根据具体消息类型进行数据或UI上处理
     */
    public abstract void onDisplay();


}
