package com.alravik.bonnie.utils;

import java.io.IOException;

/**
 * Single shared instance; all retry logic lives in NetworkClients.executeWithRetry.
 */
final class RetryInterceptor implements d.s {

    private static final RetryInterceptor INSTANCE = new RetryInterceptor();

    private RetryInterceptor() {
    }

    public static d.s getInstance() {
        return INSTANCE;
    }

    @Override
    public d.z a(d.s.a_2 chain) throws IOException {
        return NetworkClients.executeWithRetry(chain);
    }
}
