/*
 * Wraps an ElaAccount's key pair and adds a DID derived from the same compressed public key, with
 * prefix 0x67 in place of the address prefix 0x21, so one key yields both forms. Messages are
 * taken as text and hashed with SHA-256 over their UTF-8 bytes, and ElaAccount signs or verifies
 * the digest. The key material and the mnemonic are read straight through from the wrapped
 * account.
 */
package org.dalnetia.dma.base.entity.did;

import java.nio.charset.StandardCharsets;

import org.dalnetia.dma.base.entity.ela.ElaAccount;
import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

/**
 * A DID account: the P-256 (secp256r1) key pair of an ElaAccount and its DID, the Base58Check text
 * of the prefix 0x67 and RIPEMD-160(SHA-256(compressed public key)), so it starts with "i".
 * Signatures are hex r||s of ECDSA over SHA-256 of the message.
 */
public class DIDAccount {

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
        // Computed once at construction, from the hex public key decoded back to its 33 bytes.
        this.did = ElaAccount.toAddress((byte) 0x67, Numeric.hexStringToByteArray(key.getPublicKey()));
    }

    /**
     * The account of the same key as ElaAccount.fromMnemonic without passphrase.
     */
    public static DIDAccount fromMnemonic(String mnemonic) {
        return new DIDAccount(ElaAccount.fromMnemonic(mnemonic, null));
    }

    public String sign(String message) {
        // Callers pass the raw message because hashing happens here; the same text always yields
        // the same signature because ElaAccount signs deterministically.
        return key.sign(Hash.sha256(message.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * False for a wrong signature and for malformed input.
     */
    public static boolean verify(String publicKey, String message, String sig) {
        return ElaAccount.verify(publicKey, Hash.sha256(message.getBytes(StandardCharsets.UTF_8)), sig);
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
