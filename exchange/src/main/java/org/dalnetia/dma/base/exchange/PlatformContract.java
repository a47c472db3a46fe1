/*
 * Talks to one node over HTTP through a single Web3j client, created in the constructor and reused
 * by every call. Writes build credentials from the given private key on each call and load
 * DMAPlatform at the given address with a fixed gas price and limit. deploy waits for the
 * deployment and returns the new address, while revokeApprovesWithArray only builds the encoded
 * function and passes it, with the credentials and gas, to ContractUtils.getHashByFunction. Reads
 * take no key.
 */
package org.dalnetia.dma.base.exchange;

import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.contract.ContractUtils;
import org.dalnetia.dma.base.util.contract.DMAPlatform;
import org.dalnetia.dma.utility.dto.PlatFormApproveInfo;
import org.web3j.abi.datatypes.Function;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.JsonRpc2_0Web3j;
import org.web3j.protocol.http.HttpService;
import org.web3j.tuples.generated.Tuple3;
import org.web3j.tx.ClientTransactionManager;
import org.web3j.utils.Convert;

/**
 * Wraps the DMAPlatform market contract on one node, in the style of ChargeActivityContact: the
 * key is given per call, writes return the transaction hash.
 */
public class PlatformContract {
    protected Web3j web3j;

    public PlatformContract(String nodeUrl) {
        web3j = new JsonRpc2_0Web3j(new HttpService(nodeUrl));
    }

    /**
     * 部署平台合约；firstExpenses / secondExpenses 为千分比手续费（首次 / 之后的成交）
     * @return 合约地址
     */
    public String deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit, String token721, String token20,
                         String platformWallet, BigInteger firstExpenses, BigInteger secondExpenses) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        // send() blocks until the deployment call completes; the address is read from the
        // resulting wrapper.
        return DMAPlatform.deploy(web3j, credentials, gasPrice, gasLimit, token721, token20, platformWallet,
                firstExpenses, secondExpenses).send().getContractAddress();
    }

    /**
     * 批量撤销上架，返回交易哈希
     */
    public String revokeApprovesWithArray(String platAddress, String privateKey, BigInteger gasPrice,
                                          BigInteger gasLimit, List<BigInteger> tokenIds) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        // The loaded wrapper is used here to build the Function for the token id list.
        Function function = DMAPlatform.load(platAddress, web3j, credentials, gasPrice, gasLimit)
                .revokeApprovesWithArrayFunction(tokenIds);
        return ContractUtils.getHashByFunction(web3j, function, credentials, platAddress, gasPrice, gasLimit);
    }

    /**
     * Read-only: the listing of tokenId, its price as an ether string ("1.5").
     */
    public PlatFormApproveInfo getApproveinfo(String platAddress, BigInteger tokenId) throws Exception {
        // No key is given, so the wrapper is loaded with a ClientTransactionManager and fixed gas
        // values.
        DMAPlatform dmaPlatform = DMAPlatform.load(platAddress, web3j, new ClientTransactionManager(web3j, null),
                BigInteger.valueOf(10000000000L), BigInteger.valueOf(60000L));
        Tuple3<String, BigInteger, BigInteger> tuple3 = dmaPlatform.getApproveinfo(tokenId).send();
        PlatFormApproveInfo info = new PlatFormApproveInfo();
        info.setOwner(tuple3.getValue1());
        info.setTokenid(tuple3.getValue2());
        // The third value is in wei; fromWei divides by 10^18 and toPlainString avoids exponent
        // form, so 1500000000000000000 becomes "1.5".
        info.setValue(Convert.fromWei(tuple3.getValue3().toString(), Convert.Unit.ETHER).toPlainString());
        return info;
    }
}
