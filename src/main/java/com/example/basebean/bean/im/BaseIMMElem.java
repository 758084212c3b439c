package com.example.basebean.bean.im;

/** One element of an IM message (text, image, sound, face, file, custom data or group-system data). */
public abstract class BaseIMMElem {
}
