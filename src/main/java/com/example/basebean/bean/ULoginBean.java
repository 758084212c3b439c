package com.example.basebean.bean;

/** Login bean; the login view model only holds it. */
public class ULoginBean {
}
