/*
 * Writes the setting picked in a settings dialog into the static AppConfig and NetConfig fields,
 * choosing the source by option type, and then closes the dialog.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.net.NetConfig;

/**
 * "确定" of SettingScreen's option dialog (showOptionDialog): takes what the dialog's radio
 * buttons (screen.selectedIndex, 1-based), check boxes or spinners hold for its option type.
 */
public class OptionConfirmListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;
    private final int optionType;

    public OptionConfirmListener(SettingScreen screen, int optionType) {
        this.screen = screen;
        this.optionType = optionType;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Read once before the branches; 0 or less means no radio button was picked, and then the
        // radio types change nothing.
        int selected = screen.selectedIndex;
        if (optionType == 4) {
            screen.sendSaveFlags();
        } else if (optionType == 5) {
            AppConfig.warningFlags = screen.savedFlags;
        } else if (optionType >= 6 && optionType != 9 && optionType != 11 && optionType != 15) {
            // Spinners 0, 1 and 2 set the related-stock, quote and warning intervals, each taken
            // from its position through getRefreshInterval.
            AppConfig.relatedStockInterval = screen.getRefreshInterval(screen.spinners[0].getSelectedItemPosition());
            AppConfig.quoteInterval = screen.getRefreshInterval(screen.spinners[1].getSelectedItemPosition());
            AppConfig.warningInterval = screen.getRefreshInterval(screen.spinners[2].getSelectedItemPosition());
        } else if (selected > 0) {
            switch (optionType) {
            case 0: // 1 direct, 2 and 3 the operators' proxies, 4 wifi
                NetConfig.proxyType = selected;
                break;
            case 1:
                // The radio index is 1-based and these settings are 0-based, so picking the second
                // button stores 1.
                AppConfig.screenDirection = selected - 1;
                break;
            case 2:
                AppConfig.colorStyle = selected - 1;
                break;
            case 3:
                AppConfig.refreshIndex = selected - 1;
                break;
            case 9:
                // Types 0, 9 and 15 keep the 1-based index unchanged.
                AppConfig.dataReceiveMode = selected;
                break;
            case 15:
                AppConfig.receiveOption = selected;
                break;
            }
        }
        dialog.dismiss();
    }
}
