package com.example.basebean.bean;

/** Answer to using a prop: when the protection it gives ends (ms since the epoch). */
public class UsePropBean {
    public long safty_expire_time;
}
