package com.zalnolia.bankps;

import android.view.View;

/**
 * <B>Description:</B>  <BR>  
 * <BR> 
 * This controller is used for handle the LPLoginView related events
 */
public class LPLoginController implements ComponentListener {
	
	/**
	 * The LPLoginView instance
	 */
	private LPLoginView lpLoginView_;
	
	/**
	 * The constructor.
	 * 
	 * @param lpLoginView the para need by this controller, the detail refer to {@link com.zalnolia.bankps.LPLoginView}.
	 */
	public LPLoginController(LPLoginView lpLoginView) {
		lpLoginView_ = lpLoginView;
	}

	/**
	 * Redirect the corresponding event
	 * 
	 * @see com.zalnolia.bankps.ComponentListener#componentAction(android.view.View, com.zalnolia.bankps.BaseView)
	 */
	@Override
	public boolean componentAction(View component, BaseView mBase) {
		// Any component other than LPButton or LPTable counts as handled, so pressing it reports
		// the event as consumed.
		boolean eventIsHandled = true;
		if (component instanceof LPButton) {
			eventIsHandled = GeneralController.disposeButtonEvent(component, lpLoginView_);
		} else if(component instanceof LPTable){
			eventIsHandled = GeneralController.disposeTableEvent(component, lpLoginView_);
		}		
		return eventIsHandled;
	}
}
