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
    private static d.s retryInterceptor = RetryInterceptor.getInstance();

    /**
     * Use for network connections with long durations; unsuccessful responses are retried.
     */
    public static d.u httpClient = withTls12Support(new d.u.a_2()
            .a(120L, TimeUnit.SECONDS)
            .b(120L, TimeUnit.SECONDS)
            .a(retryInterceptor)
            .b(new com.d.a.d.a_2()))
            .a();

    /**
     * Use for network connections with short durations; failed requests are logged.
     */
    public static d.u loggingHttpClient = withTls12Support(new d.u.a_2()
            .a(60L, TimeUnit.SECONDS)
            .b(60L, TimeUnit.SECONDS)
            .b(true)
            .a(true)
            .b(new com.d.a.d.a_2())
            .b(new LoggingInterceptor(LogCategories.httpLog)))
            .a();

    /**
     * Use for network connections with long durations, without retries.
     */
    public static d.u defaultClient = withTls12Support(new d.u.a_2()
            .a(120L, TimeUnit.SECONDS)
            .b(120L, TimeUnit.SECONDS)
            .b(new com.d.a.d.a_2()))
            .a();

    /**
     * Makes one call, then repeats the same request while response.c() is false, at most three
     * more times (four calls in all). Each failed attempt records a "Glide Load Failure" event in
     * New Relic. The last response is returned whatever its result.
     */
    static d.z executeWithRetry(d.s.a_2 chain) throws IOException {
        d.x request = chain.a();
        d.z response = chain.a(request);
        int tryCount = 0;
        // tryCount++ compares before incrementing: 0, 1 and 2 pass, and 3 stops the loop.
        while (!response.c() && tryCount++ < 3) {

            Map<String, Object> failureDetails = new HashMap<>();
            failureDetails.put("Request URL", request.a().toString());
            failureDetails.put("Request Method", request.b());
            failureDetails.put("Request Headers", request.c().c());
            failureDetails.put("HTTP Code", response.b());

            NewRelic.recordEvent("Glide Load Failure", failureDetails);

            response = chain.a(request);

        }

        return response;
    }

    /**
     * Logs the URL of a request whose call throws, then rethrows the same exception unchanged.
     */
    private static class LoggingInterceptor implements d.s {

        private final android.support.d.a.a.a_2 logger;

        public LoggingInterceptor(android.support.d.a.a.a_2 logger) {
            this.logger = logger;
        }

        @Override
        public d.z a(d.s.a_2 chain) throws IOException {
            d.x request = chain.a();
            try {
                return chain.a(request);
            } catch (Exception e) {
                Log.d("Interceptor", "Error: " + request.a().toString());
                throw e;
            }
        }
    }


    /**
     * Applies only on API 16 through 21 (JELLY_BEAN up to but excluding LOLLIPOP_MR1). Other
     * versions get the builder back untouched.
     */
    public static d.u.a_2 withTls12Support(d.u.a_2 builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sslContext.init(null, null, null);
                builder.a(new Tls12SocketFactory(sslContext.getSocketFactory()));

                d.k cs = new d.k.a_2(d.k.a)
                        .a(new d.ac[]{d.ac.TLS_1_2})
                        .a();

                // The TLS 1.2 entry goes first, followed by d.k.b and d.k.c.
                List<d.k> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(d.k.b);
                specs.add(d.k.c);
                builder.a(specs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return builder;
    }
}
