package org.dalnetia.dma.base.entity.did;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.dalnetia.dma.base.entity.ela.ElaAccount;
import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

/**
 * A DID account: the P-256 (secp256r1) key pair of an ElaAccount and its DID, the Base58Check text
 * of the prefix 0x67 and RIPEMD-160(SHA-256(compressed public key)), so it starts with "i".
 * Signatures are hex r||s of ECDSA over SHA-256 of the message.
 */
public class DIDAccount {

    private static final X9ECParameters P256 = CustomNamedCurves.getByName("secp256r1");
    private static final ECDomainParameters CURVE = new ECDomainParameters(P256.getCurve(), P256.getG(), P256.getN(), P256.getH());
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private final ElaAccount key;
    private final String did;

    /**
     * The account of a hex private key (with or without 0x).
     */
    public DIDAccount(String privateKey) {
        this(new ElaAccount(privateKey));
    }

    private DIDAccount(ElaAccount key) {
        this.key = key;
        this.did = toDid(Numeric.hexStringToByteArray(key.getPublicKey()));
    }

    /**
     * The account of the same key as ElaAccount.fromMnemonic without passphrase.
     */
    public static DIDAccount fromMnemonic(String mnemonic) {
        return new DIDAccount(ElaAccount.fromMnemonic(mnemonic, null));
    }

    /**
     * The DID of a compressed public key.
     */
    public static String toDid(byte[] publicKey) {
        byte[] data = new byte[25];
        data[0] = 0x67;
        System.arraycopy(Hash.sha256hash160(publicKey), 0, data, 1, 20);
        System.arraycopy(Hash.sha256(Hash.sha256(Arrays.copyOf(data, 21))), 0, data, 21, 4);
        StringBuilder sb = new StringBuilder();
        for (BigInteger n = new BigInteger(1, data); n.signum() > 0; n = n.divide(BigInteger.valueOf(58))) {
            sb.append(ALPHABET.charAt(n.mod(BigInteger.valueOf(58)).intValue()));
        }
        return sb.reverse().toString();
    }

    public String sign(String message) {
        return key.sign(Hash.sha256(message.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * False for a wrong signature and for malformed input.
     */
    public static boolean verify(String publicKey, String message, String sig) {
        try {
            byte[] rs = Numeric.hexStringToByteArray(sig);
            ECDSASigner signer = new ECDSASigner();
            signer.init(false, new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Numeric.hexStringToByteArray(publicKey)), CURVE));
            return rs.length == 64 && signer.verifySignature(Hash.sha256(message.getBytes(StandardCharsets.UTF_8)),
                    new BigInteger(1, Arrays.copyOf(rs, 32)), new BigInteger(1, Arrays.copyOfRange(rs, 32, 64)));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getDid() {
        return did;
    }

    public String getPrivateKey() {
        return key.getPrivateKey();
    }

    public String getPublicKey() {
        return key.getPublicKey();
    }

    /**
     * Null when the account was exported from a private key.
     */
    public String getMnemonic() {
        return key.getMnemonic();
    }
}
