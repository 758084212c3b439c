/*
 * Maps between Tencent V2 SDK messages and the app's IM model: toBean wraps an incoming SDK
 * message as a V2ImBean holding one typed element, and toMessage builds the outgoing SDK message
 * for one element. The two mirror each other per element type, so text, custom data, image path,
 * sound path and duration, face index and data, and file path, name and size carry across in both
 * directions; the IM service uses the one shared instance.
 */
package com.example.libv2im;

import com.example.basebean.bean.im.IMConversationType;
import com.example.basebean.bean.im.IMGroupSystemElemType;
import com.example.basebean.bean.im.IMIMageType;
import com.example.basebean.bean.im.ImMessageType;
import com.example.basebean.bean.im.messageelem.IMCustomElem;
import com.example.basebean.bean.im.messageelem.IMFaceIm;
import com.example.basebean.bean.im.messageelem.IMFileElem;
import com.example.basebean.bean.im.messageelem.IMGroupSystemElem;
import com.example.basebean.bean.im.messageelem.IMImageElem;
import com.example.basebean.bean.im.messageelem.IMSoundElem;
import com.example.basebean.bean.im.messageelem.IMTextElem;
import com.example.basebean.bean.im.messageelem.ImImageItem;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

/** Converts between SDK messages and the app's middle beans and elements. */
public class V2beanext {
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public static final V2beanext converter = new V2beanext();

    /**
     * Wraps an SDK message with its element. A group-system bean instead holds an IMGroupSystemElem of the
     * given sub type, with the content as its data and the sender as the user who caused it.
     */
    public V2ImBean toBean(V2TIMMessage message, boolean isGroupSystem, String sender, String content, IMGroupSystemElemType subType) {
        V2ImBean bean = new V2ImBean(message);
        // Group id is checked first: a message with a group id is a group message even if a user
        // id is also set; with neither, the type is Invalid.
        bean.setImConversationType(message.groupID != null ? IMConversationType.Group : message.userID != null ? IMConversationType.C2C : IMConversationType.Invalid);
        if (isGroupSystem) {
            IMGroupSystemElem elem = new IMGroupSystemElem();
            elem.setGroupId(message.groupID);
            // The content must be non-null; the dismissal path passes "" so the element holds no
            // data.
            elem.setUserData(content.getBytes(StandardCharsets.UTF_8));
            elem.setSubType(subType);
            elem.setOpUser(sender);
            bean.setSenderId(sender);
            bean.setImMessageType(ImMessageType.GroupSystem);
            bean.addElement(elem);
            // Returns early so the ordinary sender and element switch below never overwrite the
            // group-system values.
            return bean;
        }
        bean.setSenderId(message.sender);
        // An element type not listed here leaves the message type and element unset, so getTimElem
        // returns null for it.
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                IMTextElem text = new IMTextElem();
                text.setText(message.text);
                bean.setImMessageType(ImMessageType.Text);
                bean.addElement(text);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                IMCustomElem custom = new IMCustomElem();
                custom.setData(message.getCustomElem().getData());
                bean.setImMessageType(ImMessageType.Custom);
                bean.addElement(custom);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                IMImageElem image = new IMImageElem();
                image.setPath(message.path);
                // Only the original image is recorded, with the message's path as its URL.
                ImImageItem item = new ImImageItem();
                item.setType(IMIMageType.Original);
                item.setUrl(message.path);
                image.getImageList().add(item);
                bean.setImMessageType(ImMessageType.Image);
                bean.addElement(image);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                IMSoundElem sound = new IMSoundElem();
                sound.setPath(message.path);
                sound.setDuration(message.duration);
                bean.setImMessageType(ImMessageType.Sound);
                bean.addElement(sound);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                IMFaceIm face = new IMFaceIm();
                face.setIndex(message.faceIndex);
                // Face data travels in the custom element (as toMessage stores it), and a face
                // without one gets an empty array rather than null.
                byte[] data = message.getCustomElem() == null ? null : message.getCustomElem().getData();
                face.setData(data == null ? new byte[0] : data);
                bean.setImMessageType(ImMessageType.Face);
                bean.addElement(face);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                IMFileElem file = new IMFileElem();
                file.setPath(message.path);
                file.setFileName(message.fileName);
                file.setFileSize(message.fileSize);
                bean.setImMessageType(ImMessageType.File);
                bean.addElement(file);
                break;
        }
        return bean;
    }

    /** The SDK message that carries one element of an outgoing message. */
    public V2TIMMessage toMessage(Object elem) {
        V2TIMMessage message = new V2TIMMessage();
        // The instanceof chain picks the SDK element type; any other object, including null,
        // yields a message with no element fields set.
        if (elem instanceof IMTextElem) {
            message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
            message.text = ((IMTextElem) elem).getText();
        } else if (elem instanceof IMCustomElem) {
            message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
            message.customElem = customElem(((IMCustomElem) elem).getData());
        } else if (elem instanceof IMImageElem) {
            message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
            message.path = ((IMImageElem) elem).getPath();
        } else if (elem instanceof IMSoundElem) {
            message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
            message.path = ((IMSoundElem) elem).getPath();
            message.duration = ((IMSoundElem) elem).getDuration();
        } else if (elem instanceof IMFaceIm) {
            message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_FACE;
            message.faceIndex = ((IMFaceIm) elem).getIndex();
            // The face's data rides in a custom element, which toBean reads back.
            message.customElem = customElem(((IMFaceIm) elem).getData());
        } else if (elem instanceof IMFileElem) {
            message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_FILE;
            message.path = ((IMFileElem) elem).getPath();
            message.fileName = ((IMFileElem) elem).getFileName();
            message.fileSize = ((IMFileElem) elem).getFileSize();
        }
        return message;
    }

    /**
     * Wraps raw bytes in the SDK's custom element, used for both custom and face messages.
     */
    private static V2TIMCustomElem customElem(byte[] data) {
        V2TIMCustomElem customElem = new V2TIMCustomElem();
        customElem.setData(data);
        return customElem;
    }
}
