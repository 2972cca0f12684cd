/*
 * Reads an X.509 certificate from the app assets and returns its public key as Base64 text. Type 0
 * (TYPE_NETWORK) selects crt1024.crt and any other value selects crt2048.crt. The asset stream is
 * closed in the finally block even when parsing throws, and Base64.DEFAULT output contains line
 * breaks.
 */
package com.zendalia.qhzc.security;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class RSACerPlus {
    public static final int TYPE_NETWORK = 0;
    public static final int TYPE_PASSWORD = 1;

    public static String getPublicKeyEncoded(Context context, int type) throws Exception {
        InputStream inputStream;
        if (type == 0) {
            inputStream = context.getAssets().open("crt1024.crt");
        } else {
            inputStream = context.getAssets().open("crt2048.crt");
        }
        Certificate cer;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cer = cf.generateCertificate(inputStream);
        } finally {
            inputStream.close();
        }
        byte[] key = Base64.encode(cer.getPublicKey().getEncoded(), Base64.DEFAULT);
        return new String(key, "UTF-8");
    }
}
