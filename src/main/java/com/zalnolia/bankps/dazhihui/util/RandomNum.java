package com.zalnolia.bankps.dazhihui.util;

import java.util.Random;

/** The four-digit check code the trade login shows and asks the user to type back. */
public class RandomNum {
    private static final Random RANDOM = new Random();

    public int getrandom() {
        return 1000 + RANDOM.nextInt(9000);
    }
}
