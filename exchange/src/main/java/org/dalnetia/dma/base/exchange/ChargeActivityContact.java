/*
 * Wraps a deployed ChargeActivity smart contract in plain Java calls over one JSON-RPC HTTP
 * connection opened in the constructor. deploy creates a contract and returns its address. Every
 * later method takes that address and, for writes, a private key plus gas price and gas limit,
 * loads a fresh wrapper and runs one contract function. Each write comes in two forms: one encodes
 * a web3j Function and hands it to ContractUtils.getHashByFunction for a hash string, the other
 * sends through the wrapper and blocks until a TransactionReceipt comes back. Amounts enter and
 * leave as ether and travel on chain as wei; the web3j client is the only shared state.
 */
package org.dalnetia.dma.base.exchange;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.contract.ChargeActivity;
import org.dalnetia.dma.base.util.contract.ContractUtils;
import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.web3j.abi.datatypes.Function;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.JsonRpc2_0Web3j;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.http.HttpService;
import org.web3j.tuples.generated.Tuple3;
import org.web3j.tx.ClientTransactionManager;
import org.web3j.tx.TransactionManager;
import org.web3j.utils.Convert;

/**
 * Keeps no per-call state besides the client, so one instance can work with any number of contract
 * addresses; each method builds its own Credentials and wrapper.
 */
public class ChargeActivityContact {
    /**
     * JSON-RPC client built once in the constructor and used by every deploy, load and read in
     * this class.
     */
    protected Web3j web3j;

    /**
     * Only records the HTTP endpoint; nothing is sent to the node until a method runs.
     */
    public ChargeActivityContact(String nodeUrl){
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
        // BigInteger.valueOf unboxes endTime, so a null endTime throws NullPointerException before
        // anything is sent; send() waits until the deployment has been mined.
        ChargeActivity chargeActivity = ChargeActivity.deploy(web3j, credentials, gasPrice, gasLimit,
                token721,token20,BigInteger.valueOf(endTime)).send();
        // This address is the value every other method here takes as contractAddress.
        return chargeActivity.getContractAddress();
    }

    /**
     * 为 owner 保存 tokenId 的授权及金额（value 以 eth 为单位），返回交易哈希
     */
    public String saveApprove(String contractAddress, String privateKey,BigInteger gasPrice,
                           BigInteger gasLimit, BigInteger _tokenId, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        // The wrapper is bound to the signer and to the caller's gas values, which the hash path
        // below passes again explicitly.
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // toWei multiplies by 10^18 and toBigInteger drops any fraction of a wei: 1.5 ether
        // becomes 1500000000000000000, while 0.0000000000000000005 ether becomes 0.
        Function function = chargeActivity.saveApproveFunction(owner, _tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());

        // The Function is only encoded by the wrapper; ContractUtils.getHashByFunction gets the
        // same signer, address and gas values and supplies the returned hash.
        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Same contract call as saveApprove but sent through the wrapper. send() blocks until a
     * receipt is available and rethrows a failure directly instead of wrapping it.
     */
    public TransactionReceipt saveApproveReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                    BigInteger gasLimit, BigInteger _tokenId, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return chargeActivity.saveApprove(owner, _tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger()).send();
    }
    /**
     * 批量为 owner 保存多个 tokenId 的授权及金额（value 以 eth 为单位），返回交易哈希
     */
    public String saveApproveWithArray(String contractAddress, String privateKey,BigInteger gasPrice,
                           BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // One transaction carries every id in tokenIds, all under the same owner and the same wei
        // amount; nothing here rejects an empty list.
        Function function = chargeActivity.saveApproveWithArrayFunction(owner,tokenIds,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of saveApproveWithArray, with the same ether-to-wei conversion.
     */
    public TransactionReceipt saveApproveWithArrayReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                            BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal value,String owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // sendAsync().get() blocks the caller just like send(), but a failure arrives wrapped in
        // an ExecutionException.
        return chargeActivity.saveApproveWithArray(owner, tokenIds, Convert.toWei(value, Convert.Unit.ETHER).toBigInteger()).sendAsync().get();
    }
    /**
     * 撤销 tokenId 的授权，返回交易哈希
     */
    public String revokeApprove(String contractAddress, String privateKey,BigInteger gasPrice,
                                  BigInteger gasLimit, BigInteger _tokenId) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // Only the token id goes into the call; the account acting is the one derived from
        // privateKey.
        Function function = chargeActivity.revokeApproveFunction(_tokenId);

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of revokeApprove; blocks on get() until the transaction result is known.
     */
    public TransactionReceipt revokeApproveReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                      BigInteger gasLimit, BigInteger _tokenId) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return chargeActivity.revokeApprove(_tokenId).sendAsync().get();
    }
    /**
     * 批量撤销多个 tokenId 的授权，返回交易哈希
     */
    public String revokeApprovesWithArray(String contractAddress, String privateKey,BigInteger gasPrice,
                                        BigInteger gasLimit, List<BigInteger> tokenIds) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        Function function = chargeActivity.revokeApprovesWithArrayFunction(tokenIds);

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of revokeApprovesWithArray, revoking the whole list in one transaction.
     */
    public TransactionReceipt revokeApprovesWithArrayReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                                BigInteger gasLimit, List<BigInteger> tokenIds) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return chargeActivity.revokeApprovesWithArray(tokenIds).sendAsync().get();
    }
    /**
     * 向 _owner 转移 tokenId（value 以 eth 为单位），返回交易哈希
     */
    public String transfer(String contractAddress, String privateKey,BigInteger gasPrice,
                             BigInteger gasLimit, BigInteger _tokenId, BigDecimal value,String _owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // The wrapper's argument order is recipient, token id, amount, which differs from this
        // method's parameter order of token id, amount, recipient.
        Function function = chargeActivity.transferFunction(_owner,_tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of transfer; waits on the same ether-to-wei call.
     */
    public TransactionReceipt transferReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                BigInteger gasLimit, BigInteger _tokenId, BigDecimal value,String _owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return chargeActivity.transfer(_owner,_tokenId,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger()).sendAsync().get();
    }
    /**
     * 批量向 _owner 转移多个 tokenId（value 以 eth 为单位），返回交易哈希
     */
    public String transferWithArray(String contractAddress, String privateKey,BigInteger gasPrice,
                           BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal value,String _owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        // Every id in tokenIds goes to the same recipient with the same wei amount in a single
        // transaction.
        Function function = chargeActivity.transferWithArrayFunction(_owner,tokenIds,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of transferWithArray.
     */
    public TransactionReceipt transferWithArrayReceipt(String contractAddress, String privateKey,BigInteger gasPrice,
                                                          BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal value,String _owner) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return chargeActivity.transferWithArray(_owner, tokenIds,Convert.toWei(value, Convert.Unit.ETHER).toBigInteger()).sendAsync().get();
    }

    /**
     * Ends the activity; the contract call takes no arguments, so only the signer and gas values
     * matter.
     */
    public String endActivity(String contractAddress, String privateKey,BigInteger gasPrice,
                        BigInteger gasLimit) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        Function function = chargeActivity.endActivityFunction();

        return ContractUtils.getHashByFunction(web3j,function,credentials,contractAddress,gasPrice,gasLimit);
    }

    /**
     * Receipt form of endActivity; blocks until the result is known.
     */
    public TransactionReceipt endActivityReceipt(String contractAddress, String privateKey, BigInteger gasPrice,
                                                   BigInteger gasLimit) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        ChargeActivity chargeActivity = load(contractAddress,web3j,credentials,gasPrice,gasLimit);

        return chargeActivity.endActivity().sendAsync().get();
    }

    /**
     * Read-only lookup that needs no private key, so it uses the key-less load overload.
     */
    public ApproveInfo getApproveinfo(String contractAddress,BigInteger tokenid) throws Exception {
        ChargeActivity chargeActivity = load(contractAddress, web3j);

        // send() performs the call and returns three decoded values in contract order: owner
        // address, token id, amount in wei.
        Tuple3<String, BigInteger, BigInteger> tuple3 = chargeActivity.getApproveinfo(tokenid).send();
        ApproveInfo approveInfo = new ApproveInfo();
        approveInfo.setOwner(tuple3.getValue1());
        approveInfo.setTokenid(tuple3.getValue2());
        // The wei amount is converted back to ether and printed with toPlainString to avoid
        // exponent notation: 1 wei gives "0.000000000000000001" rather than "1E-18", and
        // 1500000000000000000 wei gives "1.5".
        approveInfo.setValue(Convert.fromWei(tuple3.getValue3().toString(), Convert.Unit.ETHER).toPlainString());
        return approveInfo;
    }

    // 只读调用，不需要私钥
    private ChargeActivity load(String contractAddress, Web3j web3j) {
        // ClientTransactionManager with a null from-address holds no signing key, which is enough
        // because this overload only serves getApproveinfo.
        TransactionManager transactionManager = new ClientTransactionManager(web3j, null);
        // The fixed gas price of 10,000,000,000 wei (10 gwei) and gas limit of 60,000 fill
        // parameters load requires, since getApproveinfo's caller supplies none.
        return ChargeActivity.load(contractAddress, web3j, transactionManager, BigInteger.valueOf(10000000000L), BigInteger.valueOf(60000L));
    }

    /**
     * Overload used by every write: the wrapper signs with the given credentials and uses the
     * caller's gas price and limit.
     */
    private ChargeActivity load(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return ChargeActivity.load(contractAddress, web3j, credentials, gasPrice, gasLimit);
    }
}
