package com.zalnolia.bankps.dazhihui.net;

import android.os.Handler;
import android.os.Looper;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.service.WarningService;
import com.zalnolia.bankps.dazhihui.view.MessageWarnScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs request tasks on a worker thread and hands each reply to the task's owner screen on the UI
 * thread (onResponse), failures to its onError. Auto-refresh tasks repeat every quoteInterval
 * seconds (5 when unset) until removed. Framing: see RequestPacket. Trade tasks (one 20000 or 21000
 * block of trade packs, see trade.n.TradePack and stubs/protocol.md "Trade") go the same way.
 * Tasks without an owner screen are the warning service's (1000 and 3001): their replies go to the
 * running WarningService (WarningService.instance) on the UI thread, and while it runs a heartbeat
 * goes every heartInterval seconds (30 when unset). 3001 replies go by their role (handWarning).
 */
public class NetManager {
    private final ScheduledThreadPoolExecutor executor =
            new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, "dzh-net");
                thread.setDaemon(true);
                return thread;
            });
    private final Map<RequestTask, ScheduledFuture<?>> autoRequests = new HashMap<>();
    private final ScheduledThreadPoolExecutor heartTimer =
            new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, "dzh-heart");
                thread.setDaemon(true);
                return thread;
            });

    public NetManager() {
        scheduleHeart();
    }

    /** The warning service's own queue (tasks without an owner screen), which it may clear. */
    private final ScheduledThreadPoolExecutor warnExecutor =
            new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, "dzh-warn");
                thread.setDaemon(true);
                return thread;
            });

    public void sendRequest(RequestTask task) {
        (task.getOwner() == null ? warnExecutor : executor).execute(() -> run(task, false));
    }

    public void sendHttpRequest(RequestTask task) {
        (task.getOwner() == null ? warnExecutor : executor).execute(() -> run(task, true));
    }

    public synchronized void addAutoRequest(RequestTask task) {
        long seconds = AppConfig.quoteInterval > 0 ? AppConfig.quoteInterval : 5;
        removeAutoRequest(task);
        autoRequests.put(task,
                executor.scheduleWithFixedDelay(() -> run(task, false), seconds, seconds, TimeUnit.SECONDS));
    }

    public synchronized void removeAutoRequest(RequestTask task) {
        ScheduledFuture<?> future = autoRequests.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Drops the warning service's tasks not yet started. */
    public void clearWarnRequests() {
        warnExecutor.getQueue().clear();
    }

    /** Drops the auto-refresh tasks and every task not yet started. */
    public synchronized void clearRequests() {
        for (ScheduledFuture<?> future : autoRequests.values()) {
            future.cancel(false);
        }
        autoRequests.clear();
        executor.getQueue().clear();
    }

    private void run(RequestTask task, boolean http) {
        Handler handler = new Handler(Looper.getMainLooper());
        WindowsManager owner = task.getOwner();
        try {
            ResponsePacket response = new ResponsePacket(task.getRequestId(), exchange(task));
            if (response.getData(3001) != null) {
                handler.post(() -> handWarning(owner, response, http));
            } else if (owner != null) {
                handler.post(() -> owner.onResponse(response));
            } else {
                handler.post(() -> handOff(response, http));
            }
        } catch (Exception e) {
            if (owner != null) {
                handler.post(() -> owner.onError(e));
            }
        }
    }

    /**
     * A 3001 reply goes by its role: the running warning service parses it (the new key, the
     * warning lists 317 and 307, which 306 and 308 also answer with, and the heartbeat's 304, 310,
     * 311); an accepted list of the current warnings replaces the old one and a MessageWarnScreen
     * in front redraws it; an accepted 312 goes to MessageWarnScreen.loadRecords and 302 to
     * loadMessages of the screen that asked, the reader after the result byte; a screen's other
     * 3001 replies (318, 317) also go to its onResponse. The service's own replies then go on as
     * handOff says.
     */
    private void handWarning(WindowsManager owner, ResponsePacket response, boolean http) {
        PacketReader reader = new PacketReader(response.getData(3001));
        int type = reader.readByte() == 2 ? reader.readShort() : 0;
        boolean accepted = false;
        if (type != 0) {
            reader.readShort();
            reader.readShort();
            reader.readInt();
            accepted = reader.readByte() == 0;
        }
        if (accepted && type >= 306 && type <= 308) {
            AppConfig.warnItems = new ArrayList();
        }
        if (owner == null) {
            handOff(response, http);
        } else if (WarningService.instance != null) {
            WarningService.instance.handleWarningResponse(response);
        }
        Object front = AppConfig.screenStack.isEmpty() ? null : AppConfig.screenStack.lastElement();
        if (type >= 306 && type <= 308) {
            if (accepted && front instanceof MessageWarnScreen) {
                ((MessageWarnScreen) front).refreshCurrentList();
            }
        } else if (type == 312 || type == 302) {
            if (accepted && type == 312 && owner instanceof MessageWarnScreen) {
                ((MessageWarnScreen) owner).loadRecords(reader);
            } else if (accepted && owner instanceof MessageWarnScreen) {
                ((MessageWarnScreen) owner).loadMessages(reader);
            }
        } else if (owner != null) {
            owner.onResponse(response);
        }
    }

    /**
     * Hands an ownerless reply to the running warning service. After the server list (1000) the
     * first heartbeat goes; after a heartbeat's reply, which brings a fresh key, the warning list
     * request (sendHttpWarningRequest's 317) goes with that key.
     */
    private void handOff(ResponsePacket response, boolean http) {
        if (WarningService.instance != null) {
            WarningService.instance.handleWarningResponse(response);
            if (response.getData(1000) != null) {
                WarningService.sendWarningHeart();
            } else if (!http) {
                WarningService.sendHttpWarningRequest();
            }
        }
    }

    /**
     * The running warning service's heartbeat on the UI thread, heartInterval seconds (30 when
     * unset) after the last one went.
     */
    private void scheduleHeart() {
        heartTimer.scheduleWithFixedDelay(() -> new Handler(Looper.getMainLooper()).post(() -> {
            if (WarningService.instance != null && System.currentTimeMillis() - AppConfig.lastHeartTime
                    >= (AppConfig.heartInterval > 0 ? AppConfig.heartInterval : 30) * 1000L) {
                WarningService.sendWarningHeart();
            }
        }), 1, 1, TimeUnit.SECONDS);
    }

    /** POSTs the packets to the quote server or the body to the URL, else GETs it; returns the reply. */
    public static byte[] exchange(RequestTask task) throws IOException {
        URL url = new URL(task.getUrl() != null ? task.getUrl()
                : "http://" + NetConfig.serverIp + ":" + NetConfig.serverPort + "/");
        HttpURLConnection connection;
        if (NetConfig.proxyHost != null && NetConfig.proxyHost.length() > 0
                && NetConfig.proxyPort > 0) {
            connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort)));
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setConnectTimeout(AppConfig.netTimeout * 1000);
        connection.setReadTimeout(AppConfig.netTimeout * 1000);
        try {
            if (task.getBody() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", task.getUrl() == null
                        ? "application/octet-stream" : "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(task.getBody());
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }
}
