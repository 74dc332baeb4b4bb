package com.zalnolia.bankps.dazhihui.view;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.rms.RmsAdapter;
import com.zalnolia.bankps.dazhihui.widget.TitleView;

import org.json.JSONObject;

/**
 * Registers a stock account (screen id from the "screenId" extra: 504 register, 502 phone binding,
 * 503 when an account is required): posts the name, password and phone number to the community
 * register page; the server adds the account or refuses a name it has. An added account becomes
 * the client's account (AppConfig and the settings store's USER_NAME / USER_PASSWORD) and the
 * screen closes; the server's message is shown either way.
 */
public class RegisterScreen extends WindowsManager implements View.OnClickListener {
    static final String REGISTER_URL = "http://community.example/market/register";
    private EditText userText;
    private EditText passwordText;

    @Override
    public void initViews() {
        screenId = getIntent().getIntExtra("screenId", 504);
        setContentView(R.layout.register_screen);
        ((TitleView) findViewById(R.id.register_title)).setTitle(getString(R.string.register_title));
        userText = (EditText) findViewById(R.id.register_user);
        passwordText = (EditText) findViewById(R.id.register_password);
        findViewById(R.id.register_button).setOnClickListener(this);
    }

    public void onClick(View view) {
        String user = userText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (user.length() == 0 || password.length() == 0) {
            showToast(getString(R.string.register_empty));
            return;
        }
        String body = "user=" + Uri.encode(user) + "&password=" + Uri.encode(password) + "&phone="
                + Uri.encode(AppConfig.phoneNumber);
        sendHttpRequest(REGISTER_URL, screenId, body.getBytes());
    }

    @Override
    public void onResponse(ResponsePacket response) {
        try {
            JSONObject reply = new JSONObject(new String(response.getData(), "UTF-8"));
            showToast(reply.getString("message"));
            if (reply.getInt("result") == 0) {
                AppConfig.account = userText.getText().toString().trim();
                AppConfig.password = passwordText.getText().toString();
                RmsAdapter store = new RmsAdapter(this);
                store.putString("USER_NAME", AppConfig.account);
                store.putString("USER_PASSWORD", AppConfig.password);
                leaveScreen();
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        showToast(e.toString());
    }
}
