package com.galmeto.base.bean.config;

/** Splash ad config: isshow_adv 1 shows the ad, rate is the percent chance a skip tap shows it. */
public class ShowAdConf {
    public int isshow_adv;
    public int rate;
    public int adv_type;

    public ShowAdConf() {
    }

    public ShowAdConf(int isshow_adv, int rate, int adv_type) {
        this.isshow_adv = isshow_adv;
        this.rate = rate;
        this.adv_type = adv_type;
    }
}
