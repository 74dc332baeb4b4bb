/*
 * Drives the bank app from its start to the login page and the main view against LocalBank's
 * server, and checks the screen reached or the alert shown. Each test builds a LocalBank run and
 * turns it with waitFor; a null result means the screen never came. The server flags live on the
 * shared LocalBank.bank() object and outlast a test, so when a test sets one decides which step it
 * spoils.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start, the handshake and the login against the local bank server on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLoginTest {

    /**
     * Runs after every test, so a flag set on the shared server cannot spoil the next test's
     * handshake or login.
     */
    @After
    public void mendServer() throws Exception {
        LocalBank.bank().badFinished_ = false;
        LocalBank.bank().badSignature_ = false;
    }

    @Test
    public void startReachesLoginPageThroughAbbreviatedHandshake() throws Exception {
        LocalBank run = new LocalBank(true);
        assertNotNull(run.waitFor(LPLoginView.class, 30000));
        assertTrue(run.texts().toString(), run.texts().toString().contains("用户名"));
        run.assertTextsSeen();
        LPTextField user = PageMiscTest.find(run, LPTextField.class, null);
        // A card number is typed in before LocalBank.assertFits checks the field with that
        // content.
        user.setContentText("6222000011112222");
        LocalBank.assertFits(user);
    }

    @Test
    public void rightPasswordReachesMainViewWithServersChannels() throws Exception {
        LocalBank run = new LocalBank(true);
        run.waitFor(LPLoginView.class, 30000);
        run.login("6222000011112222", "111111");
        // The alert text is the failure message, so a refused login shows why the main view never
        // came.
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
        run.assertTextsSeen();
        // the first channels of the data file (others follow)
        assertEquals(Arrays.asList("我的账户", "转账汇款", "网点查询"),
                Arrays.asList(BaseView.mid_.channelRepo_.getChannelTitles()).subList(0, 3));
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        LocalBank run = new LocalBank(true);
        run.waitFor(LPLoginView.class, 30000);
        run.login("6222000011112222", "999999");
        // A wrong password keeps the app off the main view, and the error comes as the alert.
        assertNull(run.waitFor(BOCMainView.class, 30000));
        assertEquals("密码错误，请重试！", LocalBank.alert());
    }

    @Test
    public void fullHandshakeRefusesLocalCertificate() throws Exception {
        LocalBank run = new LocalBank(false);
        assertNull(run.waitFor(LPLoginView.class, 30000));
        assertEquals("证书较验出错，不可信任。", LocalBank.alert());
    }

    @Test
    public void wrongFinishedIsRefused() throws Exception {
        // Set before the run is built, so the spoiled Finished is met during the start's handshake
        // and the login page never shows.
        LocalBank.bank().badFinished_ = true;
        LocalBank run = new LocalBank(true);
        assertNull(run.waitFor(LPLoginView.class, 30000));
        assertEquals("HMac verify finish failed!", LocalBank.alert());
    }

    @Test
    public void replyWithBadSignatureIsRefused() throws Exception {
        LocalBank run = new LocalBank(true);
        run.waitFor(LPLoginView.class, 30000);
        // Set only once the login page shows: the handshake has passed, and only the login's reply
        // carries the bad signature.
        LocalBank.bank().badSignature_ = true;
        run.login("6222000011112222", "111111");
        assertNull(run.waitFor(BOCMainView.class, 30000));
        assertEquals("通信异常，请检查您的网络设置及通讯情况!", LocalBank.alert());
    }
}
