package com.example.basebean.bean;

/** The host config: {"data": {"api": ..., "web": ...}}. */
public class HostBean {
    private HostConfig data;

    public HostConfig getData() {
        return data;
    }

    public void setData(HostConfig data) {
        this.data = data;
    }

    public static class HostConfig {
        /** Base URL of the API. */
        public String api;
        /** Base URL of the web pages. */
        public String web;

        @Override
        public String toString() {
            return "api=" + api + " web=" + web;
        }
    }
}
