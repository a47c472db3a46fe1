/*
 * Runs the pledge wrapper through the sale, verification and refund paths, with fresh chain state
 * for each test. The pledge state and the pledger are read through record, which loads the
 * generated PledgeActivity directly. Each step checks both DMA balances and ticket ownership,
 * which shows the pledge sitting in the activity and then going back in full.
 */
package org.dalnetia.dma.base.exchange;

import static org.dalnetia.dma.base.exchange.ChainFixture.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.dalnetia.dma.base.util.contract.PledgeActivity;
import org.junit.Test;
import org.web3j.crypto.Credentials;
import org.web3j.tuples.generated.Tuple5;

/**
 * PledgeActivityContract against a PledgeActivity on ganache: a ticket is taken against a pledge
 * of TokenDMA, which comes back on verify, or on refund together with the ticket's return.
 */
public class PledgeActivityContractTest {
    private static final BigInteger ONE = BigInteger.ONE, TWO = BigInteger.valueOf(2), THREE = BigInteger.valueOf(3);
    private final PledgeActivityContract contract = new PledgeActivityContract(NODE);

    private String deployActivity(ChainFixture chain, List<BigInteger> ids) throws Exception {
        // The end time is an hour past now in epoch seconds; the seller then approves the activity
        // so it can move the listed tickets.
        String activity = contract.deploy(DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT, chain.nft, chain.token,
                System.currentTimeMillis() / 1000 + 3600);
        chain.nft(SELLER_KEY).approveWithArray(activity, ids).send();
        return activity;
    }

    /**
     * The tuple's fourth value is the record's state, compared with the STATE_ constants, and the
     * fifth is the pledger's address. The call is a read, so the buyer's key only builds the
     * wrapper.
     */
    private Tuple5<String, BigInteger, BigInteger, BigInteger, String> record(ChainFixture chain, String activity, BigInteger id) throws Exception {
        return PledgeActivity.load(activity, chain.web3j, Credentials.create(BUYER_KEY), GAS_PRICE, GAS_LIMIT).getApproveinfo(id).send();
    }

    @Test
    public void pledgeComesBackToTheVerifiedHolder() throws Exception {
        ChainFixture chain = new ChainFixture(Arrays.asList(ONE, TWO));
        String activity = deployActivity(chain, Arrays.asList(ONE, TWO));

        assertTrue(chain.succeeded(contract.saveApproveWithArray(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, Arrays.asList(ONE, TWO), new BigDecimal("2"), SELLER)));
        // The listed price comes back as the string "2".
        assertEquals("2", contract.getApproveinfo(activity, TWO).getValue());
        assertTrue(chain.succeeded(contract.revokeApprovesWithArray(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, Arrays.asList(TWO))));
        assertEquals(NOBODY, contract.getApproveinfo(activity, TWO).getOwner());

        BigInteger buyerBefore = chain.balance(BUYER);
        // An allowance of 3 covers the larger pledge; the refused pledge of 1 is below the price
        // of 2.
        chain.allowFromBuyer(activity, "3");
        // a pledge below the price is refused; a larger one is taken whole
        assertFalse(chain.succeeded(contract.transfer(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, new BigDecimal("1"))));
        // A pledge of 3 above the price of 2 is accepted.
        assertTrue(chain.succeeded(contract.transfer(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, new BigDecimal("3"))));
        assertTrue(BUYER.equalsIgnoreCase(chain.ownerOf(1)));
        assertEquals(buyerBefore.subtract(wei("3")), chain.balance(BUYER));
        // The buyer is down 3 × 10^18 wei and the activity holds exactly that, so the whole pledge
        // is kept, not just the price of 2.
        assertEquals(wei("3"), chain.balance(activity));
        Tuple5<String, BigInteger, BigInteger, BigInteger, String> pledged = record(chain, activity, ONE);
        assertEquals(PledgeActivity.STATE_PLEDGED, pledged.getValue4());
        assertTrue(BUYER.equalsIgnoreCase(pledged.getValue5()));

        // verify needs the deployer and the actual holder
        assertFalse(chain.succeeded(contract.verify(activity, DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, SELLER)));
        // With the buyer's key the receipt form throws instead of returning a failed receipt.
        assertThrows(Exception.class, () -> contract.verifyReceipt(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, BUYER));
        assertTrue(contract.verifyReceipt(activity, DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, BUYER).isStatusOK());
        // Verification returns all 3 DMA, bringing the buyer back to the starting balance.
        assertEquals(buyerBefore, chain.balance(BUYER));
        assertEquals(PledgeActivity.STATE_VERIFIED, record(chain, activity, ONE).getValue4());
        // a verified pledge can't be refunded
        assertFalse(chain.succeeded(contract.refund(activity, DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT, ONE)));
    }

    @Test
    public void refundReturnsPledgeAndTicketThenActivityEnds() throws Exception {
        List<BigInteger> ids = Arrays.asList(ONE, TWO, THREE);
        ChainFixture chain = new ChainFixture(ids);
        String activity = deployActivity(chain, ids);

        assertTrue(chain.succeeded(contract.saveApprove(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, ONE, BigDecimal.ONE, SELLER)));
        // Ids 2 and 3 are listed in a second transaction, through the receipt form.
        assertTrue(contract.saveApproveWithArrayReceipt(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, Arrays.asList(TWO, THREE), BigDecimal.ONE, SELLER).isStatusOK());
        // Only id 3 is revoked; id 2 stays listed for the end-of-activity check.
        assertTrue(chain.succeeded(contract.revokeApprove(activity, SELLER_KEY, GAS_PRICE, GAS_LIMIT, THREE)));
        assertEquals(NOBODY, contract.getApproveinfo(activity, THREE).getOwner());

        BigInteger buyerBefore = chain.balance(BUYER), sellerBefore = chain.balance(SELLER);
        // The allowance equals the price of 1 exactly.
        chain.allowFromBuyer(activity, "1");
        assertTrue(contract.transferReceipt(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, ONE, BigDecimal.ONE).isStatusOK());
        assertEquals(buyerBefore.subtract(wei("1")), chain.balance(BUYER));

        // the ticket goes back only once the pledger has approved the activity for it
        assertFalse(chain.succeeded(contract.refund(activity, DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT, ONE)));
        // The buyer, now the holder, approves the activity for token 1 so the refund can move it
        // back.
        chain.nft(BUYER_KEY).approve(activity, ONE).send();
        assertTrue(contract.refundReceipt(activity, DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT, ONE).isStatusOK());
        assertTrue(SELLER.equalsIgnoreCase(chain.ownerOf(1)));
        assertEquals(buyerBefore, chain.balance(BUYER));
        // The full 1 DMA returns to the buyer and the seller's DMA balance is unchanged, so the
        // pledge never reached the seller.
        assertEquals(sellerBefore, chain.balance(SELLER));
        assertEquals(PledgeActivity.STATE_REFUNDED, record(chain, activity, ONE).getValue4());

        // after the end, token 2 (still listed) can't be pledged
        assertTrue(chain.succeeded(contract.endActivity(activity, DEPLOYER_KEY, GAS_PRICE, GAS_LIMIT)));
        // The allowance is set to 1 again so that a spent allowance cannot be why the next pledge
        // fails; the ended activity is the remaining cause.
        chain.allowFromBuyer(activity, "1");
        assertFalse(chain.succeeded(contract.transfer(activity, BUYER_KEY, GAS_PRICE, GAS_LIMIT, TWO, BigDecimal.ONE)));
        assertTrue(SELLER.equalsIgnoreCase(chain.ownerOf(2)));
    }
}
