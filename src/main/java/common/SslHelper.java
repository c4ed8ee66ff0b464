package common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * TV 의 TLS 포트용 소켓 팩토리.
 * TV 의 자체 서명 인증서를 받아들이고, 이 앱의 클라이언트 인증서(처음 한 번 만들어 앱 files 폴더에
 * PKCS12 로 보관)를 내민다. 모든 TV 가 같은 클라이언트 인증서를 쓴다.
 */
public final class SslHelper {
    private static final String FILE = "tv_client.p12";
    private static final String ALIAS = "client";
    private static final char[] PASSWORD = "tvremote".toCharArray();

    private SslHelper() {
    }

    /** 클라이언트 키와 인증서. 파일이 없으면 RSA 2048 키와 자체 서명 인증서(20년)를 만들어 저장한다. */
    private static synchronized KeyStore clientKeyStore(Context ctx) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        File file = new File(ctx.getFilesDir(), FILE);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, PASSWORD);
            }
            return ks;
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        X500Name subject = new X500Name("CN=tvremote");
        long now = System.currentTimeMillis();
        X509Certificate cert;
        try {
            cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                    subject, BigInteger.valueOf(now), new Date(now - 86_400_000L),
                    new Date(now + 20L * 365 * 86_400_000L), subject, pair.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        } catch (org.bouncycastle.operator.OperatorCreationException e) {
            throw new CertificateException(e);
        }
        ks.load(null, null);
        ks.setKeyEntry(ALIAS, pair.getPrivate(), PASSWORD, new Certificate[]{cert});
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, PASSWORD);
        }
        return ks;
    }

    /** 이 앱의 클라이언트 인증서 (구글 TV 페어링 비밀값 계산에 쓴다). */
    public static X509Certificate getClientCertificate(Context ctx) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        return (X509Certificate) clientKeyStore(ctx).getCertificate(ALIAS);
    }

    /**
     * @param name  연결할 TV 의 이름표 (인증서는 앱 전체에 하나라 고르는 데 쓰지 않는다)
     * @param trust TV 인증서 검사. null 이면 TV 의 자체 서명 인증서를 그대로 받아들인다.
     */
    public static SSLSocketFactory createSocketFactory(Context ctx, String name, X509TrustManager trust)
            throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore(ctx), PASSWORD);
        if (trust == null) {
            trust = new X509TrustManager() {
                @Override public void checkClientTrusted(X509Certificate[] chain, String authType) { }
                @Override public void checkServerTrusted(X509Certificate[] chain, String authType) { }
                @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            };
        }
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), new TrustManager[]{trust}, null);
        return ssl.getSocketFactory();
    }
}
