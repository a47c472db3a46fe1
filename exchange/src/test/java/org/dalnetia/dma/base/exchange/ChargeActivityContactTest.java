/*
 * Drives the contact wrapper through two scenarios, each on its own ChainFixture so no state
 * carries over. Hash-returning calls are checked through the fixture's receipt status, so a mined
 * but reverted transaction shows up as false. The Receipt variants are expected to return an OK
 * receipt or, on refusal, throw. Balances are read before and after each purchase so the exact wei
 * that moved can be checked.
 */
package org.dalnetia.dma.base.exchange;

import static org.dalnetia.dma.base.exchange.ChainFixture.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.junit.Test;

/**
 * ChargeActivityContact against a ChargeActivity on ganache: listing, revoking, buying for
 * TokenDMA and the end of the activity.
 */
public class ChargeActivityContactTest {
    private static final BigInteger ONE = BigInteger.ONE, TWO = BigInteger.valueOf(2), THREE = BigInteger.valueOf(3);
    /**
     * One wrapper serves all tests; each call passes its own activity address, key and gas.
     */
    private final ChargeActivityContact contact = new ChargeActivityContact(NODE);

    private String deployActivity(ChainFixture chain, List<BigInteger> ids) throws Exception {
        // The end time is an hour past now in epoch seconds, so the activity stays open for the
        // whole test.
        String activity = contact.deploy(DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT, chain.nft, chain.token,
                System.currentTimeMillis() / 1000 + 3600);
        // The seller approves the new activity for the ids; without this the activity could not
        // move the tokens when they are bought.
        chain.nft(SELLER_KEY).approveWithArray(activity, ids).send();
        return activity;
    }

    @Test
    public void listRevokeAndBuyOneToken() throws Exception {
        ChainFixture chain = new ChainFixture(Arrays.asList(ONE, TWO));
        String activity = deployActivity(chain, Arrays.asList(ONE, TWO));

        assertTrue(chain.succeeded(contact.saveApprove(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, ONE, new BigDecimal("1.5"), SELLER)));
        assertTrue(contact.saveApproveReceipt(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, TWO, new BigDecimal("2"), SELLER).isStatusOK());
        ApproveInfo info = contact.getApproveinfo(activity, ONE);
        assertTrue(SELLER.equalsIgnoreCase(info.getOwner()));
        assertEquals(ONE, info.getTokenid());
        // The price comes back as the decimal string that was given, "1.5", not as wei.
        assertEquals("1.5", info.getValue());

        // only the lister revokes
        assertFalse(chain.succeeded(contact.revokeApprove(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, TWO)));
        assertTrue(contact.revokeApproveReceipt(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, TWO).isStatusOK());
        assertEquals(NOBODY, contact.getApproveinfo(activity, TWO).getOwner());

        BigInteger sellerBefore = chain.balance(SELLER), buyerBefore = chain.balance(BUYER);
        // The allowance equals the 1.5 price exactly, so the refused underpayment and the real
        // purchase run against the same limit.
        chain.allowFromBuyer(activity, "1.5");
        // paying less than the price is refused
        assertThrows(Exception.class, () -> contact.transferReceipt(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, new BigDecimal("1"), SELLER));
        // Paying the full 1.5 under that allowance succeeds.
        assertTrue(chain.succeeded(contact.transfer(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, new BigDecimal("1.5"), SELLER)));

        assertTrue(BUYER.equalsIgnoreCase(chain.ownerOf(1)));
        // The seller gains and the buyer loses exactly 1.5 × 10^18 wei, so nothing stays with the
        // activity in this trade.
        assertEquals(sellerBefore.add(wei("1.5")), chain.balance(SELLER));
        assertEquals(buyerBefore.subtract(wei("1.5")), chain.balance(BUYER));
        // A bought token's listing is cleared in the same way as a revoked one.
        assertEquals(NOBODY, contact.getApproveinfo(activity, ONE).getOwner());
    }

    @Test
    public void buyListedTokensUntilTheActivityEnds() throws Exception {
        List<BigInteger> ids = Arrays.asList(ONE, TWO, THREE);
        ChainFixture chain = new ChainFixture(ids);
        String activity = deployActivity(chain, ids);

        // All three ids are listed at one price of 1 in a single transaction.
        assertTrue(chain.succeeded(contact.saveApproveWithArray(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, ids, BigDecimal.ONE, SELLER)));
        assertEquals("1", contact.getApproveinfo(activity, THREE).getValue());
        assertTrue(chain.succeeded(contact.revokeApprovesWithArray(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, Arrays.asList(TWO))));

        BigInteger sellerBefore = chain.balance(SELLER);
        chain.allowFromBuyer(activity, "10");
        // a revoked token can't be bought, even with listed ones
        assertFalse(chain.succeeded(contact.transferWithArray(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, Arrays.asList(ONE, TWO), new BigDecimal("2"), SELLER)));
        // The batch above paid 2, the sum of the listed prices 1 + 1, yet failed whole because id
        // 2 was revoked. It did not sell token 1, since this single purchase of it succeeds.
        assertTrue(chain.succeeded(contact.transferWithArray(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, Arrays.asList(ONE), BigDecimal.ONE, SELLER)));
        assertTrue(BUYER.equalsIgnoreCase(chain.ownerOf(1)));
        // One sale at 1 adds 10^18 wei to the seller.
        assertEquals(sellerBefore.add(wei("1")), chain.balance(SELLER));

        // only the deployer ends the activity; then token 3, still listed, can't be bought
        assertFalse(chain.succeeded(contact.endActivity(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT)));
        assertTrue(contact.endActivityReceipt(activity, DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT).isStatusOK());
        // About 9 DMA of the allowance of 10 is still unused, so this refusal comes from the ended
        // activity alone.
        assertThrows(Exception.class, () -> contact.transferWithArrayReceipt(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, Arrays.asList(THREE), BigDecimal.ONE, SELLER));
        // The refused purchase leaves token 3 with the seller.
        assertTrue(SELLER.equalsIgnoreCase(chain.ownerOf(3)));
    }
}
