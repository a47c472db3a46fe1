/*
 * Exposes Ethereum wallet operations by forwarding each call unchanged to one EthWallet built from
 * a node URL. It covers account creation and import, balance, transaction lookup and status, and
 * address checks. It also covers plain transfers and token transfers, both with a caller-chosen
 * gas price and limit, where a token is named by its contract address. Apart from the wallet, no
 * state is kept.
 */
package org.dalnetia.dma.service.wallet;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.entity.eth.TransactionInfo;
import org.dalnetia.dma.base.util.EthRpc;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.base.wallet.EthWallet;
import org.dalnetia.dma.utility.exception.ApiException;

public class EthWalletService implements EthRpc {

    private EthWallet ethWallet;

    public EthWalletService(String nodeUrl) {
        ethWallet = new EthWallet(nodeUrl);
    }

    public EthAccount create(HdSupport.MnemonicType mnemonicType) {
        return ethWallet.create(mnemonicType);
    }

    public EthAccount create(HdSupport.MnemonicType mnemonicType, String pwd) {
        return ethWallet.create(mnemonicType,pwd);
    }

    /**
     * Unlike the ELA import calls, the import calls here declare ApiException, which passes up
     * from EthWallet unchanged.
     */
    public EthAccount exportByPrivateKey(String privateKey) throws ApiException {
        return ethWallet.exportByPrivateKey(privateKey);
    }

    public EthAccount exportByMnemonic(String mnemonic) throws ApiException {
        return ethWallet.exportByMnemonic(mnemonic);
    }

    public EthAccount exportByMnemonic(String mnemonic, String pwd) throws ApiException {
        return ethWallet.exportByMnemonic(mnemonic, pwd);
    }

    @Override
    public String balance(String address) throws IOException {
        return ethWallet.balance(address);
    }

    @Override
    public String transfer(String privateKey,String _to, String _value,BigInteger gasPrice,BigInteger gasLimit) throws Exception {
        return ethWallet.transfer(privateKey, _to, _value, gasPrice, gasLimit);
    }

    @Override
    public TransactionInfo transactionInfo(String hash) throws IOException {
        return ethWallet.transactionInfo(hash);
    }

    public Boolean checkAddr(String address) {
        return ethWallet.checkAddr(address);
    }

    public Boolean getStatusByHash(String hash) throws IOException {
        return ethWallet.getStatusByHash(hash);
    }

    /**
     * 获取token余额
     * @param owner 地址
     * @param contractAddress token合约地址
     * @throws Exception
     *
     */
    public String tokenBalance(String owner,String contractAddress) throws Exception {
        return ethWallet.tokenBalance(owner,contractAddress);
    }

    /**
     * 进行token交易
     * 自己判断转换小数位数
     *
     */
    public String tokenTransfer(String contractAddress,String privateKey,String _to,
                                BigDecimal _value,BigInteger gasPrice,BigInteger gasLimit) throws Exception {

        return ethWallet.tokenTransfer(contractAddress,privateKey,_to,_value,gasPrice,gasLimit);
    }

}
