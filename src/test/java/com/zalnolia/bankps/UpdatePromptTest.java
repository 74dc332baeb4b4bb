/*
 * Checks what a device that has already logged in meets at its next start: a newer-version prompt
 * whose acceptance opens the server's page, or the main view directly. It also checks the package
 * link on the 其他服务 page. knownDevice runs a first login through to the main view before it builds
 * the second run. The download test swaps the JVM's SecurityManager for the length of the test and
 * puts the old one back.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // The main view must show before the second start, so the first login has finished and
        // left its state behind.
        assertNotNull(LocalBank.alert(), first.waitFor(BOCMainView.class, 30000));
        return new LocalBank(false);
    }

    @Test
    public void newerVersionIsPromptedAtNextStartAndAcceptingOpensDownload() throws Exception {
        LocalBank run = knownDevice("6222000033334444", "222222");
        // The prompt's alert stops the app before the main view.
        assertNull(run.waitFor(BOCMainView.class, 30000));
        assertEquals("欢迎您使用新版手机银行，我们增加了新的服务功能，希望为您提供更好的服务。 请按确定进行更新!", LocalBank.alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(LocalBank.bank().url(), web.getDataString());
        // Fetches the page the intent opens to check that it links to the package.
        try (InputStream in = new URL(web.getDataString()).openStream()) { // the page links to the package
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("href=\"" + LocalBank.bank().url() + "update/bankps-1.1.apk\""));
        }
    }

    @Test
    public void packageLinkDownloadsThePackageAndOpensIt() throws Exception {
        LocalBank run = PageMiscTest.open("其他服务");
        // the download ends in System.exit(0): refused here, the app's runnable catches it
        SecurityManager old = System.getSecurityManager();
        final CountDownLatch exit = new CountDownLatch(1);
        // Only exit is refused; the empty checkPermission lets every other check pass, so the rest
        // of the app runs as usual.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit.countDown();
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            PageMiscTest.tap(PageMiscTest.find(run, LPHtmlText.class, "新版本 1.1"));
            Intent apk = null;
            // Idles the looper and polls for a started activity every 50 ms, at most 600 times
            // (about 30 s), and stops at the first one.
            for (int n = 0; n < 600 && apk == null; n++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                apk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The exit attempt comes after the download, so the latch shows the app's runnable has
            // ended.
            assertTrue(exit.await(30, TimeUnit.SECONDS));
            assertEquals(Intent.ACTION_VIEW, apk.getAction());
            assertEquals("application/vnd.android.package-archive", apk.getType());
            try (InputStream in = new URL(LocalBank.bank().url() + "update/bankps-1.1.apk").openStream()) {
                // The file the intent points to must match, byte for byte, the package the server
                // serves.
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(apk.getData().getPath())));
            }
        } finally {
            // Restored in finally, so a failed assertion cannot leave exit refused for the tests
            // that follow.
            System.setSecurityManager(old);
        }
    }

    @Test
    public void accountWithoutNewerVersionGoesStraightToMainView() throws Exception {
        // This account has no newer version, so its second start meets no prompt.
        LocalBank run = knownDevice("6222000011112222", "111111");
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
    }
}
