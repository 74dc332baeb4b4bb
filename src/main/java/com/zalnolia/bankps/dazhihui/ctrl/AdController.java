package com.zalnolia.bankps.dazhihui.ctrl;

/**
 * Advert controller kept by NewsList as a field. NewsList calls none of its members, so it has
 * none.
 */
public class AdController {
}
