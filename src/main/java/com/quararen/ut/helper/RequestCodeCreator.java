package com.quararen.ut.helper;

import java.util.concurrent.atomic.AtomicInteger;

/** Hands out request codes for startActivityForResult; they stay in the lower 16 bits. */
public class RequestCodeCreator {
    private static final AtomicInteger next = new AtomicInteger(1000);

    public static int generate() {
        return next.getAndIncrement() & 0xFFFF;
    }
}
