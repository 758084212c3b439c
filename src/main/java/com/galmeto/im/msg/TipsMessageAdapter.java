/*
 * Implemented by messages that can show a tip line. It returns the text to display, and the base
 * custom and group system messages return null.
 */
package com.galmeto.im.msg;

public interface TipsMessageAdapter {



    /**
     * 获取tips文本，用于tips消息展示
     * @return
     */
    CharSequence getShowTips();
}
