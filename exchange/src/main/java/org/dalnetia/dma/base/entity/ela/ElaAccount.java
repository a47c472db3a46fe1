/*
 * Holds a P-256 key pair as hex text, together with its address and an optional mnemonic, all
 * fixed at construction. Every path in goes through the two-argument constructor, which
 * range-checks the scalar and derives the compressed public key and the address; fromMnemonic
 * first turns a mnemonic into a scalar. The static toAddress, isAddress and verify need no
 * instance, and DIDAccount reuses them with another prefix.
 */
package org.dalnetia.dma.base.entity.ela;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.dalnetia.dma.base.util.HdSupport;
import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

/**
 * An ELA account: a P-256 (secp256r1) key pair and its address, the Base58Check text of the prefix
 * 0x21 and RIPEMD-160(SHA-256(compressed public key)), so it starts with "E". Keys are hex without
 * "0x"; the mnemonic is set when the account was made from one.
 */
public class ElaAccount implements Serializable {

    private static final long serialVersionUID = 4395021767310528614L;

    private static final X9ECParameters P256 = CustomNamedCurves.getByName("secp256r1");
    private static final ECDomainParameters CURVE = new ECDomainParameters(P256.getCurve(), P256.getG(), P256.getN(), P256.getH());
    private static final byte ADDRESS_PREFIX = 0x21;
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private final String privateKey;
    private final String publicKey;
    private final String address;
    private final String mnemonic;

    /**
     * The account of a hex private key (with or without 0x).
     */
    public ElaAccount(String privateKey) {
        this(privateKey, null);
    }

    public ElaAccount(String privateKey, String mnemonic) {
        BigInteger d = Numeric.toBigInt(privateKey);
        // A valid scalar lies in 1..n-1, where n is the group order; zero, or anything at or above
        // n, is rejected before any point is computed.
        if (d.signum() <= 0 || d.compareTo(CURVE.getN()) >= 0) {
            throw new IllegalArgumentException("not a P-256 private key");
        }
        // getEncoded(true) gives the 33-byte compressed form: a byte 0x02 or 0x03 for the parity
        // of y, followed by the 32-byte x coordinate.
        byte[] pub = CURVE.getG().multiply(d).getEncoded(true);
        // Stored padded to 64 digits, so a scalar with leading zero bytes keeps its full length; a
        // 0x prefix on the input is dropped.
        this.privateKey = Numeric.toHexStringNoPrefixZeroPadded(d, 64);
        this.publicKey = Numeric.toHexStringNoPrefix(pub);
        this.address = toAddress(pub);
        this.mnemonic = mnemonic;
    }

    /**
     * The account whose key is the SLIP-10 P-256 master key of the mnemonic's BIP-39 seed; pwd is
     * the BIP-39 passphrase (null for none).
     */
    public static ElaAccount fromMnemonic(String mnemonic, String pwd) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec("Nist256p1 seed".getBytes(), "HmacSHA512"));
            // HMAC-SHA512, keyed by the fixed curve seed text, over the 64-byte BIP-39 seed gives
            // 64 bytes; the first 32 become the candidate scalar.
            byte[] i = mac.doFinal(HdSupport.toSeed(mnemonic, pwd));
            BigInteger d = new BigInteger(1, Arrays.copyOf(i, 32));
            // A candidate that is zero or at least n is replaced by the HMAC of the whole previous
            // 64-byte output until one falls in range. doFinal resets the Mac and keeps its key,
            // so the same Mac can be reused in the loop.
            while (d.signum() == 0 || d.compareTo(CURVE.getN()) >= 0) {
                i = mac.doFinal(i);
                d = new BigInteger(1, Arrays.copyOf(i, 32));
            }
            return new ElaAccount(Numeric.toHexStringNoPrefixZeroPadded(d, 64), mnemonic);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The address of a compressed public key.
     */
    public static String toAddress(byte[] publicKey) {
        return toAddress(ADDRESS_PREFIX, publicKey);
    }

    /**
     * The Base58Check text of prefix and RIPEMD-160(SHA-256(compressed public key)).
     */
    public static String toAddress(byte prefix, byte[] publicKey) {
        byte[] data = new byte[25];
        data[0] = prefix;
        System.arraycopy(Hash.sha256hash160(publicKey), 0, data, 1, 20);
        System.arraycopy(Hash.sha256(Hash.sha256(Arrays.copyOf(data, 21))), 0, data, 21, 4);
        BigInteger n = new BigInteger(1, data);
        StringBuilder sb = new StringBuilder();
        // Repeated division by 58 yields the digits least significant first, hence the reverse. No
        // leading '1' digits are added for zero bytes, and a nonzero prefix such as 0x21 or 0x67
        // never produces one.
        while (n.signum() > 0) {
            BigInteger[] qr = n.divideAndRemainder(BigInteger.valueOf(58));
            sb.append(ALPHABET.charAt(qr[1].intValue()));
            n = qr[0];
        }
        return sb.reverse().toString();
    }

    /**
     * True when address is Base58Check text of 25 bytes with the prefix 0x21 and a matching checksum.
     */
    public static boolean isAddress(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        BigInteger n = BigInteger.ZERO;
        for (char c : address.toCharArray()) {
            int digit = ALPHABET.indexOf(c);
            if (digit < 0) {
                return false;
            }
            n = n.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(digit));
        }
        byte[] raw = n.toByteArray();
        // toByteArray adds a zero sign byte when the top bit is set, so a 26-byte array with a
        // zero first byte is read from index 1. With prefix 0x21 the array is already exactly 25
        // bytes.
        int skip = raw.length > 25 && raw[0] == 0 ? 1 : 0;
        // Text of the wrong size, or with another prefix such as a DID's 0x67, is rejected before
        // any checksum is computed.
        if (raw.length - skip != 25 || raw[skip] != ADDRESS_PREFIX) {
            return false;
        }
        byte[] data = Arrays.copyOfRange(raw, skip, skip + 25);
        byte[] check = Hash.sha256(Hash.sha256(Arrays.copyOf(data, 21)));
        return Arrays.equals(Arrays.copyOf(check, 4), Arrays.copyOfRange(data, 21, 25));
    }

    /**
     * Hex r||s of a deterministic ECDSA signature over hash (a SHA-256 digest).
     */
    public String sign(byte[] hash) {
        // HMacDSAKCalculator derives the nonce k from the key and the hash with HMAC-SHA256, so no
        // random source is involved.
        ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
        signer.init(true, new ECPrivateKeyParameters(Numeric.toBigInt(privateKey), CURVE));
        BigInteger[] rs = signer.generateSignature(hash);
        return Numeric.toHexStringNoPrefixZeroPadded(rs[0], 64) + Numeric.toHexStringNoPrefixZeroPadded(rs[1], 64);
    }

    /**
     * False for a wrong signature and for malformed input.
     */
    public static boolean verify(String publicKey, byte[] hash, String sig) {
        try {
            byte[] rs = Numeric.hexStringToByteArray(sig);
            ECDSASigner signer = new ECDSASigner();
            // decodePoint throws for bytes that are not a point on the curve, and the catch below
            // turns that into false.
            signer.init(false, new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Numeric.hexStringToByteArray(publicKey)), CURVE));
            // The length check runs first, so a signature of any size other than 64 bytes returns
            // false without any curve arithmetic.
            return rs.length == 64 && signer.verifySignature(hash,
                    new BigInteger(1, Arrays.copyOf(rs, 32)), new BigInteger(1, Arrays.copyOfRange(rs, 32, 64)));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getAddress() {
        return address;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    /**
     * The compressed public key (33 bytes) in hex.
     */
    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Null when the account was exported from a private key.
     */
    public String getMnemonic() {
        return mnemonic;
    }
}
