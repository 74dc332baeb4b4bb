package im.yixin.sdk.api;

/**
 * Local stand-in for the Yixin SDK: a text message body.
 */
public class YXTextMessageData {
	public String text;
}
