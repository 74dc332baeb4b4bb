/*
 * Downloads one advert slot on its own thread. Each address in urls is read whole and written to
 * adv/<slot>/<index> under the app's files directory. After that, a "queue" file is written
 * holding the version and then the addresses, one per line, and the listener is told the slot
 * number. NetConfig's proxy fields are read once per run and decide for every address whether the
 * connection goes through an HTTP proxy.
 */
package com.zalnolia.bankps.dazhihui.service;

import android.content.Context;

import com.zalnolia.bankps.dazhihui.callback.AdvStatusListener;
import com.zalnolia.bankps.dazhihui.net.NetConfig;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * AdvLoadServer's download of one advert slot: fetches each advert address (through the proxy
 * setting, as the net manager does) into the cache AdvHelper reads (adv/&lt;slot&gt;/ "0", "1", ...
 * and "queue": the version, then the addresses), then reports the slot to the listener.
 */
class AdvLoader extends Thread {
    private final Context context;
    /**
     * Raw list: each element is cast to String when its URL is built.
     */
    private final List urls;
    private final int version;
    private final int slot;
    private final AdvStatusListener listener;

    AdvLoader(Context context, List urls, int version, int slot, AdvStatusListener listener) {
        this.context = context;
        this.urls = urls;
        this.version = version;
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            File dir = new File(new File(context.getFilesDir(), "adv"), String.valueOf(slot));
            dir.mkdirs();
            // The queue text starts with the version. For example, version 7 with addresses a and
            // b gives "7\na\nb".
            StringBuilder queue = new StringBuilder().append(version);
            // A proxy is used only when its host is non-empty and its port is above 0.
            boolean proxied = NetConfig.proxyHost != null && NetConfig.proxyHost.length() > 0 && NetConfig.proxyPort > 0;
            for (int i = 0; i < urls.size(); i++) {
                URL url = new URL((String) urls.get(i));
                try (InputStream in = (proxied ? url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort))) : url.openConnection()).getInputStream()) {
                    // The file name is the address's index, so the i-th address lands in file "i".
                    // readAllBytes holds the whole advert in memory.
                    Files.write(new File(dir, String.valueOf(i)).toPath(), in.readAllBytes());
                }
                queue.append('\n').append(urls.get(i));
            }
            // This point is reached only after every download succeeded. Any exception skips the
            // remaining addresses, the queue and the listener, and only prints the trace.
            Files.write(new File(dir, "queue").toPath(), queue.toString().getBytes(StandardCharsets.UTF_8));
            listener.onStatusChanged(slot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
