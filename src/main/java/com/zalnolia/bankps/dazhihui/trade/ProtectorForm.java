/*
 * Shows the timeout guard's current minutes from Protector in an edit field. The button converts
 * the entry, hands it to Protector.setTimeout with this screen as context, and confirms the value
 * in an alert.
 */
package com.zalnolia.bankps.dazhihui.trade;

import android.view.View;
import android.widget.EditText;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.WindowsManagerTrade;
import com.zalnolia.bankps.dazhihui.trade.n.Protector;
import com.zalnolia.bankps.dazhihui.util.BaseFuction;

/** 超时保护: a form of the timeout guard's idle minutes (0 = none), stored through Protector. */
public class ProtectorForm extends WindowsManagerTrade {
    @Override
    public void initViews() {
        setContentView(R.layout.trade_protector_layout);
        setTitle(R.string.trade_protector);
        final EditText minutes = (EditText) findViewById(R.id.protector_minutes);
        minutes.setText(String.valueOf(Protector.getInstance().getTimeout()));
        findViewById(R.id.protector_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The alert below shows m as converted here, so it reports the number that was
                // passed to Protector.
                int m = BaseFuction.getTransStrToInt(minutes.getText().toString());
                Protector.getInstance().setTimeout(ProtectorForm.this, m);
                showAlert(getString(R.string.trade_protector_done, m));
            }
        });
    }
}
