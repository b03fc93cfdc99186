/*
 * Stand-in for the phone's "AndroidKeyStore" (Robolectric has none): a JCA provider whose key store
 * keeps its keys in memory, with the generators the app asks for: RSA key pairs (KeyUtil's signing
 * key) and AES keys (androidx.security's MasterKey), each made from a KeyGenParameterSpec, read for
 * its alias and key size. The spec is read by reflection because it comes from Robolectric's
 * sandbox class loader. A key pair's certificate is a plain holder of its public key.
 */
package se.caldevio.device;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {

    private static final class Entry {
        final Key key;
        final Certificate[] chain;
        final Date created = new Date();

        Entry(Key key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }
    }

    /** The keys, by alias: one device, shared by every instance. */
    private static final Map<String, Entry> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-memory AndroidKeyStore stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Forgets every key: a fresh device. */
    public static void forgetKeys() {
        KEYS.clear();
    }

    /** The alias and key size (or the default) of a KeyGenParameterSpec. */
    private static String alias(AlgorithmParameterSpec spec) throws InvalidAlgorithmParameterException {
        try {
            return (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec, got " + spec, e);
        }
    }

    private static int keySize(AlgorithmParameterSpec spec, int otherwise) {
        try {
            int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
            return size > 0 ? size : otherwise;
        } catch (ReflectiveOperationException e) {
            return otherwise;
        }
    }

    /** The certificate of a key pair: it only carries the public key. */
    public static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        /**
         * The encoding is the bare public key, not the DER X.509 certificate that Android's key
         * store gives for a generated key pair, so code that parses it as a certificate fails
         * here.
         */
        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public PublicKey getPublicKey() { return publicKey; }
        @Override public String toString() { return "KeyCertificate[" + publicKey.getAlgorithm() + "]"; }

        /**
         * This only compares keys and checks no signature, unlike the verify of a real
         * certificate.
         */
        @Override public void verify(PublicKey key) throws SignatureException {
            if (!key.equals(publicKey)) throw new SignatureException("not this key's certificate");
        }

        @Override public void verify(PublicKey key, String sigProvider) throws SignatureException {
            verify(key);
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry e = KEYS.get(alias);
            return e == null ? null : e.key;
        }

        /** Android's key store hands out its entries without a password. */
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Entry e = KEYS.get(alias);
            if (e == null) return null;
            if (e.key instanceof PrivateKey) return new KeyStore.PrivateKeyEntry((PrivateKey) e.key, e.chain);
            if (e.key instanceof SecretKey) return new KeyStore.SecretKeyEntry((SecretKey) e.key);
            return new KeyStore.TrustedCertificateEntry(e.chain[0]);
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = KEYS.get(alias);
            return e == null ? null : e.chain;
        }

        @Override public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null || chain.length == 0 ? null : chain[0];
        }

        @Override public Date engineGetCreationDate(String alias) {
            Entry e = KEYS.get(alias);
            return e == null ? null : e.created;
        }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, new Entry(key, chain));
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys");
        }

        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            KEYS.put(alias, new Entry(null, new Certificate[] {cert}));
        }

        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }

        @Override public boolean engineIsKeyEntry(String alias) {
            Entry e = KEYS.get(alias);
            return e != null && e.key != null;
        }

        @Override public boolean engineIsCertificateEntry(String alias) {
            Entry e = KEYS.get(alias);
            return e != null && e.key == null;
        }

        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : KEYS.entrySet()) {
                if (e.getValue().chain != null && e.getValue().chain.length > 0 && e.getValue().chain[0].equals(cert)) return e.getKey();
            }
            return null;
        }

        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int size = 2048;
        private SecureRandom random = new SecureRandom();

        @Override public void initialize(int keysize, SecureRandom random) {
            this.size = keysize;
            if (random != null) this.random = random;
        }

        /**
         * Only the alias and size are taken from the spec; its purposes, digests, paddings and
         * authentication settings are not enforced, whereas Android refuses any use of a key
         * outside them.
         */
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = alias(params);
            size = keySize(params, 2048);
            if (random != null) this.random = random;
        }

        @Override public KeyPair generateKeyPair() {
            if (alias == null) throw new IllegalStateException("initialize with a KeyGenParameterSpec first");
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(size, random);
                KeyPair pair = rsa.generateKeyPair();
                // The private key is an ordinary software RSA key whose getEncoded gives its
                // bytes, unlike Android's key store, whose private keys return null there.
                KEYS.put(alias, new Entry(pair.getPrivate(), new Certificate[] {new KeyCertificate(pair.getPublic())}));
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;
        private SecureRandom random = new SecureRandom();

        @Override protected void engineInit(SecureRandom random) {
            if (random != null) this.random = random;
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = alias(params);
            size = keySize(params, 256);
            engineInit(random);
        }

        @Override protected void engineInit(int keysize, SecureRandom random) {
            size = keysize;
            engineInit(random);
        }

        @Override protected SecretKey engineGenerateKey() {
            if (alias == null) throw new IllegalStateException("initialize with a KeyGenParameterSpec first");
            byte[] bytes = new byte[size / 8];
            random.nextBytes(bytes);
            // A SecretKeySpec exposes its raw bytes through getEncoded, where a key from Android's
            // key store returns null.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, new Entry(key, null));
            return key;
        }
    }
}
