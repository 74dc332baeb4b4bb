package im.yixin.sdk.api;

/**
 * Local stand-in for the Yixin SDK: sending a message to a chat (session) or to moments
 * (timeline).
 */
public final class SendMessageToYX {

	private SendMessageToYX() {
	}

	public static class Req {
		public static final int YXSceneSession = 0;
		public static final int YXSceneTimeline = 1;

		public String transaction;
		public YXMessage message;
		public int scene;
	}
}
