/*
 * Thread factory naming threads TLSocketEventTask #1, #2 and so on; the atomic counter keeps the
 * numbers distinct across concurrent calls.
 */
package com.weldabex.common.global;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SocketEventThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "TLSocketEventTask #"
                + threadNumber.getAndIncrement());
    }
}
