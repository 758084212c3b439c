package com.example.basebean.bean;

/** One named server switch. */
public class Switch {
    public boolean switchs;
    /** When what the switch guards last changed (the privacy policy's update time). */
    public String update_time;

    public boolean isSwitchs() { return switchs; }
}
