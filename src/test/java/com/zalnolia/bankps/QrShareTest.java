/*
 * Builds single activities and one service directly with Robolectric, without the local bank
 * server, and checks what each hands on. The scanner decodes a picked photo into a url result, and
 * the QR page loads that url. The share screen refuses until WeChat's package is installed, then
 * starts an intent to it; the WeChat entry turns an error code into a toast. The floating notice
 * service shows and removes its window. Shadows fake the content resolver, package manager,
 * activity manager, media player and dialogs.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.zalnolia.bankps.wxapi.WXEntryActivity;
import com.zalnolia.bankps.zxing.client.android.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The QR scanner and QR page, the share sheet and WeChat's callback, the background notice. */
@RunWith(RobolectricTestRunner.class)
public class QrShareTest {

	/**
	 * The text encoded into the QR code and expected back from both the scanner and the QR page.
	 */
	private static final String URL = "http://bank.example/qr?id=7";

	/** A QR code of text as a PNG, made with zxing's writer. */
	private static byte[] qrPng(String text) throws Exception {
		// The code and the image are both 200 by 200, so each matrix cell maps to one pixel: set
		// cells become black (0) and the rest white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The PNG is written with java.awt and ImageIO on the host JVM, not with Android's Bitmap.
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void okLatestDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, so the caller can inspect the
		// next dialog or started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photoPickedInScannerComesBackAsUrl() throws Exception {
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(photo, new ByteArrayInputStream(qrPng(URL)));
		// the host's MediaPlayer stand-in plays the beep sound as a short clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class,
				new Intent().putExtras(new Bundle())).setup().get();

		scan.findViewById(R.id.btn_photo).performClick();
		okLatestDialog(); // the photo size hint, then the gallery
		// After the dialog, the scanner must have started an activity for result; that intent is
		// fed back with the photo URI as its data.
		Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		// The scanner reports a decoded url with RESULT_FIRST_USER, not RESULT_OK, and the url as
		// the url extra.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(scan).getResultCode());
		assertEquals(URL, shadowOf(scan).getResultIntent().getStringExtra("url"));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void scannedUrlShowsOnQrPage() {
		ConfigManager.currentView_ = Robolectric.buildActivity(BaseView.class).create().get();
		LPWebViewQRCode page = Robolectric.buildActivity(LPWebViewQRCode.class,
				new Intent().putExtra("url", URL)).setup().get();
		WebView web = null;
		// Keeps the last WebView in the window; its shadow reports the url it last loaded.
		for (android.view.View v : LocalBank.views(page.getWindow().getDecorView())) {
			if (v instanceof WebView) {
				web = (WebView) v;
			}
		}
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareNeedsTheAppThenHandsItTheText() {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("content", "理财产品推荐")).setup().get();
		share.findViewById(R.id.texttowxperson).performClick();
		// With no com.tencent.mm package known to the package manager, the first click only shows
		// this toast.
		assertEquals("您还没有安装微信客户端，请安装后进行分享!", ShadowToast.getTextOfLatestToast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(share.getPackageManager()).installPackage(wechat);
		share.findViewById(R.id.texttowxperson).performClick();
		okLatestDialog(); // the edit dialog's 分享
		// The start is read from the application's shadow, not the activity's, and must target the
		// WeChat package with the content as EXTRA_TEXT.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("理财产品推荐", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	@Test
	public void weChatCallbackToastsItsErrcode() {
		// ERR_CODE -2 with the send-message command type must yield the 分享已取消 toast, and the entry
		// activity finishes after create alone.
		Intent callback = new Intent().putExtra(ConstantsAPI.COMMAND_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
				.putExtra(ConstantsAPI.ERR_CODE, -2);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).create().get();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void noticeWindowStartsAndStops() {
		Context app = RuntimeEnvironment.getApplication();
		// The home intent resolves to a launcher package, and the activity manager reports that
		// launcher as the top task, so the app appears to be in the background.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.launcher", "Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		ServiceController<FloatingWindowService> c = Robolectric.buildService(FloatingWindowService.class,
				new Intent().putExtra("operation", 100));
		// operation 100 shows the static floatLayout with the notice text as its first child and
		// sets the service's timer.
		FloatingWindowService service = c.create().startCommand(0, 1).get();
		assertTrue(FloatingWindowService.floatLayout.isShown());
		assertEquals("示例金融手机银行正在后台运行，请注意信息安全。",
				((TextView) FloatingWindowService.floatLayout.getChildAt(0)).getText().toString());
		assertTrue(service.timer != null);

		// operation 101 on the same controller clears timer; destroy afterwards leaves floatLayout
		// no longer shown.
		c.withIntent(new Intent().putExtra("operation", 101)).startCommand(0, 2);
		assertNull(service.timer);
		c.destroy();
		assertFalse(FloatingWindowService.floatLayout.isShown());
	}
}
