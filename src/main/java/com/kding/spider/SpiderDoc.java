package com.kding.spider;

/** The document a spider fetched: its address and its decoded text. */
public class SpiderDoc {
    public final String url;
    public final String text;

    public SpiderDoc(String url, String text) {
        this.url = url;
        this.text = text;
    }
}
