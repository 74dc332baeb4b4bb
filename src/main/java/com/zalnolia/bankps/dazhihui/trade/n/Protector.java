package com.zalnolia.bankps.dazhihui.trade.n;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManagerTrade;
import com.zalnolia.bankps.dazhihui.trade.Storage;
import com.zalnolia.bankps.dazhihui.trade.TradeMenu;

/**
 * The timeout guard (超时保护). check(ctx) arms it when a trade session starts; every trade request
 * (touch) starts the idle time again (AppConfig.tradeoldTime). When Storage.PROTECT_MINUTES pass
 * without one, the session ends: the key and account fields are dropped, the trade screens close
 * and the login opens again. done() disarms it (leaving trading). 0 minutes = no timeout.
 */
public class Protector {
    private static final Protector INSTANCE = new Protector();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private Context context;
    private boolean running;

    public static Protector getInstance() {
        return INSTANCE;
    }

    /** Arms the guard for the session that just started; ctx is one of its screens. */
    public void check(Context ctx) {
        context = ctx.getApplicationContext();
        running = true;
        handler.removeCallbacks(tick);
        schedule();
    }

    /** Disarms the guard. */
    public void done() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** A trade request: the idle time starts again. */
    public static void touch() {
        AppConfig.tradeoldTime = System.currentTimeMillis();
    }

    public int getTimeout() {
        return Storage.PROTECT_MINUTES;
    }

    /** Sets and stores the idle minutes (ProtectorForm); a running guard counts with them at once. */
    public void setTimeout(Context ctx, int minutes) {
        Storage store = new Storage(ctx);
        Storage.PROTECT_MINUTES = minutes;
        store.save(41);
        store.close();
        if (running) {
            handler.removeCallbacks(tick);
            schedule();
        }
    }

    private void schedule() {
        if (Storage.PROTECT_MINUTES > 0) {
            long left = AppConfig.tradeoldTime + Storage.PROTECT_MINUTES * 60000L - System.currentTimeMillis();
            handler.postDelayed(tick, Math.max(left, 0));
        }
    }

    private void tick() {
        if (!running) {
            return;
        }
        if (System.currentTimeMillis() - AppConfig.tradeoldTime < Storage.PROTECT_MINUTES * 60000L) {
            schedule();
            return;
        }
        done();
        TradeHelper.canHeart = false;
        TradeHelper.clear();
        for (Object screen : AppConfig.screenStack.toArray()) {
            if (screen instanceof WindowsManagerTrade
                    || screen.getClass().getPackage() == TradeMenu.class.getPackage()) {
                ((android.app.Activity) screen).finish();
            }
        }
        Toast.makeText(context, "超时保护：长时间未操作，请重新登录", Toast.LENGTH_LONG).show();
        TradeHelper.enterTrade(context);
    }
}
