package com.example.basebean.bean;

/** What a recharge is for. */
public enum RechargeType {
    Gift("gift");

    public final String type;

    RechargeType(String type) {
        this.type = type;
    }
}
