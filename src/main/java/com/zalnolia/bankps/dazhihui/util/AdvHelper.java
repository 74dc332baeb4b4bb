package com.zalnolia.bankps.dazhihui.util;

import android.content.Context;
import android.os.Bundle;

import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.model.AdvQueue;
import com.zalnolia.bankps.dazhihui.view.BrowserScreen;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The advert pictures of each advert slot as the advert loader caches them in the app's private
 * files: folder adv/&lt;slot&gt;/ holds "queue" (first line the version loaded, then each advert's
 * link, one a line) and the pictures "0", "1", ... in the same order.
 */
public class AdvHelper {
    private static File slotDir(int slot, Context context) {
        return new File(new File(context.getFilesDir(), "adv"), String.valueOf(slot));
    }

    /** Whether adverts of the slot are cached. */
    public static boolean hasCachedAdvert(int slot, Context context) {
        return new File(slotDir(slot, context), "queue").isFile();
    }

    /** The cached queue of the slot: its version and links; null when none can be read. */
    public static AdvQueue loadAdvertQueue(int slot, Context context) {
        try {
            List<String> lines = Files.readAllLines(new File(slotDir(slot, context), "queue").toPath(),
                    StandardCharsets.UTF_8);
            List links = new ArrayList(lines.subList(1, lines.size()));
            return new AdvQueue(Integer.parseInt(lines.get(0).trim()), links);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The cached picture of advert index in the slot (GIF or still), null when missing. */
    public static byte[] getAdvertImage(int slot, int index, Context context) {
        try {
            return Files.readAllBytes(new File(slotDir(slot, context), String.valueOf(index)).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens a tapped advert's link in the browser screen, under the screen's own title. */
    public static void openAdvert(String link, WindowsManager screen) {
        if (link == null || link.length() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", link);
        bundle.putString("names", String.valueOf(screen.getTitle()));
        screen.startScreen(BrowserScreen.class, bundle);
    }
}
