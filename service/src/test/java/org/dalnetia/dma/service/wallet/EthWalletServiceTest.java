/*
 * Checks EthWalletService through the shared WALLET, using the funded keys, addresses, gas
 * settings and the deployToken helper imported from ChainSupport. Chain state therefore carries
 * over between tests and between test classes. The account tests check that create,
 * exportByMnemonic and exportByPrivateKey agree and that bad input raises ApiException with
 * ETH_ADDRESS_ERROR's code. The remaining tests check balances, recorded transactions and token
 * amounts in token units, including a reverted token transfer.
 */
package org.dalnetia.dma.service.wallet;

import static org.dalnetia.dma.service.ChainSupport.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.entity.eth.TransactionInfo;
import org.dalnetia.dma.base.util.HdSupport.MnemonicType;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.exception.ApiException;
import org.junit.Test;

public class EthWalletServiceTest {

    private final EthWalletService wallet = WALLET;

    @Test
    public void createThenExportByMnemonicGivesTheSameAccount() throws Exception {
        EthAccount plain = wallet.create(MnemonicType.ENGLISH);
        // A new mnemonic has 12 space-separated words.
        assertEquals(12, plain.getMnemonic().split(" ").length);
        assertEquals(plain.getAddress(), wallet.exportByMnemonic(plain.getMnemonic()).getAddress());

        EthAccount withPwd = wallet.create(MnemonicType.ENGLISH, "secret");
        // With a password, the mnemonic gives back the same key only when the same password is
        // passed again.
        assertEquals(withPwd.getPrivateKey(), wallet.exportByMnemonic(withPwd.getMnemonic(), "secret").getPrivateKey());
        assertNotEquals(withPwd.getAddress(), wallet.exportByMnemonic(withPwd.getMnemonic()).getAddress());
    }

    @Test
    public void exportByMnemonicFollowsBip44() throws Exception {
        // ganache's deterministic mnemonic gives its account 0 at m/44'/60'/0'/0/0
        EthAccount account = wallet.exportByMnemonic(
                "myth like bonus scare over problem client lizard pioneer submit female collect");
        assertEquals(ADDR0, account.getAddress());
        assertEquals(KEY0, account.getPrivateKey());
        try {
            // A mnemonic whose last word is changed is expected to be refused rather than to yield
            // some other account.
            wallet.exportByMnemonic("myth like bonus scare over problem client lizard pioneer submit female female");
            fail();
        } catch (ApiException e) {
            assertEquals(Action.ETH_ADDRESS_ERROR.getCode(), e.getCode());
        }
    }

    @Test
    public void exportByPrivateKey() throws Exception {
        assertEquals(ADDR1, wallet.exportByPrivateKey(KEY1).getAddress());
        try {
            // A key far too short to be a private key is refused with the same error code.
            wallet.exportByPrivateKey("0x1234");
            fail();
        } catch (ApiException e) {
            assertEquals(Action.ETH_ADDRESS_ERROR.getCode(), e.getCode());
        }
    }

    @Test
    public void balance() throws Exception {
        // A new account's balance comes back as the string "0"; ADDR3 is expected to hold more
        // than 1.
        assertEquals("0", wallet.balance(wallet.create(MnemonicType.ENGLISH).getAddress()));
        assertTrue(new BigDecimal(wallet.balance(ADDR3)).compareTo(BigDecimal.ONE) > 0);
    }

    @Test
    public void transferThenLookUpTheTransaction() throws Exception {
        String to = wallet.create(MnemonicType.ENGLISH).getAddress();
        // Balances are decimal strings in the unit transfer takes, so sending "1.5" must read back
        // as exactly "1.5", with no trailing zeros.
        String hash = wallet.transfer(KEY3, to, "1.5", GAS_PRICE, GAS_LIMIT);
        assertEquals("1.5", wallet.balance(to));

        TransactionInfo info = wallet.transactionInfo(hash);
        assertEquals(hash, info.getHash());
        assertEquals(ADDR3, info.getFrom());
        assertEquals(to, info.getTo());
        assertEquals("1.5", info.getValue());
        assertTrue(info.getStatus());
        assertNotNull(info.getBlockNumber());
        // 21000 is the gas a plain value transfer uses.
        assertEquals(21000, info.getGasUsed().intValue());
        assertTrue(wallet.getStatusByHash(hash));
    }

    @Test
    public void checkAddr() {
        assertTrue(wallet.checkAddr("0x90F8bf6A479f320ead074411a4B0e7944Ea8c9C1"));
        // One hex digit short of 40, so it is not an address; the next address, in the other
        // chain's format, must be refused too.
        assertFalse(wallet.checkAddr("0x90F8bf6A479f320ead074411a4B0e7944Ea8c9"));
        assertFalse(wallet.checkAddr("EHLhCEbwViWBPwh1VhpECzYEA7jQHZ4zLv"));
    }

    @Test
    public void tokenBalanceAndTokenTransferInTokenUnits() throws Exception {
        // deployToken returns the contract address, and the deployer ADDR2 is expected to hold
        // 1000000 tokens.
        String token = deployToken(KEY2);
        assertEquals("1000000", wallet.tokenBalance(ADDR2, token));
        String to = wallet.create(MnemonicType.ENGLISH).getAddress();

        // Amounts are in token units: after sending 2.5, ADDR2 is left with 1000000 - 2.5 =
        // 999997.5.
        assertTrue(wallet.getStatusByHash(wallet.tokenTransfer(token, KEY2, to, new BigDecimal("2.5"), GAS_PRICE, GAS_LIMIT)));
        assertEquals("2.5", wallet.tokenBalance(to, token));
        assertEquals("999997.5", wallet.tokenBalance(ADDR2, token));

        // more than the sender holds: mined but reverted, nothing moves
        String hash = wallet.tokenTransfer(token, KEY2, to, new BigDecimal("1000000"), GAS_PRICE, GAS_LIMIT);
        assertFalse(wallet.getStatusByHash(hash));
        assertEquals("2.5", wallet.tokenBalance(to, token));
    }
}
