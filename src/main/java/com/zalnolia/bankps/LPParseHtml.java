/*
 * Turns parsed markup events into Android view components (text runs, images and divs) and routes
 * them into the page's containers under a stack of merged CSS styles. Callers push styles and
 * divs. Then createNewItem or layoutImageElement puts one pending component in view_, and
 * addLsItem flushes it through appendView into a table cell, the top div, the form layout or the
 * top-level cmps_ list, registering it in the activity's vWidgetArray_. Images given by URL start
 * as placeholders recorded in parallel vectors. Background tasks then download them and swap the
 * bitmaps in on the UI thread, re-moulding ancestor row panels. clearResource drops those vectors
 * and the pending view.
 */
package com.zalnolia.bankps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

public class LPParseHtml {

    /**
     * Keyed by class name; pushStyle looks up each comma-separated class of a node here and merges
     * the matches in order.
     */
    HashMap<String, CssStyle> classStyles_;
    /**
     * Keyed by element name, plus pseudo keys such as "a:active" and "button:active" that are
     * attached to links, labels and buttons.
     */
    HashMap<String, CssStyle> nodeStyles_;
    /**
     * Pending text that addLsItem turns into a text item before it flushes view_, then clears.
     */
    String textInForm_;
    String hidden_;
    BaseView parent_;
    private LPMid mid_;

    int currentRow_ = -1;
    int currentCol_ = -1;

    /**
     * Receives every appended component while ls_.isTable_ is true, so it must be set before table
     * content is laid out.
     */
    LPTable.Cell currentCell_;

    LPTable table_;
    private LPHtmlText lpHtmlText_;
    LPCoverFlow.ImageAdapter imageAdapter_ = null;

    /**
     * Form container used for top-level components when no div is open; appendView also requires
     * ls_.isForm_, while addNewDiv only checks that this is non-null.
     */
    LPFormLayout lpf_;
    /**
     * Top-level components collected when no div is open and the form layout does not apply.
     */
    ArrayList<Component> cmps_;
    LayoutState ls_;
    /**
     * The top entry is the effective style of the node being laid out; appendView and
     * createNewItem read it at flush or creation time.
     */
    Stack<CssStyle> styleStack_;
    /**
     * The top div is the container that appendView adds components to outside tables.
     */
    private Stack<LpLinearLayout> divStack_;
    /**
     * The single pending component; consecutive text runs accumulate in it until addLsItem or a
     * non-text component forces it out.
     */
    Component view_;
    
    /**
     * class LayoutState
     * Holds the current layout state of the parser.
     */
    final class LayoutState {
    	Paint font_;
    	String tag_;
    	String shortcut_;
    	int color_;
    	int prevColor;
    	int backgroundColor_;
    	boolean hasBackgroundColor_;
    	int fontFace_;
    	int fontStyle_;
    	int fontSize_;
    	int alignment_;
    	boolean isBold_;
    	boolean isItalic_;
    	boolean isFirstTag_;
    	boolean isLink_ = false;
    	/**
    	 * When set, appendView drops the pending component entirely, including its registration in
    	 * vWidgetArray_.
    	 */
    	boolean isHidden_;
    	int olNum_ = -1;
    	String actionUrl_;
    	FormAction faction_;
    	String id_;
    	String linkTarget_;
    	String type_;
    	/**
    	 * Routes appended components and images into currentCell_ instead of divs or top-level
    	 * lists.
    	 */
    	boolean isTable_ = false;
    	/**
    	 * Together with faction_, makes each flushed component except LPWrap register with the
    	 * form action.
    	 */
    	boolean isForm_ = false;
    
    	public LayoutState()
    	{
    		setDefaultLayoutState();
    	}
    
    	/**
    	 * Allocates a fresh Paint, so any size set on the old font by a CSS rule is discarded;
    	 * tag_, link, table and form flags are left as they are.
    	 */
    	public void setDefaultLayoutState()
    	{		
    		font_ = new Paint();
    		// Medium size scaled for the device through LPUtils, applied both to the field and the
    		// Paint.
    		fontSize_ = LPUtils.getScaledValue(ConfigManager.SIZE_MEDIUM);
    		font_.setTextSize(fontSize_);
    		font_.setTypeface(Typeface.DEFAULT);    		
    		isBold_ = false;
    		isItalic_ = false;
    		hasBackgroundColor_ = false;
    		// opaque black
    		color_ = 0xFF000000;
    		prevColor = 0xFF000000;
    	}   	
    }    
    
    /**
     * 构造Parser.
     */
     public LPParseHtml(BaseView parent, LPMid mid)
     {
    	// lpf_ starts null, so until a form layout is assigned, top-level items go to cmps_.
    	parent_ = parent;
    	mid_ = mid;
    	ls_ = new LayoutState();
    	styleStack_ = new Stack<CssStyle>();
    	divStack_ = new Stack<LpLinearLayout>();
    	lpf_ = null;
    	cmps_ = new ArrayList<Component>();
    }    
     
    /**
     * images_, imagesUrl_ and items_ are filled lazily in parallel for non-loading images, so
     * index i in each refers to the same image; images_ itself is filled by the server download.
     */
    Vector images_, imagesUrl_, items_;     
    /**
     * Counterparts for images laid out with isloading true; imageRemote_ is filled by
     * downloadImageRemote at the same index as its URL and item.
     */
    Vector imageRemote_, imageUrlRemote_, itemRemote_;
    /**
     * Saved styles restored onto items_ after download, at the same indices;
     * changeImageRemoteAfterLoad also appends to it.
     */
    Vector<CssStyle> styles;
    
   /**
    * layout the pending form text and the current item 
    * 
    * @param activity activity
    * @throws Exception 
    */
     void addLsItem(BaseView activity) throws Exception
     {
    	// Form text goes first: if view_ is a non-text component, createNewItem appends it before
    	// starting the text, and the text itself is flushed just below.
    	if(textInForm_ != null)
    	{
    		createNewItem(activity, textInForm_, false);
    		textInForm_ = null;
    	}
    	
    	if(view_ != null)
    	{
    		appendView(activity);
    		// LPWrap components are placed on screen but never added to the form action's item
    		// list.
    		if(ls_.isForm_ && ls_.faction_ != null && !(view_ instanceof LPWrap))
    		{
    			ls_.faction_.addItem(view_);
    		}
    		// Clearing view_ makes the next text run start a new text view instead of appending to
    		// this one.
    		view_ = null;
    	}
    	
     }
     
     /**
     * append a new component(text,link,image,button...) into the content.
     * @param activity
     */
    private void appendView(BaseView activity)
    {
    	if(!ls_.isHidden_ && view_ != null)
    	{
    		// The style applied is whatever is on top of the stack at flush time, not when the
    		// component was created.
    		applyCssOnComponent(view_, peekStyle(), nodeStyles_);
    		
    		// Routing order: table cell first, then the innermost open div, then the form layout
    		// (only inside a form), else the top-level list.
    		if(ls_.isTable_)
    			currentCell_.add(view_);
    		else{
    			LpLinearLayout currentDiv = peekDiv();
    			if(currentDiv == null)
    			{
    				if(lpf_ != null && ls_.isForm_){
    					// This branch runs only when ls_.isTable_ is false, so it always passes
    					// false.
    					view_.setInTable(ls_.isTable_);
    					lpf_.addChild(view_);
    				}
    				else
    					cmps_.add(view_);
    			}
    			else
    				currentDiv.addChild(view_);
    		}
    		// Every visible appended component is registered here; getSelectRadio scans this list
    		// to find checked radios.
    		activity.vWidgetArray_.add(view_);
    	}
    }

    /**
     * 添加一个<div标签
     * @param lll 
     */
    void addNewDiv(LpLinearLayout lll){
    	// Null input or no page leaves everything unchanged.
    	if(lll == null || parent_ == null)
    		return;
    	
    	// A div with display "none" is handed to the page's invisible list and mid's cache,
    	// emptied, detached from the current top div if one exists, and never placed in a visible
    	// container.
    	if(lll.cssStyle_ != null && lll.cssStyle_.display_ != null)
    	{
    		if(lll.cssStyle_.display_.equals("none"))
    		{
    			parent_.appendInvisible(lll);
    			mid_.appendCacheDiv(lll);
    			lll.removeAllViews();
				
    			LpLinearLayout currentDiv = peekDiv();
    			if(currentDiv != null)
    				currentDiv.removeChild(lll);
    			return;
    		}
    	}
    
    	// Only an outermost div (empty stack) is added here, to lpf_ if a form layout exists and
    	// otherwise to cmps_; with a div already open nothing is added by this method.
    	if(isDivStackEmpty()){
			if(lpf_ == null){
				cmps_.add(lll);
			}
			else
				lpf_.addChild(lll);
		}
    	
    }
     
    /**
     * layout Text in the content.
     * @param activity
     * @param text
     * @throws Exception
     */
    void createNewItem(BaseView activity, String text, boolean isForceNoTrim) throws Exception
    {
        // A list-style prefix in ls_.tag_ is shown only on the first run; later runs get the same
        // number of spaces and keep their leading blanks. Example: tag "1. " gives "1. Apples"
        // first, then "   more" for the next run.
        boolean isTrimHead = true;
        if (ls_.tag_ != null)
        {
            String tag = ls_.tag_;
            if (!ls_.isFirstTag_)
            {
                StringBuffer blanks = new StringBuffer();
                for (int i = 0; i < tag.length(); i++)
                {
                    blanks.append(" ");
                }

                tag = blanks.toString();
                isTrimHead = false;
            }
            if (text != null)
            {
                text = tag + text;
            }
            else
            {
                text = tag;
            }
            // Cleared so only the first run after the tag is set shows its visible text.
            ls_.isFirstTag_ = false;
        }
    
        if (text != null)
        {
            if (isForceNoTrim)
            {
                isTrimHead = false;
            }
    
            // The layout color is the default; the top style overrides foreground and background
            // only with non-zero values, so 0 means "unset" and bColor 0 means no run background.
            int color, bColor;
            color = ls_.color_;
            bColor = 0;
            // When the style stack is empty peekStyle returns null; the resulting exception is
            // swallowed and the defaults above stay in effect.
            try
            {
                CssStyle currStyle = peekStyle();
                if (currStyle.fgColor_ != 0)
                {
                    color = currStyle.fgColor_;
                }
                if (currStyle.bgColor_ != 0)
                {
                    bColor = currStyle.bgColor_;
                }
                // This changes the shared ls_.font_, so the size persists for later runs until
                // setDefaultLayoutState replaces the Paint.
                if (currStyle.fontSize_ > 0)
                    ls_.font_.setTextSize(currStyle.fontSize_);          
                
            }
            catch (Exception e)
            {
            }
    
            LPHtmlText lpHtmlText;
    
            // Consecutive text runs are appended to the same LPHtmlText while view_ holds one. If
            // view_ is some other component, it is placed first and a new text view is started.
            if (view_ == null)
            {
            	lpHtmlText = new LPHtmlText(activity, null, false, ls_.font_);
            }
            else
            {
                try
                {
                    // A ClassCastException here is what signals that view_ is not a text view.
                    lpHtmlText = (LPHtmlText) view_;
                }
                catch (Exception e)
                {
                    // The non-text component is placed and registered with the form action, as
                    // addLsItem would; view_ is overwritten with the new text view at the end.
                    appendView(activity);
                    if(ls_.isForm_ && ls_.faction_ != null && !(view_ instanceof LPWrap))
                    {
                        ls_.faction_.addItem(view_);
                    }
                    lpHtmlText = new LPHtmlText(activity, null, false, ls_.font_);
                }
            }
    
            // Applies to the whole view, unlike bColor, which is passed per run to addText.
            if (ls_.hasBackgroundColor_)
                lpHtmlText.setBackgroundColor(ls_.backgroundColor_);
            
    
            // Links carry their target, type, shortcut and the "a:active" pseudo style; plain text
            // is made non-focusable so focus moves only between links and controls.
            if (ls_.isLink_)
            {
            	lpHtmlText.type = ls_.type_;
            	lpHtmlText.shortcut_ = ls_.shortcut_;
            	lpHtmlText.setToLink(ls_.linkTarget_);
            	lpHtmlText.isHyperLink_ = true;
            	if(nodeStyles_ != null)
            	{
            		lpHtmlText.pseudoStyle_ = nodeStyles_.get("a:active");
            	}
            }
            else
            	lpHtmlText.setFocusable(false);
            	
            // In a table the width is set from the measured text plus 4 and capped at the page's
            // preferred item width before the text is added. Example: a measure of 200 gives 204,
            // capped to 180 if that is the preferred width.
            if(ls_.isTable_){
            	ViewGroup.LayoutParams viewLayout = lpHtmlText.getLayoutParams();
        		if(viewLayout == null)
        			viewLayout = new ViewGroup.LayoutParams(lpHtmlText.getWidth(), lpHtmlText.getHeight());
            	lpHtmlText.width_ = (int) (lpHtmlText.font_.measureText(text) + 4);
            	int w = parent_.preferredItemTextWidth();
            	if(lpHtmlText.width_ > w)
            		lpHtmlText.width_ = w;
            	
            	lpHtmlText.addText(text,
                        ls_.font_, color, bColor,
                        false, ls_.isLink_, ls_.linkTarget_, isTrimHead, true);
            	
            	lpHtmlText.width_ += 0;
            	
            	// The old layout params only hold the numbers; fresh LinearLayout params are built
            	// from width_ and the height_ left by addText.
            	viewLayout.width = lpHtmlText.width_;
        		viewLayout.height = lpHtmlText.height_;
        	    lpHtmlText.setLayoutParams(new LinearLayout.LayoutParams(viewLayout.width, viewLayout.height));	
            }
            else
            {	
            	lpHtmlText.addText(text,
                        ls_.font_, color, bColor,
                        false, ls_.isLink_, ls_.linkTarget_, isTrimHead, true);                
            	// Outside tables the size is whatever width_ and height_ addText leaves.
            	lpHtmlText.setLayoutParams(new LinearLayout.LayoutParams(lpHtmlText.width_, lpHtmlText.height_));	
            }
            
            // Keeping the text view pending lets the next run append into it.
            view_ = lpHtmlText;
        }
    }
    
    /**
     * 生成图片组件并添加到内容视图中
     * @param isInForm 是否在一个form中:因为form内的组件要要特殊处理
     * @param origB 图片的data
     * @param src 图片的url
     * @param align 图片对其方式
     * @param alt 图片的备选文字
     * @param id 图片的id
     * @param bv 当前页面
     * @param isloading 是否作为远程图片加载
     * @throws Exception
     */
    public void layoutImageElement(boolean isInForm, byte[] origB, String src, String align, String alt, String id, BaseView bv, boolean isloading) throws Exception
    {
        Bitmap image = null;
        LPImageItem item= null;
        // Raw image bytes are decoded directly; this path leaves view_ set and skips the style,
        // link, download and table steps below.
        if (origB != null)
        {
            image = BitmapFactory.decodeByteArray(origB, 0, origB.length);
            LPImageItem imageItem = new LPImageItem(bv, image);
            view_ = imageItem;
        }
        else if(src != null){
            // Certain named sources, one inside forms and two outside, are drawn from bundled
            // drawables and added straight to the tab bar content, not via view_; if no bitmap is
            // found nothing is added.
            if(isInForm){
            	if(src.equalsIgnoreCase("logo_guanyu")){
            		Bitmap bm = LPUtils.getBitmapFromDrawable(src, bv);
            		if(bm != null){
            			LPImageItem imItem = new LPImageItem(bv, bm);
            			bv.tabBar_.addContentChild(imItem);
            		}
            		return ;
            	}
            }
            else{
            	if(src.equalsIgnoreCase("ewp_app_logo")){
            		Bitmap bm = LPUtils.getBitmapFromDrawable(src, bv);
            		if(bm != null){
            			LPImageItem imItem = new LPImageItem(bv, bm);
            			bv.tabBar_.addContentChild(imItem);
            		}
            		return ;
            	}else if(src.equalsIgnoreCase("huanying")){
            		Bitmap bm = LPUtils.getBitmapFromDrawable(src, bv);
            		if(bm != null){
            			LPImageItem imItem = new LPImageItem(bv, bm);
            			bv.tabBar_.addContentChild(imItem);
            		}
            		return ;
            	}
            }
            // Names after the "local:" prefix are matched case-insensitively to bundled drawables,
            // e.g. "local:bk.png" yields "bk.png"; only the zh entry matches by prefix.
            if(src.indexOf("local:") != -1){
                String imgName = src.substring("local:".length());
                if(imgName.equalsIgnoreCase("dealsuccess.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.dealsuccess);
                }else if(imgName.equalsIgnoreCase("dealfailed.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.dealfailed);
                }else if(imgName.equalsIgnoreCase("3q.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.q);
                }else if(imgName.equalsIgnoreCase("3u.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.u);
                }else if(imgName.equalsIgnoreCase("6u.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.z);
                }else if(imgName.equalsIgnoreCase("8c.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.c);
                }else if(imgName.equalsIgnoreCase("8l.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.l);
                }else if(imgName.equalsIgnoreCase("9c.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.y);
                }else if(imgName.equalsIgnoreCase("bk.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.bk);
                }else if(imgName.equalsIgnoreCase("br.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.br);
                }else if(imgName.equalsIgnoreCase("ca.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.ca);
                }else if(imgName.equalsIgnoreCase("ci.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.ci);
                }else if(imgName.equalsIgnoreCase("cj.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.cj);
                }else if(imgName.equalsIgnoreCase("cn.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.cn);
                }else if(imgName.equalsIgnoreCase("co.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.co);
                }else if(imgName.equalsIgnoreCase("cx.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.cx);
                }else if(imgName.equalsIgnoreCase("oq.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.oq);
                }else if(imgName.equalsIgnoreCase("cz.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.cz);
                }else if(imgName.equalsIgnoreCase("eu.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.eu);
                }else if(imgName.equalsIgnoreCase("fm.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.fm);
                }else if(imgName.equalsIgnoreCase("g8.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.g8);
                }else if(imgName.equalsIgnoreCase("ge.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.ge);
                }else if(imgName.equalsIgnoreCase("gs.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.gs);
                }else if(imgName.equalsIgnoreCase("h4.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.h4);
                }else if(imgName.equalsIgnoreCase("ho.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.ho);
                }else if(imgName.equalsIgnoreCase("hu.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.hu);
                }else if(imgName.equalsIgnoreCase("jd.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.jd);
                }else if(imgName.equalsIgnoreCase("ka.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.ka);
                }else if(imgName.equalsIgnoreCase("kn.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.kn);
                }else if(imgName.equalsIgnoreCase("mf.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.mf);
                }else if(imgName.equalsIgnoreCase("mu.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.mu);
                }else if(imgName.equalsIgnoreCase("ns.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.ns);
                }else if(imgName.equalsIgnoreCase("sb.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.sb);
                }else if(imgName.equalsIgnoreCase("sc.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.sc);
                }else if(imgName.equalsIgnoreCase("sz.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.sz);
                }else if(imgName.equalsIgnoreCase("wh.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.wh);
                }else if(imgName.equalsIgnoreCase("x2.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.x2);
                }else if(imgName.equalsIgnoreCase("xo.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.xo);
                }else if(imgName.equalsIgnoreCase("z2.png")){
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.z2);
                }else if(imgName.toLowerCase().startsWith("zh.png")){
                    // 以"zh.png"开头的名字都使用同一张图片
                    image = ConstantRepository.decodeBitmap(bv.getResources(), R.drawable.zh);
                }
                // Local images return here with view_ set for addLsItem; an unknown name adds no
                // view at all.
                if(image != null){
                    LPImageItem imageItem = new LPImageItem(bv, image);
                    view_ = imageItem;
                    return ;
                }else {
                	// 未知的本地图片
                	return ;
                }
            }
            else{   
            	// A placeholder built from the alt text stands in until the download replaces its
            	// bitmap.
            	image = LPUtils.createImgWaitLoad(mid_, alt);
            	item = new LPImageItem(bv, image);
            	view_ = item;
            }           
            
            // The current top style is applied and the item moulded so the placeholder has its
            // final layout before the image arrives.
            CssStyle style = styleStack_.peek();
            item.setCssStyle(style);  
            item.mould();
            
            if(ls_.isLink_)
            	item.setToLink(ls_.linkTarget_);
            else
            	item.focusable_ = false;
            
            String url = src;
            
            // isloading selects the vector set: false records URL, item and style for
            // downloadImageFromServer; true records URL and item for downloadImageFromRemote.
            // Indices stay aligned because each vector gets one element per image.
            if(!isloading){
            	
            	if(images_ == null)
            		images_= new Vector();
            	if(imagesUrl_ == null)
            		imagesUrl_= new Vector();              	
            	imagesUrl_.addElement(url);       
                
            	if(items_ == null)
            		items_ = new Vector();
            	items_.addElement(item);
            	
            	if(styles == null)
            		styles = new Vector<CssStyle>();
            	styles.addElement(item.cssStyle_);
            }         
            else{
            	if(imageRemote_ == null)
            		imageRemote_ = new Vector();
            	if(imageUrlRemote_ == null)
            		imageUrlRemote_ = new Vector();
            	imageUrlRemote_.addElement(url);
            	
            	if(itemRemote_ == null)
            		itemRemote_ = new Vector();
            	itemRemote_.addElement(item);
            	
            }
            
            // In a table the item is added to the current cell here; outside tables it gets 10
            // pixels of right and bottom padding.
            if(ls_.isTable_){
	            LPTable.Cell cell = currentCell_;
	            cell.add(item);
            	item.width_ += 0;
            
            }else
            {
            	item.setPadding(0, 0, 10, 10);
            }
        } 
    } 
    
    /**
     * 从服务器下载图片
     */
    public void downloadImageFromServer(){ 
		// Queues a background task on the shared wait dialog; run downloads each URL into images_
		// at its index using the page's preferred image size, logging per-URL failures and moving
		// on. It reads imagesUrl_ without a null check, so at least one non-loading image must
		// have been laid out.
		WaitDialog dlg = BaseView.mid_.waitDialog_;
        dlg.addBgTask(new WaitDialog.Task(2)
        {
            public void run(WaitDialog dlg)
            {
            	for(int i = 0; i < imagesUrl_.size(); i++){
            		try {
            			BaseView.mid_.downloadImage((String)imagesUrl_.elementAt(i),i,
            						parent_.preferredImageWidth(),parent_.preferredImageHeight(),images_);             
            		} catch (Exception ex) {
            			LPUtils.LogD("LPC", "LPParseHtml-downloadImageFromServer-ex:" + ex.toString());
            		}
            	}
            }
            // After all downloads, the bitmaps are swapped in on the UI thread and the content
            // layout is invalidated to repaint.
            public void onSuccess(WaitDialog dlg)
            {   
                parent_.runOnUiThread(new Runnable(){
                    public void run(){                 
                    	changeImagePositionAfterLoad();
                    	// repaint images
                    	parent_.tabBar_.getContentLayout().invalidate();
                    } 
                });   
            }
        });
    }
    
    /**
     * 将图片加载到指定位置
     */
    private void changeImagePositionAfterLoad(){

    	// The loop is bounded by the number of downloaded images; items_ and styles are read at
    	// the same index, so it relies on the parallel order kept by layoutImageElement.
    	for(int j = 0; j < images_.size(); j++){
    		LPImageItem item = (LPImageItem)items_.elementAt(j);
    		// The saved style is restored before the new bitmap is set, then the enclosing row
    		// panel and its ancestors are re-moulded to fit the new size.
    		item.setCssStyle(styles.elementAt(j));
    		item.setImage((Bitmap)images_.elementAt(j)); 
    		ViewParent parent = item.getParent();                     	
    		if(parent instanceof LPRowPanel){
    			LPRowPanel panel = (LPRowPanel)parent;                    	
    			mouldParents(panel);
    		}
    	}
    }
    
    /**
     * Same as changeImagePositionAfterLoad for the remote vectors, without restoring saved styles.
     */
    private void changeImagePositionAfterLoading(){

    	for(int j = 0; j < imageRemote_.size(); j++){
    		LPImageItem item = (LPImageItem)itemRemote_.elementAt(j);
    		item.setImage((Bitmap)imageRemote_.elementAt(j)); 
    		ViewParent parent = item.getParent();                     	
    		if(parent instanceof LPRowPanel){
    			LPRowPanel panel = (LPRowPanel)parent;                    	
    			mouldParents(panel);
    		}
    	}
    }
    
    /**
     * Walks upward while the parent is a Component, moulding each level before moving up; the last
     * Component reached, whose parent is not a Component, is not moulded. Any exception silently
     * ends the walk.
     */
    private void mouldParents(Component component){
    	try {
			View view = (View)component;
			ViewParent parent = view.getParent();
			if(parent instanceof Component){
				Component parentComponent = (Component)parent;
				component.mould();
				mouldParents(parentComponent);
			}
		}catch (Exception e) {
		}
    }
    
    /**
     * 压入与一个node节点对应的style
     * @param localName
     * @param classStr
     * @throws Exception
     */
    final void pushStyle(String localName, String classStr)
            throws Exception
    {
        // The parent style is the current top, or null when the stack is empty.
        CssStyle parentStyle = null;
        if (styleStack_ != null)
            try
              {parentStyle = (CssStyle) styleStack_.peek();}
            catch(Exception e)
              {}
    
        CssStyle elemStyle = null, neoStyle = null;
        // For "select" only the box offsets and text alignment of the element rule are kept; other
        // properties of that rule are not applied.
        if (nodeStyles_ != null)
        {
            CssStyle temp = (CssStyle) nodeStyles_.get(localName);
            if(!localName.equals("select")){
	            elemStyle = nodeStyles_.get(localName); 
            }else{
            	if(temp != null){
            		elemStyle = new CssStyle();
	            	elemStyle.top_ = temp.top_;
	            	elemStyle.bottom_ = temp.bottom_;
	            	elemStyle.left_ = temp.left_;
	            	elemStyle.right_ = temp.right_;
	            	elemStyle.textAlign_ = temp.textAlign_;
            	}
            	
            }
                
        }
    
        // If no element rule matched, neoStyle is still null here, so class styles are merged
        // starting from null rather than from the parent style.
        if (elemStyle != null)
            neoStyle = CssStyle.uniteStyle(parentStyle, elemStyle);
    
        // 合并class样式
        String[] classArr = LPUtils.string2Array(classStr, ",");
        if (classArr != null && classStyles_ != null)
        {
            for (int i = 0; i < classArr.length; i++)
            {
                CssStyle classStyle = (CssStyle) (classStyles_.get(classArr[i]));
                if (classStyle != null)
                    neoStyle = CssStyle.uniteStyle(neoStyle, classStyle);
            }
        }   
    
        // With no element or class rule the node gets a copy of its parent style, so each
        // completed call pushes exactly one entry.
        if (neoStyle == null)
            neoStyle = (CssStyle) CssStyle.copy(parentStyle); // 可能无样式 采用父样式
        styleStack_.push(neoStyle);
    }
    
    /**
     * 获取栈顶样式或null.
     * @return
     */
    final CssStyle peekStyle()
    {
        // Returns null on an empty stack; createNewItem relies on its own try block to survive
        // that.
        CssStyle pkStyle = null;
        try
          { pkStyle = (CssStyle) styleStack_.peek(); }
        catch (Exception e)
          { }// 忽略异常，返回null了事
        return pkStyle;
    }
    
    /**
     * Push a new LpLinearLayout into LpLinearLayout Stack.
     * @param ll
     */
    final void pushDiv(LpLinearLayout ll)
    {
    	try {
			divStack_.push(ll);
		} catch (Exception e) {
			
		}
    }
    
    /**
     * Return the top LpLinearLayout.
     * @return
     */
    final LpLinearLayout peekDiv(){
    	// Returns null on an empty stack, which appendView and addNewDiv treat as "no open div".
    	LpLinearLayout div = null;
    	try{
    		div = divStack_.peek();
    	}catch(Exception e){
    		
    	}
    	return div;
    }
    
    //去除最外层的div
    final LpLinearLayout popDiv(){
    	LpLinearLayout div = null;
    	try{
    		div = divStack_.pop();
    	}catch(Exception e){
    		
    	}
    	return div;
    }
    
    /**
     * Reports empty if the check itself fails, so addNewDiv then treats the div as top-level.
     */
    final boolean isDivStackEmpty(){
    	boolean empty = true;
    	try{
    		 empty = divStack_.isEmpty();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return empty;
    }
    
    /**
     * 应用一个样式到“一个”控件上
     * @param tag
     * @param style
     * @param nodeStyles 用于改成伪样式b
     */
    static final void applyCssOnComponent(Object tag, CssStyle style, HashMap<String, CssStyle> nodeStyles){
        // Any failure, such as a non-Component tag or a null nodeStyles map for a label or button,
        // is logged and swallowed, leaving the component partly styled.
        try {
            ((Component) tag).setCssStyle(style);
			// label区域伪样式属性设置
			if (tag instanceof LPLabel) {
				// Labels take the "a:active" pseudo style and buttons "button:active"; other
				// components get only the base style.
				CssStyle pseudoStyle = nodeStyles.get("a:active");
				((LPLabel) tag).pseudoStyle_ = pseudoStyle;
			} else if (tag instanceof LPButton) {
				CssStyle pseudoStyle = nodeStyles.get("button:active");
				((LPButton) tag).pseudoStyle_ = pseudoStyle;
			}

		} catch (Exception e) {
			LPUtils.printException(e);
		}
    }
   
	/**
	 * 找到同一个组中被选中的radio
	 */
	public Object getSelectRadio(BaseView activity, LPRadio temp) {
		// Scans registered widgets under the shared UI lock and returns the first checked radio
		// whose group equals temp's group, which may be temp itself; a null group on temp never
		// matches, so the result is then null.
		String groupName = temp.groupName_;
		synchronized (MapRepository.LP_UI_LOCK) {
			for (int i = 0, size = activity.vWidgetArray_.size(); i < size; i++) {
				Object o = activity.vWidgetArray_.elementAt(i);
				// LPWrap entries are skipped before the type checks.
				if(o instanceof LPWrap){
					continue ;
				}
				if (o instanceof LPRadio) {
					LPRadio lpr = (LPRadio) o;
					if (lpr.groupName_ != null && lpr.groupName_.equals(groupName) && lpr.isChecked()) {
						return lpr;
					}
				} else if (o instanceof SegmentLinearLayout) {
					// Children of a segment layout are cast to LPRadio and matched on group name
					// and checked state.
					SegmentLinearLayout sll = (SegmentLinearLayout) o;
					for (int j = 0, sizeTemp = sll.getChildCount(); j < sizeTemp; j++) {
						LPRadio lpr = (LPRadio) sll.getChildAt(j);
						if (lpr.groupName_ != null && lpr.groupName_.equals(groupName) && lpr.isChecked()) {
							return lpr;
						}
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Empties and nulls the image vectors and the pending view; the styles vector and the style
	 * and div stacks are kept. The vectors are recreated lazily by the next layoutImageElement
	 * call.
	 */
	public void clearResource(){
	    if (items_ != null) {
            items_.removeAllElements();
            items_ = null;
        }
	    if (itemRemote_ != null) {
	    	itemRemote_.removeAllElements();
	    	itemRemote_ = null;
	    }
	    if (images_ != null) {
			images_.removeAllElements();
			images_ = null;
		}
	    if (imageRemote_ != null) {
	    	imageRemote_.removeAllElements();
	    	imageRemote_ = null;
	    }
	    if(imagesUrl_ != null){
	    	imagesUrl_.removeAllElements();
	    	imagesUrl_ = null;
	    }
		if(imageUrlRemote_ != null){
			imageUrlRemote_.removeAllElements();
			imageUrlRemote_ = null;
		}
	    if (view_ != null) {
			view_ = null;
		}
	}
	
    /**
     * 从远程加载图片后，更换后重新设置样式
     */
    private void changeImageRemoteAfterLoad(int index){  	
		// itemRemote_ and imageRemote_ are read at the same index, filled in the same order; the
		// item's own style is reapplied and it is moulded to fit the new bitmap.
		LPImageItem item = (LPImageItem)itemRemote_.elementAt(index);
		item.setImage((Bitmap)imageRemote_.elementAt(index)); 
		CssStyle style = item.cssStyle_;
		item.setCssStyle(style);  
		item.mould();
      
    	if(styles == null)
    		styles = new Vector<CssStyle>();
    	// The style is appended to the same list that changeImagePositionAfterLoad reads by items_
    	// index.
    	styles.addElement(item.cssStyle_);
    }
    
    /**
     * Queues a background task that downloads each remote URL in turn and, after each one, posts
     * two UI updates: swapping that image in and refreshing the cover-flow adapter if one is
     * attached.
     */
    public void downloadImageFromRemote(){ 
		WaitDialog dlg = BaseView.mid_.waitDialog_;
        dlg.addBgTask(new WaitDialog.Task(2)
        {
            public void run(WaitDialog dlg)
            {
            	// Without remote images the task does nothing.
            	if(imageUrlRemote_ != null){
	            	for(int i = 0; i < imageUrlRemote_.size(); i++){
	            		try {
	            			BaseView.mid_.downloadImageRemote((String)imageUrlRemote_.elementAt(i),i, imageRemote_); 
	            			// A final copy of the loop index is needed so the anonymous Runnable
	            			// can capture it.
	            			final int index = i;
	            			parent_.runOnUiThread(new Runnable(){
	            				public void run()
	            				{
	            					try {
	            						changeImageRemoteAfterLoad(index);
	            					} catch (Exception ex) {
	            						LPUtils.LogD("LPC", "LPParseHtml-changeImageRemoteAfterLoad-ex:" + ex.toString());
	            					}
	            				}
	            			});
	                        parent_.runOnUiThread(new Runnable(){
	                            public void run()
	                            {   
	                            	if(imageAdapter_ != null){	
	                            		System.out.println("notify the images have changed !");
	                            		imageAdapter_.notifyDataSetChanged();
	                            	}
	                            }
	                        });
	            		} catch (Exception ex) {
	            			LPUtils.LogD("LPC", "LPParseHtml-downloadImageFromServer-ex:" + ex.toString());
	            		}
	            	}
            	}
            }
            // After the loop, one more UI pass sets every remote bitmap, re-moulds row panels and
            // invalidates the content layout.
            public void onSuccess(WaitDialog dlg)
            {   
                parent_.runOnUiThread(new Runnable(){
                    public void run()
                    {   
                    	changeImagePositionAfterLoading();
                    	parent_.tabBar_.getContentLayout().invalidate();
                    } 
                });  
            }
        });
    }
    
}
