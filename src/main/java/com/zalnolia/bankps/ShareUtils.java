/*
 * Holds the app ids and creates the WeChat and Yixin API objects for ShareActivity. Each register
 * call builds a new instance, replaces the cached static one and returns it.
 */
package com.zalnolia.bankps;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

/*
 * 构造微信、易信的分享对象
 */
public class ShareUtils 
{
	//微信appid
	public static final String WENXIN_APP_ID = "YOUR_WECHAT_APP_ID";
	//易信appid
	public static final String YIXIN_APP_ID = "YOUR_YIXIN_APP_ID";
	
	//微信API接口对象
	private static IWXAPI wxApi;
    
	//易信 API接口对象
	private static IYXAPI yxApi;
	
	
	/**
	 * 注册微信分享接口
	 */
    public static IWXAPI registWxApi(Context context)
    {
        // Calling this again discards the earlier WeChat API object held here.
        wxApi = WXAPIFactory.createWXAPI(context, WENXIN_APP_ID,false);
        return wxApi;
    }
    
    /**
     * 注册易信分享接口
     */
    public static IYXAPI registYxApi(Context context)
	{
    	// Calling this again discards the earlier Yixin API object held here.
    	yxApi = YXAPIFactory.createYXAPI(context, YIXIN_APP_ID);
		return yxApi;
	}
}
