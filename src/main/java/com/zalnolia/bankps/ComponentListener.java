/*
 * Callback by which a component handles an action inside a view.
 */
package com.zalnolia.bankps;

import android.view.View;

interface ComponentListener {
	
	boolean componentAction(View keyView, BaseView currentView) ;
}
