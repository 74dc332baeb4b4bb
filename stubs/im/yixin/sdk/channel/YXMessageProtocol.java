package im.yixin.sdk.channel;

/**
 * Local stand-in for the Yixin SDK (not served by any registry): the message Yixin broadcasts when
 * it starts; the app reads nothing from it.
 */
public class YXMessageProtocol {
}
