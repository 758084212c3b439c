/*
 * Size kinds of a received picture, one per ImImageItem.
 */
package com.example.basebean.bean.im;

public enum IMIMageType {
    Original, Large, Thumb
}
