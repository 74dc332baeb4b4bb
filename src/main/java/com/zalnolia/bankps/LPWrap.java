/*
 * A Component that keeps no state: its setters ignore their arguments and its getters return null,
 * 0 or false. getLPHeight returns height_, which no method here assigns, so it stays 0.
 */
package com.zalnolia.bankps;

import android.view.View;

public class LPWrap implements Component{

	@Override
	public View getLPView() {
		return null;
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public void setLPHeidht(int h) {
	}

	@Override
	public int getLPHeight() {

		return height_;
	}

	@Override
	public void setLPWidth(int w) {
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public void setInTable(boolean intable) {
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	/**
	 * Read only by getLPHeight; setLPHeidht does not store into it.
	 */
	private int height_;
	
	@Override
	public void setCssStyle(CssStyle style) {
	}

	@Override
	public void shrinkWidth() {
	}

	@Override
	public void mould() {
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public void setContentText(String str) {
	}

	@Override
	public void cleanText() {
		
	}

	@Override
	public void releaseResource(View view) {
	}

	@Override
	public void setForm(LPFormLayout lpfl) {
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public void setEncrypt(String value) {
	}

}
