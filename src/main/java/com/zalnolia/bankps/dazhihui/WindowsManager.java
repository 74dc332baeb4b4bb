package com.zalnolia.bankps.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalnolia.bankps.dazhihui.net.NetManager;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.service.AdvLoadServer;

import java.util.Vector;

/**
 * Base of every stock screen. Each open screen is on AppConfig.screenStack, newest last, from
 * onCreate until it leaves. The callbacks below are empty; a screen overrides the ones it needs.
 */
public class WindowsManager extends Activity {
    /** Period of onTimerTick while the screen is in front. */
    private static final int TICK_MILLIS = 500;

    /** The screen's id; requests carry it, so it is also the request id. */
    protected int screenId;
    protected String stockCode;
    protected String stockName;
    /** 0 in portrait, 1 in landscape (Configuration.orientation - 1). */
    protected int orientation;
    /** The state bundle onCreate was given, null on a fresh start. */
    protected Bundle savedState;
    /** Popup item that a page turn opens again. */
    protected int targetScreen;
    /** The request a screen keeps to remove or send again. */
    protected RequestTask currentRequest;
    protected int queryType;
    protected Dialog activeDialog;

    private View fatherLayout;
    private PopupWindow popupWindow;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        public void run() {
            onTimerTick();
            timer.postDelayed(this, TICK_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the screens draw their own title bar (TitleView), as the stock activities outside this base ask too
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        savedState = savedInstanceState;
        orientation = getResources().getConfiguration().orientation - 1;
        // Pushed before initViews, so requests sent from it are owned by this screen.
        AppConfig.screenStack.addElement(this);
        loadIcons();
        computeLayout();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer.postDelayed(tick, TICK_MILLIS);
        // the screen in front is told of each advert slot the advert service has loaded
        AdvLoadServer adverts = AdvLoadServer.getInstance();
        if (adverts != null) {
            adverts.setWindowsManager(this);
            adverts.setListener(slot -> timer.post(() -> onAdvertReady(slot)));
        }
        onStartScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.removeCallbacks(tick);
        // onResume hands the screen and its listener to the advert service again
        AdvLoadServer adverts = AdvLoadServer.getInstance();
        if (adverts != null) {
            adverts.setListener(null);
            adverts.setWindowsManager(null);
        }
        onScreenPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.screenStack.removeElement(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        onCreateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onProgress(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            refreshData();
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Dialog 0 asks whether to leave the stock part; yes closes every stock screen. */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            return new AlertDialog.Builder(this)
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.ifwantwtquit)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    for (Object screen : AppConfig.screenStack.toArray()) {
                                        ((Activity) screen).finish();
                                    }
                                    AppConfig.screenStack.removeAllElements();
                                    AppManager.getInstance().stop();
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    // ---- callbacks ----

    public void initViews() {
    }

    public void onStartScreen() {
    }

    public void onScreenPause() {
    }

    public void onStopScreen() {
    }

    public void onTimerTick() {
    }

    public void onCreateMenu(Menu menu) {
    }

    /** MENU key: a screen shows its popup grid with showMenu and then calls this. */
    public void refreshData() {
    }

    /** An item of the popup grid was chosen. */
    public void openScreen(int index) {
    }

    public void onResponse(ResponsePacket response) {
    }

    public void onError(Exception e) {
    }

    public void onProgress(int status) {
    }

    public void onCommand(int command) {
    }

    public void onMenuCancel(int command) {
    }

    public void onAdvertReady(int slot) {
    }

    public void computeLayout() {
    }

    public void loadIcons() {
    }

    /** 2 = page back, 3 = page forward. */
    public void turnPage(int direction) {
    }

    public void openSelectedLevel() {
    }

    public void onTabSelected(int index) {
    }

    public void onColumnModeChanged(int column) {
    }

    public void hideInput() {
    }

    public int getScreenId() {
        return screenId;
    }

    public int getLoadState() {
        return 0;
    }

    // ---- screens ----

    public void startScreen(Class<?> screen) {
        startScreen(screen, null);
    }

    /** The started screen pushes itself onto AppConfig.screenStack in its onCreate. */
    public void startScreen(Class<?> screen, Bundle bundle) {
        Intent intent = new Intent(this, screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Before a popup item opens another screen: drops the requests and closes this screen. */
    public void leaveScreen() {
        AppManager.getInstance().getNetManager().clearRequests();
        AppConfig.screenStack.removeElement(this);
        finish();
    }

    /** Closes every stacked screen with this screen id. */
    public void removeScreenById(int id) {
        for (Object screen : AppConfig.screenStack.toArray()) {
            if (((WindowsManager) screen).screenId == id) {
                AppConfig.screenStack.removeElement(screen);
                ((WindowsManager) screen).finish();
            }
        }
    }

    /** Shows the MENU-key icon grid (four a row) at the bottom; a chosen item goes to openScreen. */
    public void showMenu(int width, int height, ListAdapter adapter) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                openScreen(position);
            }
        });
        popupWindow = new PopupWindow(grid, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // ---- orientation change: measureScreen, loadIcons, computeLayout, relayout ----

    public void measureScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;
    }

    public void relayout() {
        if (fatherLayout != null) {
            fatherLayout.requestLayout();
        }
    }

    // ---- requests ----

    /** Sends the task for the screen on top of the stack. */
    public static void sendRequest(RequestTask task) {
        if (!AppConfig.screenStack.isEmpty()) {
            task.setOwner((WindowsManager) AppConfig.screenStack.lastElement());
        }
        NetManager net = AppManager.getInstance().getNetManager();
        if (task.getUrl() != null) {
            net.sendHttpRequest(task);
        } else {
            net.sendRequest(task);
        }
    }

    /** As sendRequest(task); no progress indicator is drawn. */
    public static void sendRequest(RequestTask task, boolean showProgress) {
        sendRequest(task);
    }

    /** Old trade API: the reply carries requestId. */
    public void sendRequest(RequestTask task, int requestId) {
        task.setRequestId(requestId);
        task.setOwner(this);
        AppManager.getInstance().getNetManager().sendRequest(task);
    }

    public void sendHttpRequest(String url, int id, byte[] body) {
        RequestTask task = new RequestTask(url, id, screenId);
        task.setBody(body);
        task.setOwner(this);
        AppManager.getInstance().getNetManager().sendHttpRequest(task);
    }

    /** Sends the task again every refresh period until it is removed. */
    public void setAutoRequest(RequestTask task) {
        task.setOwner(this);
        AppManager.getInstance().getNetManager().addAutoRequest(task);
    }

    public void removeRequest(RequestTask task) {
        AppManager.getInstance().getNetManager().removeAutoRequest(task);
    }

    public void resetRequests() {
        AppManager.getInstance().getNetManager().clearRequests();
    }

    /** Sends currentRequest again. */
    public void restartRequest() {
        if (currentRequest != null) {
            currentRequest.setOwner(this);
            AppManager.getInstance().getNetManager().sendRequest(currentRequest);
        }
    }

    // ---- views ----

    public void setFatherLayout(View view) {
        fatherLayout = view;
    }

    public View getFatherLayout() {
        return fatherLayout;
    }

    public View inflateLayout(int layoutId) {
        return getLayoutInflater().inflate(layoutId, null);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void updateScreen() {
    }

    public void applyScreenSetting(int setting) {
    }

    public void showListDialog(int type, Vector items) {
        String[] texts = new String[items.size()];
        items.copyInto(texts);
        activeDialog = new AlertDialog.Builder(this).setItems(texts, null).show();
    }
}
