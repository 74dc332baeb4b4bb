package com.zalnolia.bankps.dazhihui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Tab hosts under Robolectric: its own TabHost and TabSpec shadows keep tab specs in a list and
 * never add their indicators or content, and the host has no ActivityThread to start an embedded
 * activity. These let TabHost run as the platform's code and start a tab's activity as the
 * platform's LocalActivityManager does (created and resumed, its window's view handed to the tab).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Activities {
        private Activity current;

        /** As the platform: the same id and component keep the running activity, another starts anew. */
        @Implementation
        protected Window startActivity(String id, Intent intent) {
            if (current == null || !current.getComponentName().equals(intent.getComponent())) {
                current = Robolectric.buildActivity(intent.getComponent().getClassName().isEmpty() ? null
                        : classOf(intent), intent).create().start().postCreate(null).resume().get();
            }
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        private static Class<? extends Activity> classOf(Intent intent) {
            try {
                return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
