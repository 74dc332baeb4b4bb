/*
 * Rewinds the beep after each playback so the player starts it from the beginning next time.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.media.MediaPlayer;

/**
 * 提示音播放完后回到开头，下次扫描成功时再播放
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	BeepCompletionListener(CaptureActivity activity) {
	}

	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
	}
}
