/*
 * Generates new BIP-39 English mnemonics from secure random entropy and turns a mnemonic, plus an
 * optional passphrase, into a seed.
 */
package org.dalnetia.dma.base.util;

import java.security.SecureRandom;

import org.web3j.crypto.MnemonicUtils;

/**
 * BIP-39 mnemonics shared by the ETH, ELA and DID wallets.
 */
public class HdSupport {

    /**
     * The word lists a mnemonic can be made from.
     */
    public enum MnemonicType {
        ENGLISH
    }

    /**
     * A new 12-word mnemonic from 128 bits of entropy.
     */
    public static String generateMnemonic(MnemonicType mnemonicType) {
        // 16 bytes are 128 bits; with a 4-bit checksum that makes 132 bits, or twelve 11-bit
        // words.
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        return MnemonicUtils.generateMnemonic(entropy);
    }

    /**
     * The BIP-39 seed of a mnemonic; pwd is the passphrase, null for none.
     */
    public static byte[] toSeed(String mnemonic, String pwd) {
        // Checked first because seed generation accepts any text, so a mistyped mnemonic would
        // otherwise yield a different key without any error.
        if (!MnemonicUtils.validateMnemonic(mnemonic)) {
            throw new IllegalArgumentException("invalid mnemonic");
        }
        return MnemonicUtils.generateSeed(mnemonic, pwd);
    }
}
