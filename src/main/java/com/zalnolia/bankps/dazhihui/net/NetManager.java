package com.zalnolia.bankps.dazhihui.net;

import android.os.Handler;
import android.os.Looper;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;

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
 * seconds (5 when unset) until removed. Framing: see RequestPacket.
 */
public class NetManager {
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
        Thread thread = new Thread(runnable, "dzh-net");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<RequestTask, ScheduledFuture<?>> autoRequests = new HashMap<>();

    public void sendRequest(RequestTask task) {
        executor.execute(() -> run(task));
    }

    public void sendHttpRequest(RequestTask task) {
        sendRequest(task);
    }

    public synchronized void addAutoRequest(RequestTask task) {
        long seconds = AppConfig.quoteInterval > 0 ? AppConfig.quoteInterval : 5;
        removeAutoRequest(task);
        autoRequests.put(task, executor.scheduleWithFixedDelay(() -> run(task), seconds, seconds, TimeUnit.SECONDS));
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

    private void run(RequestTask task) {
        Handler handler = new Handler(Looper.getMainLooper());
        WindowsManager owner = task.getOwner();
        try {
            ResponsePacket response = new ResponsePacket(task.getRequestId(), exchange(task));
            if (owner != null) {
                handler.post(() -> owner.onResponse(response));
            }
        } catch (Exception e) {
            if (owner != null) {
                handler.post(() -> owner.onError(e));
            }
        }
    }

    /** POSTs the task's packets to the quote server, or GETs its URL; returns the reply body. */
    private static byte[] exchange(RequestTask task) throws IOException {
        URL url = new URL(task.getUrl() != null ? task.getUrl()
                : "http://" + NetConfig.serverIp + ":" + NetConfig.serverPort + "/");
        HttpURLConnection connection;
        if (NetConfig.proxyHost != null && NetConfig.proxyHost.length() > 0 && NetConfig.proxyPort > 0) {
            connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort)));
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setConnectTimeout(AppConfig.netTimeout * 1000);
        connection.setReadTimeout(AppConfig.netTimeout * 1000);
        try {
            if (task.getUrl() == null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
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
