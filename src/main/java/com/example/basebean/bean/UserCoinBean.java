package com.example.basebean.bean;

/** The user's coin balance. */
public class UserCoinBean {
    public long coin_remain;
}
