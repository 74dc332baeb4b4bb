/*
 * Runs the app's home screen: a paged view holding a function grid, a quote list with a minute
 * chart and news list, and a market page with tab lists and a sectioned sector list. Binary
 * RequestPackets and URL tasks go out through sendRequest, and every reply returns to onResponse,
 * which branches on the reply type and request id and pushes parsed rows into adapters.
 * onTimerTick drives the periodic work: advert rotation, the 30-second list and chart refresh and
 * the 15-second tab refresh. sortMode, pageIndex, pageSize and totalCount decide which main list
 * is requested and how it is paged. initViews must run first: it sets the static instance that
 * MyListView's paging calls go through, the page size and every view reference.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.adv.AdvLoader;
import com.zalnolia.bankps.dazhihui.adapter.HeaderAdapter;
import com.zalnolia.bankps.dazhihui.adapter.IndexListAdapter;
import com.zalnolia.bankps.dazhihui.adapter.MarketDataAdapter;
import com.zalnolia.bankps.dazhihui.adapter.PartListAdapter;
import com.zalnolia.bankps.dazhihui.adapter.RankListAdapter;
import com.zalnolia.bankps.dazhihui.adapter.StockListAdapter;
import com.zalnolia.bankps.dazhihui.ctrl.MainUpStockCtrl;
import com.zalnolia.bankps.dazhihui.model.AdvItem;
import com.zalnolia.bankps.dazhihui.model.AdvQueue;
import com.zalnolia.bankps.dazhihui.model.IndexEntry;
import com.zalnolia.bankps.dazhihui.model.MarketInfo;
import com.zalnolia.bankps.dazhihui.model.NewsData;
import com.zalnolia.bankps.dazhihui.model.PartPageItem;
import com.zalnolia.bankps.dazhihui.model.RankEntry;
import com.zalnolia.bankps.dazhihui.model.StockItem;
import com.zalnolia.bankps.dazhihui.model.StockSection;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.service.AdvLoadServer;
import com.zalnolia.bankps.dazhihui.service.NewsCache;
import com.zalnolia.bankps.dazhihui.util.AdvHelper;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.PacketEncoder;
import com.zalnolia.bankps.dazhihui.util.StartupConfig;
import com.zalnolia.bankps.dazhihui.util.UrlBuilder;
import com.zalnolia.bankps.dazhihui.widget.AdverListener;
import com.zalnolia.bankps.dazhihui.widget.AdverView;
import com.zalnolia.bankps.dazhihui.widget.BottomButton;
import com.zalnolia.bankps.dazhihui.widget.CircleFlowIndicator;
import com.zalnolia.bankps.dazhihui.widget.DzhMinuteView;
import com.zalnolia.bankps.dazhihui.widget.ItemSelectionListener;
import com.zalnolia.bankps.dazhihui.widget.MenuItemView;
import com.zalnolia.bankps.dazhihui.widget.MyListView;
import com.zalnolia.bankps.dazhihui.widget.MultiScreen;
import com.zalnolia.bankps.dazhihui.widget.NoScrollListView;
import com.zalnolia.bankps.dazhihui.widget.PageChangeListener;
import com.zalnolia.bankps.dazhihui.widget.PartScrollView;
import com.zalnolia.bankps.dazhihui.widget.StickySectionListView;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import sticky.section.list.adapter.SectionListWrapper;
import com.zalnolia.bankps.dazhihui.R;

/**
 * Registers itself as the page-change, menu-selection and advert listener, so page switches, menu
 * taps and advert view events all come back to the methods below.
 */
public class MainScreen extends WindowsManager
  implements PageChangeListener, ItemSelectionListener, AdverListener
  {
  private AdverView adverView;
  /**
   * Set when a cached advert image is shown; onTimerTick rotates adverts only while it is true.
   */
  private boolean adActive;
  /**
   * Cleared while the sector tab is open, which stops onTimerTick's 15-second tab refresh; set
   * again by the other two tabs.
   */
  private boolean canAutoRefresh;
  private GridView gridView;
  private TitleView titleView;
  private MultiScreen multiScreen;
  private PartScrollView partScrollView;
  private CircleFlowIndicator flowIndicator;
  private MenuItemView leftMenu;
  private MenuItemView rightMenu;
  private ListView topList;
  private ListView mainList;
  private MainUpStockCtrl upStockCtrl;
  private NoScrollListView partList;
  private StickySectionListView stickyList;
  private TextView emptyText;
  private IndexListAdapter indexAdapter;
  private RankListAdapter rankAdapter;
  private StockListAdapter listAdapter;
  PartListAdapter partAdapter;
  private AdvLoader gridAdapter;
  private SectionListWrapper wrappedAdapter;
  private HeaderAdapter headerAdapter;
  MarketDataAdapter marketAdapter;
  private BottomButton bottomButton;
  /**
   * Entries parsed from 2977 replies; convertIndexItems copies them into indexRows, which is the
   * list handed to the adapter.
   */
  private List indexItems;
  /**
   * Entries parsed from 2982 replies; a 2310 reply updates values in place, and convertRankItems
   * copies them into rankRows.
   */
  private List rankItems;
  List indexRows;
  List rankRows;
  /**
   * Rows of the main quote list, built from 2955 replies; replies with ids 1001 and 2010 start a
   * new list, while 1010 and 1002 append.
   */
  List mainItems;
  DzhMinuteView minuteView;
  MenuItemView tabMenu;
  /**
   * 0 outside the market page, otherwise 1 to 3 for tab indexes 0 to 2 (see updateCurrentTab); it
   * is the advert slot passed to loadAdvert and picks the event logged in onAdvertClosed.
   */
  private int currentTab;
  /**
   * Current page from onScreenChanged: 1 allows the 30-second list and chart refreshes, 0 allows
   * the tab refresh, and 2 hides the advert.
   */
  private int screenState;
  /**
   * -1 until initViews; then 0 favourites (type 107), 1 rank pages, 2 recent codes (type 106), 3
   * the fixed index codes. onTimerTick and the paging hooks both branch on it.
   */
  private int sortMode = -1;
  /**
   * Position of the shown image in the advert queue; it wraps at adCount.
   */
  private int adIndex;
  private int adCount;
  private AdvQueue advertInfo;
  MarketInfo marketInfo;
  NewsData newsData;
  private Vector indexCodes;
  private boolean newsPending;
  /**
   * -1 pauses the 30-second main list refresh; otherwise it is when the list was last requested or
   * shown.
   */
  private long lastRefreshTime;
  /**
   * -1 while no cached advert is shown, which keeps onTimerTick from rotating.
   */
  private long lastAdTime;
  /**
   * -1 until a tab is first chosen; afterwards it is the time of the last tab request or tab
   * reply.
   */
  private long lastTabTime;
  /**
   * Raw news URL as chosen in loadHomeNews, before UrlBuilder is applied; it is given to a
   * NewsData created on the first news reply.
   */
  private String selectedUrl;
  /**
   * Zero-based page of the rank list; the request's start row is pageIndex * pageSize.
   */
  private int pageIndex;
  private int pageSize;
  /** Rows of the main list on the server (2955 reply's total). */
  private int totalCount;
  /**
   * Twelve grid icons, paired by position with the home_grid_labels string array in initViews.
   */
  private Integer gridIcons[] = {
      Integer.valueOf(R.drawable.home_grid_icon_01), Integer.valueOf(R.drawable.home_grid_icon_02), Integer.valueOf(R.drawable.home_grid_icon_03), Integer.valueOf(R.drawable.home_grid_icon_04), Integer.valueOf(R.drawable.home_grid_icon_05), Integer.valueOf(R.drawable.home_grid_icon_06), Integer.valueOf(R.drawable.home_grid_icon_07), Integer.valueOf(R.drawable.home_grid_icon_08), Integer.valueOf(R.drawable.home_grid_icon_09), Integer.valueOf(R.drawable.home_grid_icon_10), 
      Integer.valueOf(R.drawable.home_grid_icon_11), Integer.valueOf(R.drawable.home_grid_icon_12)
  };
  /**
   * Menu icons for pages other than 0 and 2; they differ from iconsAlt only in the first entry,
   * which matches openScreen's first action on each kind of page.
   */
  private Integer iconsPrimary[] = {
      Integer.valueOf(R.drawable.menu_icon_market), Integer.valueOf(R.drawable.menu_icon_community), Integer.valueOf(R.drawable.menu_icon_tell_friend), Integer.valueOf(R.drawable.menu_icon_feedback)
  };
  private Integer iconsAlt[] = {
      Integer.valueOf(R.drawable.menu_icon_live_news), Integer.valueOf(R.drawable.menu_icon_community), Integer.valueOf(R.drawable.menu_icon_tell_friend), Integer.valueOf(R.drawable.menu_icon_feedback)
  };
  /**
   * Both title arrays stay null until initViews loads them, so refreshData must not run before it.
   */
  private String titles[] = null;
  private String altTitles[] = null;
  private StockItemClickListener mainListListener;
  private MinuteClickListener minuteClickListener;
  private TopListItemClickListener stockItemListener;

  public static void prepare()
  {
  }

  public static void reset()
  {
  }

  public static void release()
  {
  }

  /** The screen whose main list (a MyListView) turns the pages below. */
  private static MainScreen instance;

  /** MyListView: a page is loading; the 30-second refresh waits until refreshMainList. */
  public static void notifyLoading()
  {
    if(instance != null)
      instance.lastRefreshTime = -1L;
  }

  /**
   * MyListView's pull at the bottom: the rank list's next pageSize rows each way (the 2955 start
   * field), while the server has more. The favourite, recent and index lists come whole.
   */
  public static void loadNextPage()
  {
    // Example with pageSize 5 and totalCount 12: page 0 moves on because 5 < 12, page 1 moves on
    // because 10 < 12, and page 2 stops because 15 is not below 12. Only the rank list (sortMode
    // 1) pages.
    if(instance != null && instance.sortMode == 1 && (instance.pageIndex + 1) * instance.pageSize < instance.totalCount)
    {
      instance.pageIndex++;
      instance.requestRankPages();
    }
  }

  /** MyListView's pull at the top: the rank list's page before. */
  public static void loadPreviousPage()
  {
    // Stops at page 0, so the start row sent never goes negative.
    if(instance != null && instance.sortMode == 1 && instance.pageIndex > 0)
    {
      instance.pageIndex--;
      instance.requestRankPages();
    }
  }

  /**
   * Builds a fresh vector of 15 fixed codes on each call; requestIndexQuotes sends it whole as the
   * code list of a 2955 request.
   */
  private void loadIndexCodes()
  {
    indexCodes = new Vector<>();
    indexCodes.add("SFIF0001");
    indexCodes.add("IXDJIA");
    indexCodes.add("IXNDX");
    indexCodes.add("IXSPX");
    indexCodes.add("HKHSI");
    indexCodes.add("IXN225");
    indexCodes.add("IXKSP2");
    indexCodes.add("IXFTSE");
    indexCodes.add("IXGDAXI");
    indexCodes.add("IXFCHI");
    indexCodes.add("CXGCY0");
    indexCodes.add("SCau0001");
    indexCodes.add("CXSIY0");
    indexCodes.add("NXCLY0");
    indexCodes.add("IXUDI");
  }

  /**
   * Sent with the same type (107) and request id (1001) as the favourites request, so onResponse
   * parses the reply exactly like favourites; the sortMode 3 check there keeps it from being
   * re-requested in parts.
   */
  private void requestIndexQuotes()
  {
    if(indexCodes == null || indexCodes.size() <= 0)
      loadIndexCodes();
    // Paging starts over, so refreshMainList reports row 0 as the first shown.
    pageIndex = 0;
    RequestPacket requestpacket = new RequestPacket(2955);
    requestpacket.writeShort(107);
    requestpacket.writeShort(0);
    requestpacket.writeStringVector(indexCodes);
    RequestTask requesttask = new RequestTask(requestpacket, screenId);
    requesttask.setRequestId(1001);
    sendRequest(requesttask, false);
    requestpacket.clear();
  }

  /**
   * Two pages that differ only in one byte, each pageSize rows long (5 from initViews). Their ids
   * decide how the replies are merged in onResponse.
   */
  private void requestRankPages()
  {
    // Both packets ask for the same rows, pageIndex * pageSize onward (page 2 with size 5 starts
    // at row 10).
    RequestPacket requestpacket = new RequestPacket(2955);
    requestpacket.writeShort(0);
    requestpacket.writeShort(4096);
    requestpacket.writeByte(17);
    requestpacket.writeByte(0);
    requestpacket.writeShort(pageIndex * pageSize);
    requestpacket.writeShort(pageSize);
    RequestTask requesttask = new RequestTask(requestpacket, screenId);
    requesttask.setRequestId(2010);
    RequestPacket requestpacket1 = new RequestPacket(2955);
    requestpacket1.writeShort(0);
    requestpacket1.writeShort(4096);
    requestpacket1.writeByte(17);
    requestpacket1.writeByte(1);
    requestpacket1.writeShort(pageIndex * pageSize);
    requestpacket1.writeShort(pageSize);
    RequestTask requesttask1 = new RequestTask(requestpacket1, screenId);
    requesttask1.setRequestId(1010);
    // In onResponse, the 2010 reply replaces mainItems while the 1010 reply only appends to it, so
    // when 2010 arrives first the list is its rows followed by 1010's. Each reply refreshes the
    // list on its own.
    sendRequest(requesttask, false);
    sendRequest(requesttask1, false);
  }

  /**
   * Type 106 sends the recent codes and 107 the favourite codes; any other type sends no code
   * list. Id 1001 makes onResponse start a new main list from the reply.
   */
  private void requestQuoteType(int i, boolean flag)
  {
    pageIndex = 0;
    RequestPacket requestpacket = new RequestPacket(2955);
    requestpacket.writeShort(i);
    requestpacket.writeShort(0);
    if(i == 106)
      requestpacket.writeStringVector(AppConfig.recentStockCodes);
    else
    if(i == 107)
      requestpacket.writeStringVector(AppConfig.favoriteStockCodes);
    RequestTask requesttask = new RequestTask(requestpacket, screenId);
    requesttask.setRequestId(1001);
    sendRequest(requesttask, flag);
    requestpacket.clear();
  }

  static void loadMinuteData(MainScreen screen, String s)
  {
    screen.requestMinuteData(s, 0);
  }

  /**
   * Called from the click listener classes. A code shorter than 4 characters only shows a short
   * toast (duration 0 is Toast.LENGTH_SHORT).
   */
  static void requestStockPage(MainScreen screen, String s, int i)
  {
    if(s != null && s.length() >= 4)
    {
      screen.requestUrl(s, i, false);
    } else
    {
      Toast.makeText(screen, screen.getResources().getString(R.string.invalid_stock_code), 0).show();
    }
  }

  /**
   * The number i is the type that onResponse branches on when the reply comes back, such as 902
   * for news or 908 for sectors; strings shorter than 5 characters are not sent.
   */
  private void requestUrl(String s, int i, boolean flag)
  {
    if(s != null && s.length() >= 5)
      sendRequest(new RequestTask(s, i, screenId), flag);
  }

  /**
   * A null list changes nothing, not even lastRefreshTime, so a paused refresh stays paused. Every
   * caller passes mainItems, which the minute chart check below searches.
   */
  private void refreshMainList(List list)
  {
    if(list != null)
    {
      lastRefreshTime = System.currentTimeMillis();
      ((MyListView)mainList).setPaging(sortMode, pageIndex * pageSize, totalCount);
      // The adapter is created once and then only given new data, so the list keeps its position
      // across refreshes.
      if(listAdapter == null)
      {
        listAdapter = new StockListAdapter(list, this);
        mainList.setAdapter(listAdapter);
      } else
      {
        listAdapter.setData(list);
        listAdapter.notifyDataSetChanged();
      }
      if(minuteView != null && mainItems.size() > 0)
      {
        String s = minuteView.getStockCode();
        boolean flag = false;
        if(s != null && mainItems != null && mainItems.size() > 0)
        {
          int j = 0;
          // Linear search for the chart's code among the new rows, stopping at the first match.
          do
          {
            if(j >= mainItems.size())
              break;
            if(((StockItem)mainItems.get(j)).getCode().equals(s))
            {
              flag = true;
              break;
            }
            j++;
          } while(true);
        }
        // the shown minute chart no longer belongs to the list, switch to the first item
        if(!flag)
        {
          minuteView.clear();
          requestMinuteData(((StockItem)mainItems.get(0)).getCode(), 0);
        }
      }
    }
  }

  /**
   * The reply is recognised by its 2977 part; id 2201 makes onResponse start a new index list and
   * then send the "SZ" request, and only that second reply (id 1022) is shown.
   */
  private void requestShIndexes()
  {
    RequestPacket requestpacket = new RequestPacket(2977);
    requestpacket.writeString("SH");
    requestpacket.writeShort(0);
    requestpacket.writeShort(10);
    RequestTask requesttask = new RequestTask(requestpacket, screenId);
    requesttask.setRequestId(2201);
    sendRequest(requesttask, false);
  }

  /**
   * No request id is set; onResponse finds the reply by its 2982 part alone.
   */
  private void requestRankings()
  {
    RequestPacket requestpacket = new RequestPacket(2982);
    requestpacket.writeShort(0);
    requestpacket.writeShort(20);
    requestpacket.writeByte(1);
    RequestTask requesttask = new RequestTask(requestpacket, screenId);
    sendRequest(requesttask, false);
  }

  /**
   * Copies each entry so the adapter gets rows separate from indexItems, which later replies
   * rebuild. indexRows must be a fresh list before the call, as onResponse creates it just before.
   */
  private void convertIndexItems()
  {
    synchronized(this)
    {
      if(indexItems != null)
      {
        for(int i = 0; i < indexItems.size(); i++)
        {
          IndexEntry indexentry = ((IndexEntry)indexItems.get(i)).copy();
          indexRows.add(indexentry);
        }

      }
    }
  }

  /**
   * Same as convertIndexItems for rank entries; rankRows is recreated by the caller before each
   * call.
   */
  private void convertRankItems()
  {
    synchronized(this)
    {
      if(rankItems != null)
      {
        for(int i = 0; i < rankItems.size(); i++)
        {
          RankEntry rankentry = ((RankEntry)rankItems.get(i)).copy();
          rankRows.add(rankentry);
        }

      }
    }
  }

  /**
   * The first call builds the header adapter, the data adapter and their wrapper and puts them on
   * stickyList. Later calls only give the data adapter new content, reset the header and notify
   * the wrapper, keeping the list's adapter object.
   */
  final void refreshMarketView()
  {
    if(headerAdapter != null && wrappedAdapter != null && marketAdapter != null)
    {
      if(marketAdapter != null)
      {
        marketAdapter.setData(marketInfo.getTitles(), marketInfo.getGroups(), marketInfo.getItems(), marketInfo.getExtras());
        headerAdapter.reset();
        wrappedAdapter.notifyDataSetChanged();
      }
    } else
    {
      wrappedAdapter = (SectionListWrapper)getLastNonConfigurationInstance();
      headerAdapter = new HeaderAdapter();
      marketAdapter = new MarketDataAdapter(marketInfo.getTitles(), marketInfo.getGroups(), marketInfo.getItems(), marketInfo.getExtras(), this);
      wrappedAdapter = headerAdapter.wrap(marketAdapter, this);
      stickyList.setAdapter(wrappedAdapter);
      marketAdapter.notifyDataSetChanged();
      stickyList.requestLayout();
    }
  }

  /**
   * Maps tab indexes 0, 1 and 2 to 1, 2 and 3, leaving 0 for "not on the market page"; any other
   * index leaves currentTab unchanged.
   */
  private void updateCurrentTab()
  {
    switch(tabMenu.getSelectedIndex())
    {
    case 0:
      currentTab = 1;
      break;

    case 1:
      currentTab = 2;
      break;

    case 2:
      currentTab = 3;
      break;
    }
  }

  /**
   * The three packets travel in one task and are handled separately by type in onResponse.
   */
  final void requestMinuteData(String s, int i)
  {
    // The number i is written only into the 2942 packet; the timer passes the chart's current data
    // type so a refresh keeps the same view. The id 1100 is not checked in onResponse, which picks
    // the parts out by type.
    RequestPacket requestpacket[] = new RequestPacket[3];
    requestpacket[0] = new RequestPacket(2939);
    requestpacket[0].writeString(s);
    requestpacket[1] = new RequestPacket(2940);
    requestpacket[1].writeString(s);
    requestpacket[2] = new RequestPacket(2942);
    requestpacket[2].writeString(s);
    requestpacket[2].writeShort(i);
    RequestTask requesttask = new RequestTask(requestpacket, screenId);
    requesttask.setRequestId(1100);
    sendRequest(requesttask, false);
  }

  /**
   * The adapter is created on the first call and only given new data afterwards.
   */
  private void refreshPartList(List list)
  {
    if(partAdapter == null)
    {
      partAdapter = new PartListAdapter(list, this);
      partList.setAdapter(partAdapter);
    } else
    if(partAdapter != null)
    {
      partAdapter.setData(list);
      partAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Sent with id 1002, whose reply onResponse appends to the rows already in mainItems and then
   * shows the whole list.
   */
  private void requestTypedIcons(int i)
  {
    RequestPacket requestpacket = new RequestPacket(2955);
    requestpacket.writeShort(i);
    requestpacket.writeShort(0);
    if(i == 106)
      requestpacket.writeStringVectorRange(AppConfig.recentStockCodes, 50, 50);
    else
    if(i == 107)
      requestpacket.writeStringVectorRange(AppConfig.favoriteStockCodes, 50, 50);
    RequestTask requesttask = new RequestTask(requestpacket, screenId);
    requesttask.setRequestId(1002);
    sendRequest(requesttask, false);
    requestpacket.clear();
  }

  private void loadHomeNews(int i)
  {
    // AppConfig.homeNewsUrls must already be filled (the 907 reply fills it); an index outside it
    // does nothing.
    if(i < 0 || i >= AppConfig.homeNewsUrls.size())
    {
      return;
    } else
    {
      String s = (String)AppConfig.homeNewsUrls.get(i);
      // The raw URL is kept before UrlBuilder changes it, so newsData keeps the unbuilt address.
      selectedUrl = s;
      if(newsData != null)
        newsData.setUrl(s);
      s = UrlBuilder.build(s);
      requestUrl(s, 902, false);
      return;
    }
  }

  /**
   * The number i is the advert slot (currentTab). A cached queue is shown only while its version
   * equals the version in AppConfig.advItems; otherwise the download is handed to AdvLoadServer,
   * and onAdvertReady calls this again for the slot. A slot with no entry hides the view and
   * removes the page's bottom margin.
   */
  private void loadAdvert(int i)
  {
    if(adverView.isDismissed()){
        return;
    }
    boolean flag = AdvHelper.hasCachedAdvert(i, this);
    if(flag)
    {
      advertInfo = AdvHelper.loadAdvertQueue(i, this);
      adCount = advertInfo != null ? advertInfo.getCount() : 0;
      AdvItem advitem = (AdvItem)AppConfig.advItems.get(i);
      // the cached advert is only used while its version matches the current one
      if(advertInfo == null || advitem == null || advitem.getVersion() != advertInfo.getVersion())
        flag = false;
      else
        flag = true;
    }
    if(!flag)
    {
      // Stops rotation in onTimerTick until a current queue is shown.
      lastAdTime = -1L;
      if(AppConfig.advItems != null)
      {
        AdvItem advitem1 = (AdvItem)AppConfig.advItems.get(i);
        AdvLoadServer advloadserver = AdvLoadServer.getInstance();
        if(advloadserver != null && advitem1 != null)
        {
          advloadserver.loadAdvertisements(advitem1.getUrl(), advitem1.getVersion(), i);
          return;
        }
        if(advitem1 == null)
        {
          adverView.hide();
          if(multiScreen != null && adverView != null)
          {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
            if(layoutparams != null)
            {
              layoutparams.setMargins(0, 0, 0, 0);
              multiScreen.setLayoutParams(layoutparams);
              multiScreen.requestLayout();
              return;
            }
          }
        }
      }
    } else
    {
      adActive = true;
      lastAdTime = System.currentTimeMillis();
      // On page 2 the advert stays hidden; the state above is still set so rotation resumes after
      // a page change.
      if(screenState != 2)
      {
        adverView.show();
        adverView.showGif(AdvHelper.getAdvertImage(i, adIndex, this));
        return;
      }
    }
  }

  @Override
  public final void onStartScreen()
  {
    super.onStartScreen();
    updateTitle();
    titleView.refresh();
  }

  @Override
  public final void initViews()
  {
    screenId = 1000;
    // The static paging hooks reach this screen only after this assignment.
    instance = this;
    setContentView(R.layout.main_screen);
    setFatherLayout(findViewById(R.id.main_root));
    RequestTask requesttask = new RequestTask("http://news.example/wap/data/bkinfo.json", 950, screenId);
    WindowsManager.sendRequest(requesttask, false);
    StartupConfig.register(screenId);
    titleView = (TitleView)findViewById(R.id.screen_title);
    partScrollView = (PartScrollView)findViewById(R.id.main_part_scroll);
    multiScreen = (MultiScreen)findViewById(R.id.main_multi_screen);
    multiScreen.setPageChangeListener(this);
    bottomButton = (BottomButton)findViewById(R.id.main_bottom_button);
    BottomButton.reset();
    adverView = (AdverView)findViewById(R.id.adver_view);
    adverView.setListener(this);
    flowIndicator = (CircleFlowIndicator)findViewById(R.id.main_flow_indicator);
    multiScreen.setScrollListener(flowIndicator);
    gridView = (GridView)findViewById(R.id.main_grid);
    gridView.setOnItemClickListener(new GridItemClickListener(this));
    partList = (NoScrollListView)findViewById(R.id.main_part_list);
    partList.setOnItemClickListener(new NewsItemClickListener(this));
    upStockCtrl = (MainUpStockCtrl)findViewById(R.id.main_up_stock);
    mainList = (ListView)findViewById(R.id.main_stock_list);
    minuteView = (DzhMinuteView)findViewById(R.id.main_minute_view);
    mainListListener = new StockItemClickListener(this);
    mainList.setOnItemClickListener(mainListListener);
    leftMenu = (MenuItemView)findViewById(R.id.main_stock_menu);
    rightMenu = (MenuItemView)findViewById(R.id.main_news_menu);
    leftMenu.setItemListener(this);
    rightMenu.setItemListener(this);
    emptyText = (TextView)findViewById(R.id.main_empty_text);
    tabMenu = (MenuItemView)findViewById(R.id.main_market_menu);
    topList = (ListView)findViewById(R.id.main_top_list);
    tabMenu.setItemListener(this);
    stockItemListener = new TopListItemClickListener(this);
    topList.setOnItemClickListener(stockItemListener);
    stickyList = (StickySectionListView)findViewById(R.id.main_sticky_list);
    MarketItemClickListener marketItemListener = new MarketItemClickListener(this);
    stickyList.setOnItemClickListener(marketItemListener);
    // The part is placed at the right edge: its left is the screen width minus the part width and
    // its top is the title height plus the up-stock bar height.
    float f = AppConfig.screenWidth - getResources().getDimension(R.dimen.home_part_width);
    float f1 = getResources().getDimension(R.dimen.home_title_height) + getResources().getDimension(R.dimen.home_up_stock_height);
    float f2 = getResources().getDimension(R.dimen.home_part_width);
    float f3 = getResources().getDimension(R.dimen.home_part_height);
    partScrollView.setPartRect(f, f1, f2, f3);
    minuteClickListener = new MinuteClickListener(this);
    minuteView.setClickable(true);
    minuteView.setOnClickListener(minuteClickListener);
    String as[] = getResources().getStringArray(R.array.home_grid_labels);
    gridAdapter = new AdvLoader(this, 0, gridIcons, as);
    gridView.setAdapter(gridAdapter);
    gridView.setSelector(R.drawable.home_grid_selector);
    // Orientation 0 gets three grid columns, any other value five.
    if(orientation == 0)
      gridView.setNumColumns(3);
    else
      gridView.setNumColumns(5);
    Bundle bundle = getIntent().getExtras();
    int i;
    // The "type" extra picks the first page, 1 when absent, and a saved state overrides both; 0
    // and 2 scroll to those pages, and other values leave the page as it is.
    if(bundle != null)
      i = bundle.getInt("type");
    else
      i = 1;
    if(savedState != null)
      i = savedState.getInt("type");
    if(i == 0)
    {
      multiScreen.scrollToPage(0);
    } else
    if(i == 2)
    {
      multiScreen.scrollToPage(2);
    }
    // Starts on page 1 with the favourites list (sortMode 0). The list refresh stays paused (-1)
    // until the first list reply reaches refreshMainList, and pages of 5 rows are used for the
    // rank list.
    screenState = 1;
    sortMode = 0;
    lastRefreshTime = -1L;
    lastTabTime = -1L;
    canAutoRefresh = true;
    loadIndexCodes();
    pageIndex = 0;
    pageSize = 5;
    titles = getResources().getStringArray(R.array.home_menu_labels);
    altTitles = getResources().getStringArray(R.array.home_menu_labels_alt);
    currentTab = 0;
    upStockCtrl.requestQuotes();
    // The initial requests follow: favourites as the main list, the part page configuration (907)
    // and the advert configuration (906).
    requestQuoteType(107, true);
    String s = getResources().getString(R.string.part_page_url);
    s = UrlBuilder.build(s);
    requestUrl(s, 907, false);
    s = getResources().getString(R.string.home_config_url);
    s = UrlBuilder.build(s);
    RequestTask requesttask1 = new RequestTask(s, 906, screenId);
    sendRequest(requesttask1, false);
    RequestPacket requestpacket = new RequestPacket(3001);
    requestpacket.writeByte(2);
    RequestPacket requestpacket1 = new RequestPacket(318);
    // Account and password are sent only when both are set, otherwise two empty strings.
    if(AppConfig.account.length() != 0 && AppConfig.password.length() != 0)
    {
      requestpacket1.writeString(AppConfig.account);
      requestpacket1.writeString(AppConfig.password);
    } else
    {
      requestpacket1.writeString("");
      requestpacket1.writeString("");
    }
    // A phone number shorter than 11 characters is sent as an empty string.
    if(AppConfig.phoneNumber.length() < 11)
      requestpacket1.writeString("");
    else
      requestpacket1.writeString(AppConfig.phoneNumber);
    requestpacket1.writeString(AppConfig.userId);
    String s2 = AppConfig.systemId;
    // Packet 3001 is sent only when systemId is non-empty.
    if(!"".equals(AppConfig.systemId))
    {
      // a trailing "R" or "A" marker is cut off the user id
      String s1 = AppConfig.systemId.endsWith("R") ? AppConfig.systemId.substring(0, AppConfig.systemId.length() - 1) : s2;
      // Example: "123R" and "123A" are both written as "123"; "12AR" is written as "12A", because
      // the "A" test looks at the untrimmed systemId.
      requestpacket1.writeString(AppConfig.systemId.endsWith("A") ? AppConfig.systemId.substring(0, AppConfig.systemId.length() - 1) : s1);
      requestpacket1.writeByte(3);
      requestpacket1.writeString(AppConfig.version);
      requestpacket1.writeByte(0);
      // The inner packet is encoded with sessionId and carried as bytes inside packet 3001.
      requestpacket.writeBytes((new PacketEncoder(requestpacket1, AppConfig.sessionId)).encode());
      WindowsManager.sendRequest(new RequestTask(requestpacket, (byte)0));
    }
  }

  /**
   * Each of the checks below runs on its own; a tick can rotate the advert, refresh the chart,
   * refresh the list and refresh the tab all at once.
   */
  @Override
  public final void onTimerTick()
  {
    // Rotates only with at least two images, more than 5 seconds after the last one was shown.
    if(adverView != null && lastAdTime != -1L && adCount >= 2 && !adverView.isDismissed() && adActive && System.currentTimeMillis() - lastAdTime > 5000L)
    {
      adIndex = adIndex + 1;
      // With 3 images the index runs 0, 1, 2, 0; loadAdvert then shows it and resets lastAdTime.
      adIndex = adIndex % adCount;
      loadAdvert(currentTab);
    }
    // An update time of -1 pauses the chart refresh; the chart's code and data type are requested
    // again every 30 seconds on page 1.
    if(minuteView != null && minuteView.getUpdateTime() != -1L && minuteView.getStockCode() != null && System.currentTimeMillis() - minuteView.getUpdateTime() > 30000L && screenState == 1)
      requestMinuteData(minuteView.getStockCode(), minuteView.getDataType());
    if(lastRefreshTime != -1L && System.currentTimeMillis() - lastRefreshTime > 30000L && screenState == 1)
    {
      // The timestamp is moved before the request, so the next ticks wait another 30 seconds
      // instead of resending while the reply is pending.
      lastRefreshTime = System.currentTimeMillis();
      if(sortMode == 0)
        requestQuoteType(107, false);
      else
      if(sortMode == 1)
        requestRankPages();
      else
      if(sortMode == 2)
        requestQuoteType(106, false);
      else
      if(sortMode == 3)
        requestIndexQuotes();
    }
    // Only the index tab (0) and rank tab (1) are refreshed; the sector tab clears canAutoRefresh.
    if(lastTabTime != -1L && System.currentTimeMillis() - lastTabTime > 15000L && screenState == 0 && canAutoRefresh)
    {
      if(tabMenu.getSelectedIndex() == 0)
        requestShIndexes();
      else
      if(tabMenu.getSelectedIndex() == 1)
        requestRankings();
      lastTabTime = System.currentTimeMillis();
    }
    if(upStockCtrl != null)
      upStockCtrl.tick();
  }

  @Override
  public final void onStopScreen()
  {
    if(adverView != null)
      adverView.stopGif();
  }

  public final void updateTitle()
  {
    if(titleView != null)
      titleView.setTitle(AppConfig.titleText);
  }

  public final void scrollToHome()
  {
    if(multiScreen != null)
      multiScreen.scrollToPage(2);
  }

  @Override
  public final void onAdvertShown()
  {
    if(multiScreen != null && adverView != null)
    {
      RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)adverView.getLayoutParams();
      if(layoutparams != null)
      {
        // The advert keeps a 78:480 height-to-width ratio: a 480-pixel-wide screen gives 78, a
        // 720-pixel one gives 117. The same value becomes the page's bottom margin so the advert
        // does not cover it.
        layoutparams.height = (int)(AppConfig.screenWidth * 78 / 480.0F);
        adverView.setLayoutParams(layoutparams);
      }
      RelativeLayout.LayoutParams layoutparams1 = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
      if(layoutparams1 != null)
      {
        layoutparams1.setMargins(0, 0, 0, (int)(AppConfig.screenWidth * 78 / 480.0F));
        multiScreen.setLayoutParams(layoutparams1);
      }
    }
  }

  @Override
  public final void onAdvertClosed()
  {
    if(multiScreen != null && adverView != null)
    {
      RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
      if(layoutparams != null)
      {
        layoutparams.setMargins(0, 0, 0, 0);
        multiScreen.setLayoutParams(layoutparams);
        multiScreen.requestLayout();
      }
    }
    // Records that the user closed the advert and logs an event chosen by the current tab.
    AppConfig.advertClosed = true;
    if(currentTab == 0)
      AppLog.logEvent("", 1107);
    else
    if(currentTab == 1)
      AppLog.logEvent("", 1108);
    else
    if(currentTab == 2)
      AppLog.logEvent("", 1109);
    else
    if(currentTab == 3)
      AppLog.logEvent("", 1110);
  }

  @Override
  public final void refreshData()
  {
    // Screen index plus 2; screens 0 and 2 (values 2 and 4) use the alternative icons and titles.
    // openScreen uses the same mapping, so the two must change together.
    int i = multiScreen.getCurrentPage() + 2;
    // Pages 0 and 2 get the alternative icons and titles, the others the primary ones.
    AdvLoader advloader = i != 2 && i != 4 ? new AdvLoader(this, i, iconsPrimary, titles)
        : new AdvLoader(this, i, iconsAlt, altTitles);
    int width = AppConfig.screenWidth;
    int length = iconsAlt.length;
    // four menu entries per row
    showMenu(width, (int)((length % 4 == 0 ? length / 4 : length / 4 + 1) * AppConfig.menuItemHeight * AppConfig.density) + 1, advloader);
    super.refreshData();
  }

  @Override
  public final void onMenuItemSelected(int i, int j)
  {
    // i = 1 is the news menu, 0 the quote list menu and 2 the market tabs, as their branches show.
    // Only the first news entry sets newsPending, so only its reply is saved to NewsCache.
    if(i == 1)
    {
      switch(j)
      {
      case 0:
        newsPending = true;
        loadHomeNews(0);
        break;

      case 1:
        newsPending = false;
        loadHomeNews(1);
        break;

      case 2:
        newsPending = false;
        loadHomeNews(2);
        break;

      case 3:
        newsPending = false;
        loadHomeNews(3);
        break;

      default:
        break;
      }
    } else
    if(i == 0)
    {
      switch(j)
      {
      case 0:
        // Each quote list choice resets paging, scrolls to the top, clears the chart and restarts
        // the 30-second refresh clock after requesting its list.
        lastRefreshTime = -1L;
        sortMode = 0;
        pageIndex = 0;
        mainList.setSelection(0);
        minuteView.clear();
        requestQuoteType(107, false);
        lastRefreshTime = System.currentTimeMillis();
        break;

      case 1:
        lastRefreshTime = -1L;
        sortMode = 1;
        pageIndex = 0;
        mainList.setSelection(0);
        minuteView.clear();
        requestRankPages();
        lastRefreshTime = System.currentTimeMillis();
        break;

      case 2:
        lastRefreshTime = -1L;
        sortMode = 2;
        pageIndex = 0;
        mainList.setSelection(0);
        minuteView.clear();
        requestQuoteType(106, false);
        lastRefreshTime = System.currentTimeMillis();
        break;

      case 3:
        lastRefreshTime = -1L;
        sortMode = 3;
        pageIndex = 0;
        mainList.setSelection(0);
        minuteView.clear();
        requestIndexQuotes();
        lastRefreshTime = System.currentTimeMillis();
        break;

      default:
        break;
      }
    } else
    if(i == 2)
    {
      switch(j)
      {
      case 0:
        // 8 is View.GONE and 0 View.VISIBLE. Tabs 0 and 1 share topList and restart the 15-second
        // refresh clock.
        stickyList.setVisibility(8);
        emptyText.setVisibility(8);
        topList.setVisibility(0);
        topList.setSelection(0);
        canAutoRefresh = true;
        lastTabTime = System.currentTimeMillis();
        requestShIndexes();
        AppLog.logEvent("", 1127);
        break;

      case 1:
        stickyList.setVisibility(8);
        emptyText.setVisibility(8);
        topList.setVisibility(0);
        emptyText.setVisibility(8);
        topList.setSelection(0);
        canAutoRefresh = true;
        lastTabTime = System.currentTimeMillis();
        requestRankings();
        AppLog.logEvent("", 1128);
        break;

      case 2:
        // The sector tab is loaded once as a 908 URL reply and is not auto-refreshed.
        canAutoRefresh = false;
        stickyList.setVisibility(0);
        topList.setVisibility(8);
        emptyText.setVisibility(8);
        stickyList.setSelection(0);
        requestUrl(UrlBuilder.build(getResources().getString(R.string.market_sector_url)), 908, true);
        AppLog.logEvent("", 1020);
        break;

      default:
        break;
      }
      // Each tab choice reloads the advert for its slot, so every tab can show its own advert.
      updateCurrentTab();
      loadAdvert(currentTab);
    }
  }

  @Override
  public final void onCreateMenu(Menu menu)
  {
  }

  @Override
  public final void onError(Exception exception)
  {
  }

  @Override
  public final void openScreen(int i)
  {
    // Same page-to-value mapping as refreshData: pages 0 and 2 (values 2 and 4) take the second
    // switch, whose first item opens live news in a browser; on other pages the first item scrolls
    // to page 2.
    int j = multiScreen.getCurrentPage() + 2;
    if(j != 2 && j != 4)
    {
      switch(i)
      {
      case 0:
        multiScreen.scrollToPage(2);
        break;

      case 1:
      {
        String s = AppLog.appendUserParams("http://community.example/market/");
        String s1 = getResources().getString(R.string.community_title);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", s);
        bundle.putString("names", s1);
        startScreen(BrowserScreen.class, bundle);
        break;
      }

      case 2:
        startScreen(ToldFriendScreen.class);
        break;

      case 3:
      {
        // Feedback opens in a browser with the platform, version, platform name and phone number
        // as query parameters; the same URL is built in the other branch.
        String s = "http://community.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppConfig.platform
            + "&version=" + AppConfig.version + "&platname=" + AppConfig.platformName + "&phonenumber=" + AppConfig.phoneNumber;
        String s1 = getResources().getString(R.string.feedback_title);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", s);
        bundle.putString("names", s1);
        startScreen(BrowserScreen.class, bundle);
        break;
      }

      default:
        break;
      }
    } else
    {
      switch(i)
      {
      case 0:
      {
        String s = getResources().getString(R.string.news_section_live);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", "http://news.example/wap/html/1/market/zbxw/1.html");
        bundle.putString("names", s);
        startScreen(BrowserScreen.class, bundle);
        break;
      }

      case 1:
      {
        String s = AppLog.appendUserParams("http://community.example/market/");
        String s1 = getResources().getString(R.string.community_title);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", s);
        bundle.putString("names", s1);
        startScreen(BrowserScreen.class, bundle);
        break;
      }

      case 2:
        startScreen(ToldFriendScreen.class);
        break;

      case 3:
      {
        String s = "http://community.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppConfig.platform
            + "&version=" + AppConfig.version + "&platname=" + AppConfig.platformName + "&phonenumber=" + AppConfig.phoneNumber;
        String s1 = getResources().getString(R.string.feedback_title);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", s);
        bundle.putString("names", s1);
        startScreen(BrowserScreen.class, bundle);
        break;
      }

      default:
        break;
      }
    }
  }

  @Override
  public final void onResponse(ResponsePacket responsepacket)
  {
    // Used only as the loop index for the partPage array in the 907 branch.
    int j = 0;
    if(responsepacket == null)
      return;
    // Replies with types 908, 906, 907 and 902 carry text; 909 to 912 are handled in the last
    // branch; all others are read as binary packets by their part types.
    if(responsepacket.getType() == 908)
    {
      // One MarketInfo is reused and cleared for each sector reply.
      if(marketInfo == null)
        marketInfo = new MarketInfo();
      else
        marketInfo.clear();
      byte[] data = responsepacket.getData();
      if(data != null)
      {
        try
        {
          String s = new String(data, "UTF-8");
          marketInfo.parse(s);
          refreshMarketView();
        }
        catch(Exception exception)
        {
          exception.printStackTrace();
        }
      }
    } else
    if(responsepacket.getType() == 906)
    {
      // the advert list of every slot, read by loadAdvert
      try
      {
        // Stores the advert list for every slot, which loadAdvert reads.
        AppConfig.advItems = AdvItem.parseList(new String(responsepacket.getData(), "UTF-8"));
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    } else
    if(responsepacket.getType() == 907)
    {
      byte[] data = responsepacket.getData();
      try
      {
        String s = new String(data, "UTF-8");
        // Parsing starts at the first "["; a reply without one makes substring throw, the catch
        // below prints it, and the earlier menu lists stay as they were.
        String s1 = s.substring(s.indexOf("["));
        JSONObject jsonobject = new JSONArray(s1).getJSONObject(0).getJSONObject("data");
        JSONArray jsonarray = jsonobject.getJSONArray("homePage");
        AppConfig.homeNewsNames = new ArrayList<>();
        AppConfig.homeNewsUrls = new ArrayList<>();
        for(int i = 0; i < jsonarray.length(); i++)
        {
          JSONObject item = jsonarray.getJSONObject(i);
          AppConfig.homeNewsNames.add(item.getString("keyname").trim());
          AppConfig.homeNewsUrls.add(item.getString("keyurl").trim());
        }
        // Fills the news menu and then loads its first entry with newsPending set, so that reply
        // is cached.
        rightMenu.setItems(AppConfig.homeNewsNames);
        newsPending = true;
        loadHomeNews(0);
        JSONArray partArray = jsonobject.getJSONArray("partPage");
        AppConfig.partPages = new ArrayList<>();
        for(; j < partArray.length(); j++)
        {
          PartPageItem partpageitem = new PartPageItem();
          JSONObject item = partArray.getJSONObject(j);
          partpageitem.setName(item.getString("keyname").trim());
          partpageitem.setUrl(item.getString("keyurl").trim());
          partpageitem.setImageId(item.getInt("imgid"));
          // optInt gives 0 when "countid" is missing, whereas a missing "imgid" throws and stops
          // the loop, keeping only the entries added so far.
          partpageitem.setCountId(item.optInt("countid"));
          AppConfig.partPages.add(partpageitem);
        }
        return;
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    } else
    if(responsepacket.getType() == 902)
    {
      byte[] data = responsepacket.getData();
      try
      {
        String s = new String(data, "UTF-8");
        // Clearing the cached news keeps onWindowFocusChanged from replacing this reply with older
        // data.
        AppConfig.cachedNewsData = null;
        // Bodies of 2 characters or fewer, such as "[]", leave the news list unchanged.
        if(s.length() > 2)
        {
          if(newsData == null)
          {
            newsData = new NewsData();
            newsData.setUrl(selectedUrl);
          }
          newsData.parse(s);
          refreshPartList(newsData.getItems());
          if(newsPending)
          {
            newsPending = false;
            NewsCache.getInstance().save(this, s, "newsjson");
          }
        }
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    } else
    if(responsepacket.getType() != 909 && responsepacket.getType() != 910 && responsepacket.getType() != 911 && responsepacket.getType() != 912)
    {
      int requestId = responsepacket.getRequestId();
      byte[] quoteData = responsepacket.getPacketData(2955);
      // Id 1020 fills the up-stock bar: the first row becomes the section header and the rest its
      // items. The reads whose values are thrown away keep the reader aligned with the row layout.
      if(quoteData != null && requestId == 1020)
      {
        PacketReader packetreader = new PacketReader(quoteData);
        packetreader.readShort();
        packetreader.readShort();
        packetreader.readShort();
        int count = packetreader.readShort();
        StockSection stocksection = new StockSection();
        List list = new ArrayList<>();
        for(int i = 0; i < count; i++)
        {
          StockItem stockitem = new StockItem(this);
          String code = packetreader.readString();
          String name = packetreader.readString();
          stockitem.setCode(code);
          stockitem.setName(name);
          stockitem.setDecimals(packetreader.readByte());
          packetreader.readByte();
          stockitem.setPrice(packetreader.readInt());
          packetreader.readInt();
          stockitem.setClosePrice(packetreader.readInt());
          packetreader.readInt();
          packetreader.readInt();
          stockitem.setVolume(packetreader.readInt());
          stockitem.setPriceRange(packetreader.readInt(), packetreader.readInt());
          packetreader.readInt();
          packetreader.readInt();
          packetreader.readInt();
          packetreader.readInt();
          packetreader.readInt();
          packetreader.readInt();
          if(i == 0)
            stocksection.setHeader(stockitem);
          else
            list.add(stockitem);
        }
        stocksection.setItems(list);
        upStockCtrl.setData(stocksection);
      } else
      if(quoteData != null && (requestId == 1001 || requestId == 1002) || requestId == 2010 || requestId == 1010)
      {
        PacketReader packetreader = new PacketReader(quoteData);
        int type = packetreader.readShort();
        packetreader.readShort();
        // The server's total row count, which paging uses in loadNextPage and setPaging.
        totalCount = packetreader.readShort();
        int count = packetreader.readShort();
        // Ids 1001 and 2010 start a new list; 1010 appends, creating the list only if none exists;
        // 1002 appends to what is there.
        if(requestId != 1001 && requestId != 2010)
        {
          if(requestId == 1010 && mainItems == null)
            mainItems = new ArrayList<>();
        } else
        {
          mainItems = new ArrayList<>();
        }
        for(int i = 0; i < count; i++)
        {
          StockItem stockitem = new StockItem(this);
          String code = packetreader.readString();
          String name = packetreader.readString();
          stockitem.setCode(code);
          stockitem.setName(name);
          stockitem.setDecimals(packetreader.readByte());
          packetreader.readByte();
          stockitem.setPrice(packetreader.readInt());
          packetreader.readInt();
          stockitem.setClosePrice(packetreader.readInt());
          packetreader.readInt();
          packetreader.readInt();
          stockitem.setVolume(packetreader.readInt());
          // Rank replies carry extra fields after the volume; the other replies end their rows
          // there, so reading the wrong layout would shift every later row.
          if(requestId == 2010 || requestId == 1010)
          {
            stockitem.setPriceRange(packetreader.readInt(), packetreader.readInt());
            stockitem.calculate();
            packetreader.readInt();
            packetreader.readInt();
            packetreader.readInt();
            packetreader.readInt();
            packetreader.readInt();
            packetreader.readInt();
          }
          // A 1002 reply with no earlier list parses its rows but keeps none, and refreshMainList
          // then receives null and does nothing.
          if(mainItems != null)
            mainItems.add(stockitem);
        }
        // lists longer than 50 codes are requested again page by page
        if(requestId == 1001 && requestId != 2010 && requestId != 1010)
        {
          // Example: with 60 favourite codes, the 1001 rows stay in mainItems unshown and a 1002
          // request follows; its reply appends and shows the list. sortMode 3 is excluded because
          // the index request also uses type 107.
          if(type == 106 && AppConfig.recentStockCodes.size() > 50)
            requestTypedIcons(type);
          else
          if(type == 107 && sortMode != 3 && AppConfig.favoriteStockCodes.size() > 50)
            requestTypedIcons(type);
          else
            refreshMainList(mainItems);
        } else
        {
          refreshMainList(mainItems);
        }
      } else
      if(quoteData != null && requestId == 2310 && rankItems != null)
      {
        PacketReader packetreader = new PacketReader(quoteData);
        packetreader.readShort();
        packetreader.readShort();
        packetreader.readShort();
        int count = packetreader.readShort();
        for(int i = 0; i < count; i++)
        {
          String code = packetreader.readString();
          packetreader.readString();
          int decimals = packetreader.readByte();
          packetreader.readByte();
          packetreader.readInt();
          packetreader.readInt();
          int value = packetreader.readInt();
          packetreader.readInt();
          packetreader.readInt();
          packetreader.readInt();
          for(int k = 0; k < rankItems.size(); k++)
          {
            if(((RankEntry)rankItems.get(k)).getCode().trim().equals(code.trim()))
            {
              ((RankEntry)rankItems.get(k)).setValue(value);
              ((RankEntry)rankItems.get(k)).setDecimals(decimals);
              break;
            }
          }
        }
      }
      byte abyte0[] = responsepacket.getPacketData(2977);
      if(abyte0 != null)
      {
        // Id 2201 or a missing list starts a new list; the 1022 reply appends its entries after
        // the 2201 ones.
        if(requestId == 2201 || indexItems == null)
          indexItems = new ArrayList<>();
        PacketReader packetreader = new PacketReader(abyte0);
        packetreader.readShort();
        int count = packetreader.readShort();
        for(int i = 0; i < count; i++)
        {
          String code = packetreader.readString();
          String name = packetreader.readString();
          int decimals = packetreader.readByte();
          int rank = packetreader.readShort();
          int value = packetreader.readInt();
          IndexEntry indexentry = new IndexEntry();
          indexentry.setCode(code);
          indexentry.setName(name);
          indexentry.setDecimals(decimals);
          indexentry.setRank(rank);
          indexentry.setValue(value);
          indexItems.add(indexentry);
        }
        // Shanghai indexes arrive first, then Shenzhen ones are requested
        if(requestId == 2201)
        {
          RequestPacket requestpacket = new RequestPacket(2977);
          requestpacket.writeString("SZ");
          requestpacket.writeShort(0);
          requestpacket.writeShort(10);
          RequestTask requesttask = new RequestTask(requestpacket, screenId);
          requesttask.setRequestId(1022);
          sendRequest(requesttask, false);
        } else
        if(requestId == 1022)
        {
          // Index and rank lists share topList, so the other adapter is dropped; the next rank
          // reply then sets a new adapter on topList instead of updating one no longer shown.
          rankAdapter = null;
          indexRows = new ArrayList<>();
          convertIndexItems();
          if(indexAdapter == null)
          {
            indexAdapter = new IndexListAdapter(indexRows, this);
            topList.setAdapter(indexAdapter);
          } else
          {
            indexAdapter.setData(indexRows);
          }
          // An empty result hides the list and shows the empty text instead.
          if(indexRows.size() <= 0)
          {
            topList.setVisibility(8);
            emptyText.setVisibility(0);
          } else
          {
            topList.setVisibility(0);
            emptyText.setVisibility(8);
          }
          // Restarts the 15-second clock from the reply, so the next refresh comes 15 seconds
          // after the data arrived.
          lastTabTime = System.currentTimeMillis();
        }
      }
      byte[] rankData = responsepacket.getPacketData(2982);
      if(rankData != null)
      {
        PacketReader packetreader = new PacketReader(rankData);
        packetreader.readShort();
        packetreader.readShort();
        int count = packetreader.readShort();
        rankItems = new ArrayList<>();
        for(int i = 0; i < count; i++)
        {
          RankEntry rankentry = new RankEntry();
          String s3 = packetreader.readString();
          String s7 = packetreader.readString();
          // Row layout: code, name, two ints, a decimals byte, then the value int.
          int i4 = packetreader.readInt();
          int j4 = packetreader.readInt();
          int j5 = packetreader.readByte();
          int l5 = packetreader.readInt();
          rankentry.setCode(s3);
          rankentry.setName(s7);
          rankentry.setRank(i4);
          rankentry.setCount(j4);
          rankentry.setValue(l5);
          rankentry.setDecimals(j5);
          rankItems.add(rankentry);
        }
        // Drops the index adapter for the same reason as the rankAdapter reset above.
        indexAdapter = null;
        rankRows = new ArrayList<>();
        convertRankItems();
        if(rankAdapter == null)
        {
          rankAdapter = new RankListAdapter(rankRows, this);
          topList.setAdapter(rankAdapter);
        } else
        {
          rankAdapter.setData(rankRows);
        }
        if(rankRows.size() <= 0)
        {
          topList.setVisibility(8);
          emptyText.setVisibility(0);
        } else
        {
          topList.setVisibility(0);
          emptyText.setVisibility(8);
        }
        lastTabTime = System.currentTimeMillis();
      }
      // The three parts of a minute chart request can arrive in one response, and each goes to the
      // chart separately.
      byte[] minuteData = responsepacket.getPacketData(2939);
      if(minuteData != null)
        minuteView.setMinuteData(minuteData);
      byte[] stockData = responsepacket.getPacketData(2940);
      if(stockData != null)
        minuteView.setStockData(stockData);
      byte[] tickData = responsepacket.getPacketData(2942);
      if(tickData != null)
        minuteView.setTickData(tickData);
    } else
    {
      // Types 909 to 912 are sector sections, parsed into the existing marketInfo and then
      // redrawn.
      byte[] data = responsepacket.getData();
      try
      {
        String s = new String(data, "UTF-8");
        marketInfo.parseSection(s, responsepacket.getType());
        refreshMarketView();
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }

  /**
   * Called when an advert download for slot i has finished; loadAdvert then finds it in the cache.
   */
  @Override
  public final void onAdvertReady(int i)
  {
    super.onAdvertReady(i);
    loadAdvert(i);
  }

  @Override
  public final void onCommand(int i)
  {
    super.onCommand(i);
    switch(i)
    {
    case 1:
      // Setting 0 makes the next tick see more than 30 seconds elapsed and refresh the list at
      // once, while a paused list (-1) stays paused.
      resetRequests();
      if(upStockCtrl != null)
        upStockCtrl.forceRefresh();
      if(lastRefreshTime != -1L)
        lastRefreshTime = 0L;
      if(minuteView != null)
        minuteView.refresh();
      break;

    case 14:
      loadAdvert(currentTab);
      break;

    default:
      break;
    }
  }

  @Override
  public final void onScreenScrolled(int i)
  {
  }

  @Override
  public final void onScreenChanged(int i)
  {
    screenState = i;
    // Page 2 hides the advert and removes the bottom margin it needs.
    if(i == 2)
    {
      adverView.hide();
      if(multiScreen != null && adverView != null)
      {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
        if(layoutparams != null)
        {
          layoutparams.setMargins(0, 0, 0, 0);
          multiScreen.setLayoutParams(layoutparams);
          multiScreen.requestLayout();
        }
      }
    } else
    {
      if(i == 0)
      {
        updateCurrentTab();
        // Entering the market page on the index tab requests the index lists at once.
        if(currentTab == 1)
          requestShIndexes();
      } else
      {
          currentTab = 0;
      }
      if(!adverView.isDismissed())
      {
        // Each page change restarts the advert rotation at the first image of the new slot.
        adIndex = 0;
        AdverView.release();
        loadAdvert(currentTab);
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    // Opens the item of the image being shown.
    if(advertInfo != null)
      AdvHelper.openAdvert(advertInfo.getItem(adIndex), this);
  }

  @Override
  public void onDestroy()
  {
    if(adverView != null)
      adverView.stopGif();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int i, KeyEvent keyevent)
  {
    // Key codes 4, 84 and 82 are KeyEvent.KEYCODE_BACK, KEYCODE_SEARCH and KEYCODE_MENU; back
    // shows dialog 0.
    if(i == 4)
      showDialog(0);
    else
    if(i == 84)
      startScreen(SearchStockScreen.class);
    else
    if(i == 82)
      refreshData();
    return false;
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // Keeps the sector adapter across a configuration change; refreshMarketView reads it back
    // through getLastNonConfigurationInstance.
    return stickyList.getAdapter();
  }

  @Override
  public void onWindowFocusChanged(boolean flag)
  {
    super.onWindowFocusChanged(flag);
    if(gridView != null)
    {
      View child = gridView.getChildAt(0);
      if(child != null)
      {
        ViewGroup.LayoutParams layoutparams = child.getLayoutParams();
        if(layoutparams == null)
          layoutparams = new ViewGroup.LayoutParams(-1, -2);
        // The first grid cell is measured with an unspecified width (parent spec 0) and either an
        // exact height (0x40000000 is MeasureSpec.EXACTLY) or an unspecified one.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutparams.width);
        int height = layoutparams.height;
        child.measure(widthSpec,
            height > 0 ? View.MeasureSpec.makeMeasureSpec(height, 0x40000000)
            : View.MeasureSpec.makeMeasureSpec(0, 0));
      }
      int i = child != null ? child.getMeasuredHeight() : 0;
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
      // spread the four grid rows over the remaining height
      int j = (int)((AppConfig.screenHeight - getResources().getDimension(R.dimen.home_grid_reserved_height) - AppConfig.titleBarHeight - AppConfig.footerHeight - i * 4) / 4.0F);
      if(j <= 0)
        j = 5;
      params.setMargins(0, j / 2, 0, 0);
      gridView.setLayoutParams(params);
      gridView.setVerticalSpacing(j);
    }
    // News left in AppConfig.cachedNewsData is shown on focus; a new 902 reply clears it so
    // fresher data is not replaced.
    if(AppConfig.cachedNewsData != null)
    {
      newsData = AppConfig.cachedNewsData;
      refreshPartList(AppConfig.cachedNewsData.getItems());
    }
  }
}
