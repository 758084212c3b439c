package com.example.basebean.bean;

/** A user found by search, and whether the searcher follows them. */
public class SearchModel {
    public String uid;
    public String nickname;
    public boolean isFollow;
}
