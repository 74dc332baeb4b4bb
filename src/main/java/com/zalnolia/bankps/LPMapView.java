/*
 * Shows a map centred on a latitude and longitude passed in the starting intent, with a title bar
 * above and a shortcut menu bar below. onCreate builds the layout first, because the title bar,
 * the status bar and the location code all use the containers and the map controller it creates.
 * setLocation converts the coordinates, centres and zooms the map, and adds an overlay that draws
 * a pin and the place name at that point. The back key, and backToMain after opening the main
 * view, close the activity.
 */
package com.zalnolia.bankps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;

import java.util.List;
import java.util.Vector;

/**
 * 地图查询:展示指定经纬度的地图信息
 */
public class LPMapView extends MapActivity {

    /**
     * Coordinates and label are read from the intent extras by setLocation; geoPoint and title are
     * also read by the overlay, which draws at that point.
     */
    com.google.android.maps.MapView mapView;
    MapController mapController;
    GeoPoint geoPoint;
    String latitude;
    String longitude;
    String title;

    private LinearLayout llScreen_;
    private LPTitleBar titleBar_;
    private LinearLayout llUp_;
    private LinearLayout llMap_;
    private LinearLayout llDown_;
    private LPStatusBar statusBar_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenManager();
        addTitleBar(null, false);
        // 创建隐藏菜单
        createStatusBar();
        // 设置经纬度
        setLocation();
    }

    /**
     * <p>功能: 创建隐藏菜单</p>
     */
    private void createStatusBar() {
        //默认隐藏菜单图标背景
        Bitmap customImgMini = BaseView.mid_.bocConstant_.getChannelIconMini("customMini");
        // Shortcuts with no matching channel leave null entries in the label, icon and ARRVALUE
        // arrays; channels without their own icons fall back to the customMini pair.
        Bitmap customImgMiniSelected = BaseView.mid_.bocConstant_.getFocusChannelIcon("customMini");
        Vector menuV = BaseView.mid_.um_.menuV_;
        int size = menuV != null ? menuV.size() :0 ;
        String[] labels = new String[size];
        Bitmap[] bitmaps = new Bitmap[size];
        Bitmap[] bitmapsD = new Bitmap[size];
        // ARRVALUE is static, so each new map screen replaces the shared channel-id array, filled
        // in the same order as the labels.
        LPStatusBar.ARRVALUE = new String[size];
        for (int i = 0; i < size; i++) {
            String shortCut = (String) menuV.elementAt(i);
            Channel ch = BaseView.mid_.channelRepo_.getChannelByShortCut(shortCut);
            if (ch != null) {
                labels[i] = BaseView.mid_.bocConstant_.fitText(ch.title());
                LPStatusBar.ARRVALUE[i] = ch.id();
                Bitmap mainIcon = BaseView.mid_.bocConstant_.getChannelIconMini(ch.shortCut_);
                Bitmap mainIconD = BaseView.mid_.bocConstant_.getFocusChannelIcon(ch.shortCut_);
                bitmaps[i] = mainIcon != null ? mainIcon : customImgMini;
                bitmapsD[i] = mainIconD != null ? mainIconD : customImgMiniSelected;
            }
        }
        statusBar_ = new LPStatusBar(this, labels, bitmaps, bitmapsD);
        llDown_.addView(statusBar_);
    }

    /**
     * 功能：添加头信息
     * 
     * @param bitmap
     *            button背景图片
     * @param isCustomTitle
     */
    private void addTitleBar(Bitmap bitmap, boolean isCustomTitle) {
        // An existing title bar is reused; home and back are switched on through static flags of
        // LPTitleBar, which are shared rather than set per bar.
        if (titleBar_ == null) {
            titleBar_ = new LPTitleBar(this, bitmap, false);
            titleBar_.setWidth(LPUtils.screenWidth_);
        }
        LPTitleBar.showHp_ = true;
        titleBar_.setHpText(getString(R.string.titleBarHome));
        LPTitleBar.showBack_ = true;
        titleBar_.setBactText(getString(R.string.menuback));
        llUp_.addView(titleBar_);
    }

    /**
     * 设置经度纬度
     */
    private void setLocation() {
        Bundle extras = getIntent().getExtras();
        // Without extras the map keeps its default view and no pin is added.
        if (extras != null) {
            latitude = extras.getString("latitude");
            longitude = extras.getString("longitude");
            title = extras.getString("title");
            if (null == title) {
                title = "位置";
            }
            // 根据经纬度获取点
            Double lat = Double.parseDouble(latitude) * 1E6;
            Double lon = Double.parseDouble(longitude) * 1E6;

            geoPoint = new GeoPoint(lat.intValue(), lon.intValue());
            // 设置中心点
            mapController.setCenter(geoPoint);
            // 放大地图
            mapController.setZoom(17);
            // 动画移动到该点
            mapController.animateTo(geoPoint);
            // 刷新地图
            mapView.postInvalidate();
            // 自定义覆盖物
            MyLocationOverlay myLocationOverlay = new MyLocationOverlay();
            List<Overlay> list = mapView.getOverlays();
            list.add(myLocationOverlay);
        }
    }

    /**
     * 功能: 首页加载方法
     */
    private void initScreenManager() {
        // 主界面加载
        llScreen_ = new LinearLayout(this);
        //小界面加载
        llUp_ = new LinearLayout(this);
        llMap_ = new LinearLayout(this);
        llDown_ = new LinearLayout(this);
        //设置布局样式
        llScreen_.setOrientation(LinearLayout.VERTICAL);
        llUp_.setOrientation(LinearLayout.VERTICAL);
        llDown_.setOrientation(LinearLayout.VERTICAL);
        llMap_.setOrientation(LinearLayout.VERTICAL);
        //设置地图窗口
        llMap_.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1));
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口布局居中
        llScreen_.setGravity(Gravity.CENTER);
        //标题添加
        llScreen_.addView(llUp_);
        //设置居中
        llMap_.setGravity(Gravity.CENTER);
        //添加地图窗口
        llScreen_.addView(llMap_);
        llScreen_.addView(llDown_);
        // 创建地图控件
        mapView = new com.google.android.maps.MapView(this, "YOUR_MAPS_API_KEY");
        // 设置支持放大缩小
        mapView.setBuiltInZoomControls(true);
        // 设置显示缩放按钮
        mapView.displayZoomControls(true);
        mapView.setEnabled(true);
        mapView.setClickable(true);
        //获取Map控制器
        mapController = mapView.getController();
        //把地图添加至screen中
        llMap_.addView(mapView);
        setContentView(llScreen_);
    }

    /**
     * 功能: 给图片添加文字
     */
    class MyLocationOverlay extends Overlay {
        @Override
        public boolean draw(Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow, long when) {
            // Runs on every map redraw and decodes the pin image each time. The image's top-left
            // corner and the start of the title's baseline are both placed at the projected point,
            // and the red colour affects only the text.
            super.draw(canvas, mapView, shadow, when);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // 创建一个Point用于接收转换后的经纬度
            Point myScreenCoords = new Point();
            // 将经纬度转换成Point对象
            mapView.getProjection().toPixels(geoPoint, myScreenCoords);
            //画笔宽度
            paint.setStrokeWidth(1);
            //设置画笔颜色为红色
            paint.setARGB(255, 255, 0, 0);
            //resouce下的图片内容
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_red_pin);
            //在坐标点处绘制图钉图片
            canvas.drawBitmap(bmp, myScreenCoords.x, myScreenCoords.y, paint);
            //title就是要在地图上标记的位置名称
            canvas.drawText(title, myScreenCoords.x, myScreenCoords.y, paint);
            return true;
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this method; false reports that no route is shown.
        return false;
    }

    /**
     * 返回退出界面
     */
    void keyBackPressed() {
        finish();
    }

    /**
     * 跳转到主视图，然后退出当前界面
     */
    void backToMain() {
        // The main view is opened first and this activity is then finished.
        BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, false);
        keyBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the activity; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
