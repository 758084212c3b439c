package com.example.basebean.bean;

/** The answer to a like: the coins it earned. */
public class MomontLike {
    public int addcoin;
    public int like_num;
}
