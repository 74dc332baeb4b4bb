package com.zalnolia.bankps.dazhihui.codec;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The string of reply 2954: UTF-8 text that starts with a prefix, everything up to and including
 * the first ':' (none when the text has no ':').
 */
public class TextDecoder {
    private String text = "";
    private String prefix = "";

    public TextDecoder(Context context) {
    }

    public void decode(byte[] bytes) {
        text = new String(bytes, StandardCharsets.UTF_8);
        prefix = text.substring(0, text.indexOf(':') + 1);
    }

    public String getText() {
        return text;
    }

    public String getPrefix() {
        return prefix;
    }
}
