/*
 * Conversation kind; Invalid is BaseIMMiddleBean's value until one is set.
 */
package com.example.basebean.bean.im

enum class IMConversationType {
    Invalid, C2C, Group
}
