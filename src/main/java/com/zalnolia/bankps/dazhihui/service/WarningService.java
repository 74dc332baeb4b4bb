/*
 * Runs a background service that loads stored account, server and proxy settings, sends warning
 * requests and turns the replies into notifications. On the first start of the shared AppManager,
 * onCreate reads the app version and debug flag, restores stored settings, picks a proxy from the
 * active network and either reuses a stored server or picks one at random from ServerList and
 * sends a 1000 request for a server. sendWarningHeart and sendHttpWarningRequest each wrap an
 * encoded inner request inside an outer 3001 packet, and handleWarningResponse reads the 1000 and
 * 3001 parts of a reply. The methods share state through static AppConfig and NetConfig fields and
 * the static rmsAdapter, which onCreate must set before a reply is handled, because the handler
 * stores ids through it. onDestroy schedules an alarm broadcast for one minute later.
 */
package com.zalnolia.bankps.dazhihui.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.AppManager;
import com.zalnolia.bankps.dazhihui.model.WarnItem;
import com.zalnolia.bankps.dazhihui.net.NetConfig;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.net.ServerList;
import com.zalnolia.bankps.dazhihui.receiver.AlarmReciver;
import com.zalnolia.bankps.dazhihui.rms.RmsAdapter;
import com.zalnolia.bankps.dazhihui.trade.DbHelper;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.DebugLog;
import com.zalnolia.bankps.dazhihui.util.PacketEncoder;
import com.zalnolia.bankps.dazhihui.util.StringUtil;
import com.zalnolia.bankps.dazhihui.util.WarnNotifier;
import com.zalnolia.bankps.dazhihui.view.InitScreen;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * 预警服务
 */
public class WarningService extends Service {
    /**
     * When true, onDestroy leaves the AppManager running instead of stopping it.
     */
    public static boolean isStopped = false;
    public static int warnTimeoutMs = 10000;
    /**
     * Shared key-value store for settings and warning ids; onCreate assigns it in both branches,
     * and every access in this class is followed by close().
     */
    public static RmsAdapter rmsAdapter = null;
    /** The running service, which the net manager hands the warning replies to; null when none runs. */
    public static WarningService instance = null;
    private TelephonyManager telephonyManager;
    /**
     * Lower-cased type name of the active network, set as a side effect of getNetworkApn.
     */
    private String networkType = "";// 网络类型
    private String networkApn = "";// 接入点名称
    /**
     * The device line number from TelephonyManager, or "" when the platform returns null.
     */
    private String line1Number;

    /**
     * Builds the warning heartbeat: a 3001 packet holding one flag byte and then the
     * session-encoded inner request. Any exception, including one from a null credential string,
     * is swallowed, so a failed build just sends nothing.
     */
    public static void sendWarningHeart() {
        try {
            int warnFlag = 0;
            AppLog.debug("==========service sendWarningHeart");
            RequestPacket packet = new RequestPacket(3001);
            int requestType;
            // A null item list means the warning conditions have not been fetched yet. Creating
            // the empty list here matters, because the 307 reply branch of handleWarningResponse
            // adds items into AppConfig.warnItems without a null check.
            if (AppConfig.warnItems == null) {
                AppConfig.warnItems = new ArrayList<>();
                warnFlag = 2;
                requestType = 307;
            } else {
                requestType = 305;
            }
            packet.writeByte(warnFlag);
            RequestPacket requestBuffer = new RequestPacket(requestType);
            // Credentials go out only as a pair: if either the account or the password is empty,
            // both are written as empty strings.
            if (AppConfig.account.length() == 0 || AppConfig.password.length() == 0) {
                requestBuffer.writeString("");
                requestBuffer.writeString("");
            } else {
                requestBuffer.writeString(AppConfig.account);
                requestBuffer.writeString(AppConfig.password);
            }
            // Numbers shorter than 11 characters are sent as an empty string.
            if (AppConfig.phoneNumber.length() < 11) {
                requestBuffer.writeString("");
            } else {
                requestBuffer.writeString(AppConfig.phoneNumber);
            }
            requestBuffer.writeString(AppConfig.userId);
            String systemId = AppConfig.systemId;
            // Without a system id nothing is sent; the return happens inside the try, so no packet
            // is queued.
            if ("".equals(AppConfig.systemId)) {
                return;
            }

            // Removes one trailing R or A for the wire only; AppConfig.systemId itself is left
            // unchanged. Both checks test the original id, so at most one character is removed:
            // "123A" becomes "123", and "12AR" becomes "12A".
            if (AppConfig.systemId.endsWith("R")) {
                systemId = AppConfig.systemId.substring(0,
                        AppConfig.systemId.length() - 1);
            }
            if (AppConfig.systemId.endsWith("A")) {
                systemId = AppConfig.systemId.substring(0,
                        AppConfig.systemId.length() - 1);
            }
            requestBuffer.writeString(systemId);
            requestBuffer.writeByte(3);
            requestBuffer.writeString(AppConfig.version);
            // Only the 305 request carries lastWarnId, the id taken from the most recent 304
            // warning and restored from the store by readAccount.
            if (requestType == 305) {
                requestBuffer.writeInt(AppConfig.lastWarnId);
            }
            // The inner request is encoded with the current sessionId, which every 3001 reply
            // overwrites, so each heartbeat uses the session from the last reply.
            packet.writeBytes(new PacketEncoder(requestBuffer, AppConfig.sessionId).toBytes());
            RequestTask task = new RequestTask(packet, (byte) 0);
            sendHeart(task);
        } catch (Exception e) {
            // 发送失败时忽略
        }
    }

    /** The device's stored account, phone, ids and last warning ids into AppConfig; dzh reads them too. */
    public static void readAccount(RmsAdapter rmsAdapter) {
        // Every missing string key becomes "" so that the senders' length() checks don't meet a
        // null. The three int ids are taken as getInt returns them.
        AppConfig.phoneNumber = rmsAdapter.getString("PHONE_NUMBER");
        rmsAdapter.close();
        if (AppConfig.phoneNumber == null) {
            AppConfig.phoneNumber = "";
        }
        AppConfig.userId = rmsAdapter.getString("USER_ID");
        rmsAdapter.close();
        if (AppConfig.userId == null) {
            AppConfig.userId = "";
        }
        AppConfig.account = rmsAdapter.getString("USER_NAME");
        rmsAdapter.close();
        if (AppConfig.account == null) {
            AppConfig.account = "";
        }
        AppConfig.password = rmsAdapter.getString("USER_PASSWORD");
        rmsAdapter.close();
        if (AppConfig.password == null) {
            AppConfig.password = "";
        }
        AppConfig.userRanId = rmsAdapter.getString("USER_RANID");
        rmsAdapter.close();
        if (AppConfig.userRanId == null) {
            AppConfig.userRanId = "";
        }
        AppConfig.lastWarnId = rmsAdapter.getInt("LastWarnId");
        rmsAdapter.close();
        AppConfig.lastMineStockWarnId = rmsAdapter.getInt("LastMineStockWarnId");
        rmsAdapter.close();
        AppConfig.lastPublicWarnId = rmsAdapter.getInt("LastPublicWarnId");
        rmsAdapter.close();
    }

    @Override
    public void onCreate() {
        // Set before anything else so the service can receive replies even to the requests that
        // this method sends.
        instance = this;
        // The full setup runs only when the AppManager has not been initialised yet. Otherwise the
        // else branch just attaches this context and a fresh store.
        if (!AppManager.getInstance().initialized) {
            AppManager.getInstance().setContext(this);
            AppManager.getInstance().start();

            PackageManager packageManager = this.getPackageManager();
            // 获取当前版本信息
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
                AppConfig.version = packInfo.versionName;
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        this.getPackageName(), 0);
                int currentAppFlag = appInfo.flags;
                // 2 is the ApplicationInfo.FLAG_DEBUGGABLE bit of the application flags.
                int mask = 2;
                int result = currentAppFlag & mask;
                if (result != 0) {// 调试模式
                    AppConfig.isDebuggable = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, AppConfig.version keeps its earlier value and the
                // debug flag stays unset.
                e.printStackTrace();
            }
            rmsAdapter = new RmsAdapter(this);
            // SERIP holds the server that handleWarningResponse stored after the last 1000 reply;
            // it is null when nothing has been stored yet.
            NetConfig.serverAddress = rmsAdapter.getString("SERIP");
            rmsAdapter.close();
            // Together with SERIP, this decides the branch below: the stored address is reused
            // only when this flag isn't 1 and an address exists.
            boolean connectSuccess = (rmsAdapter.getInt("CONNCET_SUCCESS") == 1);
            rmsAdapter.close();
            telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            line1Number = telephonyManager.getLine1Number();// 本机号码
            if (line1Number == null) {
                line1Number = "";
            }
            DbHelper dbhlepr = new DbHelper(this);
            dbhlepr.close();
            // Read before readAccount; if it comes back empty, it is created further down, but
            // only on the random-server branch.
            AppConfig.systemId = rmsAdapter.getString("SYSTEM_ID");
            rmsAdapter.close();
            readAccount(rmsAdapter);
            // getNetworkApn returns "wifi" for Wi-Fi and otherwise the network's extra info, or ""
            // when there is no network or an error occurs.
            networkApn = getNetworkApn();
            AppLog.debug("GprsGhoice" + NetConfig.proxyType);
            AppLog.debug("NetworkInfo APN", networkApn);
            // On Wi-Fi, the proxy comes from the stored WIFI_PROXY and WIFI_PORT. A stored empty
            // host clears the proxy. A host that was never stored (null) is still assigned,
            // together with the stored port.
            if (networkApn.equals("wifi")) {
                NetConfig.proxyType = 4;
                String wifiProxy = rmsAdapter.getString("WIFI_PROXY");
                rmsAdapter.close();
                int wifiPort = rmsAdapter.getInt("WIFI_PORT");
                rmsAdapter.close();
                if (wifiProxy != null && wifiProxy.length() == 0) {
                    NetConfig.proxyHost = null;
                    NetConfig.proxyPort = 0;
                } else {
                    NetConfig.proxyHost = wifiProxy;
                    NetConfig.proxyPort = wifiPort;
                }
            }
            AppLog.debug("GprsGhoice+WIFI:" + NetConfig.proxyType);
            // Off Wi-Fi, the platform's default proxy decides the type: no host gives type 1. A
            // host that isSameVersion matches against one of two fixed addresses gives type 2 or
            // 3. Any other host is dropped and the type becomes 1.
            if (NetConfig.proxyType != 4) {
                NetConfig.proxyHost = Proxy.getDefaultHost();
                NetConfig.proxyPort = Proxy.getDefaultPort();
                if (NetConfig.proxyHost == null) {
                    NetConfig.proxyType = 1;
                    NetConfig.proxyPort = 0;
                } else if (isSameVersion(NetConfig.proxyHost, "10.0.0.172")) {
                    NetConfig.proxyType = 2;
                } else if (isSameVersion(NetConfig.proxyHost, "10.0.0.200")) {
                    NetConfig.proxyType = 3;
                } else {
                    NetConfig.proxyType = 1;
                    NetConfig.proxyHost = null;
                    NetConfig.proxyPort = 0;
                }
            }
            AppConfig.netTimeout = 30;
            // The stored server is split into ip and port, and the port is parsed as an int.
            if (!connectSuccess && NetConfig.serverAddress != null) {
                String[] ipInfo = AppLog.splitAddress(NetConfig.serverAddress);
                NetConfig.serverIp = ipInfo[0];
                NetConfig.serverPort = Integer.parseInt(ipInfo[1]);
            } else {
                AppLog.debug("search new ip");
                // Picks a random server: with r = 7 and three addresses, 7 % 3 = 1 selects the
                // second entry.
                Random range = new Random();
                int r = Math.abs(range.nextInt());
                int array_length = ServerList.addresses.length;
                NetConfig.serverAddress = ServerList.addresses[r
                        % array_length]; // 随机选择IP
                String[] ipInfo = AppLog.splitAddress(NetConfig.serverAddress);
                NetConfig.serverIp = ipInfo[0];
                NetConfig.serverPort = Integer.parseInt(ipInfo[1]);
                // The 1000 request carries the version, system id, channel id and client type. Its
                // reply is read by the first block of handleWarningResponse, which switches to the
                // server it names and stores it as SERIP.
                RequestPacket ResParams = new RequestPacket(1000); // 生成Server的数据包
                ResParams.writeString(AppConfig.version);
                // Before a new system id is created, the company id is settled: first from the
                // stored COMPANY_ID, otherwise from the compId.txt asset. A value from the asset
                // is parsed and stored, and an empty or unreadable asset leaves 0.
                if (null == AppConfig.systemId
                        || AppConfig.systemId.length() == 0) {
                    String FileName = "compId.txt";
                    String compIdText = "";
                    int htCompId = 0;
                    if (AppConfig.companyId == 0) {
                        if (rmsAdapter != null && rmsAdapter.getInt("COMPANY_ID") != 0) {
                            AppConfig.companyId = rmsAdapter.getInt("COMPANY_ID");
                            rmsAdapter.close();
                        } else {
                            try {
                                InputStream in = getResources()
                                        .getAssets().open(FileName);
                                // available() is taken as the whole asset length, and the asset is
                                // read with a single read call.
                                int length = in.available();
                                byte[] buffer = new byte[length];
                                in.read(buffer);
                                compIdText = EncodingUtils.getString(buffer, "UTF-8");
                                in.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!"".equals(compIdText)) {
                                htCompId = Integer.parseInt(compIdText);
                                AppConfig.companyId = htCompId;
                                if (rmsAdapter == null) {
                                    rmsAdapter = new RmsAdapter(this);
                                }
                                rmsAdapter.putInt("COMPANY_ID", htCompId);
                                rmsAdapter.close();
                            } else {
                                AppConfig.companyId = 0;
                            }
                        }
                    }
                    // The new id is kept only in memory here; handleWarningResponse saves it as
                    // SYSTEM_ID once a 1000 reply arrives.
                    AppConfig.systemId = InitScreen.createSystemId(telephonyManager);
                }
                ResParams.writeString(AppConfig.systemId);
                ResParams.writeString(AppConfig.channelId);
                ResParams.writeString(AppConfig.clientType);
                RequestTask task = new RequestTask(ResParams, 100);
                sendHeart(task);
            }
        } else {
            // The stock part already started the AppManager, so only the context and the store are
            // set up again.
            AppManager.getInstance().setContext(this);
            // started while the stock part runs: the replies' handling stores through it too
            rmsAdapter = new RmsAdapter(this);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first, so replies that arrive later find no service to hand them to.
        instance = null;
        if (!isStopped) {
            AppManager.getInstance().stop();
        }
        // Schedules a broadcast to AlarmReciver one minute from now. RTC does not wake the device,
        // so the alarm fires at the next wake after that time. The same intent and request code 0
        // give the same PendingIntent, so a later destroy replaces the pending alarm instead of
        // adding a second one.
        AlarmManager m = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmrecever = new Intent(this, AlarmReciver.class);

        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
                alarmrecever, PendingIntent.FLAG_IMMUTABLE);
        m.set(AlarmManager.RTC, System.currentTimeMillis() + 60 * 1000,
                broadcast);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int flag = Service.START_STICKY;
        // The result is whatever the base Service returns for this start.
        return super.onStartCommand(intent, flag, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service supports only being started; binding yields no interface.
        return null;
    }

    // 发送心跳请求，长时间未收到预警回包时先清空请求队列
    private static void sendHeart(RequestTask requestTask) {
        // Records the send time. If no 3001 reply has arrived for more than twice heartInterval
        // plus 15 seconds, pending warning requests are cleared first. For example, with a 30 s
        // interval the limit is (60 + 15) * 1000 = 75000 ms.
        long currentTime = System.currentTimeMillis();
        AppConfig.lastHeartTime = currentTime;
        if ((AppConfig.lastHeartTime - AppConfig.lastWarnReceiveTime) > (AppConfig.heartInterval * 2 + 15) * 1000) {
            AppLog.debug("=====service clear warn Handler");
            AppManager.getInstance().getNetManager().clearWarnRequests();
        }
        AppManager.getInstance().getNetManager().sendRequest(requestTask);
    }

    /**
     * Sends the 317 warning query over HTTP. It uses the same credentials, phone, user id, system
     * id and version fields as the heartbeat, with flag byte 2, and swallows any exception.
     */
    public static void sendHttpWarningRequest() {
        try {
            RequestPacket packetBuffer = new RequestPacket(3001);
            packetBuffer.writeByte(2);
            RequestPacket requestBuffer = new RequestPacket(317);
            if (AppConfig.account.length() == 0 || AppConfig.password.length() == 0) {
                requestBuffer.writeString("");
                requestBuffer.writeString("");
            } else {
                requestBuffer.writeString(AppConfig.account);
                requestBuffer.writeString(AppConfig.password);
            }
            if (AppConfig.phoneNumber.length() < 11) {
                requestBuffer.writeString("");
            } else {
                requestBuffer.writeString(AppConfig.phoneNumber);
            }
            requestBuffer.writeString(AppConfig.userId);
            String systemId = AppConfig.systemId;
            if ("".equals(AppConfig.systemId)) {
                return;
            }
            if (AppConfig.systemId.endsWith("R")) {
                systemId = AppConfig.systemId.substring(0,
                        AppConfig.systemId.length() - 1);
            }
            if (AppConfig.systemId.endsWith("A")) {
                systemId = AppConfig.systemId.substring(0,
                        AppConfig.systemId.length() - 1);
            }
            requestBuffer.writeString(systemId);

            requestBuffer.writeByte(3);

            requestBuffer.writeString(AppConfig.version);
            // The tail is a counted list of entries, each a type byte, the last id seen for that
            // type and a zero byte. Flag 1 asks for both mine-stock (1) and public (2) warnings,
            // flag 2 asks only for public warnings, and any other flag writes no list. The type
            // bytes match the messType values in the 317 reply.
            if (AppConfig.mineMsgFlag == 1) {
                requestBuffer.writeShort(2);
                requestBuffer.writeByte(1);
                requestBuffer.writeInt(AppConfig.lastMineStockWarnId);
                requestBuffer.writeByte(0);
                requestBuffer.writeByte(2);
                requestBuffer.writeInt(AppConfig.lastPublicWarnId);
                requestBuffer.writeByte(0);
            } else if (AppConfig.mineMsgFlag == 2) {
                requestBuffer.writeShort(1);
                requestBuffer.writeByte(2);
                requestBuffer.writeInt(AppConfig.lastPublicWarnId);
                requestBuffer.writeByte(0);
            }
            packetBuffer.writeBytes(new PacketEncoder(requestBuffer, AppConfig.sessionId).toBytes());
            RequestTask task = new RequestTask(packetBuffer, (byte) 0);
            AppLog.debug("==========service sendHttpWarningRequest");
            AppManager.getInstance().getNetManager().sendHttpRequest(task);
        } catch (Exception e) {
            // 发送失败时忽略
        }

    }

    // 公告与预警返回包处理
    public final void handleWarningResponse(ResponsePacket response) {
        // The 1000 part answers the server request sent from onCreate. Its fields are read in a
        // fixed order, and fields the code does not use are still read so that the later ones line
        // up.
        byte[] warnInfo = response.getData(1000);
        if (warnInfo != null) {
            PacketReader PR = new PacketReader(warnInfo);
            final String[] offerPacketsInfo = PR.readStringArray();
            PR.readStringArray();

            String bulletin = PR.readString();
            AppConfig.bulletin = AppLog.formatNotice(bulletin);
            AppLog.debug("公告信息 = " + bulletin);
            String newversion = PR.readString();
            newversion.trim();
            AppLog.debug("新版本号 = " + newversion);
            final String url = PR.readString();
            AppConfig.downloadUrl = url.trim();
            AppLog.debug("下载地址 = " + url);

            // Two bytes that the code does not use are skipped before the blank-data byte.
            PR.readByte();
            PR.readByte();
            try {
                // A reply too short to contain this byte throws here, and that case is treated as
                // blank data, the same as a 0 byte.
                int isBlankData = PR.readByte();
                if (isBlankData == 0) {
                    AppConfig.isBlankData = true;
                } else {
                    AppConfig.isBlankData = false;
                }
            } catch (Exception e) {
                AppConfig.isBlankData = true;
            }
            // The first entry of the first string array becomes the new server; splitAddress
            // yields the ip and then the port text.
            String code = offerPacketsInfo[0];
            String[] ipInfo = AppLog.splitAddress(code);
            String nip = ipInfo[0];
            int nport = Integer.parseInt(ipInfo[1]);
            NetConfig.serverAddress = code;
            NetConfig.serverIp = nip;
            NetConfig.serverPort = nport;
            try {
                // The new server and the system id are persisted. A trailing R is removed from the
                // id for good, while a trailing A is kept here and removed only when sending.
                rmsAdapter.putString("SERIP", code);
                rmsAdapter.close();
                // 去掉系统编号末尾的R
                if (AppConfig.systemId.endsWith("R")) {
                    AppConfig.systemId = AppConfig.systemId.substring(0,
                            AppConfig.systemId.length() - 1);
                }
                rmsAdapter.putString("SYSTEM_ID", AppConfig.systemId);
                rmsAdapter.close();
            } catch (Exception e) {
                // 保存失败时忽略
            }

        }
        // Any non-empty 3001 part refreshes lastWarnReceiveTime, the value sendHeart compares
        // against before it clears pending requests.
        warnInfo = response.getData(3001);
        if ((warnInfo != null) && (warnInfo.length > 0)) {
            final long currentTime = System.currentTimeMillis();
            AppConfig.lastWarnReceiveTime = currentTime;
            PacketReader reader = new PacketReader(warnInfo);
            // Flag 2 means one answer with a single header, and flag 3 means a run of pushed
            // warnings, each with its own header.
            int warnFrom = reader.readByte();
            String warnMess = "";
            String warnName = "";
            String warnCode = "";
            String mess = "";
            AppLog.debug("=======COMM_WARNING  flag=" + warnFrom);
            if (2 == warnFrom) {
                int warnType = reader.readShort();// 预警类型
                reader.readShort();
                reader.readShort();
                // Each header carries a session id, which replaces the one used to encode the next
                // request.
                AppConfig.sessionId = reader.readInt();
                switch (warnType) {
                    case 317: { // 预警
                        // Result 0 carries a counted list of messages; result 1 carries an int and
                        // a string that are read only to move past them.
                        int resultWarn = reader.readByte();
                        AppLog.debug("===="
                                + resultWarn);
                        if (resultWarn == 0) {
                            int totalPage = reader.readShort();
                            for (int i = 0; i < totalPage; i++) {
                                // messType 1 is a mine-stock warning and messType 2 a public one,
                                // the same type bytes that sendHttpWarningRequest listed. Any
                                // other type reads nothing more, so the rest of the loop would
                                // read from the wrong place.
                                int messType = reader.readByte();
                                warnCode = "";
                                switch (messType) {
                                    case 1: {// 自选股预警

                                        reader.readByte();
                                        AppConfig.lastMineStockWarnId = reader.readInt();// 自选股预警标识
                                        warnCode = reader.readString();// 股票代码
                                        warnName = reader.readString();// 股票名称
                                        String messUrl = reader.readString();// 预警链接
                                        // This extra store is opened only to log the stored
                                        // MINE_MSG_FLAG next to the in-memory flag.
                                        RmsAdapter rms = new RmsAdapter(this);
                                        DebugLog.write("WarningService-317->messType:1 sMineStockWarnId:" +
                                                AppConfig.lastMineStockWarnId + "code:" + warnCode + "name:" + warnName
                                                + "url:" + messUrl + "mineStockInfoFlag(memory):" +
                                                AppConfig.mineMsgFlag + "mineStockInfoFlag(dish):" + rms.getInt("MINE_MSG_FLAG"));

                                        // An empty code marks a plain message rather than a stock
                                        // warning. Its link text becomes warnLinkId only when it
                                        // parses as an integer.
                                        if (warnCode == null || warnCode.trim().length() == 0) {
                                            try {
                                                String sIpCount = messUrl.trim();
                                                AppConfig.warnLinkId = Integer.parseInt(sIpCount);
                                            } catch (Exception e) {
                                                // 链接不是数字时忽略
                                            }
                                            if (AppConfig.warnNotifier == null) {
                                                AppConfig.warnNotifier = new WarnNotifier(this.getApplicationContext());
                                            }
                                            // The message text is read in both branches, after the
                                            // branch is chosen, so the reader stays aligned for
                                            // the next item.
                                            mess = reader.readString(); // 提示信息
                                            AppConfig.warnNotifier.showMineStockMessage(mess);
                                        } else {
                                            // Builds the notification text as name, code in
                                            // full-width parentheses, a newline and the message,
                                            // e.g. name "X" and code "1" give "X（1）\n" followed by
                                            // the text.
                                            mess = warnName + "（" + warnCode
                                                    + "）" + "\n"
                                                    + reader.readString();
                                            AppLog.debug("======预警信息" + mess);
                                            if (AppConfig.warnNotifier == null) {
                                                AppConfig.warnNotifier = new WarnNotifier(this.getApplicationContext());
                                            }
                                            AppConfig.warnNotifier.showMineStockWarn(warnName,
                                                    warnCode, mess);
                                        }
                                        break;
                                    }
                                    case 2: {// 公共预警
                                        // In this reply the subtype comes before the public id;
                                        // the 310 push further down reads them the other way
                                        // round.
                                        int subType = reader.readByte();// 预警子类型
                                        AppConfig.lastPublicWarnId = reader.readInt();// 公共预警标识

                                        warnCode = reader.readString();// 股票代码
                                        warnName = reader.readString();// 股票名称
                                        String messUrl = reader.readString();// 预警链接
                                        mess = reader.readString();
                                        RmsAdapter rms = new RmsAdapter(this);
                                        DebugLog.write("WarningService-317->messType:2 messSubType:" + subType +
                                                "sPublicWarnId:" + AppConfig.lastPublicWarnId + "code:" + warnCode + "name:" + warnName
                                                + "url:" + messUrl + "mess:" + mess + "mineStockInfoFlag(memory):" + AppConfig.mineMsgFlag
                                                + "mineStockInfoFlag(dish):" + rms.getInt("MINE_MSG_FLAG"));

                                        if (AppConfig.warnNotifier == null) {
                                            AppConfig.warnNotifier = new WarnNotifier(this.getApplicationContext());
                                        }
                                        // Subtype 1 shows the message with its link; any other
                                        // subtype shows only the text.
                                        if (subType == 1) {
                                            AppConfig.warnNotifier.showPublicLinkMessage(mess, messUrl);
                                        } else {
                                            AppConfig.warnNotifier.showPublicMessage(mess);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                // The code is not reset for public messages here, so each logged
                                // event carries whatever code the item held.
                                AppLog.logEvent(warnCode, 1080);
                            }
                            // Both ids are stored once after the loop, so the next 317 request
                            // asks only for messages after them.
                            rmsAdapter.putInt("LastPublicWarnId", AppConfig.lastPublicWarnId);
                            rmsAdapter.putInt("LastMineStockWarnId", AppConfig.lastMineStockWarnId);
                            rmsAdapter.close();
                        } else if (resultWarn == 1) {
                            reader.readInt();
                            reader.readString();
                        }
                        break;
                    }
                    case 306: // setting (306) and deleting (308) answer with the list too
                    case 308:
                    case 307: {// 预警条件列表
                        // Items are appended to the list that sendWarningHeart created; nothing
                        // here clears it, so a second list reply adds its items after the first
                        // ones.
                        int resultWarn = reader.readByte();
                        if (resultWarn == 0) {
                            int totalPage = reader.readShort();
                            // A negative count is treated like an empty list.
                            if (totalPage >= 0) {
                                for (int i = 0; i < totalPage; i++) {
                                    WarnItem item = new WarnItem();
                                    item.setWarnId(reader.readInt());
                                    item.setCode(reader.readString());
                                    item.setName(reader.readString());
                                    item.setWarnValue1(reader.readLong());
                                    item.setWarnValue2(reader.readLong());
                                    item.setWarnValue3(reader.readLong());
                                    item.setWarnFlag1(reader.readByte());
                                    item.setWarnValue4(reader.readLong());
                                    item.setWarnFlag2(reader.readByte());
                                    item.setWarnValue5(reader.readLong());
                                    item.setWarnFlag3(reader.readByte());
                                    item.setWarnFlag4(reader.readByte());
                                    // Items that fail isValid are read fully but not kept, so the
                                    // reader stays aligned for the next item.
                                    if (item.isValid()) {
                                        AppConfig.warnItems.add(item);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (3 == warnFrom) {
                // Reads header after header until a type other than 304, 310 or 311 appears, which
                // ends the loop.
                while (true) {
                    int warnType = reader.readShort();// 预警类型
                    reader.readShort();
                    reader.readShort();
                    AppConfig.sessionId = reader.readInt();

                    if (warnType == 304) {
                        // The 304 id is the lastWarnId that the next 305 heartbeat sends back.
                        AppConfig.lastWarnId = reader.readInt();
                        warnCode = reader.readString();
                        warnName = reader.readString();
                        mess = warnName + "（" + warnCode
                                + "）" + "\n"
                                + reader.readString();
                        AppLog.debug("======预警信息" + mess);
                        if (AppConfig.warnNotifier == null) {
                            AppConfig.warnNotifier = new WarnNotifier(this.getApplicationContext());
                        }
                        AppConfig.warnNotifier.showStockWarn(warnName,
                                warnCode, mess);

                    } else if (warnType == 310) {
                        // In a 310 push the id comes before the subtype, the reverse of messType 2
                        // in the 317 reply.
                        AppConfig.lastPublicWarnId = reader.readInt();// 公共预警标识
                        int subType = reader.readByte();// 预警子类型

                        String messUrl = reader.readString();// 预警链接
                        warnMess = reader.readString();// 预警信息
                        if (AppConfig.warnNotifier == null) {
                            AppConfig.warnNotifier = new WarnNotifier(this.getApplicationContext());
                        }
                        if (subType == 1) {
                            AppConfig.warnNotifier.showPublicLinkMessage(warnMess, messUrl);
                        } else {
                            AppConfig.warnNotifier.showPublicMessage(warnMess);
                        }
                        // 公共预警不按股票代码记录历史
                        warnCode = "";
                    } else if (warnType == 311) {
                        AppConfig.lastMineStockWarnId = reader.readInt();// 自选股预警标识

                        warnCode = reader.readString();// 股票代码
                        warnName = reader.readString();// 股票名称
                        String messUrl = reader.readString();// 预警链接
                        DebugLog.write("WarningService-type:" + warnType + "mineStockWarnId:" + AppConfig.lastMineStockWarnId +
                                "code:" + warnCode + "name:" + warnName
                                + "url:" + messUrl + "mineStockInfoFlag(memory):" + AppConfig.mineMsgFlag
                                + "mineStockInfoFlag(dish):" + rmsAdapter.getInt("MINE_MSG_FLAG"));

                        // An empty code is a plain message, shown only when mineMsgFlag is 1; a
                        // flag of 0 is first reloaded from the stored MINE_MSG_FLAG. The message
                        // is read either way so the next header lines up.
                        if (warnCode == null || warnCode.trim().length() == 0) {
                            if (AppConfig.mineMsgFlag == 0) {
                                AppConfig.mineMsgFlag = new RmsAdapter(WarningService.this).getInt("MINE_MSG_FLAG");
                            }
                            mess = reader.readString(); // 提示信息
                            if (AppConfig.mineMsgFlag == 1) {
                                try {
                                    String sIpCount = messUrl.trim();
                                    AppConfig.warnLinkId = Integer.parseInt(sIpCount);
                                } catch (Exception e) {
                                    // 链接不是数字时忽略
                                }
                                if (AppConfig.warnNotifier == null) {
                                    AppConfig.warnNotifier = new WarnNotifier(this.getApplicationContext());
                                }
                                AppConfig.warnNotifier.showMineStockMessage(mess);
                            }
                        } else {
                            mess = warnName + "（" + warnCode
                                    + "）" + "\n"
                                    + reader.readString();
                            AppLog.debug("======预警信息" + mess);
                            if (AppConfig.warnNotifier == null) {
                                AppConfig.warnNotifier = new WarnNotifier(this.getApplicationContext());
                            }
                            AppConfig.warnNotifier.showMineStockWarn(warnName,
                                    warnCode, mess);
                        }
                    } else {
                        break;
                    }
                    AppLog.logEvent(warnCode, 1080);
                }
                // All three ids are stored once the run of pushes ends.
                rmsAdapter.putInt("LastWarnId", AppConfig.lastWarnId);
                rmsAdapter.putInt("LastPublicWarnId", AppConfig.lastPublicWarnId);
                rmsAdapter.putInt("LastMineStockWarnId", AppConfig.lastMineStockWarnId);
                rmsAdapter.close();

                // Resetting the list makes the next heartbeat fetch the conditions again with a
                // 307 request.
                AppConfig.warnItems = null;
            }
        }
    }

    /**
     * Returns true only when both strings are non-null, have the same number of dot-separated
     * segments and every pair of segments parses to the same integer. For example, "1.02" and
     * "1.2" match, "1.2" and "1.2.0" don't, and a segment longer than three characters or one that
     * isn't a number makes the result false.
     */
    private static boolean isSameVersion(String a, String b) {
        // 逐段比较以点分隔的数字，每段不超过3位
        if (a != null && b != null) {
            ArrayList<String> aArr = StringUtil.split(a, ".");
            ArrayList<String> bArr = StringUtil.split(b, ".");
            if (aArr.size() == bArr.size()) {
                for (int i = 0; i < aArr.size(); i++) {
                    if (aArr.get(i).length() > 3 || bArr.get(i).length() > 3) {
                        return false;
                    }
                    try {
                        if (Integer.parseInt(aArr.get(i)) != Integer
                                .parseInt(bArr.get(i))) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 接入点类型
     *
     * @return 接入点名称 "wifi"等
     */
    private String getNetworkApn() {
        // Stores the result in networkApn as well as returning it. Any failure, such as a missing
        // connectivity service, yields "".
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                networkType = info.getTypeName().toLowerCase();
                if (networkType.equals("wifi")) {
                    networkApn = "wifi";
                } else {
                    networkApn = info.getExtraInfo();
                    if (networkApn == null) {
                        networkApn = "";
                    }
                }
            } else {
                networkApn = "";
            }
        } catch (Exception e) {
            networkApn = "";
        }
        return networkApn;
    }
}
