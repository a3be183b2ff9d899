/*
 * Builds an atd client from the socket factory and hostname verifier supplied by SSLSocketClient,
 * then hands an OkHttpUrlLoader.Factory for lb-to-InputStream loading to the object returned by
 * ie.a(context); applyOptions changes nothing.
 */
package com.talvolor.android.utils.https;

import android.content.Context;

import java.io.InputStream;

import unnamed.atd;
import unnamed.ie;
import unnamed.if_;
import unnamed.lb;
import unnamed.ou;

public class OkHttpGlideModule implements ou {
    @Override
    public void applyOptions(Context context, if_ builder) {

    }

    @Override
    public void registerComponents(Context context, ie glide) {
        atd client = new atd().z()
                .a(SSLSocketClient.getSSLSocketFactory())
                .a(SSLSocketClient.getHostnameVerifier())
                .a();
        ie.a(context).a(lb.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
