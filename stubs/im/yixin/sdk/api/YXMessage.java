package im.yixin.sdk.api;

/**
 * Local stand-in for the Yixin SDK: a message sent to Yixin.
 */
public class YXMessage {
	public YXTextMessageData messageData;
	public String description;
}
