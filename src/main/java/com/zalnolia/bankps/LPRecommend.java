/*
 * Shows a horizontally scrolling strip of icons, one ImageView for each name in imgId_, with
 * bitmaps fetched through BaseView.mid_.bocConstant_.getChannelIcon. Callers fill imgId_ first and
 * then call packageRecommend, which sizes the adapter's array, builds every image and attaches the
 * adapter. The adapter takes its count from the same list, so the list and the array must stay the
 * same length afterwards. The Component methods keep no state: they do nothing or return null, 0
 * or false.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * @ClassName: LPRecommend 
 * @Description: 喜好推荐栏
 */
public class LPRecommend extends Gallery implements Component{
	BaseView bv_;
	
	/**
	 * Must be filled before packageRecommend; a name added later raises getCount above the array
	 * length, and getView then throws ArrayIndexOutOfBoundsException.
	 */
	public ArrayList<String> imgId_;				//所存图片的名字
	ImageAdapter adapter_ ;
	
	//Looper真实需要调用的对象
	LPRecommend realView_;

	/**
	 * realView_ refers to this gallery; packageRecommend hands the adapter to it.
	 */
	public LPRecommend(Context context) {
		super(context);
		// The context must be a BaseView, or this cast throws ClassCastException.
		bv_ = (BaseView)context;
		
		imgId_ = new ArrayList<String>();
		
		// Gives the constructing thread a Looper when it has none; the check is needed because
		// Looper.prepare throws if the thread already has one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		realView_ = this;
		
		adapter_ = new ImageAdapter(context);	//	渲染器
	}

	/**
	 * 封装LPRecommend组件所需的方法
	 */
	public void packageRecommend() {
		 // Allocates one slot per name so createReflectedImages can fill index i for every name;
		 // calling packageRecommend again rebuilds all the views.
		 adapter_.images = new ImageView[imgId_.size()];
		 adapter_.createReflectedImages();
		 // The adapter goes to realView_, which is this gallery.
		 realView_.setAdapter(adapter_);
	}

	
	
	/**
	 * imadapter
	 */
	public class ImageAdapter extends BaseAdapter{
		    Context context; 
		    ImageView imageView;
		    ImageView[] images;
		    Bitmap bitmap;
		    
		    public ImageAdapter(Context c) {
		        context = c; 
		    }

		    public int getCount() {
		        return  imgId_.size(); 
		    }

		    public Object getItem(int position) {
		        return images[position];
		    }

		    public long getItemId(int position) {
		        return position;
		    }

		
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	// Ignores convertView and returns the prebuilt view, so a position always yields
		    	// the same ImageView instance.
		    	return images[position];
		    }
		    
		    /**
		     * 创建完成图片
		     */
		    public void createReflectedImages() {
		    	for(int i = 0; i < imgId_.size();i++){
		    		 bitmap = BaseView.mid_.bocConstant_.getChannelIcon( imgId_.get(i));
		    		 imageView = new ImageView(context);
				     imageView.setImageBitmap(bitmap);
				     images[i]=imageView;
				     imageView = null;
				     bitmap = null;
		    	}
		    }
    }
	
	@Override
	public void cleanText() {
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public View getLPView() {
		return null;
	}

	@Override
	public void mould() {
	}

	@Override
	public void releaseResource(View view) {
	}

	@Override
	public void setContentText(String text) {
	}

	@Override
	public void setEncrypt(String encrypt) {
	}

	@Override
	public void setCssStyle(CssStyle style) {
	}

	@Override
	public void shrinkWidth() {
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public int getLPHeight() {
		return 0;
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public void setLPHeidht(int height) {
	}

	@Override
	public void setLPWidth(int width) {
	}

	@Override
	public void setInTable(boolean inTable) {
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public void setForm(LPFormLayout lpfl) {
	}

	@Override
	public boolean isInTable() {
		return false;
	}	
}
