/*
 * Acts as the app's central controller: the constructor registers a single shared instance and
 * reads the package version, and initLightPoleApp then builds the shared helpers and restores
 * saved state. Login, update, log-sending and detail-loading work runs as WaitDialog foreground
 * tasks. Their onSuccess and onFailure callbacks route to goto methods, which start the next
 * activity and usually finish the current one. Screen history is kept in stackWindows_ as entries
 * of {view code, id, title}. activity_ is overwritten by many methods and read by the paths that
 * take no activity, so the constructor and initLightPoleApp must run before any login or
 * navigation call.
 */
package com.zalnolia.bankps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

public class LPMid {

	/**
	 * Set by every constructor call, so getInstance returns the most recently built controller, or
	 * null before the first one.
	 */
	private static LPMid mid_ = null;

	/**
	 * Last screen handed to this controller; versionUpdate, the alerts, processLogin, setActivity
	 * and others overwrite it, and handleLoginFailure(String), doSendLog and
	 * checkUpdatesFromServer act on whatever was stored last.
	 */
	BaseView activity_;

	/**
	 * Fixed model string; together with midletVersion_ it builds the user agent in the
	 * constructor, and midletVersion_ also feeds the Version field of createLoginBody.
	 */
	String phoneModel_;
	String midletVersion_;

	MapView mapView_;

	MapViewAndroid mapViewAndroid_;

	SMSListener smsListener_;

	HttpManager hm_;
	AtomParser parser_;

	LocationRepository locationRepo_;

	ChannelRepository channelRepo_;
	/**
	 * The four repositories are created alike in initLightPoleApp; openDetailAbsolutely reads the
	 * current channel of topChannelRepo_.
	 */
	ChannelRepository topChannelRepo_;
	ChannelRepository belowChannelRepo_;
	ChannelRepository accountChannelRepo_;

	UserManager um_;
	PackageManagerAndroid pm_;
	BOCChannelEntity bocChannelEntity_;
	BOCConstant bocConstant_;
	LocationManager lm_;
	PoiListSelection poiListSelection_;
	PoiRepository poiRepo_;
	POI meetMePOI_;

	/**
	 * dlg_ records the dialog passed to processLogin's task; waitDialog_ is the shared dialog on
	 * which every foreground task here is queued.
	 */
	WaitDialog dlg_;
	WaitDialog waitDialog_;

	private Timer timer_;

	private BOCDetailView bocDetailView_;
	private BOCMainView bocMainView_;

	/**
	 * Created once as an empty map and static, so it outlives a controller rebuilt by a new
	 * constructor call.
	 */
	static HashMap savePropertyTemp_;

	/**
	 * Loaded once from the SAVEPROPERTY_DB entry of storage in initLightPoleApp; when parsing
	 * yields null an empty map is used instead.
	 */
	static HashMap saveProperty_;

	/**
	 * View codes are stored as decimal strings in the first slot of each stack entry and
	 * dispatched by gotoView; codes without a case there fall back to the main view.
	 */
	static final int QUERY_VIEW = 6;
	static final int SET_LOCATION = 5;
	static final int LAUNCHER_SCREEN = 0;
	static final int CHANNEL_LIST = 1;
	static final int POI_LIST = 2;
	static final int MAP_VIEW = 3;
	static final int POI_DETAIL = 7;
	static final int OPTION_VIEW = 9;
	static final int BOC_MAIN_VIEW = 16; // BOC
	static final int BOC_DETAIL_VIEW = 17; // BOC
	static final int SHOWLOG_VIEW = 14;
	static final int LOGIN_VIEW = 11;
	static final int HELP_VIEW = 12;
	static final String FIND_STR = "Find";
	static final int PIN_NUMBER_LENGTH = 16;
	static final int MIN_PIN_NUMBER_LENGTH = 4;
	/**
	 * Task name given to the WaitDialog task that loads login content in openDetailAbsolutely.
	 */
	private final String CHANGE_CHANNEL_TASK = "changeChannel";

	static final int CANVAS = 100;
	String currentFilePath_ = "";

	/**
	 * Filled only by appendCacheDiv, keyed by div name; cacheDivStyles_ holds the matching style
	 * under the same key.
	 */
	protected HashMap<String, ArrayList<Component>> cacheDivs;

	protected HashMap<String, CssStyle> cacheDivStyles_;

	public static LPMid getInstance() {
		return mid_;
	}

	/**
	 * mid_ is assigned before the try, so if the package lookup throws, the instance is still
	 * registered but the version, the stack, the flags and lpAlert_ keep their defaults; with
	 * stackWindows_ null, push, pop and peek then do nothing.
	 */
	public LPMid(BaseView activity) {
		mid_ = this;
		try {
			activity_ = activity;
			PackageInfo pi;
			pi = activity.getPackageManager().getPackageInfo(
					"com.zalnolia.bankps", PackageManager.GET_ACTIVITIES);
			phoneModel_ = "Android1.5";
			midletVersion_ = new StringBuilder(String.valueOf(pi.versionName)).toString();

			stackWindows_ = new Stack();
			updateMode_ = true;
			foundUpdate_ = 0;
			midletStarted_ = false;
			isFirstLogin_ = false;
			// The user agent must exist before versionUpdate escapes it into the download query.
			ConfigManager.makeUserAgent(phoneModel_, midletVersion_);
			if (lpAlert_ == null) {
				lpAlert_ = new LPAlert();
			}
		} catch (PackageManager.NameNotFoundException e) {

			LPUtils.printException(e);
		}
	}

	/**
	 * Each helper is built only while its field is null, so a repeated call keeps existing
	 * objects, except smsListener_, which is replaced every time. hm_ and pm_ come before um_
	 * because UserManager takes both, and the repositories exist before pm_.initStorage and
	 * mapView_.init run. midletStarted_ ends up true even when state restoring fails, because that
	 * failure is caught and passed to the splash screen as its message.
	 */
	void initLightPoleApp(LPSplashScreen lps) throws Exception {

		smsListener_ = new SMSListener(this);

		if (hm_ == null)
			hm_ = new HttpManager(this, activity_);

		if (pm_ == null) {
			pm_ = new PackageManagerAndroid(lps);
		}
		// Runs on every call, even when pm_ already existed.
		pm_.permDB_.init();
		if (um_ == null) {
			um_ = new UserManager(this, hm_, pm_, lps);
		}

		// The saved logo is Base64 data decoded into a bitmap; when decoding returns null the
		// splash keeps its own logo, and any exception clears logoData_ so the bad data is not
		// used again.
		try {
			um_.loadState();
			if (um_.logoData_ != null) {
				byte[] logo = Base64.decodeToBytes(um_.logoData_);
				Bitmap img = BitmapFactory.decodeByteArray(logo, 0, logo.length);
				if (img != null) {
					lps.logoOn_ = img;
				}
			}
		} catch (Exception ex) {
			um_.logoData_ = null;
			LPUtils.LogD("LPC", "LPMid-initLightPoleApp:" + ex.toString());
		}

		if (parser_ == null)
			parser_ = new AtomParser(this);

		if (lm_ == null) {
			lm_ = new LocationManager(this, hm_);
		}

		if (bocConstant_ == null)
			bocConstant_ = new BOCConstant(activity_);
		if (channelRepo_ == null) {
			channelRepo_ = new ChannelRepository(this);
		}
		if (topChannelRepo_ == null) {
			topChannelRepo_ = new ChannelRepository(this);
		}
		if (belowChannelRepo_ == null) {
			belowChannelRepo_ = new ChannelRepository(this);
		}
		if (accountChannelRepo_ == null) {
			accountChannelRepo_ = new ChannelRepository(this);
		}
		if (bocChannelEntity_ == null) {
			bocChannelEntity_ = new BOCChannelEntity(this);
		}

		if (waitDialog_ == null) {
			waitDialog_ = new WaitDialog(this);
		}

		if (mapView_ == null) {
			mapView_ = new MapView(activity_, this);
		}
		if (poiRepo_ == null) {
			poiRepo_ = new PoiRepository(this);
		}

		if (locationRepo_ == null) {
			locationRepo_ = new LocationRepository();
		}

		pm_.initStorage();
		mapView_.init();

		if (saveProperty_ == null) {
			String save = (String) pm_.SAVEPROPERTYDB_.get("SAVEPROPERTY_DB");
			saveProperty_ = LPUtils.getSavePropoerty(save);
			if (saveProperty_ == null) {
				saveProperty_ = new HashMap();
			}
		}

		if (savePropertyTemp_ == null) {
			savePropertyTemp_ = new HashMap();
		}

		// A user who is not logged in gets the splash error "badcookie", the same code that the
		// login-failure handlers turn into a fresh handshake.
		if (!um_.userLoggedIn()) {

			lps.setErrMsg("badcookie");
		} else {
			try {
				// Restores state with no dialog or task, since this runs during splash start-up
				// rather than as a queued task.
				restoreRmsStates(null, null, lps);
			} catch (Exception e) {
				Log.d("LPC",
						"LPMid-initLightPoleApp:"
								+ e.toString());
				lps.setErrMsg(e.getMessage());
			}
		}
		midletStarted_ = true;
	}

	/**
	 * The codes 0, 1 and 2 match loginShowLogCmd_, updateAlertOk_ and updateAlertCancel_: 0 pushes
	 * the login view and calls the empty log view, 1 starts a manual update, and 2 skips the
	 * update. Skipping resets foundUpdate_ to 0 before handleLoginSuccess runs, so the update
	 * dialog is not shown again and that call continues to the main view.
	 */
	public void commandAction(BaseView activity, int commandType) {
		if (commandType == 0) {
			pushDisplayable(LOGIN_VIEW, null, null);
			gotoShowLogView();
		} else if (commandType == 1) {
			try {
				foundUpdate_ = 0;
				versionUpdate(true, activity); // 手动
			} catch (Exception ex) {

				LPUtils.LogD("LPC", "LPMid-commandAction-ex:" + ex.toString());
			}
		} else if (commandType == 2) {
			updateMode_ = false;
			foundUpdate_ = 0;
			final BaseView activityTemp = activity;
			// Errors from run are read back in onFailure through getErrMsg and passed to
			// handleLoginFailure(String), which uses activity_ rather than activityTemp.
			waitDialog_.addFgTask(activity_,
					new WaitDialog.Task(0) {

						public void run(WaitDialog dlg) {
							if (um_.userLoggedIn()) {
								restoreRmsStates(dlg, this, null);
							}
						}

						public void onSuccess(WaitDialog dlg) {
							handleLoginSuccess(activityTemp);
							super.onSuccess(dlg);
						}

						public void onFailure(WaitDialog dlg) {
							handleLoginFailure(getErrMsg());
							super.onFailure(dlg);
						};

					}, false);
			waitDialog_.setText("载入首页");
		}

	}

	/**
	 * Stores bv as activity_ and acts only when updatemode is true. It builds and logs the
	 * download URL from the stored download code and the escaped user agent, then dials the
	 * address in system property bank.server, or the built-in default when that property is unset.
	 * Exceptions are only logged.
	 */
	private final void versionUpdate(boolean updatemode, BaseView bv) throws Exception {
		activity_ = bv;

		if (updatemode) {
			try {
				StringBuffer buf = new StringBuffer();
				buf.append(um_.downloadCode_);
				buf.append("?a=");
				buf.append(LPUtils
						.escapeURIComponent(ConfigManager.LIGHTPOLE_USERAGENT));
				LPUtils.printOutToConsole("buf:" + buf.toString());
				dialWeb(System.getProperty("bank.server", "http://wap.bank.example"), bv);
				
			} catch (Exception ex) {
				LPUtils.LogD("LPC", "LPMid-versionUpdate-ex:" + ex.toString());
			}
		}
	}

	/**
	 * The download runs on a new thread. After a successful download, and once the installer
	 * activity has been started, System.exit(0) ends the process. On failure it switches to the UI
	 * thread to cancel the progress bar and alert with the exception text.
	 */
	private void getUpdateFile(final String updateUrl, final BaseView bv) {
		try{
			Runnable r = new Runnable() {
				public void run() {
					try {
						getDataSource(updateUrl, bv);
						System.exit(0);
					} catch (final Exception e) {
						LPUtils.LogD("LPC", "LPMid-getFile-e:" + e.toString());
						bv.runOnUiThread(new Runnable() {
							public void run() {
								WaitDialog.Task.cancelProgressBar(bv);
								alert(bv, "下载失败：" + e.toString(), false);
							}
						});
					} 
				}
			};
			new Thread(r).start();
		}catch(Exception e){
			LPUtils.printException(e);
		}
	}
	/**
	 * Copies the response into a temporary file named update…apk in 128-byte chunks until read
	 * returns 0 or less. The nested finally closes the output and then the input even if closing
	 * the output throws. Only a fully written file reaches openFile.
	 */
	private void getDataSource(String strPath, BaseView bv) throws IOException {
		URL urlTemp = new URL(strPath);
		URLConnection conn = urlTemp.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		File fileTemp;
		FileOutputStream fos = null;
		try {
			fileTemp = File.createTempFile("update", ".apk");
			fileTemp.getAbsolutePath();
			fos = new FileOutputStream(fileTemp);
			byte buf[] = new byte[128];
			do {
				int numread = is.read(buf);
				if (numread <= 0)
					break;
				fos.write(buf, 0, numread);
			} while (true);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				try {
					is.close();
				} catch (Exception e) {
					LPUtils.LogD("LPC", "LPMid-getDataSource-e:" + e.toString());
				}
			}
		}
		openFile(fileTemp, bv);
	}

	/**
	 * Starts a VIEW activity for the file in a new task, typed by getMIMEType, so a downloaded APK
	 * opens the system installer.
	 */
	private void openFile(File fileTemp, BaseView bv) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		String type = getMIMEType(fileTemp);
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(fileTemp), type);
		// 跳转
		bv.startActivity(intent);
	}

	private String getMIMEType(File fileTemp) {
		String type = "*";
		String fName = fileTemp.getName();
		// 获取后缀名前的分隔符"."在fName中的位置。
		int dotIndex = fName.lastIndexOf(".");
		/* 获取文件的后缀名 */
		String end = fName.substring(dotIndex + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	/**
	 * Makes sure storage is ready, loads saved locations, and falls back to the default location
	 * when none was saved. It then centres the map on that location and repopulates the POI
	 * selection when a channel is set. The return value tells whether a saved location was found;
	 * callers shown here ignore it.
	 */
	private final boolean restoreRmsStates(WaitDialog dlg, WaitDialog.Task task,
			LPSplashScreen lps) {
		
		
		try {
			if (!pm_.isInitStorage_) {
				pm_.initStorage();
			}
		} catch (Exception ex) {
			Log.d("LPC", "LPMid-restoreRmsStates-ex:" + ex.toString());
		}

		locationRepo_.loadState(pm_);

		final boolean found = lm_.loadState(pm_, um_);
		if (!found) {
			lm_.setLocation(ConfigManager.DEFAULT_LOCATION);
		}

		mapView_.loadState(pm_);
		mapView_.showLocation(lm_.getLocation());

		PoiSelection ps = getCurrentPoiSelection(false,activity_);

		if (ps != null)
			ps.populate(poiRepo_);

		return found;
	}

	/**
	 * Returns null while poiRepo_ has no channel; otherwise it reuses one lazily created
	 * PoiListSelection and attaches the detail view, which is null unless the activity is a
	 * BOCDetailView.
	 */
	final PoiSelection getCurrentPoiSelection(boolean isTempSelection, BaseView activity) {
		
		PoiListSelection selection = null;
		
		if (poiRepo_.channel_ == null) {			
			selection = null;
		} else {
			if (poiListSelection_ == null) {
				poiListSelection_ = new PoiListSelection(this);
			}
			poiListSelection_.setCurrentView(getBOCDetailView(activity));
			selection = poiListSelection_;
		}
		return selection;
	}
	
	
	/**
	 * Overwrites the cached field on every call, so it is non-null only while the last activity
	 * passed in was a detail view.
	 */
	BOCDetailView getBOCDetailView (BaseView activity) {
		
		if(activity instanceof BOCDetailView) {
			bocDetailView_ = (BOCDetailView)activity;
		}else {
			bocDetailView_ = null;
		}
		return bocDetailView_;
		
	}

	/*
	 * 处理在bocmainview,bocdetailview中遇到超时的登录错误,再次进行超时处理
	 */
	public void handleLoginFailureAgain(final BaseView activity) {

	  // When the screen is already the login view, it rebuilds that view from the top action POI,
	  // which parserLoginMessage has just pushed, and redraws its tab bar on the UI thread.
	  // Otherwise it marks a timeout, starts the login activity and finishes the current screen.
	  if (activity instanceof LPLoginView) {
			final LPLoginView lplv = (LPLoginView) activity;
			lplv.removeAll();
			lplv.populate((POI) BaseView.mid_.poiRepo_.peekActionPoi());
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					lplv.tabBar_.llV_.invalidate();
				}
			});
			LPUtils.addManagerAndSetTop(activity);
		} else {
			LPLoginView.isTimeOut = true;
			Intent intent = new Intent();
			intent.setClass(activity, LPLoginView.class);
			activity.startActivity(intent);
			WaitDialog.Task.cancelProgressBar(activity);
			activity.finish();
		}
	}
	/**
	 * Checks in order: a pending update shows the update dialog, a missing channel id marks a
	 * first login and opens the main view, the launch-screen flag opens the main view, and
	 * otherwise handleLoadMapSuccess runs, which is empty.
	 */
	public void handleLoginSuccess(BaseView activity) {
		if (foundUpdate_ != 0) {
			versionUpdateAlert(activity, foundUpdate_);
		} else {
			if (um_.channelId_ == null) {
				// 如果channelID不存在，跳到主界面，让用户自己选择
				isFirstLogin_ = true;
				gotoBOCMainView(activity, false, false);

			} else {

				if (um_.isShowLaunchS_) {

					gotoBOCMainView(activity, false, false);

				} else {
					handleLoadMapSuccess();

				}
			}
		}
	}

	/**
	 * forceUpdate is not read; the buttons feed commandAction with 1 to update or 2 to skip.
	 */
	void versionUpdateAlert(BaseView activity, int forceUpdate) {
		final BaseView activityTemp = activity;
		final AlertDialog.Builder builder = new AlertDialog.Builder(activityTemp);

		builder.setTitle("提示")
				.setMessage(
						"\u6b22\u8fce\u60a8\u4f7f\u7528\u65b0\u7248\u624b\u673a\u94f6\u884c\uff0c"
								+ "\u6211\u4eec\u589e\u52a0\u4e86\u65b0\u7684\u670d\u52a1\u529f\u80fd\uff0c\u5e0c\u671b\u4e3a\u60a8\u63d0\u4f9b\u66f4\u597d\u7684\u670d\u52a1\u3002"
								+ " \u8bf7\u6309\u786e\u5b9a\u8fdb\u884c\u66f4\u65b0!")
				.setCancelable(true)
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								commandAction(activityTemp, 1);
							}
						}).setNegativeButton("忽略",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								commandAction(activityTemp, 2);
							}
						});
		// shown on the UI thread: the login reply is handled on a worker thread
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(!activityTemp.isFinishing()){
					builder.show();
				}
			}
		});
	}

	void handleLoadMapSuccess() {

	}

	/**
	 * Login state and keys are reset before the error code is examined. "badcookie" restarts the
	 * handshake; "signup" and "wrongpin" show the same wrong-password message; any other text is
	 * shown as given. A null code throws inside the try and ends in an alert with the exception
	 * message.
	 */
	public void handleLoginFailure(BaseView activity, String errmsg_) {
		try {
			activity_ = activity;
			um_.resetLoginAndKeys();
			if (errmsg_.equals("badcookie")) {
				gotoLoginView(activity);
			} else if (errmsg_.equals("signup")) {
				alert(activity, "密码错误，请重试！", LOGIN_VIEW, false);
			} else if (errmsg_.equals("wrongpin")) {
				alert(activity, "密码错误，请重试！", LOGIN_VIEW, false);
			} else {
				alert(activity, errmsg_, LOGIN_VIEW, false);
			}

		} catch (Exception ex) {
			alert(activity, ex.getMessage(), LOGIN_VIEW, false);
		}
	}

	/**
	 * When the last HTTP error type is "timeout" (any case), str is not shown: the unescaped error
	 * content is parsed as a login page into the action POI stack and the user is sent back to
	 * login. Note that the parse uses the stored activity_, while the redirect uses the argument.
	 */
	void alert(BaseView activity, String str, boolean isSendLog) {
		if (hm_ != null && hm_.errorType != null
				&& hm_.errorType.equalsIgnoreCase("timeout")) 
		{
			parserLoginMessage(activity_, LPUtils
					.unescapeHTML(hm_.errorContent));
			handleLoginFailureAgain(activity);
		}else
		{
			activity_ = activity;
			lpAlert_.infoAlert(activity_, this, str, isSendLog);
		}

	}

	/**
	 * Same timeout handling as the three-argument alert; nextScreen is not read.
	 */
	void alert(BaseView activity, String str, int nextScreen, boolean isSendLog) {
		if (hm_ != null && hm_.errorType != null
				&& hm_.errorType.equalsIgnoreCase("timeout")) {
			parserLoginMessage(activity_, LPUtils
							.unescapeHTML(hm_.errorContent));
			handleLoginFailureAgain(activity);
		} else {
			activity_ = activity;
			lpAlert_.infoAlert(activity, this, str, isSendLog);
		}
	}

	/**
	 * Queues sendLog as a foreground task and reports the outcome with an alert. On success it
	 * also cancels the progress bar on ConfigManager.currentView_.
	 */
	final void doSendLog(final String extra) {

		waitDialog_.addFgTask(activity_,
				new WaitDialog.Task(0) {

					public void run(WaitDialog dlg) throws Exception {
						sendLog(extra, this);
					}

					public void onSuccess(WaitDialog dlg) {
						alert(activity_, "\u9519\u8bef\u62a5\u544a\u5df2\u53d1\u9001",
								false);
						
						WaitDialog.Task.cancelProgressBar(ConfigManager.currentView_);
					 
						
						super.onSuccess(dlg);

					}

					public void onFailure(WaitDialog dlg) {
						alert(activity_,
								"\u53d1\u9001\u5931\u8d25: " + this.getErrMsg(),
								false);
						super.onFailure(dlg);
					};
				}, false);
		waitDialog_.setText(ConstantRepository.getWaitText(6));
	}

	/**
	 * Appends the query straight after SERVER_URI plus SENDLOG_URI: s is the escaped log text, c
	 * is the channel id (only when a channel is set), and b is the visible map box. For a box of
	 * lon 116.1 to 116.5 and lat 39.8 to 40.0, b reads "116.1,39.8,116.5,40.0".
	 */
	private final void sendLog(String extra, WaitDialog.Task task) throws Exception {

		final String url = ConfigManager.SERVER_URI + ConfigManager.SENDLOG_URI;
		StringBuffer logString = new StringBuffer();

		logString.append("s=");
		logString.append(LPUtils.escapeURIComponent(LPLogger.instance()
				.populate(extra)));

		if (poiRepo_.channel_ != null) {
			logString.append("&c=");
			logString.append(LPUtils
					.escapeURIComponent(poiRepo_.channel_.id()));
		}
		logString.append("&b=");
		logString.append(mapView_.getDisplayArea().minLon());
		logString.append(",");
		logString.append(mapView_.getDisplayArea().minLat());
		logString.append(",");
		logString.append(mapView_.getDisplayArea().maxLon());
		logString.append(",");
		logString.append(mapView_.getDisplayArea().maxLat());
		hm_.sendRequest(new StringBuilder(url).append(logString.toString())
				.toString(), task);

	}

	/**
	 * Starts the login handshake through clientHello; failures are only logged, so the screen
	 * stays as it is.
	 */
	void gotoLoginView(final BaseView activity) {
		try {
			um_.clientHello(activity);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	/**
	 * Falls back to the stored user code when none is in memory. The generated envelope key is
	 * kept on um_ for later use. The plain body, "Usercode=…&Version=AD-UMP-<version> plus a fixed
	 * suffix&Randomkey=<key>", is RSA-encrypted with PKCS1 padding and escaped into "mk=…". Any
	 * failure returns null, but a key stored before the failure stays stored.
	 */
	private String createLoginBody() {
		String usercode = um_.userCode_;
		String body = null;
		if (usercode == null || usercode.equals("")) {
			usercode = um_.readUserCode();
		}
		byte randomKeyByte[] = null;
		String randomKeyString;
		try {
			randomKeyByte = RSACipher.genEnvelopeKey("");
		} catch (Exception e1) {

			return null;
		}
		um_.envelopeKey_ = randomKeyByte;
		try {
			randomKeyString = new String(randomKeyByte, "UTF-8");
		} catch (Exception e) {
			return null;
		}
		LPUtils.printOutToConsole("===== random key length: "
				+ randomKeyString.length());

		String verStr = "AD-UMP-" + midletVersion_
				+ "-080901";
		body = "Usercode=" + usercode + "&Version=" + verStr + "&Randomkey="
				+ randomKeyString;
		try {
			byte bodyByte[] = body.getBytes();
			body = RSACipher.doEncryptWithCertUserArr(bodyByte,
					"RSA/ECB/PKCS1Padding");

		} catch (Exception e) {
			return null;
		}
		body = "mk=" + LPUtils.escapeURIComponent(body);
		return body;
	}

	/**
	 * Sets parser mode 4 for bv, SAX-parses the XML, pushes the parsed POI onto the action stack
	 * and makes the parsed channel current. Parse errors are only printed, so earlier state may
	 * stay in place.
	 */
	void parserLoginMessage(BaseView bv, String xml) {
		try {
			if (BaseView.mid_.parser_ == null) {
				BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
			}
			BaseView.mid_.parser_.setOnePOIProperty(
					4, bv);
			Xml.parse(xml,BaseView.mid_.parser_);
			BaseView.mid_.poiRepo_.pushActionPoi(BaseView.mid_.parser_
					.getOnePOI());
			BaseView.mid_.poiRepo_.channel_ = BaseView.mid_.parser_
					.getChannel();
		} catch (Exception e) {
			LPUtils.printOutToConsole(e.toString());
		}

	}

	/**
	 * Wraps the view code and id into the two-slot shape that gotoView(BaseView, String[]) reads.
	 */
	void gotoView(int view, String id, BaseView bv) {
		String[] lastView = new String[2];
		lastView[0] = "" + view;
		lastView[1] = id;

		gotoView(bv, lastView);
	}

	/**
	 * Null history opens the main view; SET_LOCATION does nothing. A first slot that is not a
	 * number throws NumberFormatException out of this method.
	 */
	void gotoView(BaseView activity, String[] lastView) {
		if (lastView == null) {
			gotoBOCMainView(activity, false, false);
		} else {
			int view = Integer.parseInt(lastView[0]);
			LPUtils
					.printOutToConsole("###########################################  gotoView() view = "
							+ view);
			String s = (String) lastView[1];

			switch (view) {
			case POI_LIST:
				gotoPoiListView();
				break;
			case MAP_VIEW:
				gotoMapView(activity);
				break;
			case SET_LOCATION:

				break;
			case LOGIN_VIEW:
				gotoLoginView(activity);
				break;
			case SHOWLOG_VIEW:
				gotoShowLogView();
				break;
			case OPTION_VIEW:
				gotoOptionView();
				break;
			case HELP_VIEW:
				gotoHelpView(activity);
				break;
			case BOC_MAIN_VIEW:
				gotoBOCMainView(activity, false, false);
				break;
			case BOC_DETAIL_VIEW:
				gotoBOCDetailView(activity, false, true, false, false, 0, false);
				break;
			default:
				gotoBOCMainView(activity, false, false);
			}
		}
	}


	/**
	 * On a detail view with abOpenDetail false, the existing screen is reused: its type, tab and
	 * title are updated and it moves to the top of the manager. Every other case opens a new
	 * detail activity through openDetailAbsolutely.
	 */
	final void gotoBOCDetailView(BaseView activity, boolean getPreTitle, boolean showTab, boolean isAddChannelHistory,
			boolean isRunChangeChannel, int detailType, boolean abOpenDetail) {
		
		if(activity instanceof BOCDetailView){
			if(abOpenDetail){
				//如果正在BOCDetailView界面中,要打开另一个BOCDetailView页,必须绝对打开
				openDetailAbsolutely(activity, getPreTitle, showTab, isAddChannelHistory, isRunChangeChannel, detailType, abOpenDetail);
			}else{
				BOCDetailView bocdv = (BOCDetailView) activity;
				bocdv.detailType_ = detailType;
				bocdv.showTab(showTab);
				bocdv.show(getPreTitle);
				LPUtils.addManagerAndSetTop(bocdv);
			}
		}else {
			//如果现在不是在BOCDetailView界面中,必须这样进入
			openDetailAbsolutely(activity, getPreTitle, showTab, isAddChannelHistory, isRunChangeChannel, detailType, abOpenDetail);
		}	
		
	
	
	}

	/**
	 * When the current channel id is "bank_login" (any case), the top repository's current channel
	 * is loaded as login content in a wait task before LPLoginView opens. On failure the history
	 * is cleared down to the main view and an alert with log sending is shown. Otherwise
	 * BOCDetailView starts with the flags in a bundle and the current screen finishes.
	 */
	void openDetailAbsolutely(final BaseView activity, final boolean getPreTitle,
			final boolean showTab, final boolean isAddChannelHistory,
			final boolean isRunChangeChannel, final int detailType, final boolean abOpenDetail) {
		
		if(BaseView.mid_.channelRepo_.getCurrentChannelID().equalsIgnoreCase("bank_login"))
		{
			
			BaseView.mid_.waitDialog_.addFgTask(activity,
					new WaitDialog.Task(CHANGE_CHANNEL_TASK, 0) {
						public void run(WaitDialog dlg) throws Exception {
							initLoginViewContent(
									activity,
									((Channel) (BaseView.mid_.topChannelRepo_.getChannel(BaseView.mid_.topChannelRepo_
											.getCurrentChannelIndex()))), this);
						}

						public void onSuccess(WaitDialog dlg) {
							Intent intent = new Intent();
							intent.setClass(activity, LPLoginView.class);
							activity.startActivity(intent);
							WaitDialog.Task.cancelProgressBar(activity);
							activity.finish();
							
							
							super.onSuccess(dlg);
						}

						public void onFailure(WaitDialog dlg) {
							
							  BaseView.isNotLocked = true;
							  BaseView.mid_.removeDisplayable();
							  BaseView.mid_.pushDisplayable(BOC_MAIN_VIEW,null,BOCConstant.MAIN_TITLE);
							  BaseView.mid_.alert(activity, this.getErrMsg(),true);
							 super.onFailure(dlg);
						};
					}, true);
			
		}else
		{
			Intent intent = new Intent();
    		intent.setClass(activity, BOCDetailView.class);
    		Bundle bundle = new Bundle();
    		bundle.putBoolean("getPreTitle", getPreTitle);
    		bundle.putBoolean("showTab", showTab);
    		bundle.putBoolean("isRunChangeChannel", isRunChangeChannel);
    		bundle.putBoolean("isAddChannelHistory", isAddChannelHistory);
    		bundle.putInt("detailType", detailType);
    		intent.putExtras(bundle);
    		activity.startActivity(intent);
    		WaitDialog.Task.cancelProgressBar(activity);
    		activity.finish();
			
		}
		
	}

	/**
	 * Does nothing for a null channel. Because poiRepo.channel_ is set just before,
	 * getCurrentPoiSelection returns a selection here rather than null. The POIs of the channel
	 * are then reloaded through the shared wait dialog.
	 */
	private void initLoginViewContent(BaseView activity, Channel ch,
			WaitDialog.Task task) throws Exception {
		activity_ = activity;

		if (ch != null) {
			PoiRepository poiRepo = BaseView.mid_.poiRepo_;
			poiRepo.setActivity(activity);
			poiRepo.poiXML_ = null;
			poiRepo.channel_ = ch;
			BaseView.mid_.getCurrentPoiSelection(true,activity).populate(poiRepo);
			poiRepo.doReloadPoisInChannel(BaseView.mid_.waitDialog_, true, task, ch);
		}
	}

	/**
	 * Cleanup errors are printed and ignored. The parser is replaced by a new instance, and the
	 * main-view entry is pushed before the activity check, so it is recorded even when the
	 * activity is already finishing and nothing is started.
	 */
	void gotoBOCMainView(BaseView activity, boolean isShowMessage, boolean isMobileBanking) {
		try {
			activity.delContentStack();
			if (activity.tabBar_ != null) {
				activity.removeAll();
			}
			parser_.dispose();
			parser_ = null;
			parser_ = new AtomParser(this);
			activity.dispose();
		} catch (Exception e) {
			LPUtils.printOutToConsole("清空资源时的警告，可以忽略："
					+ e.getMessage());
		}
		pushDisplayable(BOC_MAIN_VIEW, null, BOCConstant.MAIN_TITLE);

		if(!activity.isFinishing()){

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShowMessage", isShowMessage);
			bundle.putBoolean("isMobileBanking", isMobileBanking);
			intent.putExtras(bundle);
			intent.setClass(activity, BOCMainView.class);
			activity.startActivity(intent);
			WaitDialog.Task.cancelProgressBar(activity);
			activity.finish();

		}

	}

	void gotoShowLogView() {

	}

	void gotoOptionView() {

	}

	/**
	 * Starts the help screen without finishing the current one.
	 */
	void gotoHelpView(BaseView bv) {
		Intent intent = new Intent();
		intent.setClass(bv, LPHelpView.class);
		bv.startActivity(intent);
	}

	/**
	 * Pushes the map entry with the map title. The current screen finishes only when it is itself
	 * a map view, so any other screen stays below the map.
	 */
	void gotoMapView(BaseView bv) {
		pushDisplayable(MAP_VIEW, null, bv.getString(R.string.map));
		Intent intent = new Intent();
		intent.setClass(bv, MapViewAndroid.class);
		bv.startActivity(intent);
		
		if (bv instanceof MapViewAndroid) {
			WaitDialog.Task.cancelProgressBar(bv);
			bv.finish();
		}
		
	}

	void gotoPoiListView() {

	}

	/**
	 * Pops entries until one has a title, then pushes the popped rows back from the deepest down,
	 * so the order is restored. For a stack of A("Home") under B(null), B and then A are popped, A
	 * and B are pushed back, and "Home" is returned. Rows not yet popped are still empty
	 * three-slot arrays, which the any-non-null check skips. Re-pushing goes through
	 * pushDisplayable, so its duplicate rule applies.
	 */
	String peekTopTitle() {
		String title = null;
		if (stackWindows_ != null && !stackWindows_.empty()) {

			String[][] view = new String[stackWindows_.size()][3];

			try {
				for (int i = 0; i < view.length; i++) {
					view[i] = popDisplayable();
					if (view[i][2] != null) {

						for (int j = view.length - 1; j >= 0; j--) {
							if (view[j] != null) {
								if (view[j][0] != null || view[j][1] != null
										|| view[j][2] != null) {
									pushDisplayable(Integer
											.parseInt(view[j][0]), view[j][1],
											view[j][2]);
								}
							}
						}

						title = view[i][2];
						break;
					}
				}
				if (title == null) {
					for (int j = view.length - 1; j >= 0; j--) {
						if (view[j] != null && view[j][0] != null) {
							pushDisplayable(Integer.parseInt(view[j][0]),
									view[j][1], view[j][2]);
						}
					}
				}
			} catch (Exception e) {

			}
		}
		return title;
	}

	/**
	 * Each entry is {view code as a decimal string, id, title}, and the last element is the top.
	 * The field stays null if the constructor failed.
	 */
	Stack stackWindows_ = null;

	/**
	 * Depth 0 is the top and 1 the entry below it; a depth outside the stack is caught and gives
	 * null.
	 */
	String[] peekDisplayable(int depth) {
		String[] view = null;
		if (stackWindows_ != null && !stackWindows_.empty()) {

			try {
				view = (String[]) stackWindows_.elementAt(stackWindows_.size()
						- 1 - depth);

			} catch (Exception e) {

			}
		}
		return view;
	}

	void removeDisplayable() {
		if (stackWindows_ != null) {
			stackWindows_.removeAllElements();
		}
	}

	/**
	 * Logs the whole stack, then removes and returns the top, or null when the stack is empty.
	 */
	String[] popDisplayable() {
		String[] view = null;
		if (stackWindows_ != null && !stackWindows_.empty()) {
			String[][] temp = new String[stackWindows_.size()][];
			stackWindows_.copyInto(temp);
			for (int i = 0; i < temp.length; i++) {
				LPUtils
						.printOutToConsole("###############################"
								+ " popDisplayable() see stack view " + " " + i
								+ " = " + temp[i][0] + ", and id = "
								+ temp[i][1] + ", title = " + temp[i][2]);
			}

			try {
				view = (String[]) stackWindows_.pop();
				LPUtils.printOutToConsole("###############################"
						+ " popDisplayable() out view " + " = " + view[0]
						+ ", and id = " + view[1] + ", title = " + view[2]);

			} catch (Exception e) {

			}
		}
		return view;
	}

	/**
	 * Pushes when the stack is empty or the top has another view code. For the same view code it
	 * pushes only when the ids differ, with null counting as different from a non-null id.
	 * Example: with top {"16", null, t}, pushing (16, null, x) is skipped and the old title stays,
	 * while (17, …) is pushed.
	 */
	final void pushDisplayable(int view, String id, String title) {
		if (stackWindows_ != null) {

			String[] top = peekDisplayable();

			int topView = -1;
			try {
				if (top != null) {
					topView = Integer.parseInt(top[0]);
				}
				LPUtils.printOutToConsole("###############################"
						+ " pushDisplayable() current topView = " + topView
						+ ", id = " + top[1] + ", title = " + top[2]);
			} catch (Exception e) {
			}

			if (top != null) {

				if (topView != view) {
					stackWindows_.push(new String[] { "" + view, id, title });
					LPUtils.printOutToConsole("###############################"
							+ " pushDisplayable() into view = "
							+ view + ", id = " + id + ", title = " + title);
				}else if(id != null) {
					if(!id.equals(top[1])) {
						stackWindows_.push(new String[] { "" + view, id, title });
						LPUtils.printOutToConsole("###############################"
							+ " pushDisplayable() into view = "
							+ view + ", id = " + id + ", title = " + title);
					}
				}else {
					if(top[1] != null) {
						stackWindows_.push(new String[] { "" + view, id, title });
						LPUtils.printOutToConsole("###############################"
								+ " pushDisplayable() into view = "
								+ view + ", id = " + id + ", title = " + title);
					}
				}

			} else {
				stackWindows_.push(new String[] { "" + view, id, title });
				LPUtils.printOutToConsole("###############################"
						+ " pushDisplayable() into view = " + view
						+ ", id = " + id + ", title = " + title);
			}
		}
	}

	/**
	 * Logs the whole stack and returns the top without removing it; the result is null when the
	 * stack is empty.
	 */
	String[] peekDisplayable() {
		String[] view = null;
		if (stackWindows_ != null && !stackWindows_.empty()) {
			String[][] temp = new String[stackWindows_.size()][];
			stackWindows_.copyInto(temp);
			for (int i = 0; i < temp.length; i++) {
				LPUtils.printOutToConsole("###############################"
						+ " peekDisplayable() see stack view " + " " + i
						+ " = " + temp[i][0] + ", and id = " + temp[i][1]
						+ ", title = " + temp[i][2]);
			}

			try {

				view = (String[]) stackWindows_.peek();

			} catch (Exception e) {

			}
		}
		return view;
	}

	/**
	 * Returns without change for a null URL or one containing "local". The image is fetched
	 * through the server picture endpoint, for example "…url=<escaped>&w=100&h=80", read into
	 * memory, decoded and inserted at index, which shifts later elements. A failed decode inserts
	 * null. Errors, including OutOfMemoryError, are logged and rethrown.
	 */
	public void downloadImage(String imgUrl, int index, int width, int height,
			Vector images) throws Exception {
		if (imgUrl == null || imgUrl.contains("local")) {
			return;
		}

		// Constructs url
		StringBuffer url = new StringBuffer();
		url.append(ConfigManager.SERVER_URI);
		url.append(ConfigManager.GET_PIC_URI);
		url.append("url=");
		url.append(LPUtils.escapeURIComponent(imgUrl));
		url.append("&w=");
		url.append(width);
		url.append("&h=");
		url.append(height);

		LPUtils.printOutToConsole(new StringBuilder("download image : url=")
				.append(url).append(" index=").append(index).toString());
		try {
			ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream(1024);
			hm_.read(url.toString(), imageBuffer, null);
			byte[] imageBytes = imageBuffer.toByteArray();
			imageBuffer.close();
			Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length);
			images.insertElementAt(image, index);
		} catch (Exception e) {
			LPUtils.LogD("LPC", "LPMid-downloadImage-e:" + e.toString());
			throw e;
		} catch (OutOfMemoryError oe) {
			LPUtils.LogD("LPC", "LPMid-downloadImage-oe:" + oe.toString());
			throw oe;
		}
	}

	void processLogin(final String host, final String body, final boolean isSignIn, final boolean isShowMessage, final boolean isMobileBanking, BaseView bv) {
		activity_ = bv;
		
		final BaseView activityTemp = bv;
		waitDialog_.addFgTask(bv,
				new WaitDialog.Task(0) {

					public void run(WaitDialog dlg) {
						dlg_ = dlg;
						try {
							// Status 0 means logged in and state is restored; 1 and 2 set the
							// codes that handleLoginFailure maps to the wrong-password message; 3
							// and 5 record a forced (2) or optional (1) update; 4 does nothing;
							// any other value sets a generic message. Every exception is turned
							// into a message through setErrMsg instead of leaving run.
							int loginStatus = um_.userLogin(host, body, isSignIn, bv, this);
							switch (loginStatus) {
							case 0:
								dlg.setText(ConstantRepository
										.getWaitText(11));
								if (um_.userLoggedIn()) {
									restoreRmsStates(dlg, this, null);
								}
								break;
							case 1:
								setErrMsg("signup");
								break;
							case 2:
								setErrMsg("wrongpin");
								break;
							case 3:
								foundUpdate_ = 2;
								break;
							case 4:
								break;
							case 5:
								foundUpdate_ = 1;
								break;

							default:
								setErrMsg("登录失败！未知的响应状态。");
							}
						} catch (HttpManager.NoGatewayException e) {
							setErrMsg("无法找到TCP网关。请联系您的运营商询问有关您的手机存取TCP/IP的WAP网关的设定信息。");
						} catch (IOException e) {
							String errMsg = e.getMessage();
							if (errMsg == null) {
								errMsg = new StringBuilder(
										"登录失败。发生IO异常。").append(e.toString())
										.toString();
							}
							setErrMsg(errMsg);
						} catch (NullPointerException e) {
							String errMsg = e.getMessage();
							if (errMsg == null) {
								errMsg = new StringBuilder(
										"登录失败。发生NULL异常。").append(e.toString())
										.toString();
							}
							setErrMsg(errMsg);
						} catch (Exception e) {
							String errMsg = e.getMessage();
							if (errMsg == null) {
								errMsg = new StringBuilder("登录失败。发生异常。")
										.append(e.toString()).toString();
							}
							setErrMsg(errMsg);
						}
					}

					// A sign-in goes to the main view unless a server-cleared flag is set; in that
					// case the flag is reset after sending the user back to login. A non-sign-in
					// success always returns to the login screen.
					public void onSuccess(WaitDialog dlg) {

						if(isSignIn){
							 if(ConfigManager.TMS_CLEARED_USERINFO) {
								 handleLoginFailureAgain(activityTemp);
								 ConfigManager.TMS_CLEARED_USERINFO = false;
							 }else {
								 gotoBOCMainView(bv, isShowMessage, isMobileBanking);
								 
							 }

						}else {
							handleLoginFailureAgain(activityTemp);
						}

						super.onSuccess(dlg);
					}

					public void onFailure(WaitDialog dlg) {
						handleLoginFailure(this.getErrMsg());
						super.onFailure(dlg);
					};

				}, false);

		waitDialog_.setText(ConstantRepository
				.getWaitText(0));

	}

	/**
	 * Uses the same code mapping as the two-argument version, but shows alerts on activity_ and
	 * leaves login state and keys untouched.
	 */
	void handleLoginFailure(String errMsg_) {

		try {

			if (errMsg_.equals("badcookie")) {

				gotoLoginView(activity_);
			} else if (errMsg_.equals("signup")) {
				alert(activity_, "密码错误，请重试！", LOGIN_VIEW, false);

			} else if (errMsg_.equals("wrongpin")) {
				alert(activity_, "密码错误，请重试！", LOGIN_VIEW, false);
			} else {
				alert(activity_, errMsg_, LOGIN_VIEW, false);
			}

		} catch (Exception ex) {
			alert(activity_, ex.getMessage(), LOGIN_VIEW, false);

		}

	}

	/**
	 * Returns true only when a POI is selected and its update check has been started; otherwise it
	 * alerts and returns false.
	 */
	boolean checkUpdatesFromServer(PoiSelection poiSet, BaseView bv) {
		boolean z = false;
		DisplayPoi poi = poiSet.getCurrentPOI();
		if (poi == null) {
			alert(activity_, "No POI is selected.", false);
		} else {
			poi.poi_.checkUpdatesFromServer(this, bv);
			z = true;
		}
		return z;
	}

	/**
	 * Decrypts with the stored server AES key and IV; any failure is logged and the input is
	 * returned unchanged.
	 */
	String DecryptWithSessionKey(String cipherText) {
		String plantText = cipherText;
		try {
			plantText = AESCipher.decrypt(cipherText,
					AESCipher.serverKey_,
					AESCipher.serverIv_);

		} catch (UnsupportedEncodingException e) {

			LPUtils.printException(e);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		return plantText;
	}

	/**
	 * An address ending in ".apk" shows a progress dialog and downloads in the background for
	 * installing; anything else opens in a viewer activity through a VIEW intent.
	 */
	void dialWeb(String url, BaseView bv) throws Exception {
		
		if (url.endsWith(".apk")) {
			BaseView.mid_.waitDialog_.showProgressdialog(bv,
					null, true);
			BaseView.mid_.getUpdateFile(url,bv);
		} else {
			bv.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
		}
	}

	/**
	 * One Timer is created lazily and shared by every caller.
	 */
	Timer timer() {
		if (timer_ == null) {
			timer_ = new Timer();
		}

		return timer_;
	}

	void setActivity(BaseView bv) {
		activity_ = bv;
	}

	/**
	 * Only the first 8 bytes become the session key. A shorter array throws inside the try, which
	 * is swallowed, so the previous key stays.
	 */
	static void setValidSessionKey(byte[] value) {
		if (value != null && !value.equals("")) {
			try {
				byte[] byt = new byte[8];
				for (int i = 0; i < 8; i++) {
					byt[i] = value[i];
				}
				BaseView.mid_.um_.sessionKey_ = byt;

				String skey = new String(BaseView.mid_.um_.sessionKey_,
						"UTF-8");
				LPUtils.printOutToConsole("=== session key length : " + skey.length());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Caches the children and style of a div only when the current channel id is "16", the div is
	 * named "div1" and no action POI is stacked. Children that fail to cast are skipped, and a
	 * later call overwrites the earlier entry.
	 */
	public void appendCacheDiv(LpLinearLayout div) {
		if (div != null) {
			PoiSelection poisel = getCurrentPoiSelection(false,activity_);
			if (poisel.channel_.id().equals("16")
					&& div.name_.equals("div1")
					&& poisel.poiRepo_.getActionSize() == 0) {
				if (cacheDivs == null) {
					cacheDivs = new HashMap<String, ArrayList<Component>>();
				}
				if (cacheDivStyles_ == null) {
					cacheDivStyles_ = new HashMap<String, CssStyle>();
				}
				int size = div.childrenAmount();
				if (size > 0) {
					ArrayList<Component> views = new ArrayList<Component>();

					for (int i = 0; i < size; i++) {
						try {
							views.add((Component) div.child(i));
						} catch (Exception e) {

						}
					}
					cacheDivs.put(div.name_, views);
					cacheDivStyles_.put(div.name_, div.cssStyle_);
				}
			}
		}
	}

	/**
	 * Passes the encrypted login body, which may be null if building it failed, to the UI request.
	 */
	public void getUI(BaseView activity) {
		String body = createLoginBody();
		um_.processGetUi(activity, body);
	}

	/**
	 * The returned body is unused, but calling createLoginBody stores a new envelope key on um_
	 * before the action POIs are cleared and the handshake restarts.
	 */
	public void gotoRelogin(BaseView bv) {
		createLoginBody();
		BaseView.mid_.poiRepo_.removeAllActionPoi();
		try {
			um_.clientHello(bv);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}


	/**
	 * Fetches the URL directly rather than through the picture endpoint; a non-200 reply inserts
	 * null at index.
	 */
	public void downloadImageRemote(String imgUrl, int index, Vector images)
			throws Exception {
		if (imgUrl == null) {
			return;
		}

		try {
			LPUtils.printOutToConsole("imgUrl = " + imgUrl);
			Bitmap image = getImage(imgUrl);
			images.insertElementAt(image, index);
		} catch (Exception e) {
			LPUtils.LogD("LPC", "LPMid-downloadImage-e:" + e.toString());
			throw e;
		} catch (OutOfMemoryError oe) {

			LPUtils.LogD("LPC", "LPMid-downloadImage-oe:" + oe.toString());
			throw oe;
		}
	}

	public Bitmap getImage(String urlPath) throws Exception {
		String host = null;
		if (hm_.connectType_ == 1) {
			host = urlPath;
			int startIndex = host.indexOf("//") + 2;
			int endIndex = host.indexOf('/', startIndex);
			if (endIndex > 0) {
				host = host.substring(startIndex, endIndex);
			}
			int index = urlPath.indexOf('/', startIndex);
			String query = urlPath.substring(index);
			String gateWayUrl = "http://10.0.0.172:80";

			urlPath = gateWayUrl.concat(query);

			LPUtils.printOutToConsole("fuck fuck fuck urlPath = " + urlPath);
		}

		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// 设置请求方式为GET
		conn.setRequestMethod("GET");

		// 走网关时,通过X-Online-Host传递原主机
		if (hm_.connectType_ == 1) {
			conn.setRequestProperty("X-Online-Host", host);
		}
		// 超时响应时间为20秒
		conn.setConnectTimeout(20000);

		// 通过输入流获取图片数据
		Bitmap image;
		if (conn.getResponseCode() == 200) {
			InputStream in = conn.getInputStream();
			// 获得图片的二进制数据
			byte[] data = readStream(in);
			// 把二进制数据转换成Bitmap
			image = BitmapFactory.decodeByteArray(data, 0, data.length);
		} else {
			image = null;
		}

		return image;
	}

	/**
	 * Reads in 1 KB chunks until end of stream and closes both streams, including the caller's.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int len = -1;

		while ((len = inStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}

		outstream.close();
		inStream.close();

		// 把outstream转换成byte数组
		return outstream.toByteArray();

	}

	private LPAlert lpAlert_;

	/**
	 * 0 means no update; processLogin sets 2 for status 3 and 1 for status 5. Any non-zero value
	 * makes handleLoginSuccess show the update dialog, and commandAction codes 1 and 2 reset it to
	 * 0.
	 */
	int foundUpdate_;

	boolean updateMode_;

	/**
	 * False from the constructor until initLightPoleApp finishes.
	 */
	boolean midletStarted_;

	/**
	 * These three codes match the branches of commandAction.
	 */
	private final int loginShowLogCmd_ = 0;

	private final int updateAlertOk_ = 1;

	private final int updateAlertCancel_ = 2;

	boolean isInAccountList_;

	boolean isInBranchCustom_;

	/**
	 * Set true by handleLoginSuccess when no channel id is stored; the constructor resets it.
	 */
	boolean isFirstLogin_;// 用户首次登录
}
