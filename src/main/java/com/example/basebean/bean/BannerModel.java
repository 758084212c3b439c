package com.example.basebean.bean;

/** One page of a banner carousel: its image and the page it links to. */
public class BannerModel {
    public String img;
    public String url;
    public String title;
}
