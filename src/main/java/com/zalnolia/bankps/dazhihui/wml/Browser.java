package com.zalnolia.bankps.dazhihui.wml;

/**
 * The WML page browser that lays out wml.element elements. An ImageElement keeps a reference to
 * it; nothing here calls a member of it.
 */
public class Browser {
}
