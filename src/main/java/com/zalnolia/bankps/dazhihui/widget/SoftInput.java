package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalnolia.bankps.dazhihui.WindowsManager;

/**
 * A one-line text input bound to its screen: the keyboard's done key has the screen hide the
 * keyboard (hideInput), which it does with hideKeyboard.
 */
public class SoftInput extends EditText {
    public SoftInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void bindScreen(WindowsManager screen) {
        setOnEditorActionListener((view, action, event) -> {
            screen.hideInput();
            return true;
        });
    }

    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
