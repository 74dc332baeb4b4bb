package com.zalnolia.bankps.dazhihui.view;

import android.content.Intent;
import android.net.Uri;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;

/**
 * Tells a friend about the app: opens the SMS composer with a recommendation and the download
 * address from reply 1000 (AppConfig.downloadUrl), then closes.
 */
public class ToldFriendScreen extends WindowsManager {
    @Override
    public void initViews() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getString(R.string.told_friend_sms) + (AppConfig.downloadUrl == null ? "" : AppConfig.downloadUrl));
        startActivity(intent);
        finish();
    }
}
