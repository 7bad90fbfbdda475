/*
 * Installs a filtering proxy selector as the process-wide default, then sets up lifecycle
 * tracking, CleverTap logging, push services and the CleverTap notification handler when the
 * application starts. The selector goes in first, so the filter is already the default before the
 * other setup steps run. The wrapper keeps the previous default and hands both proxy lookup and
 * failure reports on to it, changing only which proxies it returns.
 */
package com.evvodex.ocs;

import notifications.TemplateNotificationHandler;

import com.evvodex.ocs.utilities.Application;
import com.evvodex.ocs.utilities.PushNotificationHelper;

import com.clevertap.android.sdk.CleverTapAPI;

import lifecycle.LifecycleRegistrar;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseApplication extends Application {

    // Wraps the default selector and drops proxies whose port is out of range.
    public final void configureProxySelector() {
        // The previous default is captured before it is replaced. Calling
        // ProxySelector.getDefault() inside select would return the wrapper itself and recurse
        // forever.
        ProxySelector defaultSelector = ProxySelector.getDefault();

        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                List<Proxy> proxies = defaultSelector.select(uri);
                List<Proxy> validProxies = new ArrayList<>();

                // DIRECT entries and proxies whose address is not an InetSocketAddress are kept as
                // they are; only socket addresses are checked against the 0–65535 port range.
                for (Proxy proxy : proxies) {
                    if (proxy.type() == Proxy.Type.DIRECT) {
                        validProxies.add(proxy);
                    } else {
                        SocketAddress address = proxy.address();
                        if (address instanceof InetSocketAddress) {
                            int port = ((InetSocketAddress) address).getPort();
                            if (port >= 0 && port <= 65535) {
                                validProxies.add(proxy);
                            }
                        } else {
                            validProxies.add(proxy);
                        }
                    }
                }

                // An empty list means a direct connection. For example, if the default returns one
                // proxy and it is dropped, or returns nothing at all, callers get [NO_PROXY]
                // instead of an empty list.
                return validProxies.isEmpty()
                        ? Collections.singletonList(Proxy.NO_PROXY)
                        : validProxies;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException ioe) {
                // Failures go back to the wrapped selector, so whatever it does on a failed proxy
                // still happens.
                defaultSelector.connectFailed(uri, address, ioe);
            }
        });
    }

    @Override
    public void onCreate() {
        configureProxySelector();
        LifecycleRegistrar.register(this);
        CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.VERBOSE);
        super.onCreate();
        // The launch screen routes only once the push ids are known.
        PushNotificationHelper.initPushService(this);

        CleverTapAPI.setNotificationHandler(new TemplateNotificationHandler());
    }
}
