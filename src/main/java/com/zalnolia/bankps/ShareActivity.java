/*
 * Lets the user share a text message to WeChat friends or moments, Yixin friends or moments, or
 * Weibo, from the buttons of the share_activity layout. onCreate picks the text, then creates the
 * three SDK API objects and keeps them in public static fields so they can be reached outside this
 * activity. onClick dispatches on the tapped view's id. Each share branch first checks that the
 * matching client app is installed, and shows a toast when it is not. The WeChat and Yixin
 * branches open an editable ShareAlert dialog whose confirm listener receives the activity and the
 * EditText, while Weibo sends at once and finishes.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;

import im.yixin.sdk.api.IYXAPI;

public class ShareActivity extends Activity implements View.OnClickListener 
{
    //微信分享对象
    public static IWXAPI wxApi;
    //易信分享对象
    public static IYXAPI  yxApi;
    //微博分享对象
    public static IWeiboShareAPI weiboAPI;
    /**
     * Default share text, used unless onCreate finds a non-empty "content" extra.
     */
    private String content = "示例客户端暂时没有活动分享，敬请期待";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share_activity);
        DisplayUtil.shareActive = true;
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
        	// A missing or empty "content" extra leaves the default text in place.
        	if(bundle.getString("content") != null && !"".equals(bundle.getString("content"))){
        		content = bundle.getString("content");
        	}
        }
        ExitApplication.getInstance().addActivity(this);
        //实例化微信
        wxApi = ShareUtils.registWxApi(this);
        //发送appid到微信
        wxApi.registerApp(ShareUtils.WENXIN_APP_ID);
        // The second registration's result is the one that gets logged.
        boolean wbOpen = wxApi.registerApp(ShareUtils.WENXIN_APP_ID);
        DisplayUtil.log("注册微信id===" + wbOpen);
        
        //实例化易信
        yxApi = ShareUtils.registYxApi(this);
        //发送appid到易信
        yxApi.registerApp();
        boolean yxregFlag = yxApi.registerApp();
        DisplayUtil.log("注册易信id===" + yxregFlag);
       
        //实例化微博对象
        weiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Only the API object itself is logged, since nothing is registered with Weibo until a
        // Weibo share is tapped.
        DisplayUtil.log("注册微博id===" + weiboAPI);
        
    }
 
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // intent that first created the activity.
        setIntent(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.texttowxperson:
			if(wxApi.isWXAppInstalled()){
				shareWXTextToPerson();
			}else{
				Toast.makeText(this, "您还没有安装微信客户端，请安装后进行分享!", 1).show();
			}
			break;
		// Sharing to moments needs two checks: the WeChat app is installed, and its version
		// reports support through isWXAppSupportAPI.
		case R.id.textwxprivate:
			if(wxApi.isWXAppInstalled()){
				
				//判断微信的版本是否支持分享到朋友圈
			    if(wxApi.isWXAppSupportAPI()){
			    	shareWXTextToPublic();
			    }else{
			    	Toast.makeText(this, "您的版本过低，无法支持此功能，请重新安装或升级!", 1).show();
			    }
				
			}else{
				Toast.makeText(this, "您还没有安装微信客户端，请安装后进行分享!", 1).show();
			}
			break;
		case R.id.texttoyxperson:
			if(yxApi.isYXAppInstalled()){
				shareYXTextToPerson();
			}else{
				Toast.makeText(this, "您还没有安装易信客户端，请安装后进行分享!", 1).show();
			}
			break;
		case R.id.textyxpublic:
			if(yxApi.isYXAppInstalled()){	//判断是否安装了易信客户端
				shareYXTextToPublic();
			}else{
				Toast.makeText(this, "您还没有安装易信客户端，请安装后进行分享!", 1).show();
			}
			break;
		case R.id.texttoweibo:
			if(weiboAPI.isWeiboAppInstalled()){
				// The app key is registered with the Weibo client just before each send, not in
				// onCreate.
				weiboAPI.registerApp();//将应用的appKey注册到微博客户端
				shareSinaTextView();
			}else{
				// When the Weibo client is missing, the whole share screen closes as well as
				// showing the toast.
				this.finish();
				Toast.makeText(this, "您还没有下载微博客户端，请下载后再分享！", 0).show();
			}
			break;
		case R.id.btn_cancel:
			Toast.makeText(this, "分享关闭", 0).show();
			// Cancel closes the share screen without sending anything.
			this.finish();
			break;
		default:
			break;
		}
    }
    
    
                                
                                
    /**
     * 文本分享到易信好友
     */
    private void shareYXTextToPerson(){
    	// Each dialog-based share builds a fresh EditText filled with the current text, so the
    	// user can change it before confirming. The same EditText goes to the confirm listener,
    	// and the negative button has no listener, so it only closes the dialog.
    	EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);
		ShareAlert.showAlert(ShareActivity.this,"分享到易信", 
				editText, this.getString(R.string.common_edit_password_yes), this.getString(R.string.common_edit_paasword_no),
				new YiXinPersonListener(ShareActivity.this,editText),null);
    }
    
    /**
     * 文本分享到易信朋友圈
     */
    private void shareYXTextToPublic(){
    	EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);
		ShareAlert.showAlert(ShareActivity.this,"分享到易信朋友圈", editText, this.getString(R.string.common_edit_password_yes), this.getString(R.string.common_edit_paasword_no),
				new YiXinPublicListener(ShareActivity.this,editText),null);
    }
    
    /**
     * 文本分享到微博
     */
    private void shareSinaTextView(){
    	EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);
		// The text is read back from the EditText just filled with content, so it equals content.
		// When it is empty nothing is sent and the activity stays open.
		String dataToSina = editText.getText().toString();
        if (dataToSina != null && dataToSina.length() != 0) {
            // 获取需要分享的数据
            WeiboMessage weiboMessage = new WeiboMessage();

            // 文本数据对象
            TextObject textObject = new TextObject();
            textObject.text = dataToSina;
            weiboMessage.mediaObject = textObject;
            
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            // The transaction id is the current time in milliseconds, so two requests built in the
            // same millisecond get the same id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;

            // 发送请求消息到微博客户端
            weiboAPI.sendRequest(request);
            // The activity finishes as soon as the request is handed to the Weibo client.
            this.finish();
         } 
        
    }
    
 
    /**
     * 文本分享到微信好友
     */
    private void shareWXTextToPerson(){
    	EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);
		ShareAlert.showAlert(ShareActivity.this,"分享到微信", editText, this.getString(R.string.common_edit_password_yes), this.getString(R.string.common_edit_paasword_no),
				new WeChatPersonListener(ShareActivity.this,editText),null);
    }
    
    /**
     * 文本分享到微信朋友圈
     */
    private void shareWXTextToPublic(){
    	EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);
		ShareAlert.showAlert(ShareActivity.this,"分享到微信朋友圈", editText, this.getString(R.string.common_edit_password_yes), this.getString(R.string.common_edit_paasword_no),
				new WeChatPublicListener(ShareActivity.this,editText),null);
    }
    
    
    /**
     * 构建消息的transaction标识
     */
    final String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
    }
	
    
    private void alert(String mess) {
		// Shows a one-button tips dialog whose OK button is handled by AlertOkListener for this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.common_dialog_tips));
		builder.setMessage(mess);
		builder.setPositiveButton(this.getResources().getString(R.string.common_edit_ok), 
				new AlertOkListener(ShareActivity.this));
		builder.show();
	}
}
