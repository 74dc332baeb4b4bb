package com.zalnolia.bankps.dazhihui.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.AppManager;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.service.WarningService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs request tasks on a worker thread and hands each reply to the task's owner screen on the UI
 * thread (onResponse), failures to its onError. Auto-refresh tasks repeat every quoteInterval
 * seconds (5 when unset) until removed. Framing: see RequestPacket. Trade tasks (one 20000 or 21000
 * block of trade packs, see trade.n.TradePack and protocol.md "Trade") go the same way.
 * Tasks without an owner screen are the warning service's (1000 and 3001): their replies go to the
 * running WarningService (AppManager's context) on the UI thread, and while it runs a heartbeat
 * goes every heartInterval seconds (30 when unset).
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

    public void sendRequest(RequestTask task) {
        executor.execute(() -> run(task, false));
    }

    public void sendHttpRequest(RequestTask task) {
        executor.execute(() -> run(task, true));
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
            if (owner != null) {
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
     * Hands an ownerless reply to the running warning service. After the server list (1000) the
     * first heartbeat goes; after a heartbeat's reply, which brings a fresh key, the warning list
     * request (sendHttpWarningRequest's 317) goes with that key.
     */
    private void handOff(ResponsePacket response, boolean http) {
        Context context = AppManager.getInstance().getContext();
        if (context instanceof WarningService) {
            ((WarningService) context).handleWarningResponse(response);
            if (response.getData(1000) != null) {
                WarningService.sendWarningHeart();
            } else if (!http) {
                WarningService.sendHttpWarningRequest();
            }
        }
    }

    /** Every heartInterval seconds, the running warning service's heartbeat on the UI thread. */
    private void scheduleHeart() {
        heartTimer.schedule(() -> {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (AppManager.getInstance().initialized
                        && AppManager.getInstance().getContext() instanceof WarningService) {
                    WarningService.sendWarningHeart();
                }
            });
            scheduleHeart();
        }, AppConfig.heartInterval > 0 ? AppConfig.heartInterval : 30, TimeUnit.SECONDS);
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
