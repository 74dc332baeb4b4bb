package im.yixin.sdk.api;

/**
 * Local stand-in for the Yixin SDK: the members this app calls.
 */
public interface IYXAPI {

	boolean registerApp();

	boolean isYXAppInstalled();

	boolean sendRequest(SendMessageToYX.Req req);
}
