package com.sina.weibo.sdk.api;

/**
 * Local stand-in for the Weibo SDK (not served by any registry): a text to post.
 */
public class TextObject {
	public String text;
}
