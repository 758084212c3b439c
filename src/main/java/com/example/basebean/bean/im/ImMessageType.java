/*
 * Kind of an IM message, set on BaseIMMiddleBean through setImMessageType.
 */
package com.example.basebean.bean.im;

public enum ImMessageType {
    Text, Image, Sound, Face, File, Custom, GroupSystem
}
