package com.example.basebean.bean;

/** One named server switch. */
public class Switch {
    public boolean switchs;

    public boolean isSwitchs() { return switchs; }
}
