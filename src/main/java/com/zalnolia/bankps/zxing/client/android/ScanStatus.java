package com.zalnolia.bankps.zxing.client.android;

/**
 * 扫描状态：NONE 时才处理解码结果
 */
enum ScanStatus {
	NONE
}
