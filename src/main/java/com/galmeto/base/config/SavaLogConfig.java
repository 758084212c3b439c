package com.galmeto.base.config;

/** How LogUtil logs: its tag, and whether it logs at all. */
public class SavaLogConfig {
    public String tag = "talbevia";
    public boolean enable = true;
}
