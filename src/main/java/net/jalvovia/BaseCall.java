/*
 * Base for network calls. The constructor copies timeouts, TLS pieces, proxy, flags and
 * interceptor lists from a ClientBuilder. execute fixes the order of the two abstract steps and
 * leaves their bodies to subclasses.
 */
package net.jalvovia;

import android.content.Context;

import com.huawei.location.lite.common.report.ReportBuilder;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public abstract class BaseCall implements Caller {
    /**
     * Processor count, read once when the class loads.
     */
    public static final int CPU_COUNT =
            Runtime.getRuntime().availableProcessors();
    public Context context;
    public int connectTimeout;
    public int readTimeout;
    public int maxRequests;
    public int writeTimeout;
    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager trustManager;
    public HostnameVerifier hostnameVerifier;
    public Proxy proxy;
    public boolean prepareFirst;
    public boolean retryEnabled;
    public boolean followRedirects;
    public boolean debugEnabled;
    public ReportBuilder reportBuilder;
    public List<Interceptor> interceptors;
    public List<Interceptor> networkInterceptors;

    public BaseCall(ClientBuilder clientBuilder, Context context) {
        this.context = context;
        this.connectTimeout = clientBuilder.connectTimeout;
        this.readTimeout = clientBuilder.readTimeout;
        this.maxRequests = clientBuilder.maxRequests;
        this.writeTimeout = clientBuilder.writeTimeout;
        this.sslSocketFactory = clientBuilder.sslSocketFactory;
        this.trustManager = clientBuilder.trustManager;
        this.hostnameVerifier = clientBuilder.hostnameVerifier;
        this.proxy = clientBuilder.proxy;
        this.prepareFirst = clientBuilder.prepareFirst;
        this.retryEnabled = clientBuilder.retryEnabled;
        this.followRedirects = clientBuilder.followRedirects;
        this.debugEnabled = clientBuilder.debugEnabled;
        this.reportBuilder = clientBuilder.reportBuilder;
        // Assigns the builder's list object itself, so later changes to the builder's list show up
        // here too.
        this.interceptors = clientBuilder.interceptors;
        // A null builder list is replaced with a new empty list, so interceptors is never null
        // after construction. networkInterceptors gets no such default and may be null.
        if (this.interceptors == null) {
            this.interceptors = new ArrayList(8);
        }
        this.networkInterceptors = clientBuilder.networkInterceptors;
    }

    @Override
    public void execute() {
        // When prepareFirst is false (the builder default is true), doRequest is skipped, but
        // onFinish runs in both cases.
        if (this.prepareFirst) {
            doRequest();
        }
        onFinish();
    }

    public abstract void doRequest();

    public abstract void onFinish();

    public ReportBuilder getReportBuilder() {
        return this.reportBuilder;
    }
}
