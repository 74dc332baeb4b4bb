/*
 * Holds the current channel's POI data, a bounded stack of navigation actions and a static list of
 * map pin images shared by all instances. A reload runs from doReloadPoisInChannel to downloadPois
 * and then downloadFromServer. That stores the channel, moves any pending new POI into the
 * favourites channel and fetches the channel logo. downloadChannelPOIs then builds a POST body
 * from the visible map bounds, paging and query, encrypts and sends it, and either passes the
 * reply to login handling or parses it into the channel, loads pin images and records history.
 * drawMapPin draws a pin image for a given category and active state.
 */
package com.zalnolia.bankps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

public class PoiRepository {

    /**
     * Maximum depth of actionV_; pushActionPoi drops the bottom entry whenever a push takes the
     * size above this, so the stack never holds more than 10.
     */
    static final int ACTION_SIZE = 10;

    /**
     * True once every pin lacking an image has been fetched; addMapPin resets it to false so the
     * next downloadMapPinImg call fetches the new pin.
     */
    static boolean isLoaded_;
    /**
     * Created lazily by addMapPin; holds MapPin entries and is shared through the static field
     * rather than per instance.
     */
    static Vector mapPinV_;
    protected POI showEntryParent_;
    protected String showEntryXml_, entryUrl_;
    protected int showEntryParentPage_ = 1;
    protected int lastSelected_ = -1;
    protected Channel lastChannel_;
    /**
     * 动作栈，最多保存 ACTION_SIZE 个元素。
     */
    Vector actionV_;
    BaseView activity_;
    private final LPMid mid_;

    protected Channel channel_ = null;
    protected Channel myFavoriteChannel_;
    protected String poiXML_ = null;
    POI newPoi_ = null;

    /**
     * Set by downloadMapPinImg after each successful POI parse; clearMapPin keeps the pins when
     * the channel being loaded has this id.
     */
    String mapPinCid_;//mappin所属的channelid

    PoiRepository(LPMid mid) {
        mid_ = mid;
    }

    void setActivity(BaseView activity) {
        activity_ = activity;
    }

    /**
     * 当term、type或url为null时，则不做任何处理
     */
    static void addMapPin(String term, String type, String url, String hot) {
        if (term == null || type == null || url == null) {
            return;
        }
        if (mapPinV_ == null) {
            mapPinV_ = new Vector();
        }
        int size = mapPinV_.size();
        boolean active = type.equals("active") ? true : false;
        //验证是否有相同的
        for (int i = 0; i < size; i++) {
            MapPin mp = (MapPin) mapPinV_.elementAt(i);
            // A pin whose url, term and active flag all match an existing one is a duplicate and
            // is ignored, leaving isLoaded_ unchanged.
            if (url.equals(mp.url) && term.equals(mp.category) && active == mp.isActive) {
                return;
            }
        }
        MapPin mp = new MapPin(term, url, hot);
        mp.isActive = active;
        mapPinV_.addElement(mp);
        // Forces the next downloadMapPinImg pass to fetch the image of the pin just added.
        isLoaded_ = false;
    }

    /**
     * Keeps only the two bottom entries when the stack holds at least two, so [a,b,c,d,e] becomes
     * [a,b]; a stack of one or none is left as is.
     */
    void doClearActionPoi() {
        if (actionV_ != null && actionV_.size() >= 2) {
            Vector vector = new Vector();
            vector.add(actionV_.elementAt(0));
            vector.add(actionV_.elementAt(1));
            actionV_.removeAllElements();
            actionV_ = vector;
        }
    }

    /**
     * Removes the top entry but never the bottom one, so a stack of one entry stays unchanged.
     */
    void doDeleteTopPoi() {
        if (actionV_ != null && actionV_.size() > 1) {
            actionV_.remove(actionV_.size() - 1);
        }
    }

    void removeAllActionPoi() {
        if (actionV_ != null) {
            actionV_.removeAllElements();
        }
    }

    /**
     * Removes every entry above index 0 from the top down, reducing any non-empty stack to its
     * bottom entry.
     */
    void removeUnvisiblePoi() {
        if (actionV_ != null && actionV_.size() > 0) {
            for (int i = actionV_.size() - 1; i > 0; i--) {
                actionV_.removeElementAt(i);
            }
        } else {
            return;
        }
    }

    /**
     * Returns and removes the top entry, or null for a missing or empty stack; trimToSize shrinks
     * the capacity after each pop.
     */
    Object popActionPoi() {
        Object o = null;
        if (actionV_ != null && actionV_.size() > 0) {
            int id = actionV_.size() - 1;
            o = actionV_.elementAt(id);
            actionV_.removeElementAt(id);
            actionV_.trimToSize();
        }
        return o;
    }

    /**
     * Same lookup as popActionPoi but leaves the entry on the stack.
     */
    Object peekActionPoi() {
        Object o = null;
        if (actionV_ != null && actionV_.size() > 0) {
            int id = actionV_.size() - 1;
            o = actionV_.elementAt(id);
        }
        return o;
    }

    int getActionPoiSize() {
        return actionV_ != null ? actionV_.size() : 0;
    }

    /**
     * Scans the current channel's POIs and stops at the first one with a location; false when
     * there is no channel or no list.
     */
    boolean hasPOIWithLocation() {
        if (channel_ == null || channel_.poiList_ == null) {
            return false;
        }

        Vector v = channel_.poiList_;
        int sz = v.size();
        for (int i = 0; i < sz; i++) {
            POI p = (POI) v.elementAt(i);
            if (p.hasLocation()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Parse the channel data that contains the POIs and populate the channel. <br>
     * 解析下载的数据。<br>
     * @param channel the <code>Channel</code> to populate
     * @param xml <code>String</code> type, XML-formated data
     * @exception <code>Exception</code> thrown out parsing errors
     */
    void parsePOIs(final Channel channel, String xml) throws Exception {

        // data check
        if (xml == null) {
            throw new Exception("解析出错，企图解析一个空的数据！");
        }

        // create the POI vector
        Vector poivec = new Vector();

        // parsing
        AtomParser parser = BaseView.mid_.parser_;
        // The parser is created once and reused; setPOIProperty binds it to the fresh poivec and
        // to the target channel before each parse.
        try {
            // create the parser if needed
            if (mid_.parser_ == null) {
                mid_.parser_ = new AtomParser(mid_);
            }
            //simple use the default property
            mid_.parser_.setPOIProperty(5, poivec, channel);
            Xml.parse(new String(xml.getBytes("UTF-8")), mid_.parser_);
            // Copies the parsed chPoint_ into the repository's current channel, reached through
            // the shared BaseView.mid_, not into the channel argument.
            BaseView.mid_.poiRepo_.channel_.chPoint_ = mid_.parser_.getChannel().chPoint_;
            poivec = mid_.parser_.getPoiVector();
        } catch (Exception ex) {
            // On any parse failure the channel is emptied and the error is rethrown as an
            // IOException whose text the parser derives from the xml.
            channel.clear();
            LPUtils.LogD("LPC", "PoiRepository-parsePOIs-ex:" + ex.toString());
            throw new IOException(mid_.parser_.getLPError(xml));
        }
        // Only reached after a successful parse: the channel is filled and the map's channel menu
        // refreshed.
        channel.populate(poivec);
        mid_.mapView_.updateChannelMenu(channel);
    }

    /**
     * 重新下载Channel的POI<br>
     * 如果<code>force</code>为<code>false</code>且Channel不需要在新位置更新时，不更新<br>
     * 如果发现有异常需要处理，则抛出所有异常<br>
     *
     * @param ch The <code>Channel</code> for updating <br>
     * 即将加载的 channel
     * @param force <code>true</code> reload the POI in the <code>Channel</code> <br>
     * <code>false</code> not force to reload the POI data
     * @exception Exception thrown out all exceptions
     */
    void doReloadPoisInChannel(WaitDialog dlg, boolean force, WaitDialog.Task task, Channel ch) throws Exception {

        if (ch == null) {
            return;
        }
        // Without force, a reload happens only when the channel reports that it must update at a
        // new location.
        if (!force && ch.updateAtNewLocation() == false) {
            return;
        }

        // update the waiting dialog
        dlg.setText(ConstantRepository.getWaitText(1));

        // retrieve data from server
        downloadPois(ch, task);

    }

    /**
     * 下载Channel的POI并填充到当前的<code>PoiSelection</code><br>
     * 失败时清空当前的<code>PoiSelection</code>并抛出异常
     *
     * @param ch The <code>Channel</code> to download
     * @exception Exception thrown out all exceptions
     */
    void downloadPois(Channel ch, WaitDialog.Task task) throws Exception {
        // Always false here, so the non-temporary selection is the one populated.
        boolean isTempSelection = false;
        try {
            downloadFromServer(ch, task);
            PoiSelection ps = mid_.getCurrentPoiSelection(isTempSelection, activity_);
            ps.populate(this);
        } catch (HttpManager.CancelIOException cex) {
            throw cex;
        } catch (Exception ex) {
            PoiSelection s = mid_.getCurrentPoiSelection(false, activity_);
            if (s != null) {
                s.removeAllElements();
            }
            throw ex;
        }
    }

    /**
     * 从服务器下载poi数据<br>
     * @param ch The <code>Channel</code> containing all the POIs <br>
     * 包含所有 POI 的 Channl
     */
    void downloadFromServer(Channel ch, WaitDialog.Task task) throws Exception {
        // Clearing the saved XML first means a failed download leaves no reply from the previous
        // channel; channel_ is set before the steps below read it.
        poiXML_ = null;// reset the pois XML document
        channel_ = ch;
        // reset the new POI
        resetNewPoi();
        // 下载channel图片
        downloadChannelLogoImg(channel_);
        // download the channel POI
        downloadChannelPOIs(channel_, channel_.queryString_, task);
    }

    void resetNewPoi() throws Exception {
        // A pending new POI is inserted into the favourites channel if that channel exists, and is
        // dropped either way.
        if (newPoi_ != null) {
            //将新添加的点加入收藏频道
            if ( myFavoriteChannel_!=null) {
            	myFavoriteChannel_.insert(newPoi_);
            }
            newPoi_ = null;
        }
    }

    void downloadChannelLogoImg(final Channel channel) throws Exception {
        // The logo is fetched once per channel: skipped when there is no logo URL or an image is
        // already cached.
        if (channel.logoUrl_ != null && channel.titleImg_ == null) {
            StringBuffer url = new StringBuffer(ConfigManager.SERVER_URI);
            // The first character of the logo URL is dropped before it is joined onto SERVER_URI.
            url.append(channel.logoUrl_.substring(1));
            url.append("&sw=");//传递屏幕宽高
            url.append(Integer.toString(LPUtils.screenWidth_));
            url.append("&sh=");
            url.append(Integer.toString(LPUtils.screenHeight_));
            ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream(1024);
            mid_.hm_.read(url.toString(), imageBuffer, null);
            byte[] imageBytes = imageBuffer.toByteArray();
            imageBuffer.close();
            // decodeByteArray returns null for undecodable bytes, which leaves titleImg_ null so a
            // later call tries again.
            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            channel.titleImg_ = image;
        }
    }

    /**
     * 从服务器下载信道相关的数据<br>
     * 如果发现有异常需要处理，则抛出所有异常<br>
     *
     * @param channel The <code>Channel</code> whose POIs' data to
     * be loaded<br>
     * 将要加載的POI数据所属的<code>Channel</code>
     * @param query String used to query server<br>
     * 发送给服务器的查询字符串<br>
     * 如果<code>query</code>为<code>null</code>或"", 则不传递查询字符串<br>
     * @exception Exception thrown out any exceptions<br>
     */
    protected void downloadChannelPOIs(Channel channel, String query, WaitDialog.Task task) throws Exception {

        channel.type();

        // 计算可视地图坐标
        mid_.mapView_.calculateCurrentBounding();

        // POST搜索参数
        StringBuffer body = new StringBuffer();

        // 请求地址
        StringBuffer mainURL = new StringBuffer();

        // In branch-custom mode the address comes from the channel: a relative URL gets SERVER_URI
        // prepended and everything after the first '?' moves into the body, so "a/b?x=1" gives URL
        // SERVER_URI+"a/b" and body "x=1".
        if (mid_.isInBranchCustom_) {
            String channelurl = channel.getChannelUrl();
            if (!channelurl.startsWith("http://")) {
                mainURL.append(ConfigManager.SERVER_URI);
            }
            // 拆分出请求地址与查询参数
            int index = channelurl.indexOf("?");
            if (index != -1) {
                mainURL.append(channelurl.substring(0, index));
                body.append(channelurl.substring(index+1));
            } else {
                mainURL.append(channelurl);
            }
        } else {
            mainURL.append(ConfigManager.SERVER_URI);
            mainURL.append(ConfigManager.RUNAPP_URI);
            body.append("id=");
            body.append(channel.id());
            // 进行手机银行流程的判断
            if (channel.id().equalsIgnoreCase("sjyh") && mid_.um_.activeCode_.length() > 0 && mid_.um_.mobileNo_.length() > 0) {
                body.append("&is_active=" + mid_.um_.activeCode_);
                body.append("&mobileNo=" + mid_.um_.mobileNo_);
            } 
        }

        // Sends the integer bounds that calculateCurrentBounding stored on the map view above.
        body.append("&maxlat="); //北纬
        body.append(Integer.toString(mid_.mapView_.curMaxLat_));
        body.append("&maxlong="); //东经
        body.append(Integer.toString(mid_.mapView_.curMaxLon_));
        body.append("&minlat="); //南纬
        body.append(Integer.toString(mid_.mapView_.curMinLat_));
        body.append("&minlong="); //西经
        body.append(Integer.toString(mid_.mapView_.curMinLon_));
        body.append("&sw=");
        body.append(Integer.toString(LPUtils.screenWidth_));
        body.append("&sh=");
        body.append(Integer.toString(LPUtils.screenHeight_));

        //不需要服务器返回logo
        body.append("&logo=0");

        //有查询条件时传递querystr
        if (query != null && query.length() > 0) {
            body.append("&querystr=");
            body.append(LPUtils.escapeURIComponent(query));
        }
        body.append("&p=");
        body.append(channel.paging_.downloadPage_);
        try {

            // On the first page, pins belonging to a different channel are cleared before the
            // reply is handled.
            if (channel.paging_.downloadPage_ == 1) {
                clearMapPin(channel);
            }
            // 加密 POST 方法
            String desBody = AESCipher.encrypt(body.toString(), AESCipher.clientKey_, AESCipher.clientIv_);
            String reply = (String) mid_.hm_.sendPostRequest(mainURL.toString(), desBody, task, null, null);
            // 安全频道的返回需用会话密钥解密
            if (channel.isSecure_) {
                reply = mid_.DecryptWithSessionKey(reply);
            }
            LPUtils.printOutToConsole("reply received");
            // For the "bank_login" channel the reply is handled as a login message, so poiXML_
            // stays null and no POIs are parsed.
            if (BaseView.mid_.channelRepo_.getCurrentChannelID().equalsIgnoreCase("bank_login")) {
                mid_.parserLoginMessage(ConfigManager.currentView_, reply);

            } else {
                parsePOIs(channel, reply);
                // save POI XML document for future reuse
                poiXML_ = reply;
                showEntryXml_ = null;
                downloadMapPinImg();
                // History is recorded only outside branch-custom mode, keyed by seniorID + "&" +
                // id.
                if (!mid_.isInBranchCustom_) {
                    mid_.pm_.channelHistoryDB_.write(
                            channel.title().trim(),
                            channel.seniorID().concat("&").concat(channel.id()),
                            true,
                            5);
                }
            }
        } catch (UTFDataFormatException ex) {
            // A UTF format failure is reported to callers as a network interruption.
            LPUtils.LogD("LPC", "PoiRepository-downloadChannelPOIs-ex:" + ex.toString());
            throw new IOException("下载数据时网络被中断.");
        } catch (Exception ex) {
            LPUtils.LogD("LPC", "PoiRepository-downloadChannelPOIs-ex:" + ex.toString());
            throw ex;
        } catch (Error err) {
            // Errors are converted to a plain Exception so callers catching Exception see them
            // too.
            LPUtils.LogD("LPC", "PoiRepository-downloadChannelPOIs-err:" + err.toString());
            throw new Exception(err.toString());
        }


    }

    /**
     * Clear mapPin when the channel changes.
     */
    void clearMapPin(Channel c) {
        if (mapPinV_ == null) {
            return;
        }
        // Pins that already belong to this channel are kept; a null channel always clears them.
        if (c != null && c.id().equals(mapPinCid_)) {
            return;//mapPin没有改变
        }
        // Each pin's fields are nulled before the list is emptied.
        for (int i = 0; i < mapPinV_.size(); i++) {
            MapPin mp = (MapPin) mapPinV_.elementAt(i);
            mp.category = null;
            mp.img = null;
            mp.url = null;
        }
        mapPinV_.removeAllElements();
    }

    private void downloadMapPinImg() throws Exception {
        // Recorded even when nothing is downloaded, so clearMapPin knows which channel the pins
        // belong to.
        mapPinCid_ = channel_.id();
        if (mapPinV_ == null || isLoaded_) {
            return;
        }
        int size = mapPinV_.size();
        ByteArrayOutputStream buf = new ByteArrayOutputStream(1024);
        // Only pins without an image are fetched; one buffer is reused and reset after each pin.
        for (int i = 0; i < size; i++) {
            MapPin mp = (MapPin) mapPinV_.elementAt(i);
            if (mp.img == null) {
                mid_.hm_.read(mp.url, buf, null);
                mp.img = BitmapFactory.decodeByteArray(buf.toByteArray(), 0, buf.size());
                buf.reset();
            }
        }
        buf.close();
        // Set only after the loop completes; an exception leaves it false so the next call retries
        // the pins still lacking images.
        isLoaded_ = true;
    }

    POI newPoi() {
        return newPoi_ != null ? newPoi_ : null;
    }

    POI getPOI(int idx) {
        // Returns null for an index outside the channel's size; channel_ must be non-null.
        return idx >= 0 && idx < channel_.size() ? (POI) channel_.poiList_.elementAt(idx) : null;
    }

    int size() {
        return channel_.size();
    }

    /**
     * The stack is created even for a null argument, but null is never pushed; the eleventh push
     * removes index 0, bringing the size back to 10.
     */
    void pushActionPoi(Object p) {
        if (actionV_ == null) {
            actionV_ = new Vector();
        }
        if (p == null) {
            return;
        }
        actionV_.addElement(p);
        if (actionV_.size() > ACTION_SIZE) {
            actionV_.removeElementAt(0);
        }


    }

    int getActionSize() {
        return actionV_ != null ? actionV_.size() : 0;
    }

    /**
     * Takes category names in order: the three lightpole names choose a built-in image, and any
     * other name chooses the first pin with that category, the same active flag and a loaded
     * image.
     */
    void drawMapPin(Vector category, boolean isActive, int x, int y, Canvas g) {
        Paint paint = new Paint();

        Bitmap img = null;
        MapPin mappin = null;
        if (category == null || category.size() <= 0) {
            mappin = null;
        } else {
            // The mappin == null condition ends the outer loop once a pin is found; the lightpole
            // branches end it with break.
            for (int i = 0; i < category.size() && mappin == null; i++) {
                String name = (String) category.elementAt(i);
                if (name.equals("lightpole-red")) {
                    img = BaseView.mid_.mapView_.redButton_;
                    break;
                } else if (name.equals("lightpole-blue")) {
                    img = BaseView.mid_.mapView_.blueButton_;
                    break;
                } else if (name.equals("lightpole-green")) {
                    img = BaseView.mid_.mapView_.greenButton_;
                    break;
                } else if (mapPinV_ != null) {
                    int n = mapPinV_.size();
                    for (int j = 0; j < n; j++) {
                        MapPin mp = (MapPin) mapPinV_.elementAt(j);
                        if (name.equals(mp.category) && isActive == mp.isActive
                                && mp != null && mp.img != null) {
                            mappin = mp;
                            break;//从j循环中中断
                        }
                    }
                }
            }
        }
        // With no match, active pins fall back to red and inactive to blue; the image is centred
        // on x with its bottom edge 3 pixels below y.
        if (mappin == null) {
            if (img == null) {
                if (isActive) {
                    img = BaseView.mid_.mapView_.redButton_;
                } else {
                    img = BaseView.mid_.mapView_.blueButton_;
                }

            }
            g.drawBitmap(img, x - img.getWidth() / 2, y - img.getHeight() + 3, paint);
        } else {
            // Screen width and height mark a pin with no valid hot spot; the first draw replaces
            // them with the horizontal centre and height minus 3, so a 32x40 image gets (16, 37).
            if (mappin.hotX == LPUtils.screenWidth_) {
                mappin.hotX = (int) (mappin.img.getWidth() / 2);
            }
            if (mappin.hotY == LPUtils.screenHeight_) {
                mappin.hotY = mappin.img.getHeight() - 3;
            }
            g.drawBitmap(mappin.img, x - mappin.hotX, y - mappin.hotY, paint);
        }
    }

    /**
     * Outside mobile banking the stack is cut to its bottom entry; in mobile banking a stack of
     * more than three is cut to its bottom three.
     */
    public void doRefreshActionPOi() {
        if (actionV_ == null) {
            return;
        }
        int size = actionV_.size();
        if (!LPUtils.isMobileBanking_) {
            if (size > 1) {
                Vector vector = new Vector();
                vector.add(actionV_.elementAt(0));
                actionV_.removeAllElements();
                actionV_ = vector;
            }
        } else {
            if (size <= 3) {
            } else {
                Vector vector = new Vector();
                vector.add(actionV_.elementAt(0));
                vector.add(actionV_.elementAt(1));
                vector.add(actionV_.elementAt(2));
                actionV_.removeAllElements();
                actionV_ = vector;
            }
        }

    }

    /**
     * One pin image definition: the category it applies to, its download URL, its active flag, the
     * decoded image and the hot-spot offset used to anchor it.
     */
    static final class MapPin {

        String url;
        String category;
        boolean isActive = false;
        Bitmap img = null;// image for this map pin
        int hotX;//hotspot in the images (x,y)
        int hotY;

        MapPin(String term, String href, String hot) {
            category = term;
            url = href;

            //setup hot point
            int idx = -1;
            // hot is "x,y", so "12,30" gives hotX 12 and hotY 30; null, a missing comma or a
            // non-numeric part falls back to the screen-size marker.
            if (hot != null) {
                idx = hot.indexOf(",");
                if (idx != -1) {
                    try {
                        hotX = Integer.parseInt(hot.substring(0, idx));
                        hotY = Integer.parseInt(hot.substring(idx + 1));
                    } catch (Exception e) {
                        idx = -1;// format error
                    }
                }
            }
            if (idx == -1) {
                hotX = LPUtils.screenWidth_;
                hotY = LPUtils.screenHeight_;
            }
        }//end:MapPin
    }//end:mappin 
}
