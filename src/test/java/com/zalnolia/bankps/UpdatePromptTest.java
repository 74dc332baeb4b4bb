package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A device the bank knows (active code of a first login) is signed in at its next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdatePromptTest {

    /** Logs in on a first start, then starts the app again with its files and preferences kept. */
    private static LocalBank knownDevice(String user, String password) throws Exception {
        LocalBank first = new LocalBank(true);
        first.waitFor(LPLoginView.class, 30000);
        first.login(user, password);
        assertNotNull(LocalBank.alert(), first.waitFor(BOCMainView.class, 30000));
        return new LocalBank(false);
    }

    @Test
    public void newerVersionIsPromptedAtNextStartAndAcceptingOpensDownload() throws Exception {
        LocalBank run = knownDevice("6222000033334444", "222222");
        assertNull(run.waitFor(BOCMainView.class, 30000));
        assertEquals("欢迎您使用新版手机银行，我们增加了新的服务功能，希望为您提供更好的服务。 请按确定进行更新!", LocalBank.alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(LocalBank.bank().url(), web.getDataString());
    }

    @Test
    public void accountWithoutNewerVersionGoesStraightToMainView() throws Exception {
        LocalBank run = knownDevice("6222000011112222", "111111");
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
    }
}
