package com.example.basebean.bean;

/** An account kept on the device (the Maotai guide's list of accounts it was shown to). */
public class InLocalAccountBean {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
