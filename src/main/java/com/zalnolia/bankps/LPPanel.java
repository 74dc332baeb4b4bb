/*
 * Declares a container Component's child operations: loading, adding, indexed lookup, removal and
 * counting.
 */
package com.zalnolia.bankps;

public interface LPPanel extends Component {
	void loadAllChildren();        //加载子节点数据
	void addChild(Component lpc);  //添加子节点
	Component child(int i);        //获取指定位置的子节点
	void removeChild(Component lps_temp);//删除指定子结点
	int childrenAmount();          //返回子节点数量
}
