/*
 * Receives Weibo share results for the app. onCreate and onNewIntent pass each incoming intent to
 * the shared ShareActivity.weiboAPI, which calls back onRequest or onResponse on this activity. A
 * success or cancel response shows a toast and closes the screen. A failure response starts SSO
 * authorization with the WeiboAuth built in onCreate, and that flow returns through
 * onActivityResult to the same SsoHandler.
 */
package com.zalnolia.bankps.weibo.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalnolia.bankps.ExitApplication;
import com.zalnolia.bankps.ShareActivity;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;

public class WBShareActivity extends Activity implements IWeiboHandler.Request,IWeiboHandler.Response{
	
    /** 微博 SSO 授权处理 */
    private SsoHandler mSsoHandler;
    /** 微博授权认证类 */
    private WeiboAuth mWeiboAuth;
    Oauth2AccessToken mAccessToken;
   

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("onActivityResult===-----");
        // mSsoHandler is only set in onResponse after a failed share, so before that every result
        // goes to the base class alone.
        if (mSsoHandler != null) {
        	 System.out.println("mSsoHandler===="+mSsoHandler);
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		System.out.println("WBShareActivity=====saveContentView");
		
	    // Built before the response is handled on the next line, because a failure response reads
	    // mWeiboAuth to create the SsoHandler.
	    mWeiboAuth = new WeiboAuth(WBShareActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
	    		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ShareActivity.weiboAPI.handleWeiboResponse(getIntent(), WBShareActivity.this);
	}

	 @Override
	 protected void onNewIntent(Intent intent) {
	     super.onNewIntent(intent);
	     // A new intent reuses this activity instance, so the response is dispatched again to keep
	     // share results arriving while this screen is on top.
	     ShareActivity.weiboAPI.handleWeiboResponse(intent, WBShareActivity.this);
	 }
	
	 /**
     * @see {@link IWeiboHandler.Request#onRequest}
     */     
	@Override
	public void onRequest(BaseRequest baseRequest) {
        if (baseRequest != null) {
        	   Toast.makeText(WBShareActivity.this, com.zalnolia.bankps.R.string.weibosdk_demo_toast_share_from_weibo, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(WBShareActivity.this, com.zalnolia.bankps.R.string.weibosdk_demo_toast_share_no_request, Toast.LENGTH_LONG).show();
        }
	}

    /**
    * @see {@link IWeiboHandler.Response#onResponse}
    */    
	@Override
	public void onResponse(BaseResponse baseResp) {
		System.out.println("BaseResponse=====BaseResponse==="+baseResp.errCode);
        switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
        	Toast.makeText(WBShareActivity.this, com.zalnolia.bankps.R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            finish();
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
        	Toast.makeText(WBShareActivity.this, com.zalnolia.bankps.R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            finish();
            break;
	        case WBConstants.ErrorCode.ERR_FAIL:
	            // Each failure replaces any earlier SsoHandler, and onActivityResult forwards to
	            // the latest one. The screen stays open here so the authorization result can come
	            // back to it.
	            mSsoHandler = new SsoHandler(WBShareActivity.this, mWeiboAuth);
	            mSsoHandler.authorize(new WeiboAuthCallback(this));
	            break;
        default:
            break;
        }
	}
  
}
