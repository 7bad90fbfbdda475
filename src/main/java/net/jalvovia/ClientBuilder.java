/*
 * Mutable settings holder that BaseCall's constructor reads. Each timeout defaults to 10000, all
 * four flags default to true, and both interceptor lists start empty with capacity 4. Only three
 * flags have chaining setters; the other settings are set through public fields.
 */
package net.jalvovia;

import com.huawei.location.lite.common.report.ReportBuilder;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class ClientBuilder {
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    /**
     * Has no default, so it stays 0 unless set directly.
     */
    public int maxRequests;
    public int writeTimeout = 10000;
    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager trustManager;
    public HostnameVerifier hostnameVerifier;
    public Proxy proxy;
    public boolean prepareFirst = true;
    public boolean retryEnabled = true;
    public boolean followRedirects = true;
    public boolean debugEnabled = true;
    public ReportBuilder reportBuilder;
    public List<Interceptor> interceptors = new ArrayList(4);
    public List<Interceptor> networkInterceptors = new ArrayList(4);

    public ClientBuilder setPrepareFirst(boolean prepareFirst) {
        this.prepareFirst = prepareFirst;
        return this;
    }

    public ClientBuilder setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    public ClientBuilder setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }
}
