package com.example.basebean.bean.im;

/** Kind of a group-system event; INVALID for ordinary messages. */
public enum IMGroupSystemElemType {
    INVALID, TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, TIM_GROUP_SYSTEM_CUSTOM_INFO
}
