/*
 * Holds a branch name plus its pinyin, spelling and initial-letter forms. The accessors are
 * private, so other code in the package uses the protected fields directly.
 */
package com.zalnolia.bankps;

public class Branch {
	/** 参数：名称 */
	protected String name_;

	/** 参数：名称拼音 */
	protected String py_;

	/** 参数：名称拼写 */
	protected String spell_;

	/** 参数：首字母 */
	protected String initial_;

	private void setName(String name) {
		name_ = name;
	}

	private void setPy(String name) {
		py_ = name;
	}

	private void setSpell(String name) {
		spell_ = name;
	}

	private void setInitial(String name) {
		initial_ = name;
	}

	private String getName() {
		return name_;
	}

	private String getPy() {
		return py_;
	}

	private String getSpell() {
		return spell_;
	}

	private String getInitial() {
		return initial_;
	}

}
