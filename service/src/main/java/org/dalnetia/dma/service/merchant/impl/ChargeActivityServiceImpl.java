/*
 * Runs the on-chain steps of a charge activity against one node. deploy creates an asset contract
 * and then an activity contract tied to it and to the payment token; mint issues token ids;
 * onSales approves the activity contract for those ids and records their price. createOrder
 * approves payment and transfers, offSales withdraws listings and endActivity closes the activity.
 * Each state-changing method signs with the given private key. Every method catches any Exception,
 * prints it and returns a JsonResult error with a fixed Action code. The nested result classes
 * carry the addresses or transaction hashes from the two-step methods.
 */
package org.dalnetia.dma.service.merchant.impl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.exchange.ChargeActivityContact;
import org.dalnetia.dma.base.util.contract.ChargeActivity;
import org.dalnetia.dma.base.util.contract.NFTokenDMA;
import org.dalnetia.dma.base.util.contract.TokenDMA;
import org.dalnetia.dma.service.assetManagement.ticket.AssetService;
import org.dalnetia.dma.service.assetManagement.ticket.impl.AssetServiceImpl;
import org.dalnetia.dma.service.merchant.ChargeActivityService;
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

public class ChargeActivityServiceImpl implements ChargeActivityService {

    /**
     * Wrapper for the activity contract, used to deploy it, revoke listings, end the activity and
     * read approvals.
     */
    private final ChargeActivityContact chargeActivityContact;

    /**
     * Deploys the asset contracts and mints into them.
     */
    private final AssetService assetService;

    /**
     * Client that onSales and createOrder use to load contracts and send raw transactions; it is
     * built on the same node URL as the other helpers.
     */
    private final JsonRpc2_0Web3j web3j;

    /**
     * Used only by deploy, to check the signer's balance.
     */
    private final EthWalletService ethWalletService;

    private final String nodeUrl;

    /**
     * Address of the payment token contract. deploy hands it to the activity contract, and
     * createOrder loads it as TokenDMA to approve the activity's spending.
     */
    private final String token20;

    private final String chainType;
    /**
     * Every helper gets the same nodeUrl, so all calls reach one node, and tokenAddress stays
     * fixed for the life of this instance.
     */
    public ChargeActivityServiceImpl(String chainType, String nodeUrl, String tokenAddress) {
        assetService = new AssetServiceImpl(nodeUrl);
        chargeActivityContact = new ChargeActivityContact(nodeUrl);
        web3j = new JsonRpc2_0Web3j(new HttpService(nodeUrl));
        token20 = tokenAddress;
        ethWalletService = new EthWalletService(nodeUrl);
        this.nodeUrl = nodeUrl;
        this.chainType = chainType;
    }

    /**
     * 1. deploy 合约
     *
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return [contractAddress,chargeActivityAddress]
     */
    @Override
    public JsonResult<DeployResult> deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit, String name, String symbol, String metadata, Long endTime) {
        try {
            EthAccount ethAccount = new EthAccount(privateKey);
            String address = ethAccount.getAddress();
            String balance = ethWalletService.balance(address);
            // Only an exact zero balance is refused, with GAS_UNDERFINANCED; no gas cost is
            // compared. A balance string that BigDecimal cannot parse throws and ends as
            // CONTRACT_DEPLOY_ERROR.
            if (new BigDecimal(balance).compareTo(BigDecimal.ZERO) == 0) {
                return JsonResult.error(Action.GAS_UNDERFINANCED);
            }
            // The asset contract is deployed first because its address is passed to the activity
            // deploy below.
            String contractAddress = assetService.deploy(privateKey, gasPrice, gasLimit, name, symbol, metadata);
            // If this second deploy throws, the asset contract already deployed above is not
            // reported, and the caller sees only CONTRACT_DEPLOY_ERROR.
            String chargeActivityAddress = chargeActivityContact.deploy(privateKey, gasPrice, gasLimit, contractAddress, this.token20, endTime);
            DeployResult deployResult = new DeployResult(contractAddress, chargeActivityAddress);
            return JsonResult.success(deployResult);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.CONTRACT_DEPLOY_ERROR);
        }
    }

    /**
     * 2. mint 合约
     *
     * @param assetAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param to
     * @param metaData
     * @param tokenIdList
     * @param canTrans
     * @param canBurn
     * @return transactionHash
     */
    @Override
    public JsonResult<String> mint(String assetAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit, String to, String metaData, List<BigInteger> tokenIdList, Boolean canTrans, Boolean canBurn) {
        try {
            // The whole id list goes to one mintWithArray call, and its single hash is returned.
            String mintHash = assetService.mintWithArray(assetAddress, privateKey, gasPrice, gasLimit, to, metaData, tokenIdList, canTrans, canBurn);
            return JsonResult.success(mintHash);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.MINT_ERROR);
        }
    }

    /**
     * 3.onsale
     *
     * @param contractAddress
     * @param chargeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param tokenids
     * @param price
     * @param owner
     * @return [approveHash,saveApproveHash]
     */
    @Override
    public JsonResult<OnSaleResult> onSales(String contractAddress, String chargeActivityAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenids, BigDecimal price, String owner) {
        try {
            String value = price.toString();
            Credentials credentials = Credentials.create(privateKey);
            // One FastRawTransactionManager sends both transactions; it counts nonces itself, so
            // the second gets the next nonce without waiting for the first to be mined.
            FastRawTransactionManager fastRawTransactionManager = new FastRawTransactionManager(web3j, credentials);
            // NFTokenDMA and ChargeActivity are loaded only to build encoded function calls; both
            // transactions are sent by the fast manager, not by these wrappers.
            NFTokenDMA nfTokenDMA = NFTokenDMA.load(contractAddress, web3j, credentials, gasPrice, gasLimit);
            //批量授权给合约
            Function approvefunction = nfTokenDMA.approveWithArrayFunction(chargeActivityAddress, tokenids);
            String approveData = FunctionEncoder.encode(approvefunction);
            // The zero value moves no ether and only approves the activity contract for the listed
            // ids. The hash comes back once the transaction is submitted, not once it is mined.
            String approveHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, contractAddress, approveData, BigInteger.ZERO).getTransactionHash();
            //保存上架信息
            ChargeActivity chargeActivity = ChargeActivity.load(chargeActivityAddress, web3j, credentials, gasPrice, gasLimit);

            // The price is in whole units and becomes wei by multiplying by 10^18: a price of 1.5
            // gives 1500000000000000000, and toBigInteger drops any digits past the 18th decimal.
            Function saveApproveFunction = chargeActivity.saveApproveWithArrayFunction(owner, tokenids, Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());
            String saveApproveData = FunctionEncoder.encode(saveApproveFunction);
            // Sent after the approve; if this send throws, the approve hash is left out of the
            // result even though that transaction was already submitted.
            String saveApproveHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, chargeActivityAddress, saveApproveData, BigInteger.ZERO).getTransactionHash();
            OnSaleResult onSaleResult = new OnSaleResult(approveHash, saveApproveHash);
            return JsonResult.success(onSaleResult);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.ON_SALE_ERROR);
        }
    }

    /**
     * 4. offsale
     *
     * @param platAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param tokenids
     * @return transactionHash
     */
    @Override
    public JsonResult<String> offSales(String platAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenids) {
        try {
            // A single call revokes all listed ids at platAddress and returns its one hash.
            String hash = chargeActivityContact.revokeApprovesWithArray(platAddress, privateKey, gasPrice, gasLimit, tokenids);
            return JsonResult.success(hash);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.REVOKE_ERROR);
        }
    }


    /**
     * buynow
     *
     * @param chargeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param tokenIds
     * @param sumPrice
     * @param owner
     * @return [approveHash,transferHash]
     */
    @Override
    public JsonResult<OrderResult> createOrder(String chargeActivityAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal sumPrice, String owner) {
        try {
            Credentials credentials = Credentials.create(privateKey);
            FastRawTransactionManager fastRawTransactionManager = new FastRawTransactionManager(web3j, credentials);
            // TokenDMA is loaded at token20 only to encode the approve call, which the fast
            // manager then sends.
            TokenDMA tokenDMA = TokenDMA.load(token20, web3j, credentials, gasPrice, gasLimit);
            //增授权
            Function approvefunction = tokenDMA.approveFunction(chargeActivityAddress, Convert.toWei(sumPrice, Convert.Unit.ETHER).toBigInteger());
            String approveData = FunctionEncoder.encode(approvefunction);
            String approveHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, token20, approveData, BigInteger.ZERO).getTransactionHash();
            //转账
            ChargeActivity chargeActivity = ChargeActivity.load(chargeActivityAddress, web3j, credentials, gasPrice, gasLimit);
            // Recomputes the same wei amount as the approve, so both transactions carry equal
            // sums.
            Function transferFunction = chargeActivity.transferWithArrayFunction(owner, tokenIds, Convert.toWei(sumPrice, Convert.Unit.ETHER).toBigInteger());
            String transferData = FunctionEncoder.encode(transferFunction);
            // As in onSales, the two sends share the fast manager's local nonce count; a failure
            // here leaves the approve submitted but unreported.
            String transferHash = fastRawTransactionManager.sendTransaction(gasPrice, gasLimit, chargeActivityAddress, transferData, BigInteger.ZERO).getTransactionHash();
            OrderResult result = new OrderResult(approveHash, transferHash);
            return JsonResult.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.CONFIRM_ORDER_ERROR);
        }
    }

    /**
     * end activity
     *
     * @param chargeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return hash
     */
    @Override
    public JsonResult<String> endActivity(String chargeActivityAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit) {
        try {
            // The activity is closed by one transaction through the contract wrapper, and only its
            // hash comes back.
            String hash = chargeActivityContact.endActivity(chargeActivityAddress, privateKey, gasPrice, gasLimit);
            return JsonResult.success(hash);
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.MINT_ERROR);
        }
    }

    @Override
    public JsonResult<ApproveInfo> getApproveInfo(String contractAddress, BigInteger tokenId) {
        try {
            // Read-only lookup of one token's approval data, which needs no private key or gas.
            return JsonResult.success(chargeActivityContact.getApproveinfo(contractAddress,tokenId));
        } catch (Exception e) {
            e.printStackTrace();
            return JsonResult.error(Action.REVOKE_ERROR);
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an instance of this service; it holds
     * the payment approve hash and the transfer hash from createOrder.
     */
    public class OrderResult {
        private final String approveHash;
        private final String transferHash;


        public OrderResult(String approveHash, String transferHash) {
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

    /**
     * Holds the two addresses from deploy, the asset contract and the activity contract; its
     * fields are package-private and mutable.
     */
    public class DeployResult {
        String contractAddress = null;
        String chargeActivityAddress = null;

        public DeployResult(String contractAddress, String chargeActivityAddress) {
            this.contractAddress = contractAddress;
            this.chargeActivityAddress = chargeActivityAddress;
        }

        public String getContractAddress() {
            return contractAddress;
        }

        public void setContractAddress(String contractAddress) {
            this.contractAddress = contractAddress;
        }

        public String getChargeActivityAddress() {
            return chargeActivityAddress;
        }

        public void setChargeActivityAddress(String chargeActivityAddress) {
            this.chargeActivityAddress = chargeActivityAddress;
        }
    }

    /**
     * Holds the onSales hashes: the approve sent to the asset contract and the saveApprove sent to
     * the activity contract.
     */
    public class OnSaleResult {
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

}
