package com.galvimex.andcanal;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.ProxySelector;

/**
 * The host's httpclient, as on a device: a DefaultHttpClient routes through the system's proxy
 * settings (httpclient's own ignores the JVM's, so the stand-in's hosts could not be reached).
 */
@Implements(AbstractHttpClient.class)
public class HostHttpClient {

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new SystemDefaultRoutePlanner(ProxySelector.getDefault());
    }
}
