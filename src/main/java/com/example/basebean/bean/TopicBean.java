package com.example.basebean.bean;

import java.io.Serializable;

/** A topic (#name#) of the moments feed. */
public class TopicBean implements Serializable {
    /** the featured topic */
    public static final String topID = "0";
    public String id;
    public String content;
}
