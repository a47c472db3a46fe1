/*
 * Wraps a deployed PledgeActivity smart contract in plain Java calls over one JSON-RPC HTTP
 * connection opened in the constructor. deploy creates a contract and returns its address, which
 * every later method takes along with a private key and gas values for writes. Besides approve,
 * revoke, transfer and end calls, this contract adds refund and verify. Each write has a hash
 * form, which encodes a web3j Function for ContractUtils.getHashByFunction, and a receipt form,
 * which sends through the wrapper and blocks for a TransactionReceipt. Ether amounts become wei
 * going in, and getApproveinfo turns wei back into an ether string; the web3j client is the only
 * shared state.
 */
package org.dalnetia.dma.base.exchange;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.contract.ContractUtils;
import org.dalnetia.dma.base.util.contract.PledgeActivity;
import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.web3j.abi.datatypes.Function;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.JsonRpc2_0Web3j;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.http.HttpService;
import org.web3j.tuples.generated.Tuple5;
import org.web3j.tx.ClientTransactionManager;
import org.web3j.tx.TransactionManager;
import org.web3j.utils.Convert;

/**
 * Keeps no per-call state besides the client; every method creates its own Credentials and
 * PledgeActivity wrapper, so calls for different addresses or keys do not affect each other.
 */
public class PledgeActivityContract {
    /**
     * JSON-RPC client built once in the constructor and shared by every deploy, write and read
     * below.
     */
    protected Web3j web3j;

    /**
     * Only records the HTTP endpoint; no request reaches the node until a method runs.
     */
    public PledgeActivityContract(String nodeUrl){
        HttpService web3jService = new HttpService(nodeUrl);
        web3j = new JsonRpc2_0Web3j(web3jService);
    }
    /**
     * 部署合约
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param token721
     * @param token20
     * @param endTime
     * @return 合约地址
     * @throws Exception
     */
    public String deploy(String privateKey,BigInteger gasPrice,BigInteger gasLimit,String token721,String token20,Long endTime) throws Exception {
        // The address derived from this key signs the deployment and pays its gas.
        Credentials credentials = Credentials.create(privateKey);
        // A null endTime fails with NullPointerException when unboxed for BigInteger.valueOf,
        // before any request; send() waits until the deployment is mined.
        PledgeActivity pledgeActivity = PledgeActivity.deploy(web3j, credentials, gasPrice, gasLimit,
                token721,token20,BigInteger.valueOf(endTime)).send();
        // This address is the value later passed as contractAddress to every other method.
        return pledgeActivity.getContractAddress();
    }

    /**
     * 为 owner 保存 tokenId 的授权及金额（value 以 eth 为单位），返回交易哈希
     */
    public String saveApprove(String contractAddress, String privateKey,BigInteger gasPrice,
                              BigInteger gasLimit, BigInteger _tokenId, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        // Binds the wrapper to the signer and the caller's gas values; the hash path below
        // receives the same values again explicitly.
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // toWei scales by 10^18 and toBigInteger truncates any fraction of a wei: 2.25 ether
        // becomes 2250000000000000000, while 0.0000000000000000009 ether becomes 0.
        Function function = pledgeActivity.saveApproveFunction(owner, _tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());

        // The wrapper only encodes the Function; ContractUtils.getHashByFunction is given the same
        // signer, address and gas values and supplies the returned hash.
        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of saveApprove. send() blocks until a receipt is ready and rethrows a failure
     * directly, unlike the other receipt methods here, which wrap it.
     */
    public TransactionReceipt saveApproveReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                 BigInteger gasLimit, BigInteger _tokenId, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return pledgeActivity.saveApprove(owner, _tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger()).send();
    }
    /**
     * 批量为 owner 保存多个 tokenId 的授权及金额（value 以 eth 为单位），返回交易哈希
     */
    public String saveApproveWithArray(String contractAddress, String privateKey,BigInteger gasPrice,
                                       BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // One transaction applies the same owner and the same wei amount to every id in tokenIds;
        // nothing here rejects an empty list.
        Function function = pledgeActivity.saveApproveWithArrayFunction(owner,tokenIds,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of saveApproveWithArray.
     */
    public TransactionReceipt saveApproveWithArrayReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                          BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // sendAsync().get() blocks like send(), but any failure comes wrapped in an
        // ExecutionException.
        return pledgeActivity.saveApproveWithArray(owner, tokenIds, Convert.toWei(value, Convert.Unit.ETHER).toBigInteger()).sendAsync().get();
    }
    /**
     * 撤销 tokenId 的授权，返回交易哈希
     */
    public String revokeApprove(String contractAddress, String privateKey,BigInteger gasPrice,
                                BigInteger gasLimit, BigInteger _tokenId) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // Only the token id is passed; the acting account is the one derived from privateKey.
        Function function = pledgeActivity.revokeApproveFunction(_tokenId);

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of revokeApprove; blocks on get() until the result is known.
     */
    public TransactionReceipt revokeApproveReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                   BigInteger gasLimit, BigInteger _tokenId) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return pledgeActivity.revokeApprove(_tokenId).sendAsync().get();
    }
    /**
     * 批量撤销多个 tokenId 的授权，返回交易哈希
     */
    public String revokeApprovesWithArray(String contractAddress, String privateKey,BigInteger gasPrice,
                                          BigInteger gasLimit, List<BigInteger> tokenIds) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // All ids in tokenIds are revoked in a single transaction.
        Function function = pledgeActivity.revokeApprovesWithArrayFunction(tokenIds);

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of revokeApprovesWithArray.
     */
    public TransactionReceipt revokeApprovesWithArrayReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                             BigInteger gasLimit, List<BigInteger> tokenIds) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return pledgeActivity.revokeApprovesWithArray(tokenIds).sendAsync().get();
    }
    /**
     * 转移 tokenId（value 以 eth 为单位），返回交易哈希
     */
    public String transfer(String contractAddress, String privateKey,BigInteger gasPrice,
                           BigInteger gasLimit, BigInteger _tokenId, BigDecimal value) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // Unlike the charge contract's transfer, this call names no recipient: the contract
        // function receives only the token id and the wei amount.
        Function function = pledgeActivity.transferFunction(_tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of transfer, using the same two arguments.
     */
    public TransactionReceipt transferReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                              BigInteger gasLimit, BigInteger _tokenId, BigDecimal value) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // Blocks on get() until the transfer's receipt arrives; failures come wrapped in an
        // ExecutionException.
        return pledgeActivity.transfer(_tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger()).sendAsync().get();
    }

    /**
     * Ends the activity; the contract call has no arguments, so only the signer and gas values
     * vary.
     */
    public String endActivity(String contractAddress, String privateKey,BigInteger gasPrice,
                              BigInteger gasLimit) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        Function function = pledgeActivity.endActivityFunction();

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of endActivity.
     */
    public TransactionReceipt endActivityReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                   BigInteger gasLimit) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return pledgeActivity.endActivity().sendAsync().get();
    }

    /**
     * Requests a refund for one token id, with no amount argument: the call carries only the id.
     */
    public String refund(String contractAddress, String privateKey,BigInteger gasPrice,
                              BigInteger gasLimit, BigInteger tokenId) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // The refund function is encoded here and sent by ContractUtils with the caller's gas
        // values.
        Function function = pledgeActivity.refundFunction(tokenId);

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of refund; blocks until the transaction result is known.
     */
    public TransactionReceipt refundReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                            BigInteger gasLimit, BigInteger tokenId) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return pledgeActivity.refund(tokenId).sendAsync().get();
    }
    /**
     * 审核 owner 的 tokenId，返回交易哈希
     */
    public String verify(String contractAddress, String privateKey,BigInteger gasPrice,
                         BigInteger gasLimit, BigInteger tokenId, String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // Argument order is token id first, then owner, matching this method's parameters.
        Function function = pledgeActivity.verifyFunction(tokenId, owner);

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of verify.
     */
    public TransactionReceipt verifyReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                            BigInteger gasLimit, BigInteger tokenId, String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        PledgeActivity pledgeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // Blocks on get() until verification's receipt is available.
        return pledgeActivity.verify(tokenId, owner).sendAsync().get();
    }

    /**
     * Read-only lookup that needs no private key; it goes through the key-less load overload.
     */
    public ApproveInfo getApproveinfo(String contractAddress,BigInteger tokenid) throws Exception {
        PledgeActivity pledgeActivity = load(contractAddress, web3j);

        // send() performs the call and decodes five values; the first three are owner address,
        // token id and amount in wei, which are all that ApproveInfo receives.
        Tuple5<String, BigInteger, BigInteger, BigInteger, String> tuple5 = pledgeActivity.getApproveinfo(tokenid).send();
        ApproveInfo approveInfo = new ApproveInfo();
        approveInfo.setOwner(tuple5.getValue1());
        approveInfo.setTokenid(tuple5.getValue2());
        // fromWei divides by 10^18 and toPlainString avoids exponent notation: 1 wei gives
        // "0.000000000000000001" instead of "1E-18", and 3000000000000000000 wei gives "3".
        approveInfo.setValue(Convert.fromWei(tuple5.getValue3().toString(), Convert.Unit.ETHER).toPlainString());
        return approveInfo;
    }

    // 只读调用，不需要私钥
    private PledgeActivity load(String contractAddress, Web3j web3j) {
        // ClientTransactionManager with a null from-address holds no key, which is enough because
        // this overload serves only getApproveinfo.
        TransactionManager transactionManager = new ClientTransactionManager(web3j, null);
        // Fixed gas price of 10,000,000,000 wei (10 gwei) and gas limit of 60,000 fill parameters
        // that load requires; the read's caller gives none.
        return PledgeActivity.load(contractAddress, web3j, transactionManager, BigInteger.valueOf(10000000000L), BigInteger.valueOf(60000L));
    }

    /**
     * Overload used by every write: the wrapper signs with the given credentials and the caller's
     * gas price and limit.
     */
    private PledgeActivity load(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return PledgeActivity.load(contractAddress, web3j, credentials, gasPrice, gasLimit);
    }
}
