/*
 * Wraps on-chain steps of a pledge activity, talking to the one node at nodeUrl. deploy creates an
 * NFT asset contract and a pledge activity contract bound to it and to the ERC20 address token20,
 * and returns both addresses, which the later calls take as arguments. onSales and createOrder
 * build and send two raw transactions each, approve first and then the pledge call; the other
 * operations hand off to AssetService or PledgeActivityContract. Every method catches any
 * exception, prints it and returns JsonResult.error with an Action code instead of throwing, so
 * callers must check the result.
 */
package org.dalnetia.dma.service.merchant.impl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.exchange.PledgeActivityContract;
import org.dalnetia.dma.base.util.contract.NFTokenDMA;
import org.dalnetia.dma.base.util.contract.PledgeActivity;
import org.dalnetia.dma.base.util.contract.TokenDMA;
import org.dalnetia.dma.service.assetManagement.ticket.AssetService;
import org.dalnetia.dma.service.assetManagement.ticket.impl.AssetServiceImpl;
import org.dalnetia.dma.service.merchant.PledgeActivityService;
import org.dalnetia.dma.service.wallet.EthWalletService;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.dalnetia.dma.utility.util.JsonResult;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Function;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.core.JsonRpc2_0Web3j;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.FastRawTransactionManager;
import org.web3j.utils.Convert;

public class PledgeActivityServiceImpl implements PledgeActivityService {
    /**
     * Shared client used by onSales and createOrder both to load contract wrappers and to back the
     * per-call transaction managers.
     */
    private final JsonRpc2_0Web3j web3j;
    private final String nodeUrl;
    private final AssetService assetService;
    private final EthWalletService ethWalletService;
    private final PledgeActivityContract pledgeActivityContract;
    /**
     * ERC20 contract address: passed to the pledge contract at deploy and used as the approve
     * target in createOrder.
     */
    private final String token20;
    private final String chainType;

    /**
     * All collaborators are built from the same nodeUrl, so every read and transaction in this
     * class goes to one node.
     */
    public PledgeActivityServiceImpl(String chainType, String nodeUrl, String token20) {
        this.assetService = new AssetServiceImpl(nodeUrl);
        this.pledgeActivityContract = new PledgeActivityContract(nodeUrl);
        this.web3j = new JsonRpc2_0Web3j(new HttpService(nodeUrl));
        this.token20 = token20;
        this.ethWalletService = new EthWalletService(nodeUrl);
        this.nodeUrl = nodeUrl;
        this.chainType = chainType;
    }

    /**
     * Rejects only an exactly zero balance at the key's address; a small but nonzero balance still
     * proceeds and fails later inside a deploy call, which surfaces as CONTRACT_DEPLOY_ERROR.
     */
    @Override
    public JsonResult<DeployResult> deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit, String name, String symbol, String metadata, Long endTime) {
        try {
            EthAccount ethAccount = new EthAccount(privateKey);
            String address = ethAccount.getAddress();
            String balance = this.ethWalletService.balance(address);
            // compareTo rather than equals, so "0" and "0.000" both count as zero;
            // BigDecimal.equals would treat them as different because their scales differ.
            if(new BigDecimal(balance).compareTo(BigDecimal.ZERO) == 0){
                return JsonResult.error(Action.GAS_UNDERFINANCED);
            }
            // The asset contract goes first because its address is a constructor argument of the
            // pledge contract; if the second deploy throws, the asset contract already exists but
            // its address is not returned.
            String contractAddress = this.assetService.deploy(privateKey, gasPrice, gasLimit, name, symbol, metadata);
            String pledgeActivityAddress = this.pledgeActivityContract.deploy(privateKey, gasPrice, gasLimit, contractAddress,
                    token20, endTime);
            DeployResult deployResult = new DeployResult(contractAddress, pledgeActivityAddress);

            return JsonResult.success(deployResult);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.CONTRACT_DEPLOY_ERROR);
        }
    }

    /**
     * Hands off to AssetService.mintWithArray and returns its transaction hash.
     */
    @Override
    public JsonResult<String> mint(String assetAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                                   String to, String metaData, List<BigInteger> tokenIdList, Boolean canTrans, Boolean canBurn) {
        try {
            String mintHash = this.assetService.mintWithArray(assetAddress, privateKey, gasPrice, gasLimit, to, metaData, tokenIdList, canTrans, canBurn);
            return JsonResult.success(mintHash);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.MINT_ERROR);
        }
    }

    @Override
    public JsonResult<OnSaleResult> onSales(String contractAddress, String pledgeActivityAddress, String privateKey,
                                            BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenids, BigDecimal price, String owner) {
        try {
            // The price is turned into a string and then to wei, e.g. 1.5 becomes
            // 1500000000000000000; toBigInteger drops anything below one wei.
            String value = price.toString();
            Credentials credentials = Credentials.create(privateKey);
            // One FastRawTransactionManager serves both transactions, so it hands out consecutive
            // nonces from its own counter and the second can be sent without waiting for the first
            // to be mined.
            FastRawTransactionManager fastRawTransactionManager = new FastRawTransactionManager(this.web3j, credentials);
            // Approve the pledge activity contract for the NFTs
            NFTokenDMA nfTokenDMA = NFTokenDMA.load(contractAddress, this.web3j,
                    credentials, gasPrice, gasLimit);
            // The call is encoded by hand and sent through the shared manager rather than via the
            // wrapper's own send, keeping both transactions on one nonce sequence.
            Function approvefunction = nfTokenDMA.approveWithArrayFunction(pledgeActivityAddress, tokenids);
            String approveData = FunctionEncoder.encode(approvefunction);
            // sendTransaction returns once the node accepts the transaction, so only the hash is
            // known here, not whether it succeeded; value is zero because no ether is attached.
            String approveHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, contractAddress, approveData, BigInteger.ZERO).getTransactionHash();
            // Record the approved tokens and their price in the pledge activity contract
            PledgeActivity pledgeActivity = PledgeActivity.load(pledgeActivityAddress,this.web3j, credentials, gasPrice, gasLimit);
            Function saveApproveFunction = pledgeActivity.saveApproveWithArrayFunction(owner, tokenids,
                    Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());
            String saveApproveData = FunctionEncoder.encode(saveApproveFunction);
            // Sent after the approve so its nonce is higher; if this step throws, the approve has
            // already been broadcast yet the method reports ON_SALE_ERROR.
            String saveApproveHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, pledgeActivityAddress, saveApproveData, BigInteger.ZERO).getTransactionHash();
            OnSaleResult onSaleResult = new OnSaleResult(approveHash, saveApproveHash);
            return JsonResult.success(onSaleResult);

        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.ON_SALE_ERROR);
        }
    }

    /**
     * The pledge contract address arrives as platAddress and is passed unchanged to the revoke
     * call.
     */
    @Override
    public JsonResult<String> offSales(String platAddress, String privateKey,
                                       BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenids) {
        try {
            String hash = this.pledgeActivityContract.revokeApprovesWithArray(platAddress, privateKey,
                    gasPrice, gasLimit,  tokenids);
            return JsonResult.success(hash);

        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.REVOKE_ERROR);
        }
    }

    @Override
    public JsonResult<OrderResult> createOrder(String pledgeActivityAddress, String privateKey,
                                               BigInteger gasPrice, BigInteger gasLimit, BigInteger tokenId, BigDecimal sumPrice, String owner) {
        try {
            Credentials credentials = Credentials.create(privateKey);
            FastRawTransactionManager fastRawTransactionManager = new FastRawTransactionManager(this.web3j, credentials);
            // Approve the pledge activity contract to spend the ERC20 amount
            TokenDMA tokenDMA = TokenDMA.load(token20, this.web3j,
                    credentials, gasPrice, gasLimit);
            // The spending allowance is sumPrice in wei, e.g. sumPrice 2 gives
            // 2000000000000000000, the same amount the transfer below moves.
            Function approvefunction = tokenDMA.approveFunction (pledgeActivityAddress, Convert.toWei(sumPrice, Convert.Unit.ETHER).toBigInteger());
            String approveData = FunctionEncoder.encode(approvefunction);
            // The approve goes to token20, not to the pledge contract, and is sent first so the
            // transfer that follows gets the next nonce.
            String approveHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, token20, approveData, BigInteger.ZERO).getTransactionHash();
            // Execute the transfer through the pledge activity contract
            PledgeActivity pledgeActivity = PledgeActivity.load(pledgeActivityAddress,this.web3j, credentials, gasPrice, gasLimit);
            // Recomputes the same wei value as the approve, so allowance and transfer amount match
            // exactly.
            Function transferFunction = pledgeActivity.transferFunction(tokenId,
                    Convert.toWei(sumPrice, Convert.Unit.ETHER).toBigInteger());
            String transferData = FunctionEncoder.encode(transferFunction);
            String transferHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, pledgeActivityAddress, transferData, BigInteger.ZERO).getTransactionHash();
            OrderResult result = new OrderResult(approveHash, transferHash);

            return JsonResult.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.CONFIRM_ORDER_ERROR);
        }
    }

    /**
     * Hands off to PledgeActivityContract.endActivity and returns its hash.
     */
    @Override
    public JsonResult<String> endActivity(String pledgeActivityAddress, String privateKey,
                                          BigInteger gasPrice, BigInteger gasLimit) {
        try {
            String hash = this.pledgeActivityContract.endActivity(pledgeActivityAddress, privateKey, gasPrice, gasLimit);
            return JsonResult.success(hash);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.MINT_ERROR);
        }
    }

    /**
     * Read-only: needs no key and sends no transaction.
     */
    @Override
    public JsonResult<ApproveInfo> getApproveInfo(String pledgeActivityAddress, BigInteger tokenId) {
        try {
            return JsonResult.success(this.pledgeActivityContract.getApproveinfo(pledgeActivityAddress, tokenId));
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.REVOKE_ERROR);
        }
    }

    /**
     * Hands off to PledgeActivityContract.refund for a single token id.
     */
    @Override
    public JsonResult<String> refund(String pledgeActivityAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                                     BigInteger tokenId) {
        try {
            return JsonResult.success(this.pledgeActivityContract.refund(pledgeActivityAddress, privateKey, gasPrice, gasLimit,
                    tokenId));
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.REVOKE_ERROR);
        }
    }

    /**
     * Hands off to PledgeActivityContract.verify with the token id and owner.
     */
    @Override
    public JsonResult<String> verify(String pledgeActivityAddress, String privateKey,
                                     BigInteger gasPrice, BigInteger gasLimit, BigInteger tokenId, String owner) {
        try {
            return JsonResult.success(this.pledgeActivityContract.verify(pledgeActivityAddress, privateKey, gasPrice,
                    gasLimit, tokenId, owner));
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.REVOKE_ERROR);
        }
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the service that built it;
     * carries the asset and pledge addresses from deploy.
     */
    public class DeployResult{
        String contractAddress = null;
        String pledgeActivityAddress = null;

        public DeployResult(String contractAddress, String pledgeActivityAddress) {
            this.contractAddress = contractAddress;
            this.pledgeActivityAddress = pledgeActivityAddress;
        }

        public String getContractAddress() {
            return contractAddress;
        }

        public void setContractAddress(String contractAddress) {
            this.contractAddress = contractAddress;
        }

        public String getPledgeActivityAddress() {
            return pledgeActivityAddress;
        }

        public void setPledgeActivityAddress(String pledgeActivityAddress) {
            this.pledgeActivityAddress = pledgeActivityAddress;
        }
    }

    /**
     * Constructor takes approveHash first, then saveApproveHash, matching the order onSales sends
     * them.
     */
    public class OnSaleResult{
        String approveHash = null;
        String saveApproveHash = null;

        public OnSaleResult(String approveHash, String saveApproveHash) {
            this.saveApproveHash = saveApproveHash;
            this.approveHash = approveHash;
        }

        public String getSaveApproveHash() {
            return saveApproveHash;
        }

        public void setSaveApproveHash(String saveApproveHash) {
            this.saveApproveHash = saveApproveHash;
        }

        public String getApproveHash() {
            return approveHash;
        }

        public void setApproveHash(String approveHash) {
            this.approveHash = approveHash;
        }
    }

    /**
     * Immutable pair of hashes from createOrder, approve first in the constructor.
     */
    public class OrderResult{
        private final String transferHash;
        private final String approveHash;

        public OrderResult(String  approveHash, String transferHash) {
            this.approveHash = approveHash;
            this.transferHash = transferHash;
        }

        public String getTransferHash() {
            return transferHash;
        }

        public String getApproveHash() {
            return approveHash;
        }
    }
}
