package com.galvimex.andcanal;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's CookieManager, as on a device: one store that several threads may use at once (the
 * SSO SDK sets its cookie from a worker thread and from the main thread; Robolectric's own store
 * is a plain list that such calls break).
 */
@Implements(CookieManager.class)
public class HostCookieManager {

    /** Kept where Robolectric keeps its own store, so it is dropped after each test as that one is. */
    @Implementation
    protected static synchronized CookieManager getInstance() {
        RoboCookieManager store = ReflectionHelpers.getStaticField(ShadowCookieManager.class, "cookieManager");
        if (store == null) {
            store = new Store();
            ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", store);
        }
        return store;
    }

    /** Robolectric's store, one call at a time. */
    private static final class Store extends RoboCookieManager {

        @Override
        public synchronized void setCookie(String url, String value) {
            super.setCookie(url, value);
        }

        @Override
        public synchronized void removeAllCookie() {
            super.removeAllCookie();
        }
    }
}
