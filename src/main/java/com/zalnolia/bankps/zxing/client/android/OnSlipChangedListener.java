package com.zalnolia.bankps.zxing.client.android;

/**
 * 开关状态变化的监听者（SlipButton 保存它，但从不通知）
 */
interface OnSlipChangedListener {
}
