/*
 * An activity that shows help pages. It parses the cached helpInfo_ XML, or downloads the help
 * catalogue first if nothing is cached. The download runs as a WaitDialog foreground task. It
 * requests ConfigManager.SERVER_URI plus "m_help.xml" through mid_.hm_ and feeds the reply to an
 * AtomParser set up for help parsing. On success show() runs again; a failure shows the task's
 * error message.
 */
package com.zalnolia.bankps;

import android.os.Bundle;
import android.util.Xml;

/**
 * <p>
 * Description: 帮助页面
 * </p>
 *
 */
public class LPHelpView extends BaseView {

	String helpInfo_;
	String helpSubContent_;
	private LPLabel[] helpLink_;
	String[][] helpCatalog_;
	LPLabel log_;
	boolean isInSubContent_;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orientation = this.getResources().getConfiguration().orientation;
        changeScreenWidthHeight(orientation);
		// Registers this activity as the current view before the screen manager is set up and
		// content is shown.
		ConfigManager.currentView_ = this;
		this.initScreenManager(this);
		log_ = new LPLabel(this, "show log", true, false, true);
		show();
		LPUtils.addManagerAndSetTop(this);
	}

	/**
	 * 显示帮助信息；<br/>
	 * 先判断当前的帮助是不是已经缓存；如果缓存为空，则需要下载
	 */
	void show() {
		if (helpInfo_ != null) {
			LPUtils.parseUsingkXML(helpInfo_, this);
		} else {
			downloadHelp();
		}
	}

	/**
	 * 帮助信息未缓存时，在前台任务中下载帮助目录
	 */
	void downloadHelp() {
		WaitDialog.Task task = new WaitDialog.Task(0) {
			public void run(WaitDialog dlg) throws Exception {
				downloadHelpCatalog(this);
			}

			public void onSuccess(WaitDialog dlg) {
				// Calls show() again, which parses helpInfo_ if the parser filled it, or starts
				// another download if it is still null.
				show();
				super.onSuccess(dlg);
			}

			public void onFailure(WaitDialog dlg) {
				mid_.alert(LPHelpView.this, getErrMsg(), true);
				super.onFailure(dlg);
			}
		};
		// The wait text is set after the task is queued.
		mid_.waitDialog_.addFgTask(this, task, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(3));
	}

	/**
	 * 向服务器下载帮助目录并解析；<br/>
	 *
	 * @throws Exception
	 */
	void downloadHelpCatalog(WaitDialog.Task task) throws Exception {
		StringBuffer url = new StringBuffer(ConfigManager.SERVER_URI);
		url.append("m_help.xml");
		// The parser is created once, when first needed, and reused for later downloads.
		if (mid_.parser_ == null) {
			mid_.parser_ = new AtomParser(mid_);
		}
		mid_.parser_.setPareseHelpProperty(0, this);
		// The request is sent with the task, and the reply is parsed straight into the shared
		// parser.
		Xml.parse(mid_.hm_.sendRequest(url.toString(), task), mid_.parser_);
	}

}
