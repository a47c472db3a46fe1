/*
 * Exposes ELA wallet operations by forwarding each call unchanged to one ElaWallet built from a
 * node URL, so results and exceptions are those of ElaWallet. Calls cover account creation and
 * import from a mnemonic or private key, balance and address checks, and transaction lookup.
 * Transfers can go directly, or in two steps: getRawTx signs a transaction to a string, and sendTx
 * submits raw data to a chosen chain. Apart from the wallet, no state is kept, and the calls need
 * no set order.
 */
package org.dalnetia.dma.service.wallet;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.dalnetia.dma.base.entity.ela.ElaAccount;
import org.dalnetia.dma.base.util.ElaRpc;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.base.wallet.ElaWallet;
import org.dalnetia.dma.utility.entity.ela.ChainType;
import org.dalnetia.dma.utility.entity.ela.TransactionInfo;

public class ElaWalletService implements ElaRpc {

    private ElaWallet elaWallet;

    public ElaWalletService(String nodeUrl) {
        elaWallet = new ElaWallet(nodeUrl);
    }

    public ElaAccount create(HdSupport.MnemonicType mnemonicType) {
        return elaWallet.create(mnemonicType);
    }

    public ElaAccount create(HdSupport.MnemonicType mnemonicType, String pwd) {
        return elaWallet.create(mnemonicType, pwd);
    }

    public ElaAccount exportByPrivateKey(String privateKey) {
        return elaWallet.exportByPrivateKey(privateKey);
    }

    public ElaAccount exportByMnemonic(String mnemonic) {
        return elaWallet.exportByMnemonic(mnemonic);
    }

    public ElaAccount exportByMnemonic(String mnemonic, String pwd) {
        return elaWallet.exportByMnemonic(mnemonic,pwd);
    }

    public String balance(String address) {
        return elaWallet.balance(address);
    }

    @Override
    public String transfer(String privateKey, String _to, BigDecimal _value, String memo) throws Exception {
        return elaWallet.transfer(privateKey, _to, _value, memo);
    }

    @Override
    public TransactionInfo transactionInfo(String txId) {
        return elaWallet.transactionInfo(txId);
    }

    public Boolean checkAddr(String address) {
        return elaWallet.checkAddr(address);
    }

    public Boolean getStatusByHash(String txid) {
        return elaWallet.getStatusByHash(txid);
    }

    /**
     * 获取签名后的交易信息
     *
     */
    public String getRawTx(String privateKey, String _to, BigDecimal _value, String memo) throws Exception {
        // Only forwards to ElaWallet.getRawTx; nothing is submitted here, and the result can be
        // passed as rawData to sendTx or inspected with decodeRawTx.
        return elaWallet.getRawTx(privateKey, _to, _value, memo);
    }

    /**
     * 解码交易详情
     */
    public String decodeRawTx(String rawTransaction) throws IOException {
        return elaWallet.decodeRawTx(rawTransaction);
    }

    /**
     * @param type 用于 mainChain sideChain  spvChain  gatherChain
     */
    public String sendTx(String rawData, ChainType type) {
        return elaWallet.sendTx(rawData, type);
    }

    /**
     * Recipients and amounts arrive as two parallel lists; this method does no length or null
     * check and passes both to ElaWallet as given.
     */
    public String transferWithArray(String privateKey, List<String> _to, List<BigDecimal> _value, String memo)
            throws Exception {
        return elaWallet.transferWithArray(privateKey, _to, _value, memo);
    }

    /**
     * Forwards to ElaWallet.getUTXOByAddr, whose list holds raw maps with no declared key or value
     * types.
     */
    public List<Map> getUTXOByAddress(String address) {
        return elaWallet.getUTXOByAddr(address);
    }


}
