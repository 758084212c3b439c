package com.example.basebean.bean;

import java.util.ArrayList;
import java.util.List;

/** Nearby anchors; online_list holds those live now. */
public class NearAllBean {
    public List<LiveModel> online_list = new ArrayList<>();
}
