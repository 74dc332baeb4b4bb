/*
 * Builds the mobile login form in code: a broker spinner over TradeHelper.BROKERS, a phone field
 * and a password field, prefilled from what Storage loaded. On confirm, both fields must be
 * non-empty. The entry then replaces all stored mobile accounts with one, selected as index 0, and
 * the broker name is saved. TradeHelper.enterTrade runs before this screen finishes.
 */
package com.zalnolia.bankps.dazhihui.trade;

import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;

/**
 * The mobile login (screen 30021), the first step into trading: the user picks the broker and enters
 * the mobile account and its communication password; they are stored (Storage) and the trade login
 * opens. TradeHelper.enterTrade comes here while none are stored, reEnterMobileLogin after a refused
 * handshake.
 */
public class MobileLoginScreen extends WindowsManager {
    private Spinner broker;
    private EditText phone;
    private EditText password;

    @Override
    public void initViews() {
        screenId = 30021;
        // Constructing Storage loads the saved items into its statics, which the prefill below
        // reads. The database is closed at once because nothing is written here.
        Storage store = new Storage(this);
        store.close();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        broker = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, TradeHelper.BROKERS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        broker.setAdapter(adapter);
        phone = new EditText(this);
        phone.setHint("手机号码");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        password = new EditText(this);
        password.setHint("通信密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Selects the saved broker's entry. With no match the spinner keeps its first entry.
        for (int i = 0; i < TradeHelper.BROKERS.length; i++) {
            if (TradeHelper.BROKERS[i].equals(Storage.ENTRUST_NAME)) {
                broker.setSelection(i);
            }
        }
        // The phone is prefilled only when AppConfig.entrustIndex falls inside the stored list.
        // The password field is left empty.
        if (Storage.MOBILE_ACCOUNT != null && AppConfig.entrustIndex < Storage.MOBILE_ACCOUNT.length) {
            phone.setText(Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][0]);
        }
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> confirm());
        TextView title = new TextView(this);
        title.setText("手机委托登记");
        layout.addView(title);
        layout.addView(broker);
        layout.addView(phone);
        layout.addView(password);
        layout.addView(ok);
        setContentView(layout);
    }

    /** Stores the broker and the mobile account, then opens the trade login. */
    void confirm() {
        // The phone number is trimmed but the password is taken as typed.
        String number = phone.getText().toString().trim();
        String pass = password.getText().toString();
        if (number.length() == 0 || pass.length() == 0) {
            Toast.makeText(this, "手机号码和通信密码都必须填写。", Toast.LENGTH_SHORT).show();
            return;
        }
        Storage store = new Storage(this);
        // The index is reset to 0 because the list below holds a single account.
        AppConfig.entrustIndex = 0;
        Storage.MOBILE_ACCOUNT = new String[][] {{number, pass}};
        Storage.ENTRUST_NAME = (String) broker.getSelectedItem();
        // Item 34 is the broker name and item 40 the mobile accounts.
        store.save(34);
        store.save(40);
        store.close();
        // enterTrade gets this screen as its context before finish closes it.
        TradeHelper.enterTrade(this);
        finish();
    }
}
