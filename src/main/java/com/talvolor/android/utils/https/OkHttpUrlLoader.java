/*
 * Supplies a new OkHttpStreamFetcher for each requested lb model, and every fetcher shares the atd
 * client held by the loader. Factory decides which client that is: either one passed in by the
 * caller or a default created lazily and shared across the whole class.
 */
package com.talvolor.android.utils.https;

import android.content.Context;

import java.io.InputStream;

import unnamed.atd;
import unnamed.je;
import unnamed.kz;
import unnamed.lb;
import unnamed.ll;
import unnamed.lm;

public class OkHttpUrlLoader implements ll<lb, InputStream> {

    private final atd client;

    /**
     * Factory for producing instances of {@link OkHttpUrlLoader} for {@link InputStream}s.
     */
    public static class Factory implements lm<lb, InputStream> {

        /**
         * volatile so that the double-checked lock in getInternalClient hands other threads a
         * fully constructed client; it is created at most once.
         */
        private static volatile atd internalClient;
        private atd client;

        /**
         * Checks once without the lock to skip synchronizing on later calls, then checks again
         * inside the lock so two racing threads never create two clients.
         */
        private static atd getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new atd();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client the client used for the requests.
         */
        public Factory(atd client) {
            this.client = client;
        }

        @Override
        public ll<lb, InputStream> build(Context context, kz multiFactory) {
            // Each build returns a new loader, but every one of them uses this factory's same
            // client.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    public OkHttpUrlLoader(atd client) {
        this.client = client;
    }

    @Override
    public je<InputStream> getResourceFetcher(lb model, int width,
            int height) {
        // Each fetcher is bound to one model and shares this loader's client.
        return new OkHttpStreamFetcher(client, model);
    }
}
