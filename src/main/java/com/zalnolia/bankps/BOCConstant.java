/*
 * Holds the app's user-facing message texts and a few package keys, and builds channel and arrow
 * bitmaps from the resources of the Activity given to the constructor. The three public icon
 * getters reject a null or empty channel name and otherwise hand it to a private builder. Each
 * builder compares the name against menuitem string resources and decodes the matching drawable
 * through ConstantRepository.decodeBitmap. getArrowIcon cuts a sprite into halves, adds mirrored
 * copies of both, and scales all four to a requested size. Builder failures, including a null
 * Activity, are caught and logged, and the builder then returns null.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.graphics.Bitmap;

public class BOCConstant {
	
	/**
	 * None of the message constants is read inside this class, so changing their wording does not
	 * change how it behaves.
	 */
	public static final String ERR_ACCOUNT_LIST = "卡号列表错误。";
	
	public static final String ERR_DATA_FORMAT = "错误的数据格式。";
	
	public static final String ERR_DOWNLOAD_DISCONN = "下载数据时网络被中断。";
	
	public static final String ERR_GENERAL_EXCEPTION = "通讯异常。请咨询00000。";
	
	public static final String ERR_NULL_XML = "网络繁忙，请稍候。";
	
	public static final String ERR_PARSE_XML_01 = "数据解析失败。";
	
	public static final String ERR_PARSE_XML_02 = "数据解析失败。请咨询00000。";
	
	public static final String SERVER_ERROR = "服务器暂时不能使用.";
	
	/**
	 * These keys are package-private, so only classes in this package can read them.
	 */
	static final String BRANCH_CUSTOM = "branch_custom";	

	static final String DEFAULT_CHANNEL_SHORTCUT = "custom";

	static final String DEFAULT_CHANNEL_SHORTCUT_MINI = "customMini";

	public static final String ERR_PARSE_CHANNEL = "解析频道出错。";
	
	public static final String ERR_POS_NOT_FOUND = "找不到地址。";

	/**
	 * 显示网络连接错误
	 */
	public static final String ERR_CONNECTION_FAIL = "无法连接服务器。";

	/**
	 * 显示登陆失败
	 */
	public static final String ERR_LOGIN_FAILURE = "登录失败，请重试。";

	public static final String ERR_NETWORK_BUSY = "网络繁忙。";

	public static final String ERR_NULL_CHANNEL = "无法取得相关内容。";

	public static final String ERR_NO_RESULT = "无法正确读取数据。";

	public static final String ERR_SYSTEM_RES = "系统资源不足，请退出重新登录。";

	/**
	 * This holds null, so any reader must check for null before using it as text.
	 */
	static final String MAIN_TITLE = null;
	public static final String ERR_NULL_POI = "没有相关内容。";
	public static final String ERR_BASE64 = "网络繁忙，请稍候。EMP_C_64";
	public static final String ERR_NO_GATEWAY = "通信异常，请检查您的网络设置及通讯情况!";
	public static final String HMAC_VERIFY_ERROR = "网络异常，请退出稍候再试！";
	public static final String ERR_CREATE_KEY = "创建密钥出错。";
	/**
	 * Same text as ERR_GENERAL_EXCEPTION, but a separate constant, so editing one leaves the other
	 * unchanged.
	 */
	public static final String ERR_ENCRYPT_SERVER_01 = "通讯异常。请咨询00000。";
	public static final String ERR_ENCRYPT_SERVER_02 = "暂时无法获取服务器的响应。";
	public static final String ERR_GET_PUB_KEY = "无法取得公钥，或者是使用了不支持的公钥证书。";
	public static final String ERR_GUNZIP_DATA_FORMAT = "压缩数据格式错误。";
	public static final String ERR_GUNZIP_FAIL = "不能正确解压数据。";
	public static final String ERR_INVALID_POSITION = "无效的经度和纬度。";
	public static final String ERR_LOGIN_NO_RESPONSE = "无法获取服务器登录响应。";
	public static final String ERR_LOGIN_UNKNOWN = "登录失败！未知的响应状态。";
	public static final String ERR_NO_POSITION = "位置无效。";
	public static final String ERR_POSITION_FORMAT = "位置格式错误。";
	public static final String ERR_RMS_FULL = "RMS存储空间不足。";
	public static final String ERR_RSA_ENCRYPT = "RSA加密出错。";
	/**
	 * The only source of strings and drawables for the icon builders; the constructor sets it.
	 */
	Activity activity_;
	Bitmap mbButton_;
	Bitmap exitIcon_;
	boolean isAtLeft_ = false;

	public BOCConstant(Activity activity) {
		activity_ = activity;
	}

	/**
	 * Returns null for a null or empty name. Otherwise it returns whatever createChannelIcons
	 * gives back, because the inner null check leaves icon at null in exactly the case where n is
	 * null.
	 */
	Bitmap getChannelIcon(String ce) {
		Bitmap icon = null;
		if (ce!=null && !ce.equals("")) {
			Bitmap n = createChannelIcons(ce);
			if (n != null) {
				icon = n;
			}
		}
		return icon;
	}
	/**
	 * Same guard as getChannelIcon, but for small icons, which exist for only four channel names;
	 * any other name yields null.
	 */
	Bitmap getChannelIconMini(String ce) {
		Bitmap icon = null;
		if (ce!=null && !ce.equals("")) {
			Bitmap n = createChannelMiniIcons(ce);
			if (n != null) {
				icon = n;
			}
		}
		return icon;
	}
	Bitmap getFocusChannelIcon(String ce) {
		Bitmap icon = null;
		if (ce!=null && !ce.equals("")) {
			Bitmap n = createChannelMiniIconsSelected(ce);
			if (n != null) {
				icon = n;
			}
		}
		return icon;
	}

	/**
	 * Matches the name against the menuitem string resources in order and decodes the drawable of
	 * the first match. A name that matches nothing falls to the final else and gets the menuitem1
	 * drawable, so with a valid Activity this returns null only when a lookup or decode throws.
	 * Each comparison fetches its string resource again, so later entries in the chain cost more
	 * to reach.
	 */
	private Bitmap createChannelIcons(String ce) {
		Bitmap n = null;
		try {
                    // If two resources share the same text, the earlier branch wins.
                    if (activity_.getString(R.string.menuitem1)
							.equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem1);
					else if (activity_.getString(R.string.menuitem2).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem2);
					else if (activity_.getString(R.string.menuitem3).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem3);
					else if (activity_.getString(R.string.menuitem4).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem4);
					else if (activity_.getString(R.string.menuitem6).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem6);
					else if (activity_.getString(R.string.menuitem7).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem7);
					else if (activity_.getString(R.string.menuitem8).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem8);
					else if (activity_.getString(R.string.menuitem9).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem9);
					else if (activity_.getString(R.string.menuitem10).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem10);
					else if (activity_.getString(R.string.menuitem10).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem10);
					else if (activity_.getString(R.string.menuitem11).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem11);
					else if (activity_.getString(R.string.menuitem12).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem12);
					else if (activity_.getString(R.string.menuitem13).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem13);
					else if (activity_.getString(R.string.menuitem14).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem14);
					else if (activity_.getString(R.string.menuitem15).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem15);
					else if (activity_.getString(R.string.menuitem16).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem16);
					else if (activity_.getString(R.string.menuitem17).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem17);
					else if (activity_.getString(R.string.menuitem18).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem18);
					else if (activity_.getString(R.string.menuitem19).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem19);
					else if (activity_.getString(R.string.menuitem20).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem20);
					else if (activity_.getString(R.string.menuitem21).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem21);
					else if (activity_.getString(R.string.menuitem22).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem22);
					else if (activity_.getString(R.string.menuitem23).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem23);
					else if (activity_.getString(R.string.menuitem24).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem24);
					else if (activity_.getString(R.string.menuitem25).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem25);
					else if (activity_.getString(R.string.menuitem26).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem26);
					else if (activity_.getString(R.string.menuitem27).equals(ce))
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem27);
					else
						// 其它频道
						n=ConstantRepository.decodeBitmap(activity_.getResources(),
								R.drawable.menuitem1);
		} catch (Exception ne) {
			// Any failure, such as a null activity_ or a missing resource, is logged here, and n
			// is still null when it is returned.
			LPUtils.printException(ne);
		}
		return n;
	}

	/**
	 * Only menuitem9 through menuitem12 have small buttommenuitem drawables. With no default
	 * branch, every other name returns null, unlike createChannelIcons.
	 */
	private Bitmap createChannelMiniIcons(String ce) {
		Bitmap n = null;
		try {
            if (activity_.getString(R.string.menuitem9).equals(ce))
				n=ConstantRepository.decodeBitmap(activity_.getResources(),
						R.drawable.buttommenuitem9);
			else if (activity_.getString(R.string.menuitem10).equals(ce))
				n=ConstantRepository.decodeBitmap(activity_.getResources(),
						R.drawable.buttommenuitem10);
			else if (activity_.getString(R.string.menuitem11).equals(ce))
				n=ConstantRepository.decodeBitmap(activity_.getResources(),
						R.drawable.buttommenuitem11);
			else if (activity_.getString(R.string.menuitem12).equals(ce))
				n=ConstantRepository.decodeBitmap(activity_.getResources(),
						R.drawable.buttommenuitem12);
			
		} catch (Exception ne) {
			LPUtils.printException(ne);
		}
		return n;
	}
	
	private Bitmap createChannelMiniIconsSelected(String ce) {
		Bitmap n = null;
		return n;
	}
		
	/**
	 * Puts a space between the two characters of a two-character label, so "AB" becomes "A B";
	 * text of any other length comes back unchanged. A null txt throws inside the try, and the
	 * catch returns that null.
	 */
	String fitText(String txt) {
		try {
			if (txt.length() == 2)
				return new StringBuilder().append(txt.charAt(0)).append(" ").append(txt.charAt(1))
						.toString();
			else
				return txt;
		} catch (Exception e) {
			return txt;
		}
	}
	
	/**
	 * Scales each piece from createArrowIcon to w by h with filtering. If the split failed, src is
	 * null and len stays 0, so this returns null rather than an empty array. This loop has no try,
	 * so a non-positive w or h makes createScaledBitmap throw to the caller.
	 */
	Bitmap[] getArrowIcon(Bitmap n, int w, int h) {
		Bitmap[] icon = null;
		Bitmap[] src = createArrowIcon(n);
		int len = 0;
		if (src != null) {
			len = src.length;
		}
		if (len > 0) {
			icon = new Bitmap[len];
		}
		for (int i = 0; i < len; i++) {
			icon[i] = Bitmap.createScaledBitmap(src[i], w, h, true);
		}
		return icon;
	}

	/**
	 * Builds a horizontal mirror image of each half of n. A null n, or a sprite only 1 pixel wide
	 * (giving w of 0, which createBitmap rejects), throws here and is caught, and the method
	 * returns null.
	 */
	private Bitmap[] createArrowIcon(Bitmap n) {
		Bitmap[] icon = null;
		try {
			Bitmap temp = n;
			// Integer division drops a column for odd widths: a 41-pixel sprite gives w of 20, the
			// halves cover columns 0-19 and 20-39, and column 40 is never used.
			int w = temp.getWidth() / 2;
			int h = temp.getHeight();
			int[] dataLeftOn, dataLeftOff, dataRightOn, dataRightOff;
			dataLeftOn = new int[w * h];
			dataLeftOff = new int[w * h];
			dataRightOn = new int[w * h];
			dataRightOff = new int[w * h];

			// These two halves are cut straight from the source bitmap; only the mirrored versions
			// are rebuilt from pixel arrays.
			Bitmap leftOn = Bitmap.createBitmap(temp, 0, 0, w, h);
			Bitmap leftOff = Bitmap.createBitmap(temp, w, 0, w, h);
			leftOn.getPixels(dataLeftOn, 0, w, 0, 0, w, h);
			leftOff.getPixels(dataLeftOff, 0, w, 0, 0, w, h);
			// Mirrors each row: destination column j takes source column w-1-j. For example, with
			// w=4 in row 0, index 0 takes 3, 1 takes 2, 2 takes 1 and 3 takes 0.
			for (int i = 0; i < h; i++) {
				int count = i * w;
				for (int j = 0; j < w; j++) {
					int count1 = count + j;
					int count2 = count + w - j - 1;
					dataRightOff[count1] = dataLeftOff[count2];
					dataRightOn[count1] = dataLeftOn[count2];
				}
			}

			// ARGB_8888 matches the packed ARGB ints from getPixels, so colour and alpha carry
			// over unchanged.
			Bitmap rightOff = Bitmap.createBitmap(dataRightOff, w, h,
					Bitmap.Config.ARGB_8888);
			Bitmap rightOn = Bitmap.createBitmap(dataRightOn, w, h,
					Bitmap.Config.ARGB_8888);

			// Result order: 0 is the left half, 1 the right half, 2 the mirror of the left half
			// and 3 the mirror of the right half.
			icon = new Bitmap[4];
			icon[0] = leftOn;
			icon[1] = leftOff;
			icon[2] = rightOn;
			icon[3] = rightOff;

		} catch (Exception e) {
			LPUtils.printException(e);
		}
		return icon;
	}


}
