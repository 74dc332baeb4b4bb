package im.yixin.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Local stand-in for the Yixin SDK: the API talks to the Yixin app through the PackageManager and
 * intents.
 */
public final class YXAPIFactory {
	static final String YIXIN_PACKAGE = "im.yixin";

	private YXAPIFactory() {
	}

	public static IYXAPI createYXAPI(final Context context, final String appId) {
		return new IYXAPI() {
			public boolean registerApp() {
				return isYXAppInstalled();
			}

			public boolean isYXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(YIXIN_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			/** Hands the text to Yixin as a share intent. */
			public boolean sendRequest(SendMessageToYX.Req req) {
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(YIXIN_PACKAGE).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, req.message.messageData.text)
						.putExtra("_yxapi_transaction", req.transaction)
						.putExtra("_yxapi_scene", req.scene)
						.putExtra("_yxapi_appid", appId)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
