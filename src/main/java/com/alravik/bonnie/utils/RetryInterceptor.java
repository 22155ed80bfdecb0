/*
 * One shared interceptor instance, reached through getInstance, that delegates every intercepted
 * chain to NetworkClients.executeWithRetry; NetworkClients installs it on httpClient only.
 */
package com.alravik.bonnie.utils;

import java.io.IOException;

final class RetryInterceptor implements okhttp3.Interceptor {

    private static final RetryInterceptor INSTANCE = new RetryInterceptor();

    private RetryInterceptor() {
    }

    public static okhttp3.Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        return NetworkClients.executeWithRetry(chain);
    }
}
