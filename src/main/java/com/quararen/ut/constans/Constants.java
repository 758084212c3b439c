package com.quararen.ut.constans;

public class Constants {
    /** Debug build: the router logs what it opens. */
    public static boolean DEBUG;
}
