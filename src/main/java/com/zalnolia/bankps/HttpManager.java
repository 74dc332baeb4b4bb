/*
 * Sends GET and POST requests to the banking server and returns the checked, decoded reply.
 * sendRequest, sendPostRequest and sendPostRequestWML add fixed query parameters and hand off to
 * sendHttpRequest. sendHttpRequest opens each attempt through getOpenedConnection, drains the body
 * with readByByte, gunzips it, checks its HMAC when a server key is set, and may decrypt it. read
 * and connect form a separate download path that writes raw bytes into a caller's buffer. Keys
 * come from mid_.um_, connectType_ picks a direct or gateway connection, and error attributes from
 * an "<error" reply are left in errorStr, errorType and errorContent.
 */
package com.zalnolia.bankps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpManager
{	
	/**
	 * While true, sendHttpRequest takes the first reply even when its Content-Type is WML and does
	 * not re-request. Only sendPostRequestWML sets it; the other entry points reset it to false.
	 */
	boolean isGetWML_ = false;
	/**
	 * Message carried by every CancelIOException thrown in this class.
	 */
	final String cancel_ = "取消";
	/**
	 * 0 opens the URL directly and any other value routes through the gateway URL; only 1 also
	 * sets X-Online-Host. It defaults to 0.
	 */
	int connectType_;

	/**
	 * Also sets the global LPUtils.SONY_ERICSSON flag when the platform property contains one of
	 * two device strings. While that flag is set, getOpenedConnection and connect leave out the
	 * Accept-Encoding header.
	 */
	public HttpManager(LPMid mid, BaseView bv)
	{
		mid_ = mid;
		cookie_ = null;
		baseview = bv;
		String plat = System.getProperty("microedition.platform");
		LPUtils.LogD("LPC", "platform:"+plat);
		// Lowercasing makes the match case-insensitive, and the null check leaves the flag
		// unchanged on runtimes that lack the property.
		if(plat != null && ((plat.toLowerCase().indexOf("sonyericsson") != -1) || (plat.toLowerCase().indexOf("nokia6682") != -1)))
		{
			LPUtils.SONY_ERICSSON = true;
		}
	}

	String sendRequest(String url, WaitDialog.Task task) throws Exception, NoGatewayException
	{
		LPUtils.printOutToConsole("url-->" + url);

		isGetWML_ = false;
		// Adding "?" first lets the endsWith test choose between "app=" and "&app=", so a URL
		// never gets "?&".
		if(url.indexOf("?") == -1){
			url += "?";
		}
		if(url.endsWith("?")){
			url += "app=ebank"; 
		}else{
			url += "&app=ebank";
		}
		url += "&o=i";
		Object resultObj = sendHttpRequest(url, null, GET, null, null, task);
		String result = null;
		if(resultObj != null && resultObj instanceof  String){
			result = (String)resultObj;
		}
		return result;
	}

	/**
	 * A null requestBody turns this into a GET. It returns a byte[] when contentType is MIME_ARC
	 * and a String or null otherwise.
	 */
	Object sendPostRequest(String url, Object requestBody, WaitDialog.Task task, String contentType, String accept) throws NoGatewayException, Exception
	{
		isGetWML_ = false;
		if(url.indexOf("?") == -1){
			url += "?";
		}
		if(url.endsWith("?")){
			url += "app=ebank"; 
		}else{
			url += "&app=ebank";
		}
		url += "&o=i";
		
		// activeCode_ must not be null. The "is_active" check stops the activation code and mobile
		// number from being appended twice when the caller's URL already carries them.
		if(mid_.um_.activeCode_.length() > 0 && !url.contains("is_active")){
			url += "&is_active="+mid_.um_.activeCode_;
			url += "&mobileNo="+mid_.um_.mobileNo_;
		}

		LPUtils.printOutToConsole("url-->" + url);
		Object resultObj;
		if (requestBody == null) {
			resultObj = sendHttpRequest(url, null, GET, null, null, task);
		} 
		else {
			resultObj = sendHttpRequest(url, requestBody, POST, contentType, accept, task);
		}
		return resultObj;
	}
	
	/**
	 * If the first reply has no SIGN field, the same body is posted once more, and the second
	 * reply replaces the first only when it is a String. isGetWML_ goes back to false only on the
	 * String path; if an exception is thrown, it stays true until the next entry point resets it.
	 */
	String sendPostRequestWML(String url, String requestStr, WaitDialog.Task task) throws Exception, NoGatewayException
	{
		LPUtils.printOutToConsole("url-->" + url);
		isGetWML_ = true;

		if(url.indexOf("?") == -1){
			url += "?";
		}
		if(url.endsWith("?")){
			url += "app=ebank"; 
		}else{
			url += "&app=ebank";
		}
		url += "&o=i";
		
		String wml = null;
		Object resultObj = sendHttpRequest(url, requestStr, POST, null, null, task);

		if(resultObj != null && resultObj instanceof String){
			wml = ( String )resultObj;	

			// 返回内容不带SIGN时重发一次
			if ( wml!= null &&  wml.indexOf( "name=\"SIGN\"" ) == -1 )
			{
				resultObj = sendHttpRequest(url, requestStr, POST, null, null, task );
				if ( resultObj != null && resultObj instanceof String )
					wml = ( String )resultObj;	
			}

			isGetWML_ = false;

		}

		return wml;
	}
	
	
	/**
	 * Runs up to two connection attempts, then reads, decodes, verifies and maybe decrypts the
	 * body. All failures except cancellation leave as IOException or Exception with a user-facing
	 * message. The return value is a byte[] for MIME_ARC requests and a String otherwise.
	 */
	private Object sendHttpRequest(String url, Object requestData, String method, String contentType, String accept, WaitDialog.Task task) throws Exception,NoGatewayException
	{ 		 
			LPUtils.printOutToConsole("url------------->" + url);
			LPUtils.printOutToConsole("requestStr------>");
			LPUtils.printOutToConsole(requestData);

			HttpURLConnection hc = null;
			OutputStream dos = null;
			InputStream dis = null;
			String result = null;
			Object resultObj;
			String resultStr;
			
			// Clearing these first keeps errors from an earlier call from surviving into this one.
			errorStr = null;
			errorType = null;
			errorContent = null;
			
			// Only String bodies get the serial prefix. It is added before getOpenedConnection
			// computes the client signature, so the signature covers the prefix.
			if(mid_.um_.serverHmacKey_ != null && requestData instanceof String){
				String stringBody = (String)requestData;
				requestData = addSerialNData(stringBody);
			}
			
			try
			{
				if(task != null && task.isStop()){
					throw new CancelIOException(cancel_);
				}
				String type;
				// times allows at most two attempts. First pass: times goes from 2 to 1, and a WML
				// Content-Type (the charge-notice page) loops again. Second pass: times becomes 0,
				// and the reply is accepted whatever its type.
				int times = 2;
				while (true)
				{
					// 上次得到的是收费提示页，重新请求
					if ( times != 2 )
						LPUtils.LogD( "LPC", "得到收费提示页" );
					times--;
					
					//关闭下信道
					try {
						// Closes the previous attempt's stream and connection before a new one is
						// opened.
						if (dos != null) {
							dos.close();
						}
						if (hc != null) {
							hc.disconnect();
						}
					} catch (IOException ioe) {
						LPUtils
								.printException(ioe);
					}				
					hc = getOpenedConnection(url, method, contentType, accept, requestData);

	    			if(task != null && task.isStop()){
						throw new CancelIOException(cancel_);
					}
	    			
					// Any body that is not a String is cast to byte[]. Content-Length counts
					// encoded bytes, not characters: "中" gives 3.
					if ((requestData != null)) {	
						byte[] body;
						if (requestData instanceof String) {
							body = ((String) requestData).getBytes("UTF-8");
						}else{
							body = (byte[]) requestData;
						}
						
						hc.setRequestProperty("Content-Length", "" + body.length);
						hc.setDoOutput(true);

						dos = hc.getOutputStream();
						dos.write(body);

					} else {
						hc.setRequestProperty("Content-Length", "" + "0");
					}
					
					if(task != null && task.isStop()){
						throw new CancelIOException(cancel_);
					}

					int respCode = hc.getResponseCode();
					LPUtils.printOutToConsole("ResponseCode--->" + respCode);
					
					// This throw is inside the try, so the catch (Exception) below turns it into
					// an IOException with the generic message.
					if (respCode != HttpURLConnection.HTTP_OK)
					{
						throw new NoGatewayException("无法连接服务器！");					
					}
					
					type = hc.getHeaderField("Content-Type");
					if(times <= 0 || isGetWML_ || type == null || (type.indexOf("text/vnd.wap.wml") == -1 && type.indexOf("application/vnd.wap.wmlc") == -1 ))
					{
						dis = hc.getInputStream();
						break;
					}	
				}

				// getContentLength gives -1 when the length is unknown, and that value is passed
				// on as the task's total size.
				long len = hc.getContentLength();

				if (task != null){
					task.setTotalSize((int) len);
				}

				ByteArrayOutputStream buffer = new ByteArrayOutputStream( 1024 );
				// With -1, readByByte reads to end of stream and does not trust Content-Length.
				readByByte(dis, -1, buffer,task);

				byte[] resultByte = buffer.toByteArray();
				buffer.close();
				
				//获取数据的时候判断下是否gzip encoding
				String encode = hc.getHeaderField("Content-Encoding");
				if(encode == null)
					encode = "not gzip";
				LPUtils.printOutToConsole("encodeing gzip---->"+encode);
				
				// The placeholder "not gzip" avoids a null check here. Only a header that is
				// exactly "gzip" after trimming is decompressed, and the HMAC below is computed on
				// the decompressed bytes.
				if(encode != null && encode.trim().equals("gzip")){
					resultByte = LPUtils.gunzip(resultByte);
				}
				
				// Compares the Base64 HMAC-SHA1 of the body with the X-Emp-Signature header. A
				// body containing "timeout" is swapped for the local timeout asset and hides the
				// back button. Any other unsigned body throws, and the catch below turns that into
				// an IOException.
				if(resultByte != null && mid_.um_.serverHmacKey_ != null)
				{
					byte hmac[] = HMac.encryptHMAC(resultByte, mid_.um_.serverHmacKey_, "HmacSHA1");
					String hmacStr = Base64.encode(hmac);
					String hmacHeader = hc.getHeaderField("X-Emp-Signature");
					boolean signed = hmacHeader != null && hmacHeader.equals(hmacStr);
					
					result = new String(resultByte, "UTF-8");
					LPUtils.printOutToConsole("result--->"+result);
					if(result.contains("timeout"))
					{
						result = LPUtils.getFromAssets("timeout",baseview);
						LPTitleBar.showBack_ = false;
						if(!signed){
							// Only when the reply is unsigned are the asset's bytes also put in
							// resultByte, so MIME_ARC callers get them too; an empty array stands
							// in if the asset is missing.
							resultByte = result != null ? result.getBytes("UTF-8") : new byte[0];
						}
					}
					else{
						if(!signed){
							throw new Exception("网络异常，请退出稍候再试！");
						}
					}
				}
				else if(resultByte != null)
				{
					result = new String(resultByte, "UTF-8");
				}

				LPUtils.printOutToConsole("response " + "Content-Type ---> " + type);
				// Binary requests return the raw bytes, but a String copy is still made so the
				// "<error" scan below can run.
				if(contentType != null && contentType.equals(MIME_ARC)){
					resultObj = resultByte;
					resultStr = new String(resultByte, "UTF-8");
				}
				else
				{
					LPUtils.printOutToConsole("result--->"+result);
					// The text is decrypted with the session key only when the static
					// BaseView.mid_ reports a secure channel; otherwise it is returned as
					// received.
					String errorTemp = result;
					// 解密
					if (BaseView.mid_.poiRepo_ != null
							&& BaseView.mid_.poiRepo_.channel_ != null
							&& BaseView.mid_.poiRepo_.channel_.isSecure_) {
						errorTemp = BaseView.mid_.DecryptWithSessionKey(result);
					}
					resultObj = errorTemp;
					resultStr = errorTemp;
				}

				if(task != null && task.isStop()){
					throw new CancelIOException(cancel_);
				}
			}
			catch (CancelIOException ioe) 
			{
				// CancelIOException would otherwise fall into catch (Exception) and lose its type.
				// Rethrowing it first lets callers tell cancellation apart from failure.
				throw ioe;
			}
			catch (SecurityException se) {
				// SecurityException comes from the runtime refusing network access, and is
				// reported as NoGatewayException.
				throw new NoGatewayException("通信异常，请检查您的网络设置及通讯情况，同时确认您的手机是否允许使用网络!");
			} catch (ConnectException ce) {
				throw new IOException("网络繁忙，请稍后重试!");
			} catch (Exception e) {
				// Only messages containing "HMAC" pass through unchanged; every other Exception
				// gets the generic network message.
				LPUtils.printException(e);
				if(e.getMessage() != null && e.getMessage().indexOf("HMAC") != -1)
					throw new IOException(e.getMessage());
				else
					throw new IOException("通信异常，请检查您的网络设置及通讯情况!");
			}
			catch (Error e) {
				// An Error such as running out of memory alerts the user on the current view
				// before it is rethrown as a checked Exception.
				LPUtils.LogD("LPC", "HttpManager-sendHttpRequest-err:" + e.toString());
				String temp = "系统资源不足，退出重新登录可缓解这个问题.";
				mid_.alert(ConfigManager.currentView_, temp, false);
				throw new Exception(temp);
			} 
			finally {
				// Close failures are ignored so they cannot hide the real result or exception.
				try 
				{
					if (dis != null)
						dis.close();
					if (dos != null) {
						dos.close();
					}
					if (hc != null)
						hc.disconnect();
				} catch (IOException e) {

				}
			}

			LPUtils.printOutToConsole("result--->" + resultStr);
			// 服务器返回错误信息
			if (resultStr != null && resultStr.indexOf("<error") != -1) {
				String error = LPUtils.getXMLResponseAttribute(resultStr, "string=\"", 0, '"');
				errorStr = error;
				errorType = LPUtils.getXMLResponseAttribute(resultStr, "type=\"", 0, '"');
				errorContent = LPUtils.getXMLResponseAttribute(resultStr, "content=\"", 0, '"');
				throw new Exception(error);
			}
			return resultObj;
	}

	HttpURLConnection getOpenedConnection(String url, String method,
			String contentType, String accept, Object requestBody)
			throws NoGatewayException, Exception {
		URL connector = new URL(url);

		int idx = url.indexOf('@');
		String credential = null;
		if (idx != -1)
		{
			int at = url.indexOf("://");
			if(at == -1) at = 0;
			else at += 3;
			credential = "Basic ";
			credential += Base64.encode(url.substring(at,
							idx).getBytes());
			String temp = "http://";
			url = temp + url.substring(idx + 1);
		}
		
		HttpURLConnection hc;
		String host = null;
		String url1 = null;
		if(connectType_ == 1)
		{
			host = url;
			int start = host.indexOf("//")+2;
			int end = host.indexOf('/',start);
			if(end < 0)
				end = host.indexOf('?',start);
			if(end > 0)
				host = host.substring(start,end);
			idx = url.indexOf('/', start);
			url1 = idx != -1 ? url.substring(idx) : "/" + url.substring(end);
			System.err.println("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~");
		}
		if (connectType_ == 0)
		{
			hc = (HttpURLConnection)connector.openConnection();
			System.err.println("~~~~~~~~~~~~~~~~~~CMNET~~~~~~~~~~~~~~~~~~~~~");
		}
		else
		{
			connector = new URL( "http://10.0.0.172:80".concat(url1) ); // 经CMWAP网关代理，原主机放在X-Online-Host中
			hc = (HttpURLConnection) connector.openConnection();
			System.err.println("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~");
			
		}

		if (credential != null) {
			hc.setRequestProperty("Authorization", credential);
		}
		if(connectType_ == 1)
		{
			hc.setRequestProperty("X-Online-Host", host);
		}
		hc.setRequestMethod(method);

		// If the caller gives no Accept value, a WML page is requested.
		String apt = accept == null ? "text/vnd.wap.wml" : accept;
		hc.setRequestProperty("Accept", apt);
		LPUtils.printOutToConsole("request Accept ---> " + apt);

		hc.setRequestProperty("User-Agent", ConfigManager.LIGHTPOLE_USERAGENT);
		hc.setRequestProperty("Pragma", "no-cache");
		hc.setRequestProperty("Connection", "Keep-Alive");	
		hc.setRequestProperty("Proxy-Connection", "Keep-Alive");
		if( !LPUtils.SONY_ERICSSON ){
			hc.setRequestProperty("Accept-Encoding", "gzip,deflate");
		}

		if (method.equals(POST))
		{
			String ct = contentType == null ? "application/x-www-form-urlencoded" : contentType;
			hc.setRequestProperty("Content-Type", ct);
			LPUtils.printOutToConsole("request Content-Type ---> " + ct);
		}

		// The session cookie goes in a custom header, not the standard Cookie header.
		if(cookie_ != null){
			hc.setRequestProperty("X-Emp-Cookie", cookie_);
		}
		
		// Signs the exact body that will be written, including any serial prefix. byte[] bodies
		// are signed and then Base64-encoded here; String bodies use the String overload of
		// encryptHMAC.
		if(requestBody != null && mid_.um_.clientHmacKey_ != null){
			String hmacStr;
			if(requestBody instanceof byte[]){
				hmacStr = Base64.encode(HMac.encryptHMAC((byte[])requestBody, mid_.um_.clientHmacKey_, "HmacSHA1"));
			}else{
				String stringBody = (String)requestBody;
				hmacStr = HMac.encryptHMAC(stringBody, mid_.um_.clientHmacKey_, "HmacSHA1");
			}
			hc.setRequestProperty("X-Emp-Signature", hmacStr);
		}
		
		LPUtils.printOutToConsole("request cookie ---> " + cookie_);
		return hc;
	}

	/**
	 * A len of -1 reads until end of stream without progress updates. Otherwise it reads at most
	 * len bytes and reports each chunk. With len 1200, for example, it reads 512, 512 and 176
	 * bytes, and stops early at end of stream.
	 */
	private void readByByte( InputStream is, long len, ByteArrayOutputStream buffer
		, WaitDialog.Task task ) throws IOException
	{
		int ONCE = 512;
		int r = 0;
		
		byte[] b = new byte[ONCE];
		
		if ( len != -1 )
		{
			
			for( long count = len;
				( count > 0 && ( r = is.read( b, 0, count < ONCE ?
					( int ) count : ONCE ) ) != -1 ); count -= r )
			{
				if ( task != null )
					task.updateFinish( r );
				buffer.write( b, 0, r );

				if ( task != null && task.stop_ )
					throw new CancelIOException(cancel_);
			}
		}
		else 
		{
			

			while( ( r = is.read( b, 0, ONCE ) ) != -1 )
			{

				buffer.write( b, 0, r );

				if ( task != null && task.stop_ )
					throw new CancelIOException(cancel_);
			}
		}
		
	}


	/**
	 * Builds the connection for read. Unlike getOpenedConnection, it always asks for WML, sends
	 * the agent string as Android-Version, and signs only String bodies. It does not fall back to
	 * '?' when finding the gateway host.
	 */
	HttpURLConnection connect( String url, String requestStr, String method ) throws Exception, NoGatewayException
	{ 
		LPUtils.printOutToConsole("url------------->" + url);
		if(requestStr != null){
			LPUtils.printOutToConsole("requestStr------>" + requestStr);
		}

		URL connector = new URL(url);

		int idx = url.indexOf('@');
		String credential = null;
		if (idx != -1)
		{
			int at = url.indexOf("://");
			if(at == -1) at = 0;
			else at += 3;
			credential = "Basic ";
			credential += Base64.encode(url.substring(at,
							idx).getBytes());
			String temp = "http://";
			url = temp + url.substring(idx + 1);
		}

		HttpURLConnection hc;
		String host = null;
		String url1 = null;
		if(connectType_ == 1)
		{
			host = url;
			int start = host.indexOf("//")+2;
			int end = host.indexOf('/',start);
			if(end > 0)
				host = host.substring(start,end);
			idx = url.indexOf('/', start);
			url1 = url.substring(idx);
		}
		if (connectType_ == 0)
		{
			hc = (HttpURLConnection)connector.openConnection();
		}
		else
		{
			connector = new URL( "http://10.0.0.172:80".concat(url1) ); // 经CMWAP网关代理，原主机放在X-Online-Host中
			hc = (HttpURLConnection) connector.openConnection();
		}

		if (credential != null) {
			hc.setRequestProperty("Authorization", credential);
		}
		if(connectType_ == 1)
		{
			hc.setRequestProperty("X-Online-Host", host);
		}
		hc.setRequestMethod(method);

		hc.setRequestProperty("Accept", "text/vnd.wap.wml");
		hc.setRequestProperty("Android-Version", ConfigManager.LIGHTPOLE_USERAGENT);
		hc.setRequestProperty("Pragma", "no-cache");
		hc.setRequestProperty("Connection", "Keep-Alive");	
		hc.setRequestProperty("Proxy-Connection", "Keep-Alive");
		
		if( !LPUtils.SONY_ERICSSON ){
			hc.setRequestProperty("Accept-Encoding", "gzip,deflate");
		}

		if (method.equals(POST))
		{
			hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}

		if(cookie_ != null){
			hc.setRequestProperty("X-Emp-Cookie", cookie_);
		}
		
		if(requestStr != null && mid_.um_.clientHmacKey_ != null){
			String hmacStr = HMac.encryptHMAC(requestStr, mid_.um_.clientHmacKey_, "HmacSHA1");
			hc.setRequestProperty("X-EMP-Signature", hmacStr);
		}

		return hc;

	}

	
	/**
	 * Downloads url into buffer with the same two-attempt retry on WML content types. It passes
	 * Content-Length to readByByte, so the number of bytes read is capped at that length. Every
	 * failure except cancellation becomes an IOException.
	 */
	void read(String url, ByteArrayOutputStream buffer, WaitDialog.Task task) throws IOException, NoGatewayException {

		InputStream dis = null;
		HttpURLConnection hc = null;
		try {

			if(task != null && task.stop_){
				throw new CancelIOException(cancel_);
			}
			int times = 2;
			String type;
			do
			{
				if(times != 2) LPUtils.LogD("LPC", "得到收费提示页");
				times--;
				
				if(hc != null)
					hc.disconnect();
				hc = connect(url, null, GET);
				if(task != null && task.stop_){
					throw new CancelIOException(cancel_);
				}
				
				int res = hc.getResponseCode();
				LPUtils.printOutToConsole("ResponseCode--->" + res);

				if (res != HttpURLConnection.HTTP_OK) {
					throw new IOException("无法连接服务器！");
				}
				type = hc.getHeaderField("Content-Type");
			} while (times > 0 && type != null && (type.indexOf("text/vnd.wap.wml") != -1 || type.indexOf("application/vnd.wap.wmlc") != -1));

			long len = hc.getContentLength();

			if (task != null){
				task.setTotalSize((int) len);
			}

			if (!hc.getDoInput()) {
				hc.setDoInput(true);
			}
			dis = hc.getInputStream();

			if(task != null && task.stop_){
				throw new CancelIOException(cancel_);
			}

			readByByte(dis, len, buffer, task);
		}
		catch (CancelIOException ioe) 
		{
			throw ioe;
		}
		catch (SecurityException e) {
			throw new IOException("通信异常，请检查您的网络设置及通讯情况，同时确认您的手机是否允许使用网络!");
		} catch (ConnectException e) {
			throw new IOException("网络繁忙，请稍后重试!");
		} catch (Exception e) {
			LPUtils.LogD("LPC", "HttpManager-read-ioe:" + e.toString());
			throw new IOException(e.toString());
		} catch (Error e) {
			LPUtils.LogD("LPC", "HttpManager-read-ioe:" + e.toString());

			throw new IOException("系统资源不足，退出重新登录可缓解这个问题.");
		} finally {
			try {
				if (dis != null)
					dis.close();
				if (hc != null)
					hc.disconnect();

			} catch (IOException e) {

			}
		}
	}

	void closeConnection(HttpURLConnection hc) throws IOException {

		if (hc != null) {
			hc.disconnect();
		}
	}
	
	/**
	 * The value is sent as X-Emp-Cookie on later requests; null stops it being sent.
	 */
	public void setCookie(String cookie){
		cookie_ = cookie;
	}
	
	public String cookie(){
		return cookie_;
	}
	
	
	// 请求体前加上8字节递增序号的Base64编码
	private String addSerialNData(String body)
	{

		// The counter is incremented before use, so the first prefix encodes 1 as bytes 00 00 00
		// 00 00 00 00 01, most significant first. A null body returns null without touching the
		// counter.
		if (body != null)
		{
			++serialN_;
			byte[] byt = new byte[8];

			for (int i = 0; i < 8; i++)
			{
				byt[i] = (byte) (serialN_ >> ((7 - i) * 8));
			}
			String serN = Base64.encode( byt );
			return serN + body;
		}
		return null;
	}

	private final LPMid mid_;
	private String cookie_;
	
	protected final static String MIME_ARC = "application/octet-stream";
	final static String GET = "GET";
	final static String POST = "POST";
	
	/**
	 * Shared across every request from this instance, and advanced only when a String body is
	 * prefixed.
	 */
	public long serialN_ = 0;
	
	/**
	 * Extends IOException so that callers catching IOException also catch cancellations.
	 */
	static final class CancelIOException extends IOException
	{
		public CancelIOException( String s )
		{
			super( s );
		}
	}

	static final class EmptyResultException extends Exception
	{
		public EmptyResultException( String s )
		{
			super( s );
		}
	}

	/**
	 * Thrown for SecurityException in sendHttpRequest.
	 */
	static final class NoGatewayException extends Exception
	{
		public NoGatewayException( String s )
		{
			super( s );
		}
	}
	
	/**
	 * Used to load the local timeout page.
	 */
	BaseView baseview;
	
	/**
	 * Filled from an "<error" reply and cleared at the start of each sendHttpRequest.
	 */
	String errorType;
	String errorStr;
	String errorContent;
}
