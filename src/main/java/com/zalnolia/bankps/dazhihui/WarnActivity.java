package com.zalnolia.bankps.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zalnolia.bankps.dazhihui.view.RegisterScreen;

/**
 * The warning, register or binding prompt SettingScreen asks for, as a dialog over it: the extra
 * "type" chooses the text (103: the extras "title" and "body"). The register (27, 33) and binding
 * (16) prompts open RegisterScreen from the owner on "确定"; the activity closes with its dialog.
 */
public class WarnActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private static Activity owner;
    private int registerScreenId;

    /** The screen the prompt belongs to; a confirmed prompt opens its screen from there. */
    public static void setOwner(Activity activity) {
        owner = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        int type = extras == null ? 0 : extras.getInt("type");
        String title = getString(R.string.setting_prompt_title);
        String message;
        switch (type) {
        case 16:
            message = getString(R.string.warn_bind_prompt);
            registerScreenId = 502;
            break;
        case 21:
            message = getString(R.string.warn_settings_saved);
            break;
        case 22:
            message = getString(R.string.warn_settings_bad);
            break;
        case 23:
            message = getString(R.string.warn_settings_no_account);
            break;
        case 24:
            message = getString(R.string.warn_settings_busy);
            break;
        case 27:
        case 33:
            message = getString(R.string.warn_register_prompt);
            registerScreenId = 504;
            break;
        case 28:
        case 30:
            message = getString(R.string.warn_done);
            break;
        case 31:
            message = getString(R.string.warn_choose);
            break;
        case 34:
            title = getString(R.string.warn_about_title);
            message = getString(R.string.warn_about, AppConfig.version);
            break;
        case 35:
            message = getString(R.string.warn_phone_bound, AppConfig.account, AppConfig.phoneNumber);
            break;
        case 103:
            title = extras.getString("title");
            message = extras.getString("body");
            break;
        default:
            message = getString(R.string.warn_failed);
            break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.setting_ok, this);
        if (registerScreenId != 0) {
            builder.setNegativeButton(R.string.setting_cancel, null);
        }
        builder.show().setOnDismissListener(this);
    }

    /** "确定": a register or binding prompt opens RegisterScreen for its screen id. */
    public void onClick(DialogInterface dialog, int which) {
        if (registerScreenId != 0) {
            Activity from = owner != null ? owner : this;
            Intent intent = new Intent(from, RegisterScreen.class);
            intent.putExtra("screenId", registerScreenId);
            from.startActivity(intent);
        }
    }

    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
