/*
 * Fetches one lb model as an InputStream. loadData builds an ath request from url.b() plus every
 * header in url.c(), sends it through client.a(request).a(), and wraps the response body; cleanup
 * closes what loadData opened. The stream and responseBody fields carry state from loadData to
 * cleanup, so each fetcher instance serves a single load.
 */
package com.talvolor.android.utils.https;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import unnamed.atd;
import unnamed.ath;
import unnamed.atl;
import unnamed.atm;
import unnamed.ig;
import unnamed.je;
import unnamed.lb;
import unnamed.qe;

/**
 * Loads the stream of an image URL with the HTTP client.
 */
public class OkHttpStreamFetcher implements je<InputStream> {

    private final atd client;
    private final lb url;
    private InputStream stream;
    private atm responseBody;

    public OkHttpStreamFetcher(atd client, lb url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(ig priority) throws IOException {
        ath.a requestBuilder = new ath.a().a(url.b());

        for (Map.Entry<String, String> headerEntry : url.c().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.b(key, headerEntry.getValue());
        }
        ath request = requestBuilder.a();

        atl response = client.a(request).a();
        // Stored before the status check so that cleanup can still close the body when loadData
        // throws for a failed response.
        responseBody = response.g();
        if (!response.c()) {
            throw new IOException("Request failed with code: " + response.b());
        }

        long contentLength = responseBody.b();
        stream = qe.a(responseBody.d(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        // Closed after the stream, and also closed when no stream exists because loadData failed
        // before wrapping the body.
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        return url.d();
    }

    @Override
    public void cancel() {
    }
}
