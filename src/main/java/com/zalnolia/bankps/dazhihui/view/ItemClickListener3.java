package com.zalnolia.bankps.dazhihui.view;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;

/**
 * A match of SearchStockWarnScreen: asks for the prices above and below which to warn and sends
 * the warning to the server (3001 306: int id 0 = new, str code, int above, int below, prices in
 * units of 0.01; an empty field is 0, no limit), then shows the warnings set in MessageWarnScreen,
 * which the reply's list fills.
 */
public class ItemClickListener3 implements AdapterView.OnItemClickListener {
    private final SearchStockWarnScreen screen;

    public ItemClickListener3(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.hideInput();
        String code = (String) screen.codes.get(position);
        EditText up = priceInput(R.string.warn_price_up);
        EditText down = priceInput(R.string.warn_price_down);
        LinearLayout layout = new LinearLayout(screen);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(up);
        layout.addView(down);
        new AlertDialog.Builder(screen)
                .setTitle(screen.getString(R.string.warn_set_title) + " " + screen.names.get(position))
                .setView(layout)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    RequestPacket request = CurrentWarnAdapter.request(306);
                    request.writeInt(0);
                    request.writeString(code);
                    request.writeInt(price(up));
                    request.writeInt(price(down));
                    CurrentWarnAdapter.send(request);
                    AppConfig.screenStack.removeElement(screen);
                    if (AppConfig.screenStack.isEmpty() || !(AppConfig.screenStack.lastElement() instanceof MessageWarnScreen)) {
                        screen.startScreen(MessageWarnScreen.class);
                    }
                    screen.finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private EditText priceInput(int hint) {
        EditText input = new EditText(screen);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return input;
    }

    /** "7.5" gives 750; an empty field gives 0. */
    private static int price(EditText input) {
        String text = input.getText().toString().trim();
        return text.length() == 0 || text.equals(".") ? 0 : (int) Math.round(Double.parseDouble(text) * 100);
    }
}
