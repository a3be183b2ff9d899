/*
 * Builds SSL socket factories that trust only the supplied X.509 certificates, optionally
 * presenting client keys from a BKS keystore loaded by getKeyManagers. The certificate streams are
 * read into an in-memory KeyStore that backs a TrustManagerFactory. Both methods report failure by
 * printing the exception and returning null instead of throwing.
 */
package com.talvolor.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtil {

    public static SSLSocketFactory getSSLSocketFactory(InputStream... certificates) {
        // Null key managers leave client key selection to SSLContext's default.
        return getSSLSocketFactory(null, certificates);
    }

    public static SSLSocketFactory getSSLSocketFactory(KeyManager[] keyManagers, InputStream... certificates) {
        SSLSocketFactory ssfFactory = null;
        try {
            // 创建证书工厂
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty keystore in memory, with no file behind it.
            keyStore.load(null);

            // 证书工厂根据证书文件的流生成证书 cert
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions, so three streams become entries "0", "1" and
                // "2"; no streams leaves the trust store empty.
                String certificateAlias = Integer.toString(index++);
                // 将证书 CA 放入到 keyStore 中
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                // Each stream is closed here once it is read, so callers must not reuse it; errors
                // on close are ignored.
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {}
            }

            //创建TLS类型的SSLContext对象， that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 用上面得到的trustManagers初始化SSLContext，这样sslContext就会信任keyStore中的证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm()); //得到trustManagerFactory对象
            trustManagerFactory.init(keyStore); //用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
            // 通过 TrustManager 来初始化我们的 sslContext
            sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // 通过我们的 sSLContext 来生成 SSLSocketFactory
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as an unparseable certificate, leaves ssfFactory null, and that
            // null is what callers receive.
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * The same password unlocks the keystore and its private keys.
     */
    public static KeyManager[] getKeyManagers(InputStream p12PathOrResId, String p12Password) {
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // A null password throws NullPointerException here, which none of the catch blocks
            // handle, so it reaches the caller.
            keyStore.load(p12PathOrResId, p12Password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory
                .getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, p12Password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions; the stream is not closed on any path in
        // this method.
        return null;
    }
}
