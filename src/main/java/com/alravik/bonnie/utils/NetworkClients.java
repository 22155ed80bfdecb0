package com.alravik.bonnie.utils;

import android.os.Build;
import android.util.Log;

import com.newrelic.agent.android.NewRelic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class NetworkClients {
    /**
     * Static fields initialize in textual order, so this must stay above httpClient; moved below
     * it, httpClient would receive null.
     */
    private static okhttp3.Interceptor retryInterceptor = RetryInterceptor.getInstance();

    /**
     * Use for network connections with long durations; unsuccessful responses are retried.
     */
    public static okhttp3.OkHttpClient httpClient = withTls12Support(new okhttp3.OkHttpClient.Builder()
            .connectTimeout(120L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .addInterceptor(retryInterceptor)
            .addNetworkInterceptor(new com.facebook.stetho.okhttp3.StethoInterceptor()))
            .build();

    /**
     * Use for network connections with short durations; failed requests are logged.
     */
    public static okhttp3.OkHttpClient loggingHttpClient = withTls12Support(new okhttp3.OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .addNetworkInterceptor(new com.facebook.stetho.okhttp3.StethoInterceptor())
            .addNetworkInterceptor(new LoggingInterceptor(LogCategories.httpLog)))
            .build();

    /**
     * Use for network connections with long durations, without retries.
     */
    public static okhttp3.OkHttpClient defaultClient = withTls12Support(new okhttp3.OkHttpClient.Builder()
            .connectTimeout(120L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .addNetworkInterceptor(new com.facebook.stetho.okhttp3.StethoInterceptor()))
            .build();

    /**
     * Makes one call, then repeats the same request while response.isSuccessful() is false, at most three
     * more times (four calls in all). Each failed attempt records a "Glide Load Failure" event in
     * New Relic. The last response is returned whatever its result.
     */
    static okhttp3.Response executeWithRetry(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        okhttp3.Response response = chain.proceed(request);
        int tryCount = 0;
        // tryCount++ compares before incrementing: 0, 1 and 2 pass, and 3 stops the loop.
        while (!response.isSuccessful() && tryCount++ < 3) {

            Map<String, Object> failureDetails = new HashMap<>();
            failureDetails.put("Request URL", request.url().toString());
            failureDetails.put("Request Method", request.method());
            failureDetails.put("Request Headers", request.headers().toMultimap());
            failureDetails.put("HTTP Code", response.code());

            NewRelic.recordEvent("Glide Load Failure", failureDetails);

            // The failed response is closed so its connection is released before the next try.
            response.close();
            response = chain.proceed(request);

        }

        return response;
    }

    /**
     * Logs the URL of a request whose call throws, then rethrows the same exception unchanged.
     */
    private static class LoggingInterceptor implements okhttp3.Interceptor {

        private final android.support.d.a.a.a_2 logger;

        public LoggingInterceptor(android.support.d.a.a.a_2 logger) {
            this.logger = logger;
        }

        @Override
        public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            try {
                return chain.proceed(request);
            } catch (Exception e) {
                Log.d("Interceptor", "Error: " + request.url().toString());
                throw e;
            }
        }
    }


    /**
     * Applies only on API 16 through 21 (JELLY_BEAN up to but excluding LOLLIPOP_MR1). Other
     * versions get the builder back untouched.
     */
    public static okhttp3.OkHttpClient.Builder withTls12Support(okhttp3.OkHttpClient.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sslContext.init(null, null, null);
                builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));

                okhttp3.ConnectionSpec tls12Spec = new okhttp3.ConnectionSpec.Builder(okhttp3.ConnectionSpec.MODERN_TLS)
                        .tlsVersions(new okhttp3.TlsVersion[]{okhttp3.TlsVersion.TLS_1_2})
                        .build();

                // The TLS 1.2 entry goes first, followed by COMPATIBLE_TLS and CLEARTEXT.
                List<okhttp3.ConnectionSpec> specs = new ArrayList<>();
                specs.add(tls12Spec);
                specs.add(okhttp3.ConnectionSpec.COMPATIBLE_TLS);
                specs.add(okhttp3.ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return builder;
    }
}
