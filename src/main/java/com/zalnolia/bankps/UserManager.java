/*
 * Holds the signed-in user's state and runs the client side of a TLS-like handshake with the
 * server, followed by the login that uses its keys. clientHello takes an abbreviated handshake
 * when a server certificate and a second server random were saved by an earlier run, and a full
 * one otherwise. Both paths build binary messages, post them Base64-encoded, parse the reply at a
 * running offset, check the server's Finished data and install AES keys in AESCipher's static
 * fields. The decrypted init content then goes to showLoginView, and later login replies in
 * userLogin are decrypted with those keys. The byte-array fields carry randoms, secrets and
 * message copies between these steps, so the build and parse methods must run in the order the two
 * hello methods call them.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class UserManager
{

    /**
     * checkSoftwareUpdate compares this with the running version, replacing a null or empty value
     * with 0.0.0 first.
     */
    String versionNum_;// 服务器返回的最新版本号
    
    
    /**
     * Starts as POI_FIRST; loadState overwrites it with any non-null string stored under
     * chDefShows, without checking it against the two constants.
     */
    String channelDefaultShows_;
    
    /**
     * 首页默认显示方式字符串常量
     */
    static final String POI_FIRST = "POI List First";
    
    static final String MAP_FIRST = "Map First";
    
    /**
     * Kept as plain text in memory; storeMobileNo writes it AES-encrypted under MOBILE_NO and
     * loadState decrypts it back, giving null when nothing is stored and an empty string when
     * decryption fails.
     */
    String mobileNo_;
    
    String userCode_;
    
    /**
     * Same storage scheme and null versus empty-string rule as mobileNo_, under the ACTIVE_CODE
     * key.
     */
    String activeCode_;
    
    String lastLocation_;
    
    String lastLocationStr_;
    
    String lastLogin_;
    
    boolean isShowLaunchS_;// 是否显示闪屏
    
    
    int stype_ = -1;
    
 
    String loginCount_;

    String loginTimes_;
    
    
    /**
     * 1 when loadState found logo data under gogo_data, otherwise 0.
     */
    private int logoState_;
    
    /**
     * -1 means no stored or parsable id, and loadState then forces loggedIn_ to false.
     */
    int userid_;
    
    String scode_;
    
    /**
     * 存储会话id
     */
    String cookie_;
    
    String logoData_;
    
    
    /**
     * Result codes of userLogin: 0 on success, 4 when the reply carries an error element, and 3 or
     * 5 when checkSoftwareUpdate reports a mandatory or optional update.
     */
    static final int UM_ERROR_INFO = 4;
    
    public static final int UM_SOFTWARE_UPDATE_OPTION = 5;
    
    public static final int UM_SIGNUP = 1;
    
    public static final int UM_WRONGPIN = 2;
    
    public static final int UM_SOFTWARE_UPDATE = 3;
    
    public static final int UM_SUCCESS = 0;
    
    /**
     * Shared application object whose waitDialog_, hm_, parser_ and channelRepo_ are used by the
     * login and handshake tasks.
     */
    private LPMid mid_;
 
    private PackageManagerAndroid pm_;
    
    private HttpManager httpManager_;
    
    
    Vector menuV_;
    
    Vector premenuSection;
    Vector menuSection;
    
    Vector menuVLIC_;
    
    String msgNotification_;
    
 
    /**
     * File that keeps RNS2_ between runs; a non-empty file plus a saved certificate lets
     * clientHello pick the abbreviated handshake.
     */
    private static final String RNS2_FILENAME = "rns2";
    
    /**
     * Base64 root certificate whose public key verifyServerCertificate uses to check the signature
     * on the server's certificate.
     */
    private static final String CERTIFICATE_DATA_RELEASE = "MIICZTCCAc6gAwIBAgIQMDAwMDAwMDAwMDAwMDAwMTANBgkqhkiG9w0BAQUFADAlMQswCQYDVQQGEwJDTjEKMAgGA1UEAxMBczEKMAgGA1UEChMBczAeFw0xMTEyMTUxMzI0MzBaFw0xNjEyMTUxMzI0MzBaMCUxCzAJBgNVBAYTAkNOMQowCAYDVQQDEwFzMQowCAYDVQQKEwFzMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC56s0Yh/cItkptdI4WXFmg3JNK8+13cXLWPGvT/Am42vLNTUCiaViL0PrCQnn28KT/YisFuMvGBollJkOpGjQurSxyeT+4TbfwBOHnwEt//9Agthz35Se3UwiN4SsBs1oENShabrqP9AdGcDobN4riWhA/2O16qY8LdBLU9416gwIDAQABo4GVMIGSMBsGA1UdIwQUMBKAEDAwMDAwMDAwMDAwMDAwMDEwGQYDVR0OBBIEEDAwMDAwMDAwMDAwMDAwMDEwIgYDVR0gBBswGTAXBgNVHRcwEDAOBggrBgEFBQcCARYCZGEwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAYYwEwYDVR0fBAwwCjAIoAagBIYCZGEwDQYJKoZIhvcNAQEFBQADgYEASsjjRY5udJQwIPwiwrEmo6f7m6zzjemTFtr60QgwZfe/g65ry1Fj/7zRbq+6TmXwfHJEYCJZSAN6+15FeERCyie/5F8v1UIDwAlK1cswuI/VAtmwdg4o9rck6mkZF9Cwv+60EXP7aELdADB+Vcn0T0azfhZB/5uV9sbUBnsQR/s=";
    
    private static final String CERTIFICATE_DATA_TEST = "MIIDCTCCAnKgAwIBAgIQMDAwMDAwMDAwMDAwMDAwMTANBgkqhkiG9w0BAQUFADBuMQswCQYDVQQGEwJDTjELMAkGA1UEAxMCY2ExCzAJBgNVBAgTAnNkMQswCQYDVQQHEwJqbjEOMAwGA1UEChMFZGF0Y2gxDDAKBgNVBAsTA3BraTEaMBgGCSqGSIb3DQEJARYLMTIzQDEyMy4xMjMwHhcNMTEwODE4MDcxMTEzWhcNMTMwODE4MDcxMTEzWjBuMQswCQYDVQQGEwJDTjELMAkGA1UEAxMCY2ExCzAJBgNVBAgTAnNkMQswCQYDVQQHEwJqbjEOMAwGA1UEChMFZGF0Y2gxDDAKBgNVBAsTA3BraTEaMBgGCSqGSIb3DQEJARYLMTIzQDEyMy4xMjMwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAPUVOKypEJbqKlE1vXqPUZE50UxC0l5AaT8E4r8x1oj0S9RFLNY/kchZN5DS0GUkSPimEdC0RCvpVJdtsgKeLWDg52Yc/e0GM+W/uJG36lL0a2dJcG3Qa+iQC2YOFY3Za2gV+pdVyabQsAnXSYFrxCrbKnDCXVlDKELCtkRwBpUJAgMBAAGjgacwgaQwGwYDVR0jBBQwEoAQMDAwMDAwMDAwMDAwMDAwMTAZBgNVHQ4EEgQQMDAwMDAwMDAwMDAwMDAwMTArBgNVHSAEJDAiMCAGA1UdFzAZMBcGCCsGAQUFBwIBFgt3d3cuMTIzLmNvbTAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwIBhjAcBgNVHR8EFTATMBGgD6ANhgt3d3cuMTIzLmNvbTANBgkqhkiG9w0BAQUFAAOBgQARr4O/8jHVYvC/fxOEEbJpy1XGSAoHtwNh50/RxzWzgzfk+Nd1fm5U6MhQBQT2AYqCi/7j3ZNGy6HHWlweFqUzVFlOaAPHUNeu2J5RgpsdHGI/AFD++kHZP9zUrzprR3AOLsLcwSonDLLNCyb7d9kST9M7Dw/z1QQQb/MMbqUodQ==";
    
    private static final int LOGIN_MODE = 1;
    
    private static final int SIGNUP_MODE = 2;
    
    /**
     * Set true only at the end of a successful userLogin; cleared by resetLoginData, and by
     * loadState when no user id is stored.
     */
    boolean loggedIn_;
    
    String screenName_;
    
    String loginSaltedPass_;
    
    String custmessage;
    
    String emailAdd_;

    String urllxwm;

    String urlguanyu;
    
  
 
    String channelId_;
    
  
  
    String loginStatus_;
    
   
    private final String SCODE_DEFAULT = "00000000";
    
    /**
     * Copy of channelId_ taken by loadState after its fallback, so it is null whenever that read
     * failed; resetLoginAndKeys clears both.
     */
    private String channelIdBackup_;
    
 
    /**
     * Certificate whose RSA public key encrypts the client key exchange; it comes from the
     * server's Certificate message in the full handshake, or from the saved file in the
     * abbreviated one.
     */
    private X509Certificate serverCertificate_;
    
  
    /**
     * Message copies hashed by verifyFinishData: the whole first full-handshake reply, the last
     * client hello sent, the second full-handshake request including its Finished, and the server
     * reply bytes up to the server Finished.
     */
    private byte[] serverHelloBody_;
    
    private byte[] clientHelloBody_;
    
    private byte[] serverKeyExchangeBody_;
    
    private byte[] clientKeyExchangeBody_;
    
    /**
     * 48-byte first pre-master secret: 2 version bytes plus 46 PRF bytes, rebuilt each time
     * getClientKeyExchangeBody runs.
     */
    private byte[] PMS_;
    
    /**
     * 48-byte second pre-master secret: the server version plus the 46 random bytes from the
     * decrypted server key exchange.
     */
    public byte[] PMS2_;
    
    /**
     * 32-byte server random (4 time bytes plus 28 random bytes) from the ServerHello, or the saved
     * RNS2_ value before an abbreviated handshake.
     */
    private byte[] RNS_;
    
    /**
     * 32-byte second server random from the decrypted server key exchange; written to the rns2
     * file once the server Finished has been checked.
     */
    private byte[] RNS2_;
    
    /**
     * 32-byte client random: four bytes from getClientGMTUnixTime plus 28 SecureRandom bytes,
     * regenerated by every createFullClientHelloBody call.
     */
    private byte[] RNC_;
    
    /**
     * 68-byte first master secret computed in getVerifyData; its key, IV and HMAC parts decrypt
     * and authenticate the server key exchange.
     */
    private byte[] MS_;
    
    /**
     * 48-byte second master secret derived from PMS2_; source of the final key block and of the
     * server Finished check.
     */
    byte[] MS2_;
    
  
    byte[] envelopeKey_;
    
    /**
     * 20-byte HMAC keys cut from bytes 48-67 of the client and server halves of the final key
     * block.
     */
    byte[] clientHmacKey_;
    
    byte[] serverHmacKey_;

    /**
     * The 68-byte client half of the final key block, holding AES key, IV and HMAC key in that
     * order.
     */
    byte[] sessionKey_;
    

    String name_;
    
    /*下载编码*/
    String downloadCode_;
    
    String checkInfo_;

    /**
     * Stores the shared objects and sets defaults; readUserCode reads through mid.pm_ and catches
     * its own errors, so any failure there leaves userCode_ null.
     */
    public UserManager(LPMid mid, HttpManager hm, PackageManagerAndroid pm, Activity activity)
    {
        mid_ = mid;
        httpManager_ = hm;
        pm_ = pm;
        
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        
        loggedIn_ = false;

        isShowLaunchS_ = true;

        channelDefaultShows_ = POI_FIRST;
        
        channelId_ = null;

        // SCREENNAME 和 EMAIL 从LOGIN中获得.
        screenName_ = null;
        emailAdd_ = null;
        
        // 读取已存储的usercode
        userCode_ = readUserCode();
        
    
        scode_ = SCODE_DEFAULT;
    }

    /**
     * 用户是否已登录
     */
    boolean userLoggedIn()
    {
        return loggedIn_;

    }

    /**
     * 初始化数据
     * 
     */
    void loadState()
    {
        // [code]LOAD CHANNEL REALID
        try
        {
            // Each stored value is read in its own try block, so a failing read resets only that
            // value to its default and the others still load.
            channelId_ = (String) pm_.readString(pm_.permDB_, "channeRealId");
        }
        catch (Exception ex1)
        {
            LPUtils.LogD("LPC", "UserManager-loadState-ex1:" + ex1.toString());
            channelId_ = null;
        }
        channelIdBackup_ = channelId_;

        // [code]LOAD LOGO
        try
        {
            logoData_ = (String) pm_.readString(pm_.permDB_, "gogo_data");
        }
        catch (Exception ex2)
        {
            LPUtils.LogD("LPC", "UserManager-loadState-ex2:" + ex2.toString());
            logoData_ = null;
        }

        if (logoData_ != null) logoState_ = 1;
        else logoState_ = 0; // 给LOGO赋默认值

        // [code]LOAD USER ID
        try
        {
            String temp = (String) pm_.readString(pm_.permDB_, "userid");
            // A missing id maps to -1, and a non-numeric stored string makes parseInt throw into
            // the catch, which also gives -1: "42" yields 42, "abc" yields -1.
            if (temp == null) userid_ = -1;
            else userid_ = Integer.parseInt(temp);
            LPUtils.printOutToConsole("Userid " + userid_);
        }
        catch (Exception ex3)
        {
            LPUtils.LogD("LPC", "UserManager-loadState-ex3:" + ex3.toString());
            userid_ = -1;
        }

        // [code]SET LOGIN STATE
        if (userid_ == -1) loggedIn_ = false;

        // [code]是否显示闪屏
        try
        {
            String temp = (String) pm_.readString(pm_.permDB_, "isShowLS");
            // Only a stored "true" enables the splash screen; any other stored text disables it,
            // and a missing key keeps the constructor's true.
            if (temp != null) isShowLaunchS_ = temp.equals("true");
            LPUtils.printOutToConsole("isShowLaunchS " + temp);
        }
        catch (Exception ex4)
        {
            isShowLaunchS_ = true;
        }

        // [code]LOAD MAIN VIEW TYPE
        try
        {
            String temp = pm_.readString(pm_.permDB_, "chDefShows");
            if (temp != null) channelDefaultShows_ = temp;
        }
        catch (Exception ex5)
        {
            channelDefaultShows_ = POI_FIRST;
        }
        
 
        // [code]GET ACTIVECODE + MOBILENO
        try
        {
            // This readString logs and swallows its own errors and returns null, so the catch
            // below runs only when decryption fails; null thus means nothing stored, an empty
            // string means stored but unreadable.
            activeCode_ = readString(pm_.activeCodeDB_, "ACTIVE_CODE");
            if (activeCode_ != null)
            {
                activeCode_ = AESCipher.decrypt(activeCode_, AESCipher.clientKey_2, AESCipher.clientIv_2);

            }
        }
        catch (Exception ex6)
        {
            activeCode_ = "";
        }

        try
        {
            // Same null versus empty-string rule as the active code above.
            mobileNo_ = readString(pm_.mobileNoDB_, "MOBILE_NO");
            if (mobileNo_ != null)
            {
                mobileNo_ = AESCipher.decrypt(mobileNo_, AESCipher.clientKey_2, AESCipher.clientIv_2);
            }
        }
        catch (Exception ex7)
        {
            mobileNo_ = "";
        }
    
    }
    /**
     * 重置登录数据
     */
    public void resetLoginData()
    {
        cookie_ = null;
        lastLocation_ = null;
        loggedIn_ = false;
        
        // Calls the HTTP manager directly because this class's setCookie ignores null and would
        // leave the old session cookie in place.
        httpManager_.setCookie(null);

    }

    /**
     * Clears the login state plus the remembered password and channel ids; handshake secrets and
     * the keys in AESCipher are left as they are.
     */
    public void resetLoginAndKeys()
    {
        resetLoginData();
        
        loginSaltedPass_ = null;
        
        isShowLaunchS_ = true;
        channelId_ = null;
        channelIdBackup_ = null;

    }


    /**
     * 登陆服务
     * 
     * @return UM_* 结果码
     * @throws Exception
     */
    public int userLogin(String origin, String body, boolean isSignIn, BaseView preScreen, WaitDialog.Task task) throws Exception
    {
        // Posts the login body and turns the reply into a UM_* code: an error element yields
        // UM_ERROR_INFO without logging in, while a parsed reply sets loggedIn_ and may be turned
        // into an update code. Network and decryption failures propagate as exceptions.
        mid_.waitDialog_.setText("正在登录");
        int retCode = UserManager.UM_SUCCESS;

        String reply = "";

        
        try
        {
            reply = (String) BaseView.mid_.hm_.sendPostRequest(origin, body, task, null, null);
        }
        catch (Exception ex)
        {
            // A missing gateway is retried once after switching connectType_ from 0 to 1; if the
            // switch was already made, or the error is of another kind, the exception propagates.
            if (ex instanceof HttpManager.NoGatewayException)
            {
                if (httpManager_.connectType_ == 0)
                {
                    httpManager_.connectType_ = 1;
                    reply = (String) BaseView.mid_.hm_.sendPostRequest(origin, body, task, null, null);
                }
                else
                {
                    throw ex;
                }
            }
            else
            {
                throw ex;
            }
        }

        

        LPUtils.printOutToConsole("reply before des: " + reply);

        

        /** *********************************登陆解析***************************** */

        // 判断服务器错误信息
        if (reply == null)
        {
            // A null reply becomes an exception with a user-readable message rather than a UM_
            // code.
            throw new NullPointerException("无法获取服务器的登录响应。");
        }
        else if (reply.indexOf("<error") != -1)
        {
            String error_code = "";

            // The reply is checked for an error element both before and after decryption, so an
            // error in either form yields UM_ERROR_INFO; the value of the first string attribute
            // becomes the task's error message.
            error_code = LPUtils.getXMLResponseAttribute(reply, "string=\"", 0, '"');

            if (task != null)
            {
                task.setErrMsg(error_code);
            }

            retCode = UserManager.UM_ERROR_INFO;
        }
        else
        {
            // 解密
            try
            {

                // Uses the server key and IV installed by getFinalKey, so a handshake must have
                // completed before this call.
                reply = AESCipher.decrypt(reply, AESCipher.serverKey_,
                        AESCipher.serverIv_);

            }
            catch (Exception e)
            {
                LPUtils.printException(e);
                throw e;
            }

            LPUtils.printOutToConsole("reply after des received");

            if (reply.indexOf("<error") != -1)
            {
                String error_code = "";

                error_code = LPUtils.getXMLResponseAttribute(reply, "string=\"", 0, '"');

                if (task != null)
                {
                    task.setErrMsg(error_code);
                }

                retCode = UserManager.UM_ERROR_INFO;
            }
            else
            {
                // 生成解析器
                if (mid_.parser_ == null)
                {
                    // Created lazily once and reused by every later login parse.
                    mid_.parser_ = new AtomParser(BaseView.mid_);
                }
                
            
                // 响应中没有身份信息时按普通登录消息处理
                if (isSignIn && reply.indexOf("<phone_identity ") < 0)
                {
                    // A sign-in reply without a phone identity is handled like an ordinary login
                    // message, and the stored user info is flagged as cleared.
                    isSignIn = false;
                    ConfigManager.TMS_CLEARED_USERINFO = true;
                }

                if (isSignIn)
                {
                    // 1. 判断是否为“真正”登录成功
                    if (reply.indexOf("<phone_identity ") < 0)
                    {
                        return -1;
                    }

                    // 2. 解析login响应
                    mid_.parser_.setLoginResultProperty(1, this, mid_.channelRepo_, null);
                    // The parser is given this object and the channel repository before parsing
                    // the decrypted XML.
                    Xml.parse(reply, mid_.parser_);
                }
                else
                {
                    BaseView.mid_.parserLoginMessage(preScreen, reply);
                }

                mid_.channelRepo_.downloadChannelListSuccess();

                /* 检查软件版本，如果有需要更新的新包，置retCode为UM_SOFTWARE_UPDATE或UM_SOFTWARE_UPDATE_OPTION */
                int result = checkSoftwareUpdate();
                // checkSoftwareUpdate returns 2 for a mandatory and 1 for an optional update,
                // mapped to UM_SOFTWARE_UPDATE (3) and UM_SOFTWARE_UPDATE_OPTION (5); loggedIn_ is
                // set in all of these cases.
                if (result == 2)
                {
                    retCode = UserManager.UM_SOFTWARE_UPDATE;
                }
                else if (result == 1)
                {
                    retCode = UserManager.UM_SOFTWARE_UPDATE_OPTION;
                }

                loggedIn_ = true;
            }
        }
        return retCode;
    }

    /**
     * 处理登录响应，进入主界面或登录界面
     */
    final void showLoginView(BaseView preScreen, String reply)
    {
        // Routes the handshake's init content: text holding a phone identity is parsed as a login
        // result and leads to handleLoginSuccess, anything else, including the empty string
        // handleInitContent returns on failure, goes through parserLoginMessage and opens
        // LPLoginView. Any exception ends in a login-failure alert.
        try
        {
            boolean isToMainView = false;

            if (reply.indexOf("<phone_identity ") > -1)
            {
                String xmlData = reply;

                LPUtils.printOutToConsole("login reply received");
                
                isToMainView = true;
                
                 mid_.parser_.setLoginResultProperty(1, mid_.um_, mid_.channelRepo_, null);
                 Xml.parse(xmlData, mid_.parser_);
                 mid_.channelRepo_.downloadChannelListSuccess();
                 // The update result is stored on mid_ instead of being returned.
                 mid_.foundUpdate_ = checkSoftwareUpdate();
               
            }
            else
            {
                mid_.parserLoginMessage(preScreen, reply);
            }

            if (isToMainView)
            {
                mid_.handleLoginSuccess(preScreen);
            }
            else
            {
                // The login screen is started only while the current screen is still alive;
                // preScreen is then finished so the new screen replaces it.
                if (!preScreen.isFinishing())
                {
                    Intent intent = new Intent();
                    intent.setClass(preScreen, LPLoginView.class);
                    preScreen.startActivity(intent);
                    WaitDialog.Task.cancelProgressBar(preScreen);
                    preScreen.finish();
                }
            }
        }
        catch (Exception ex8)
        {
            LPUtils.printException(ex8);
            mid_.alert(preScreen, "登录失败，请重试。", false);
        }
    }

    /**
     * 后台发送登录请求并处理响应
     */

    final void processGetUi(final BaseView preScreen, final String body)
    {

        // Sends the login request in a background task with the same phone-identity test as
        // showLoginView; isToMainView carries the outcome of run to the onSuccess and onFailure
        // callbacks.
        mid_.waitDialog_.addBgTask(new WaitDialog.Task(0)
        {
	    boolean isToMainView = false;
            
            public void run(WaitDialog dlg) throws Exception
            {
                String reply;
                try
                {
                    reply = (String) mid_.hm_.sendPostRequest(ConfigManager.SERVER_URI_LOGIN, body, this, null, null);
                }
                catch (Exception ex)
                {
                    // Same one-time retry on a missing gateway as in userLogin.
                    if (ex instanceof HttpManager.NoGatewayException)
                    {
                        if (mid_.hm_.connectType_ == 0)
                        {
                            mid_.hm_.connectType_ = 1;
                            reply = (String) mid_.hm_.sendPostRequest(ConfigManager.SERVER_URI_LOGIN, body, this, null, null);
                        }
                        else
                        {
                            throw ex;
                        }
                    }
                    else
                    {
                        throw ex;
                    }
                }

                // The reply is tested as received, with no decryption step, unlike in userLogin.
                if (reply.indexOf("<phone_identity ") < 0)
                {
                    mid_.parserLoginMessage(preScreen, reply);
                }
                else
                {
                   
                    isToMainView = true;
                    
                    // 对登录数据再解析
                    mid_.parser_.setLoginResultProperty(1, mid_.um_, mid_.channelRepo_, null);
                    Xml.parse(reply, mid_.parser_);
                    mid_.channelRepo_.downloadChannelListSuccess();
                  
                 
                }
            }

            public void onSuccess(WaitDialog dlg)
            {
                if (isToMainView)
                {
                    // 进入LP主页面
                    mid_.handleLoginSuccess(preScreen);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(preScreen, LPLoginView.class);
                    preScreen.startActivity(intent);
                    WaitDialog.Task.cancelProgressBar(preScreen);
                    preScreen.finish();
                    
                }
            }

            public void onFailure(WaitDialog dlg)
            {
               
                // A failure after the phone identity was found goes to handleLoginFailureAgain; a
                // failure before that shows the task's error message.
                if (isToMainView)
                {
                    mid_.handleLoginFailureAgain(preScreen);
                }
                else
                {
                    mid_.alert(preScreen, getErrMsg(), false);
                }

            }

        });
    }

    /**
     * 功能说明：检查软件版本。返回0表示无需升级，1表示可选升级，2表示必须升级。
     */
    private int checkSoftwareUpdate()
    {
        // Active only in update mode. A missing server version becomes 0.0.0 and counts as no
        // update; otherwise both versions go through versionNumToInt, and a newer server version
        // less than 100 ahead is optional while 100 or more is mandatory. Example: server 1.2.5
        // (10205) against current 1.2.0 (10200) gives 1, server 1.3.0 (10300) gives 2. A result of
        // 0 or less on either side yields 0.
        int result = 0;

        if (mid_.updateMode_)
        {
            if (versionNum_ == null || versionNum_.length() == 0)
            {
                versionNum_ = "0.0.0";
            }
            else
            {
                int newVersionNum = versionNumToInt(versionNum_);
                int currentVersionNum = versionNumToInt(mid_.midletVersion_);
                if (newVersionNum > 0 && currentVersionNum > 0)
                {
                    if (newVersionNum > currentVersionNum)
                    {
                        result = (newVersionNum - currentVersionNum) < 100 ? 1 : 2;
                    }

                }
            }
        }

        return result;
    }


    /**
     * 存储用户Usercode
     * 
     * @param id
     */
    public void storeUserCode(String id)
    {
        // Null or empty codes are ignored; the field is updated before the write, so it stays
        // changed even if storing fails.
        if (id != null && !id.equals(""))
        {
            userCode_ = id;

            try
            {
                mid_.pm_.storeString(mid_.pm_.userCodeDB_, "UserCode_DB", id);
            }
            catch (Exception e)
            {
                LPUtils.printException(e);
            }
        }
    }

    
    /**
     * 加密存储激活码
     * 
     * @param id
     */
    public void storeActiveCode(String id)
    {
        // Plain in memory but encrypted with clientKey_2 and clientIv_2 on disk; loadState
        // reverses this with the same key and IV.
        if (id != null && !id.equals(""))
        {
            activeCode_ = id;

            try
            {
                String temp = AESCipher.encrypt(id, AESCipher.clientKey_2,
                        AESCipher.clientIv_2);

                mid_.pm_.storeString(mid_.pm_.activeCodeDB_, "ACTIVE_CODE", temp);
            }
            catch (Exception e)
            {
                LPUtils.printException(e);
            }
        }
    }

    /**
     * 加密存储手机号
     * 
     * @param id
     */
    public void storeMobileNo(String id)
    {
        if (id != null && !id.equals(""))
        {
            mobileNo_ = id;

            try
            {
                String temp = AESCipher.encrypt(id, AESCipher.clientKey_2,
                        AESCipher.clientIv_2);

                mid_.pm_.storeString(mid_.pm_.mobileNoDB_, "MOBILE_NO", temp);

            }
            catch (Exception e)
            {
                LPUtils.printException(e);
            }
        }
    }

    /**
     * 获取用户usercode
     * 
     * @return usercode
     */
    public String readUserCode()
    {
        String usercode = null;
        try
        {
            // Returns null both when nothing is stored and when the read throws.
            usercode = mid_.pm_.userCodeDB_.get("UserCode_DB");
        }
        catch (Exception e)
        {
            LPUtils.printException(e);
        }

        return usercode;
    }

    /**
     * 读取字符
     * @param prefDb
     * @param key
     * @throws Exception
     * @return String
     */
    public String readString(PreferenceDB prefDb, String key) throws Exception
    {
        String value = null;

        try
        {
            // Every Exception is logged and reported as null, so despite the throws clause none
            // reaches the caller.
            value = (String) prefDb.get(key);
        }
        catch (Exception e)
        {
            LPUtils.printException(e);
        }

        return value;
    }

    public void setCookie(String cookie)
    {
        // Null or empty cookies are ignored, leaving the previous session cookie active both here
        // and in the shared HTTP manager.
        if(cookie!=null && !cookie.equals(""))
        {
            cookie_ = cookie;
            
            BaseView.mid_.hm_.setCookie(cookie);
        }
    }
    
    /** *********************************************************************************************** */
    /** ======================================ADD FOR SSL======================================= */
    /** *********************************************************************************************** */

    private static final X509Certificate createCertificate(byte[] serverCerByts) throws Exception
    {
        ByteArrayInputStream serverCerIn = new ByteArrayInputStream(serverCerByts);
        X509Certificate serverCer = RSACipher.getCertificate(serverCerIn);
        serverCerIn.close();
        return serverCer;
    }

    /**
     * Key blocks are laid out as a 32-byte AES key (bytes 0-31), a 16-byte IV (32-47) and a
     * 20-byte HMAC key (48-67), 68 bytes in all; this reads the IV, so the secret needs at least
     * 48 bytes or arraycopy throws.
     */
    public static byte[] getAESIv(byte[] secret) throws Exception
    {
        byte[] iV = new byte[16];// 初始向量 IV 是密码学中用来与密钥一起用于加密分组密码的辅助数据
        // 建议使用 128 位(分组大小)的加密随机数据 IV，该 IV 不需要保密。
        System.arraycopy(secret, 32, iV, 0, 16);
        return iV;
    }

    /**
     * Bytes 0-31 of the key block; the secret needs at least 32 bytes.
     */
    public static byte[] getAESKey(byte[] secret) throws Exception
    {
        byte[] AESKeys = new byte[32];
        System.arraycopy(secret, 0, AESKeys, 0, 32);
        return AESKeys;
    }

    private final byte[] getShaHash()
    {
        byte[] shaHash = null;

        return shaHash;
    }

    private final byte[] getMd5Hash()
    {
        byte[] md5Hash = null;

        return md5Hash;
    }

    /**
     * One zero byte, sent as the session-id field of the client hello.
     */
    private static final byte[] getSessionIdInfor()
    {
        byte[] sessionID = { 0 };
        return sessionID;
    }

    /**
     * 从本地存储的证书中取出序列号(长度字节 + 序列号)，没有证书时只返回长度0
     */
    private static final byte[] getCertSerialNumberInfor()
    {
        // Scans the saved certificate for the first occurrence of the six marker bytes below; the
        // byte after them is a length n, and the result is n followed by the next n bytes, so a
        // length byte of 16 gives a 17-byte result. With no saved certificate or no match the
        // result is the single byte 0.
        byte[] certSerialNumber = null;
        boolean findCerSerialNumberInfor = false;

        byte[] cerBytes = readServerCertificate("");
        if (cerBytes != null)
        {
            byte Issuer_2_5_4_3 = (byte) 0xa0;
            byte Issuer_2_5_4_3_2 = 0x03;
            byte Issuer_2_5_4_3_3 = 0x02;
            byte Issuer_2_5_4_3_4 = 0x01;
            byte Issuer_2_5_4_3_5 = 0x02;
            byte Issuer_2_5_4_3_6 = 0x02;

            byte length;
            int p = 0;
            for (int i = 0, len = cerBytes.length; i < len; i++)
            {
                if (cerBytes[i] == Issuer_2_5_4_3 && cerBytes[i + 1] == Issuer_2_5_4_3_2 && cerBytes[i + 2] == Issuer_2_5_4_3_3 && cerBytes[i + 3] == Issuer_2_5_4_3_4 && cerBytes[i + 4] == Issuer_2_5_4_3_5 && cerBytes[i + 5] == Issuer_2_5_4_3_6)
                {
                    findCerSerialNumberInfor = true;
                    p = i + 6;
                    break;
                }
            }

            if (findCerSerialNumberInfor)
            {
                length = cerBytes[p];
                certSerialNumber = new byte[length + 1];
                certSerialNumber[0] = length;
                System.arraycopy(cerBytes, ++p, certSerialNumber, 1, length);
                length = 0;
            }
            else
            {
                certSerialNumber = new byte[1];
                certSerialNumber[0] = 0;
            }
        }
        else
        {
            certSerialNumber = new byte[1];
            certSerialNumber[0] = 0;
        }
        return certSerialNumber;
    }

    /**
     * Bytes 48-67 of the key block, so the secret must be a full 68-byte block; a 48-byte secret
     * makes arraycopy throw.
     */
    public static byte[] getHMacKey(byte[] secret) throws Exception
    {
        byte[] hmacKeys = new byte[20];
        System.arraycopy(secret, 48, hmacKeys, 0, 20);
        return hmacKeys;
    }

    private static final byte[] getCipherSuiteInfor() throws Exception
    {
        // The result is a two-byte length prefix of 0 and 4 followed by the SHA suite code and
        // then the MD5 suite code from Constant.
        byte[] byts = null;
        byte[] TLS_RSA_WITH_AES_256_CBC_SHA_BYTS = Constant.TLS_RSA_WITH_AES_256_CBC_SHA;
        byte[] TLS_RSA_WITH_AES_256_CBC_MD5_BYTS = Constant.TLS_RSA_WITH_AES_256_CBC_MD5;
        // 密码套件列表的长度：SHA和MD5两个套件，每个2字节，共4字节
        byte[] len = new byte[2];
        len[1] = 2 * 2;
        byts = LPUtils.jogBytes(len, TLS_RSA_WITH_AES_256_CBC_SHA_BYTS,
                TLS_RSA_WITH_AES_256_CBC_MD5_BYTS);
        return byts;
    }

    static final byte[] getClientGMTUnixTime()
    {
        // Fills the four bytes with the local hour and minute, each as a big-endian 16-bit value,
        // so 14:05 gives 0, 14, 0, 5; these become the first four bytes of RNC_.
        byte[] bytes = null;
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();

        int f = date.getHours();
        byte[] clientGMTUnixTime = new byte[4];
        clientGMTUnixTime[0] = (byte) ((f & 0xff00) >> 8);
        clientGMTUnixTime[1] = (byte) (f & 0x00ff);

        f = date.getMinutes();

        clientGMTUnixTime[2] = (byte) ((f & 0xff00) >> 8);

        clientGMTUnixTime[3] = (byte) (f & 0x00ff);

        bytes = clientGMTUnixTime;

        return bytes;

    }

    private static final byte[] getHandshakeMessage(byte[]... bodyByts) throws Exception
    {
        byte[] byts = null;
        // Concatenates the messages in order; its one caller hashes the result for the client
        // Finished.
        byts = LPUtils.jogBytes(bodyByts);

        LPUtils.printOutToConsole("getHandshakeMessage() handshakeMessage ---->");

        return byts;
    }

    public static final byte[] readServerCertificate(String cerName)
    {
        byte[] data = (byte[]) null;
        try
        {
            // Every caller passes an empty name, so the file read is cer_, the same one
            // restoreServerCertificate writes; read errors are logged and give null, which
            // clientHello treats as no saved certificate.
            String fullPathName = "cer_" + cerName;
            BaseView bv = LPMid.getInstance().activity_;
            data = FileManager.readFile(bv, fullPathName);
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }
        return data;
    }

    public static final byte[] readServerRandom2()
    {
        byte[] data = (byte[]) null;
        try
        {
            // Null on any read error, which sends clientHello to the full handshake.
            String rns2Name = RNS2_FILENAME;
            BaseView bv = LPMid.getInstance().activity_;
            data = FileManager.readFile(bv, rns2Name);
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }
        return data;
    }

    private static final void restoreServerCertificate(byte[] cerByts)
    {

        try
        {
            // Overwrites the saved certificate file; write errors are only logged.
            String cerName = "";
            String fullPathName = "cer_" + cerName;
            BaseView bv = LPMid.getInstance().activity_;
            FileManager.updateFile(bv, fullPathName, cerByts);
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }
    }

    private static final void restoreServerRandom2(byte[] rns2)
    {
        try
        {
            String rns2Name = RNS2_FILENAME;
            BaseView bv = LPMid.getInstance().activity_;
            FileManager.updateFile(bv, rns2Name, rns2);
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }
    }

    /**
     * 使用已保存的证书和服务器随机数创建简化握手的客户端HELLO报文 <br>
     * 包括：ClientHello、ClientKeyExchange、Certificate、CertificateVerify、ChangeCipherSpec、Finished
     */
    private final byte[] createFacilityClientHelloBody() throws Exception
    {
        // Builds every client message of the abbreviated handshake for one request. Order matters:
        // createFullClientHelloBody sets a fresh RNC_, getClientKeyExchangeBody then sets PMS_
        // from RNC_ and the saved RNS_, and getFinishBody computes MS_ from them, which
        // handleServerKeyExchange later needs to decrypt the reply.
        byte[] clientHello = createFullClientHelloBody();
        byte[] clientKeyExchange = getClientKeyExchangeBody();

        // A failure while building this part or the next one is logged and the part stays null,
        // and the request is still assembled from the remaining parts.
        byte[] clientCertificate = (byte[]) null;
        try
        {
            clientCertificate = getClientCertificateBody();
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }

        byte[] certificateVerify = (byte[]) null;
        try
        {
            certificateVerify = getCertificateVerifyBody();
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }

        byte[] changeCipherSpec = getChangeCipherSpecBody();

        byte[] handshakeMsg = LPUtils.jogBytes(clientHello, clientKeyExchange, clientCertificate, certificateVerify, changeCipherSpec);

        LPUtils.printOutToConsole("createFacilityClientHelloBody() handshakeMsg ---->");

        byte[] finish = getFinishBody(handshakeMsg);

        // The body sent is the handshake messages followed by the Finished message computed over
        // them.
        byte[] clientHelloData = LPUtils.jogBytes(handshakeMsg, finish);
        byte[] clientHelloBody = clientHelloData;

        LPUtils.printOutToConsole("createFacilityClientHelloBody() clientHelloBody ---->");

        return clientHelloBody;
    }

    /**
     * 创建完整(第一次)客户端HELLO报文 <br>
     * 包括：ProtocolVersion、Random、SessionID、CipherSuite、证书序列号
     */
    public final byte[] createFullClientHelloBody() throws Exception
    {
        // Layout: 2 version bytes, the 32-byte RNC_, one session-id byte, the cipher-suite list
        // and the certificate-serial field, framed by a client_hello type byte and a length. Each
        // call replaces RNC_, so later key derivation uses this random.
        byte[] protocolVersion = getClientProtocolVersion();
        LPUtils.printOutToConsole("createFullClientHelloBody() protocolVersion ---->");

        byte[] clientGmtUnixTime = getClientGMTUnixTime();
        LPUtils.printOutToConsole("createFullClientHelloBody() clientGmtUnixTime ---->");

        byte[] clientRandom = getClientRandom(28);

        LPUtils.printOutToConsole("createFullClientHelloBody() clientRandom ---->");

        RNC_ = LPUtils.jogBytes(clientGmtUnixTime, clientRandom);

        byte[] sessionIdInfor = getSessionIdInfor();
        LPUtils.printOutToConsole("createFullClientHelloBody() sessionIdInfor ---->");

        byte[] cipherSuiteInfor = getCipherSuiteInfor();
        LPUtils.printOutToConsole("createFullClientHelloBody() cipherSuiteInfor ---->");

        byte[] certificateSerialNumberInfor = getCertSerialNumberInfor();
        LPUtils.printOutToConsole("createFullClientHelloBody() certificateSerialNumberInfor ---->");

        byte[] clientHelloData = LPUtils.jogBytes(protocolVersion, RNC_,
                sessionIdInfor, cipherSuiteInfor, certificateSerialNumberInfor);
        byte[] clientHelloBody;
        byte[] messageType;
        byte[] messageLength;
        messageType = new byte[1];
        // Outgoing messages are framed as type byte, length from intToByteArrayInNBO, then data;
        // parsers read four length bytes after the type and decode them with byteArrayToIntInNBO.
        messageType[0] = Constant.HandshakeType[Constant.htIndex.client_hello.ordinal()];

        int mLen = clientHelloData.length;
        messageLength = LPUtils.intToByteArrayInNBO(mLen);

        LPUtils.printOutToConsole("createFullClientHelloBody() messageLength ---->");

        clientHelloBody = LPUtils.jogBytes(messageType, messageLength, clientHelloData);

        LPUtils.printOutToConsole("createFullClientHelloBody() clientHelloBody ---->");

        return clientHelloBody;
    }

    private final byte[] createMasterSecret(byte[] secret, byte[] label, byte[] seed, int len)
            throws Exception
    {

        // Wrapper over HMac.PRF returning len bytes; callers ask for 68 bytes for MS_ and 48 for
        // MS2_.
        byte[] ms = HMac.PRF(secret, label, seed, len);

        return ms;
    }

    private final byte[] createMS2(byte[] pms2, byte[] ms2RncRnsSeed) throws Exception
    {
        // Derives the 48-byte MS2 from PMS2 with the second-master-secret label and the seed RNC_
        // followed by RNS_.
        byte[] ms2Label = HMac.TLS_MD_MASTER_SECRET2_CONST();
        LPUtils.printOutToConsole("createMS2() client Random ---->");
        LPUtils.printOutToConsole("createMS2() server Random ---->");
        LPUtils.printOutToConsole("createMS2() ms2 pms2 ---->");
        LPUtils.printOutToConsole("createMS2() ms2 Label ---->");
        LPUtils.printOutToConsole("createMS2() ms2 RNC+RNS Seed ---->");
        byte[] ms2 = createMasterSecret(pms2, ms2Label, ms2RncRnsSeed, 48);

        LPUtils.printOutToConsole("createMS2() ms2 ---->");

        LPUtils.printOutToConsole("createMS2() ms2 key ---->");

        LPUtils.printOutToConsole("createMS2() ms2 iv ---->");

        return ms2;
    }

    final void facilityClientHello(final BaseView preScreen) throws Exception
    {
        // The request body is built before the task is queued, so createFacilityClientHelloBody's
        // changes to RNC_, PMS_ and MS_ are already in place when the reply is parsed.
        final byte[] body = createFacilityClientHelloBody();

        mid_.waitDialog_.addBgTask(preScreen, new WaitDialog.Task(0)
        {
            String initContent = "";

            boolean isGetNumAgain = false;

            public void run(WaitDialog dlg) throws Exception
            {
                byte[] byts;
                HttpManager hm = mid_.hm_;
                String uri = ConfigManager.CLIENT_FACILITY_HELLO;

                uri += "ota_version=";
                uri += "AD-UMP-";

                uri += BaseView.mid_.midletVersion_;

                uri += "-080901";

                // Recorded because the server Finished check hashes this client hello together
                // with serverKeyExchangeBody_.
                clientHelloBody_ = body;
                String bodyStr = Base64.encode(body);

                try
                {
                    byts = (byte[]) hm.sendPostRequest(uri, bodyStr, this, "application/octet-stream", null);
                }
                catch (Exception ex)
                {
                    if (ex instanceof HttpManager.NoGatewayException)
                    {
                        if (hm.connectType_ == 0)
                        {
                            hm.connectType_ = 1;
                            byts = (byte[]) hm.sendPostRequest(uri, bodyStr, this, "application/octet-stream", null);
                        }
                        else
                        {
                            throw ex;
                        }
                    }
                    else
                    {
                        throw ex;
                    }
                }

                // A one-byte reply is a status, not a handshake: 1 means the saved state was
                // rejected and onSuccess restarts with fullClientHello; any other single byte
                // leaves initContent empty, which showLoginView sends to the login screen.
                if (byts != null && byts.length == 1)
                {
                    if (byts[0] == 1)
                    { // 如果认证失败，从第一步全部HELLO重新开始
                        isGetNumAgain = true;
                    }
                }
                else
                {
                    initContent = handleFacilityServerHelloResponse(byts);
                }
            }

            public void onSuccess(WaitDialog dlg)
            {
                if (isGetNumAgain)
                {
                    try
                    {
                        fullClientHello(preScreen);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    showLoginView(preScreen, initContent);
                }
            }

            // Shows the task's error message before the default failure handling.
            public void onFailure(WaitDialog dlg)
            {
                mid_.alert(preScreen, getErrMsg(), false);
                super.onFailure(dlg);
            }
        });
    }

    /**
     * 第一次发送客户端Hello
     */
    final void fullClientHello(final BaseView preScreen) throws Exception
    {
        // Runs the full handshake as two round trips in one task: the first reply gives the server
        // hello and certificate, sendClientKeyExchange sends the key exchange and client Finished,
        // and the second reply carries the server key exchange, server Finished and init content.
        final byte[] body = createFullClientHelloBody();

        mid_.waitDialog_.addBgTask(preScreen, new WaitDialog.Task(0)
        {
            String initContent = "";

            public void run(WaitDialog dlg) throws Exception
            {
                byte[] byts;
                HttpManager hm = mid_.hm_;
                String uri = ConfigManager.CLIENT_HELLO;

                clientHelloBody_ = body;
                String bodyStr = Base64.encode(body);

                try
                {
                    byts = (byte[]) hm.sendPostRequest(uri, bodyStr, this, "application/octet-stream", null);
                }
                catch (Exception ex)
                {
                    if (ex instanceof HttpManager.NoGatewayException)
                    {
                        if (hm.connectType_ == 0)
                        {
                            hm.connectType_ = 1;
                            byts = (byte[]) hm.sendPostRequest(uri, bodyStr, this, "application/octet-stream", null);
                        }
                        else
                        {
                            // Network errors are replaced with one generic user-facing message, so
                            // the original exception text is not shown.
                            throw new Exception("通信异常，请检查您的网络设置及通讯情况!");
                        }
                    }
                    else
                    {
                        throw new Exception("通信异常，请检查您的网络设置及通讯情况!");
                    }
                }

                handleFullServerHelloResponse(byts);

                byts = sendClientKeyExchange(this);

                initContent = handleFullServerKeyExchangeResponse(byts);
            }

            public void onSuccess(WaitDialog dlg)
            {
                showLoginView(preScreen, initContent);
            }

            public void onFailure(WaitDialog dlg)
            {
                mid_.alert(preScreen, getErrMsg(), false);
                super.onFailure(dlg);
            }
        });
    }

    private final byte[] getCertificateVerifyBody() throws Exception
    {
        byte[] certificateVerify;
        byte[] md5Hash = getMd5Hash();
        int md5Len = md5Hash.length;

        byte[] shaHash = getShaHash();
        int shaLen = shaHash.length;

        byte[] messageType;
        byte[] messageLength;
        messageType = new byte[1];
        messageType[0] = Constant.HandshakeType[Constant.htIndex.certificate_verify.ordinal()];
        int mLen = md5Len + shaLen;
        messageLength = LPUtils.intToByteArrayInNBO(mLen);
        certificateVerify = LPUtils.jogBytes(messageType, messageLength, md5Hash, shaHash);
        return certificateVerify;
    }

    private final byte[] getChangeCipherSpecBody() throws Exception
    {

        // A change-cipher-spec message whose one-byte body is zero.
        int len = 1;
        byte[] changeCipherSpec = new byte[len];
        byte[] messageType;
        byte[] messageLength;
        messageType = new byte[1];
        messageType[0] = Constant.HandshakeType[Constant.htIndex.ChangeCipherSpec.ordinal()];

        int mLen = len;
        messageLength = LPUtils.intToByteArrayInNBO(mLen);

        byte[] ClientChangeCipherSpec = LPUtils.jogBytes(messageType, messageLength, changeCipherSpec);
        return ClientChangeCipherSpec;
    }

    private final byte[] getClientCertificateBody() throws Exception
    {
        byte[] clientCertificateData = (byte[]) null; // 如果没有客户端认证，将传空
        byte[] messageType;
        byte[] messageLength;
        messageType = new byte[1];
        messageType[0] = Constant.HandshakeType[Constant.htIndex.certificate.ordinal()];

        int mLen = clientCertificateData.length;
        messageLength = LPUtils.intToByteArrayInNBO(mLen);
        byte[] clientCertificate = LPUtils.jogBytes(messageType, messageLength, clientCertificateData);

        return clientCertificate;

    }

    private final byte[] getClientKeyExchangeBody() throws Exception
    {
        // Plain text is the 48-byte pre-master secret, the 32-byte RNS_ and a zero
        // extension-length byte, RSA-encrypted with PKCS#1 padding under serverCertificate_'s
        // public key and then framed. It sets PMS_ as a side effect, which getVerifyData needs, so
        // it must run before getFinishBody.
        byte[] clientKeyExchangeData;

        byte[] preMasterSecret = getPreMasterSecret(); // 客户端预主密钥
        PMS_ = preMasterSecret;
        LPUtils.printOutToConsole("PreMasterSecret ---->");

        byte[] rns = RNS_; // 服务端随机数
        LPUtils.printOutToConsole("server random ---->");

        byte[] extFieldLenght = new byte[1];
        byte[] extensionField = (byte[]) null; // 扩展区，为空
        clientKeyExchangeData = LPUtils.jogBytes(preMasterSecret, rns,
                extFieldLenght, extensionField);
        LPUtils.printOutToConsole("ClientKeyExchangeBody BEFORE RSA encrypt ---->");

        clientKeyExchangeData = RSACipher.doEncrypt(clientKeyExchangeData,
                (RSAPublicKey) serverCertificate_.getPublicKey(), "RSA/ECB/PKCS1Padding");

        LPUtils.printOutToConsole("ClientKeyExchangeBody AFTER RSA encrypt ---->");

        byte[] messageType;
        byte[] messageLength;

        messageType = new byte[1];
        messageType[0] = Constant.HandshakeType[Constant.htIndex.client_key_exchange.ordinal()];

        int msgDataLen = clientKeyExchangeData.length;
        messageLength = LPUtils.intToByteArrayInNBO(msgDataLen);

        byte[] clientKeyExchange = LPUtils.jogBytes(messageType, messageLength, clientKeyExchangeData);
        return clientKeyExchange;
    }

    private byte[] getClientProtocolVersion()
    {
        // Bytes 1 and 0, used both in the client hello and as the first two bytes of the
        // pre-master secret.
        byte[] clientVersion = new byte[]
        { 1, 0 };
        return clientVersion;
    }

    byte[] getClientRandom(int len) throws Exception
    {
        byte[] prfClientRandom = null;
        byte[] clientRandom = new byte[len];
        new SecureRandom().nextBytes(clientRandom);
        prfClientRandom = clientRandom;
        return prfClientRandom;
    }

    private final void getFinalKey(byte[] ms2, byte[] ms2RncRnsSeed) throws Exception
    {
        // Expands MS2 into 136 bytes: the first 68 form the client key block, kept as sessionKey_,
        // the next 68 the server block. Each block is split by getAESKey, getAESIv and getHMacKey,
        // and the AES parts replace AESCipher's static keys; handleInitContent and userLogin
        // decrypt with the server pair.
        int totalen = 68 * 2;
        byte[] allSecret = HMac.PRF(ms2, HMac.TLS_MD_CLIENT_SERVER_KEYIVMAC_CONST(), ms2RncRnsSeed, totalen);
        byte[] clentKeySet = new byte[68];
        System.arraycopy(allSecret, 0, clentKeySet, 0, 68);
        sessionKey_ = clentKeySet;
        LPUtils.printOutToConsole("getFinalKey() sessionKey_ ---->");

        LPUtils.printOutToConsole("getFinalKey() sessionKey_ key ---->");
        LPUtils.printOutToConsole("getFinalKey() sessionKey_ iv ---->");
        LPUtils.printOutToConsole("getFinalKey() sessionKey_ hmac ---->");

        byte[] serverKeySet = new byte[68];
        System.arraycopy(allSecret, 68, serverKeySet, 0, 68);
        LPUtils.printOutToConsole("getFinalKey() serverKey ---->");

        byte[] clientKey = getAESKey(clentKeySet);
        LPUtils.printOutToConsole("getFinalKey() serverKey key ---->");

        byte[] clientIV = getAESIv(clentKeySet);
        LPUtils.printOutToConsole("getFinalKey() serverKey iv ---->");

        byte[] serverKey = getAESKey(serverKeySet);

        byte[] serverIV = getAESIv(serverKeySet);
        LPUtils.printOutToConsole("getFinalKey() serverKey hmac ---->");

        AESCipher.clientKey_ = clientKey;
        AESCipher.clientIv_ = clientIV;
        AESCipher.serverKey_ = serverKey;
        AESCipher.serverIv_ = serverIV;

        clientHmacKey_ = getHMacKey(clentKeySet);
        serverHmacKey_ = getHMacKey(serverKeySet);

    }

    private final byte[] getFinishBody(byte[] handshakeMsg) throws Exception
    {
        // Frames the 12-byte verify data from getVerifyData as a finished message.
        byte[] verifyData = getVerifyData(handshakeMsg);

        byte[] messageType;
        byte[] messageLength;
        messageType = new byte[1];
        messageType[0] = Constant.HandshakeType[Constant.htIndex.finished.ordinal()];

        int mLen = verifyData.length;
        messageLength = LPUtils.intToByteArrayInNBO(mLen);

        byte[] finish = LPUtils.jogBytes(messageType, messageLength, verifyData);
        LPUtils.printOutToConsole("FinishBody ---> ");
        return finish;

    }

    private final byte[] getHandshakeMessage2(boolean isFullClientHello) throws Exception
    {
        byte[] byts = null;
        LPUtils.printOutToConsole("getHandshakeMessage2() ClientHelloBody ---->");
        LPUtils.printOutToConsole("getHandshakeMessage2() ServerHelloBody ---->");
        LPUtils.printOutToConsole("getHandshakeMessage2() ClientKeyExchangeBody ---->");
        LPUtils.printOutToConsole("getHandshakeMessage2() ServerKeyExchangeBody_ ---->");

        // The server Finished is checked over different transcripts: after a full handshake all
        // four recorded messages in exchange order, after an abbreviated one only the client hello
        // and the captured prefix of the server reply.
        if (isFullClientHello)
        {
            byts = LPUtils.jogBytes(clientHelloBody_, serverHelloBody_, clientKeyExchangeBody_, serverKeyExchangeBody_);
        }
        else
        {
            byts = LPUtils.jogBytes(clientHelloBody_, serverKeyExchangeBody_);
        }

        LPUtils.printOutToConsole("getHandshakeMessage2() handshakeMessage 2 ---->");

        return byts;
    }

    private byte[] getMessageLength(byte[] shByts, int offset)
    {
        // Copies the four length bytes that follow a message type; callers decode them and advance
        // the offset by 4.
        byte[] mlByts = new byte[4];
        System.arraycopy(shByts, offset, mlByts, 0, 4);

        return mlByts;
    }

    private static void checkBounds(byte[] data, int offset, int length) throws Exception
    {
        // Compares offset with data.length - length so that offset + length can never overflow
        // int: with 10 bytes of data and offset 8, a length of 3 throws (8 > 7) while 2 passes.
        if (data == null || offset < 0 || length < 0 || offset > data.length - length)
        {
            throw new Exception("Malformed handshake message.");
        }
    }

    private final byte[] getPreMasterSecret() throws Exception
    {
        // 客户端预主密钥
        byte[] PreMasterSecret;
        // 客户端协议版本
        byte[] protocolVersion = getClientProtocolVersion();
        LPUtils.printOutToConsole("ProtocolVersion ---> ");
        // 客户端随机串（46字节）
        byte[] clientRandom = getClientRandom(46);

        LPUtils.printOutToConsole("ClientRandom(46) ---> ");
        // PRF（客户端随机串，PRF标签，客户端随机数+服务器随机数, 输出字节）
        byte[] pmsLabel = HMac.TLS_MD_PREMASTER_SECRET_CONST();
        // 盐=客户端随机数+服务器随机数

        new ByteArrayOutputStream();
        // The seed is RNC_ followed by RNS_, so both must be set; the 46 random bytes pass through
        // the PRF under the pre-master label, and with the 2 version bytes the result is 48 bytes.
        byte[] pmsSeed = LPUtils.jogBytes(RNC_, RNS_);

        clientRandom = HMac.PRF(clientRandom, pmsLabel, pmsSeed, 46);

        PreMasterSecret = LPUtils.jogBytes(protocolVersion, clientRandom);
        return PreMasterSecret;
    }

    public final byte[] getSessionKey()
    {
        return sessionKey_;
    }

    private final byte[] getVerifyData(byte[] handshakeMsg) throws Exception
    {
        // Also computes and stores MS_ (68 bytes from PMS_, RNC_ and RNS_), so building the client
        // Finished is what makes the first master secret available to handleServerKeyExchange. The
        // verify data is 12 PRF bytes from MS_, the client-finish label and MD5 followed by SHA-1
        // of the transcript.
        byte[] label = HMac.TLS_MD_CLIENT_FINISH_CONST();
        LPUtils.printOutToConsole("getVerifyData() label ---->");

        byte[] encryptedMd5 = HMac.MD5(handshakeMsg);
        LPUtils.printOutToConsole("getVerifyData() encryptedMd5 ---->");

        byte[] encryptedSha1 = HMac.SHA1(handshakeMsg);
        LPUtils.printOutToConsole("getVerifyData() encryptedSha1 ---->");

        byte[] seed = LPUtils.jogBytes(encryptedMd5, encryptedSha1);
        LPUtils.printOutToConsole("getVerifyData() seed ---->");

        byte[] secret = PMS_;
        byte[] msLabel = HMac.TLS_MD_MASTER_SECRET_CONST();
        byte[] msSeed = LPUtils.jogBytes(RNC_, RNS_);

        LPUtils.printOutToConsole("createMasterSecret() client Random ---->");
        LPUtils.printOutToConsole("createMasterSecret() server Random ---->");
        byte[] ms = createMasterSecret(secret, msLabel, msSeed, 68);

        MS_ = ms;

        LPUtils.printOutToConsole("getVerifyData() MasterSecret ---->");

        byte[] verifyData = HMac.PRF(ms, label, seed, 12);

        LPUtils.printOutToConsole("getVerifyData() verifyData ---->");

        return verifyData;
    }

    /**
     * 验证ChangeCipherSpec类型的报文
     * 
     * @param response
     *            服务端响应数据
     * @param offset
     *            参考起始位置
     * @return 截止到此处的位置
     */
    private int handleChangeCipherSpec(byte[] response, int offset) throws Exception
    {
        // Reads the type and four-byte length first; only a ChangeCipherSpec type has its body
        // bounds-checked and skipped, for any other type just the five header bytes are consumed.
        byte messageType = response[offset];

        byte[] mlByts = getMessageLength(response, offset + 1);

        offset += 5;

        int messageLength = LPUtils.byteArrayToIntInNBO(mlByts, 0);

        if (messageType == Constant.HandshakeType[Constant.htIndex.ChangeCipherSpec.ordinal()])
        {

            checkBounds(response, offset, messageLength);

            byte cipherSpec = response[offset];

            offset += messageLength;

            LPUtils.printOutToConsole("handleChangeCipherSpec() cipherSpec ---->");

        }
        return offset;
    }

    private String handleFacilityServerHelloResponse(byte[] response) throws Exception
    {
        LPUtils.printOutToConsole("ServerHelloResponse ---->");

        // Parses the abbreviated reply as server hello, certificate, key exchange, change cipher
        // spec, Finished and init content, each step returning the offset past what it read. The
        // server hello replaces RNS_ with a new random before the key exchange derives MS2 from
        // RNC_ and RNS_.
        int offset = 0;
        offset = handleServerHello(response, offset);

        offset = handleServerCertificate(response, offset);

        offset = handlerServerKeyExchange(response, offset);

        offset = handleChangeCipherSpec(response, offset);

        byte[] byts = response;
        // Everything before the server Finished is kept because verifyFinishData hashes it.
        serverKeyExchangeBody_ = new byte[offset];
        System.arraycopy(byts, 0, serverKeyExchangeBody_, 0, offset);

        offset = handleFinish(response, offset, false);

        String initContent = handleInitContent(response, offset);

        // Reached only when handleFinish did not throw, so a failed check leaves the stored random
        // unchanged.
        restoreServerRandom2(RNS2_);

        return initContent;
    }

    /**
     * 验证 Finish response
     * 
     * @param response
     *            服务端响应数据
     * @param offset
     *            开始位置
     */
    private int handleFinish(byte[] response, int offset,  boolean isFullClientHello) throws Exception
    {

        // If the message is not of the finished type, verifyData stays null and verifyFinishData
        // throws, so a missing Finished always aborts the handshake.
        byte messageType = response[offset++];

        byte[] mlByts = getMessageLength(response, offset);
        offset += 4;
        int messageLength = LPUtils.byteArrayToIntInNBO(mlByts, 0);

        byte[] verifyData = (byte[]) null;

        if (messageType == Constant.HandshakeType[Constant.htIndex.finished.ordinal()])
        {

            checkBounds(response, offset, messageLength);
            verifyData = new byte[messageLength];
            System.arraycopy(response, offset, verifyData, 0, messageLength);

            offset += messageLength;

            LPUtils.printOutToConsole("handleFinish() verifyData ---->");

        }

        verifyFinishData(verifyData, isFullClientHello);

        return offset;

    }

    private final void handleFullServerHelloResponse(byte[] response) throws Exception
    {
        // The whole first reply, not only its server hello, is recorded for the Finished
        // transcripts.
        byte[] byts = response;
        serverHelloBody_ = byts;
        LPUtils.printOutToConsole("ServerHelloResponse ---->");

        int offset = 0;
        offset = handleServerHello(response, offset);

        offset = handleServerCertificate(response, offset);

        handleServerCertificateRequest(response, offset);
    }

    private final String handleFullServerKeyExchangeResponse(byte[] response) throws Exception
    {
        LPUtils.printOutToConsole("ServerKeyExchangeResponse ---->");

        // The bytes up to the server Finished become serverKeyExchangeBody_, the Finished is
        // checked over the full four-message transcript, and the init content is decrypted with
        // the keys the key exchange just installed.
        int offset = 0;

        offset = handlerServerKeyExchange(response, offset);

        offset = handleChangeCipherSpec(response, offset);

        byte[] byts = response;
        serverKeyExchangeBody_ = new byte[offset];
        System.arraycopy(byts, 0, serverKeyExchangeBody_, 0, offset);

        LPUtils.printOutToConsole("handleChangeCipherSpec() serverKeyExchangeBody_ ---->");

        offset = handleFinish(response, offset, true);

        String initContent = handleInitContent(response, offset);

        restoreServerRandom2(RNS2_);

        return initContent;

    }

    private String handleInitContent(byte[] response, int offset)
    {
        String initContent = "";
        try
        {
            // Any problem here, including a missing or differently typed message or a decryption
            // error, yields an empty string instead of an exception; the text is built with the
            // platform default charset.
            byte messageType = response[offset++];

            byte[] mlByts = getMessageLength(response, offset);
            offset += 4;

            int messageLength = LPUtils.byteArrayToIntInNBO(mlByts, 0);

            if (messageType == Constant.HandshakeType[Constant.htIndex.InitContent.ordinal()])
            {

                checkBounds(response, offset, messageLength);
                byte[] contentDta = new byte[messageLength];
                System.arraycopy(response, offset, contentDta, 0, messageLength);

                offset += messageLength;

                byte[] decryptedData = AESCipher.decrypt(contentDta, AESCipher.serverKey_, AESCipher.serverIv_);

                initContent = new String(decryptedData);
            }
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }
        return initContent;
    }

    private int handlerServerKeyExchange(byte[] response, int offset) throws Exception
    {
        // Bounds-checks and copies the encrypted body; handleServerKeyExchange decrypts it and
        // installs the final keys before the offset moves past it.
        byte messageType = response[offset++];
        byte[] mlByts = getMessageLength(response, offset);
        offset += 4;

        int messageLength = LPUtils.byteArrayToIntInNBO(mlByts, 0);
        if (messageType == Constant.HandshakeType[Constant.htIndex.server_key_exchange.ordinal()])
        {
            checkBounds(response, offset, messageLength);
            byte[] encryptedServerKeyExchange = new byte[messageLength];
            System.arraycopy(response, offset, encryptedServerKeyExchange, 0, messageLength);
            LPUtils.printOutToConsole("handlerServerKeyExchange() encryptedServerKeyExchange ---->");

            /** 解密服务端密钥协议报文 */
            handleServerKeyExchange(encryptedServerKeyExchange);
            offset += messageLength;
        }
        return offset;
    }

    private final int handleServerCertificate(byte[] response, int offset) throws Exception
    {
        // Runs only when at least two bytes remain; a certificate message is verified against the
        // embedded root and saved, any other type consumes only its five header bytes.
        if (offset <= response.length - 2)
        {
            byte messageType = response[offset++];

            byte[] mlByts = getMessageLength(response, offset);
            offset += 4;

            int messageLength = LPUtils.byteArrayToIntInNBO(mlByts, 0);
            if (messageType == Constant.HandshakeType[Constant.htIndex.certificate.ordinal()])
            {
                checkBounds(response, offset, messageLength);
                byte[] scByts = new byte[messageLength];
                System.arraycopy(response, offset, scByts, 0, messageLength);
                offset += messageLength;

                verifyServerCertificate(scByts);

            }
        }
        return offset;
    }

    private final int handleServerCertificateRequest(byte[] response, int offset) throws Exception
    {
        // Consumes the header and, for a certificate-request message, one flag byte.
        if (offset <= response.length - 2)
        {
            byte messageType = response[offset++];

            byte[] mlByts = getMessageLength(response, offset);
            offset += 4;

            int messageLength = LPUtils.byteArrayToIntInNBO(mlByts, 0);

            if (messageType == Constant.HandshakeType[Constant.htIndex.certificate_request.ordinal()])
            {

                checkBounds(response, offset, 1);
                byte certRequestFlag = response[offset++];

            }
        }
        return offset;
    }

    /**
     * 解析服务端响应中的ServerHello报文
     * 
     * @param response
     *            服务端响应数据
     * @param offset
     *            开始位置
     * @throws Exception
     */
    private final int handleServerHello(byte[] response, int offset) throws Exception
    {
        // The server hello body is 2 version bytes, 4 time bytes, 28 random bytes, a session-id
        // length n, n id bytes and 2 trailing bytes; the 35-byte fixed part is checked first, then
        // n + 2, so n = 8 means a 45-byte body. Time and random together become RNS_, and the id
        // is installed as the _session_id cookie.
        byte messageType = response[offset++];

        byte[] mlByts = getMessageLength(response, offset);
        offset += 4;

        int messageLength = LPUtils.byteArrayToIntInNBO(mlByts, 0);

        if (messageType == Constant.HandshakeType[Constant.htIndex.server_hello.ordinal()])
        {

            checkBounds(response, offset, 2 + 4 + 28 + 1);

            byte[] svByts = new byte[2];
            System.arraycopy(response, offset, svByts, 0, 2);
            offset += 2;

            byte[] gmtUnixTimeByts = new byte[4];
            System.arraycopy(response, offset, gmtUnixTimeByts, 0, 4);
            offset += 4;

            byte[] srByts = new byte[28];
            System.arraycopy(response, offset, srByts, 0, 28);
            offset += 28;

            RNS_ = LPUtils.jogBytes(gmtUnixTimeByts, srByts);

            byte sidLenByt = response[offset++];
            checkBounds(response, offset, sidLenByt + 2);
            byte[] sessionIdByts = new byte[sidLenByt];
            System.arraycopy(response, offset, sessionIdByts, 0, sidLenByt);
            offset += sidLenByt;

            LPUtils.printOutToConsole("session id ----> " + sessionIdByts);

            /**
             * 服务端返回了session_id，记录session_id
             */

        
            setCookie("_session_id=" + new String(sessionIdByts, "UTF-8"));

            LPUtils.printOutToConsole("session id ----> " + cookie_);

            byte[] sessionIdTail = new byte[2];
            sessionIdTail[0] = response[offset++];
            sessionIdTail[1] = response[offset++];
        }

        return offset;
    }

    private final void handleServerKeyExchange(byte[] encryptedServerKeyExchange) throws Exception
    {
        byte[] byts = null;

        // Decrypts with the AES key and IV cut from MS_, so getVerifyData must already have run.
        // The plain text needs at least 100 bytes: 4 time and 28 random bytes forming RNS2_, 2
        // version bytes, 46 random bytes and a 20-byte HMAC-SHA1.
        byte[] masterSecret = MS_;

        byte[] key = getAESKey(masterSecret);

        byte[] iv = getAESIv(masterSecret);

        byte[] decryptedSKE = AESCipher.decrypt(encryptedServerKeyExchange, key, iv);

        LPUtils.printOutToConsole("handleServerKeyExchange() decryptedSKE ---->");

        int offset = 0;
        checkBounds(decryptedSKE, offset, 4 + 28 + 2 + 46 + 20);
        byte[] gmtUnixTimeByts = new byte[4];
        System.arraycopy(decryptedSKE, offset, gmtUnixTimeByts, 0, 4);
        offset += 4;

        LPUtils.printOutToConsole("handleServerKeyExchange() gmtUnixTimeByts ---->");

        byte[] srByts = new byte[28];
        System.arraycopy(decryptedSKE, offset, srByts, 0, 28);
        offset += 28;

        LPUtils.printOutToConsole("handleServerKeyExchange() serverRandom2_ ---->");

        RNS2_ = LPUtils.jogBytes(gmtUnixTimeByts, srByts);

        byte[] serverVersion = new byte[2];
        System.arraycopy(decryptedSKE, offset, serverVersion, 0, 2);
        offset += 2;

        LPUtils.printOutToConsole("handleServerKeyExchange() serverVersion ---->");

        byte[] pmsRandom2 = new byte[46];
        System.arraycopy(decryptedSKE, offset, pmsRandom2, 0, 46);
        offset += 46;

        LPUtils.printOutToConsole("handleServerKeyExchange() preMSRandom 2 ---->");

        byte[] hmacSha1 = new byte[20];
        System.arraycopy(decryptedSKE, offset, hmacSha1, 0, 20);

        LPUtils.printOutToConsole("handleServerKeyExchange() hmacSha1 ---->");

        byte[] origByts = LPUtils.jogBytes(RNS2_, serverVersion, pmsRandom2);
        LPUtils.printOutToConsole("handleServerKeyExchange() client hmacsha1 content ---->");

        // The HMAC over RNS2_, version and the 46 bytes must match before PMS2_ (version plus the
        // 46 bytes, 48 in all) is used to derive MS2_ and the final keys.
        verifyHMacSha1(masterSecret, origByts, hmacSha1);

        byte[] pms2 = LPUtils.jogBytes(serverVersion, pmsRandom2);
        PMS2_ = pms2;
        byte[] ms2RncRnsSeed = LPUtils.jogBytes(RNC_, RNS_);
        byts = createMS2(pms2, ms2RncRnsSeed);
        MS2_ = createMS2(PMS2_, ms2RncRnsSeed);

        getFinalKey(MS2_, ms2RncRnsSeed);

    }

    public final void setSessionKey(byte[] sessionKey)
    {
        sessionKey_ = sessionKey;
    }

    /**
     * 客户端验证服务器端发出的Finish包
     * 
     * @param receivedVerifyData
     *            服务器发送过来的Finish包中的verify data
     * @param isFullClientHello
     *            是否为完整握手
     */
    private final void verifyFinishData(byte[] receivedVerifyData, boolean isFullClientHello) throws Exception
    {

        // Recomputes the 12-byte server verify data from MS2_, the server-finish label and MD5
        // followed by SHA-1 of the transcript, and compares it with the first 12 received bytes; a
        // null or shorter value, or any differing byte, throws.
        byte[] label = HMac.TLS_MD_SERVER_FINISH_CONST();
        LPUtils.printOutToConsole("verifyFinishData() label ---->");

        byte[] handshakeMsg = getHandshakeMessage2(isFullClientHello);
        byte[] encryptedMd5 = HMac.MD5(handshakeMsg);
        LPUtils.printOutToConsole("verifyFinishData() encryptedMd5 ---->");
        byte[] encryptedSha1 = HMac.SHA1(handshakeMsg);
        LPUtils.printOutToConsole("verifyFinishData() encryptedSha1 ---->");
        byte[] seed = LPUtils.jogBytes(encryptedMd5, encryptedSha1);
        LPUtils.printOutToConsole("verifyFinishData() seed ---->");
        byte[] verifyData = HMac.PRF(MS2_, label, seed, 12);
        LPUtils.printOutToConsole("verifyFinishData() verifyData ---->");
        if (verifyData == null || receivedVerifyData == null || receivedVerifyData.length < verifyData.length)
        {
            throw new Exception("HMac verify finish failed!");
        }
        else
        {
            for (int i = 0; i < verifyData.length; i++)
            {
                if (verifyData[i] != receivedVerifyData[i])
                {
                    throw new Exception("HMac verify finish failed!");
                }

            }

            LPUtils.printOutToConsole("verifyFinishData() verify passed! ---->");

        }

    }

    private final void verifyHMacSha1(byte[] secret, byte[] origByts, byte[] hmacSha1) throws Exception
    {
        // Keys HmacSHA1 with bytes 48-67 of the secret and compares the 20-byte result with the
        // received value, throwing at the first difference.
        byte[] encrypt = null;
        byte[] hmacKey = getHMacKey(secret);
        LPUtils.printOutToConsole("verifyHMacSha1() hmacKey ---->");
        encrypt = HMac.encryptHMAC(origByts, hmacKey, "HmacSHA1");

        LPUtils.printOutToConsole("verifyHMacSha1() encrypt ---->");

        if (encrypt == null)
        {
            throw new Exception("HMac verify failed!");
        }
        else
        {
            for (int i = 0; i < encrypt.length; i++)
            {
                if (encrypt[i] != hmacSha1[i])
                {
                    throw new Exception("HMac verify failed!");
                }
            }

            LPUtils.printOutToConsole("verifyHMacSha1() verify passed! ---->");
        }

    }

    private final void verifyServerCertificate(byte[] serverCerByts) throws IOException,
            CertificateException, Exception
    {
        // Parses the received certificate and checks its signature with the embedded release
        // root's public key; when it verifies, the certificate is kept for the key exchange and
        // written to the cer_ file for later abbreviated handshakes, otherwise a user-facing
        // exception is thrown.
        X509Certificate serverCer = createCertificate(serverCerByts);
        String name = serverCer.getIssuerDN().getName();
        LPUtils.printOutToConsole("serverCer issuer name ---> " + name);

        BaseView bv = LPMid.getInstance().activity_;
        bv.getAssets();
        
        InputStream in = new ByteArrayInputStream(Base64.decodeToBytes(CERTIFICATE_DATA_RELEASE));

        X509Certificate rootCA = RSACipher.getCertificate(in);
        LPUtils.printOutToConsole("rootCA issuer name ---> " + rootCA.getIssuerDN().getName());

        PublicKey pubkey = rootCA.getPublicKey();
        serverCertificate_ = serverCer;
        boolean b = RSACipher.verifySign(serverCer, pubkey);
        if (b)
        {
            serverCertificate_ = serverCer;

            restoreServerCertificate(serverCerByts);
        }
        else
        {
            throw new Exception("证书较验出错，不可信任。");
        }
        in.close();
    }

    private final int versionNumToInt(String version)
    {
        // Maps a.b.c to a*10000 + b*100 + c with missing parts as 0: 2.1.3 gives 20103, 2.1 gives
        // 20100, and a string without a dot gives 0. A non-numeric part makes parseInt throw
        // NumberFormatException.
        int firstIndex, secondIndex;
        String versionNumber1 = "0", versionNumber2 = "0", versionNumber3 = "0";
        firstIndex = version.indexOf('.');
        secondIndex = version.indexOf('.', firstIndex + 1);
        if (firstIndex != -1)
        {
            versionNumber1 = version.substring(0, firstIndex);
            if (secondIndex != -1)
            {
                versionNumber2 = version.substring(firstIndex + 1, secondIndex);
                versionNumber3 = version.substring(secondIndex + 1);
            }
            else
            {
                versionNumber2 = version.substring(firstIndex + 1);
            }
        }
        return (Integer.parseInt(versionNumber1) * 10000 + Integer.parseInt(versionNumber2) * 100 + Integer.parseInt(versionNumber3));
    }

    private final byte[] sendClientKeyExchange(WaitDialog.Task dlg) throws Exception
    {
        // Second request of the full handshake: key exchange, certificate, certificate-verify and
        // change cipher spec, then a Finished computed over the client hello, the whole first
        // server reply and those four parts. The body sent is stored as clientKeyExchangeBody_ for
        // the server Finished check, and the raw reply is returned for the caller to parse.
        byte[] byts = null;

        LPMid mid = LPMid.getInstance();
        HttpManager hm = mid.hm_;

        byte[] clientKeyExchange = getClientKeyExchangeBody();

        byte[] clientCertificate = (byte[]) null;
        try
        {
            clientCertificate = getClientCertificateBody();
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }

        byte[] certificateVerify = (byte[]) null;
        try
        {
            certificateVerify = getCertificateVerifyBody();
        }
        catch (Exception ex)
        {
            LPUtils.printException(ex);
        }

        byte[] changeCipherSpec = getChangeCipherSpecBody();

        byte[] request3Body = LPUtils.jogBytes(clientKeyExchange, clientCertificate,
                certificateVerify, changeCipherSpec);

        LPUtils.printOutToConsole("getHandshakeMessage() ClientHelloBody ---->");
        LPUtils.printOutToConsole("getHandshakeMessage() ServerHelloBody ---->");
        LPUtils.printOutToConsole("getHandshakeMessage() request3Body ---->");
        byte[] handshakeMsg = getHandshakeMessage(clientHelloBody_, serverHelloBody_, request3Body);

        byte[] finish = getFinishBody(handshakeMsg);

        byte[] bodyByts = LPUtils.jogBytes(clientKeyExchange, clientCertificate,
                certificateVerify, changeCipherSpec, finish);

        clientKeyExchangeBody_ = bodyByts;
        String bodyStr = Base64.encode(bodyByts);

        String serverDirUrl = ConfigManager.CLIENT_KEY_EXCHANGE;

        serverDirUrl = serverDirUrl + "ota_version=";
        serverDirUrl = serverDirUrl + "AD-UMP-";
        serverDirUrl = serverDirUrl + BaseView.mid_.midletVersion_;
        serverDirUrl += "-000000";

        byts = (byte[]) hm.sendPostRequest(serverDirUrl, bodyStr, dlg, "application/octet-stream", null);

        return byts;
    }

    /**
     * 开始客户端HELLO：本地已保存服务器证书和随机数时走简化握手，否则走完整握手
     */
    final void clientHello(BaseView preScreen) throws Exception
    {
        // Resets the HTTP manager's serialN_ before either path. The abbreviated path is taken
        // only when both a non-empty rns2 file and a non-empty saved certificate exist; it reuses
        // the saved random as both RNS_ and RNS2_, and the saved certificate's key for the key
        // exchange.
        mid_.hm_.serialN_ = 0;

        byte[] rns2 = readServerRandom2();
        byte[] cerByts = readServerCertificate("");

        if (rns2 != null && rns2.length > 0 && cerByts != null && cerByts.length > 0)
        {
            serverCertificate_ = createCertificate(cerByts);

            RNS_ = rns2;
            RNS2_ = rns2;
            facilityClientHello(preScreen);
        }
        else
        {
            fullClientHello(preScreen);
        }
    }

}
