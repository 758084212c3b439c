package com.example.basebean.bean;

/** Whether the user has recharged before (which lifts the first-charge offer). */
public class IsRechargeModel {
    public boolean isRecharge;
}
