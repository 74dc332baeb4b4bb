package com.zalnolia.bankps;

import java.util.Vector;

/**
 * Represent a geographic point having latitude and longitude. <br>
 * 代表一個地理位置點, 包括經度、維度<p>
 */
class Point implements PointInterface {

    /**
     * Latitude of this point. <br>
     * 維度<p>
     */
    int lat_;
    /**
     * Longitude of this point. <br>
     * 經度<p>
     */
    int lon_;

    /**
     * No-arg constructor
     */
    Point() {
        lat_ = Integer.MIN_VALUE;
        lon_ = Integer.MIN_VALUE;
    }

    Point(int lon, int lat) {
        lon_ = lon;
        lat_ = lat;
    }

    @Override
    public int lon() {
        return lon_;
    }

    @Override
    public int lat() {
        return lat_;
    }

    /**
     * Return <code>true</code> if the current point has location. <br>
     * 如果當前點有位置，返回<code>true</code> <br>
     * @return <code>true</code> if it has a latitude <br>
     * 擁有維度
     */
    @Override
    public boolean hasLocation() {
        return lat_ != Integer.MIN_VALUE;
    }

    /**
     * Set the latitude and longitude. <br>
     * 設置經度、維度<p>
     * @param lon The longitude <br>
     * 經度
     * @param lat The latitude <br>
     * 維度
     */
    public final void setPoint(int lon, int lat) {
        // check the longitude lower bound
        if (lon > -360000000) {
            lon_ = lon;
        } else {
            lon_ = Integer.MIN_VALUE;
        }
        // check the latitude lower bound
        if (lat > -360000000) {
            lat_ = lat;
        } else {
            lat_ = Integer.MIN_VALUE;
        }
    }

    /**
     * Copy the latitude and longitude of another point.
     * @param p the source point
     */
    public final void setPoint(Point p) {
        this.lat_ = p.lat_;
        this.lon_ = p.lon_;
    }
    /**
     * Set the latitude and longitude using a string in
     * <code>"y.y,x.x"</code> or <code>"y.y x.x"</code> format. <br>
     * 設置維度、經度使用一個字符串在Y緯度,X經度的數據格式<p>
     * @param point <code>String</code> consists of latitude and longitude <br>
     * 由經度與緯度組成的數據
     * @exception NumberFormatException thrown out format errors <br>
     * 拋出格式錯誤異常
     */
    public final void setPoint(String point) throws NumberFormatException {

        String s = point.trim();
        int idx = s.indexOf(",");
        // not found ','
        if (idx == -1) {
            idx = s.indexOf(" ");
        }

        // carry out the real analysis
        if (idx > 0) {

            // get the latitude and longitude part
            String lat = s.substring(0, idx).trim();
            String lon = s.substring(idx + 1).trim();

            // get the integer type latitude and longitude
            setPoint(LPUtils.strCoordToInt(lon),LPUtils.strCoordToInt(lat));

            // validate bounding
            if (!hasLocation()) {
                throw new NumberFormatException("位置无效！");
            }

        } else {
            throw new NumberFormatException("位置格式错误！");
        }
    }

    /**
     * Calculate a squared distance to another point, with both coordinate
     * differences divided by 1000.<br>
     * 計算點與點之间的距離平方<p>
     * @param lon <code>int</code> type, again point longitude <br>
     * 目标点经度
     * @param lat <code>int</code> type, again point latitude <br>
     * 目标点纬度
     * @return <code>int</code> type, <code>Integer.MAX_VALUE</code> on overflow
     */
    public int distanceTo(int lon, int lat) {
        int lonLen = (lon - lon_) / 1000;
        int latLen = (lat - lat_) / 1000;
        int dist = (lonLen * lonLen + latLen * latLen);
        if (dist < 0) {
            // convert overflow to distance
            dist = Integer.MAX_VALUE;
        }
        return dist;
    }

    /**
     * Calculate the bounding box of the located points.<br>
     * 求有位置的點的邊界範圍<p>
     * @param poiVec Vector contains <code>POI</code>s <br>
     * 集合<code>POI</code>s
     * @return BoundingBox, or null if no point has a location
     */
    public static final BoundingBox getArea(Vector poiVec) {
        BoundingBox box = null;
        if (poiVec.size() == 0) {
            return box;
        }

        int minLat = Integer.MAX_VALUE;
        int minLon = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;
        int maxLon = Integer.MIN_VALUE;
        boolean found = false;
        int sz = poiVec.size();
        for (int i = 0; i < sz; ++i) {
            Object pp = poiVec.elementAt(i);
            if (pp instanceof PointInterface) {
                PointInterface p = (PointInterface) pp;
                if (p.hasLocation()) {
                    if (p.lat() < minLat) {
                        minLat = p.lat();
                    }
                    if (p.lon() < minLon) {
                        minLon = p.lon();
                    }
                    if (p.lat() > maxLat) {
                        maxLat = p.lat();
                    }
                    if (p.lon() > maxLon) {
                        maxLon = p.lon();
                    }
                    
                    found = true;
                }
            }
        }

        if (found) {
            box = new BoundingBox(minLon, minLat, maxLon, maxLat);
        }
        return box;
    }

    /**
     * Calculate the average of the located points.<br>
     * 計算有位置的點的中心<p>
     * @param poiVec Vector contains <code>POI</code>s <br>
     * 集合<code>POI</code>s
     * @return Point
     */
    public static final Point getCenter(Vector poiVec) {

        if (poiVec.size() == 0) {
            return null;
        }

        long lon = 0;
        long lat = 0;
        int sz = 0;
        for (int i = 0; i < poiVec.size(); ++i) {
            Object pp = poiVec.elementAt(i);
            if (pp instanceof Point) {
                Point p = (Point) pp;
                if (p.hasLocation()) {
                    lon += p.lon();
                    lat += p.lat();
                    ++sz;
                }
            }
        }
        if (sz == 0) {
            return null;
        }
        return new Point((int) (lon/sz), (int) (lat/sz));
    }

    /**
     * Point :  String type, "latitude,longitude" <br>
     * 轉化為String<p>
     * @return Point <code>y.y,x.x</code>
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(LPUtils.intToFloatCoord(lat_));
        buf.append(',');
        buf.append(LPUtils.intToFloatCoord(lon_));
        return buf.toString();
    }
}
