/*
 * Wraps one Web3j client for the wallet operations of an Ethereum node. Accounts come from a
 * mnemonic seed derived along PATH or from a validated private key. Ether and token transfers both
 * end in send, which takes the pending nonce and the chain id, signs locally and posts the raw
 * bytes; the token path carries an encoded TokenDMA transfer as data with zero ether. Every node
 * reply passes through check, so JSON-RPC errors surface as IOException.
 */
package org.dalnetia.dma.base.wallet;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Optional;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.entity.eth.TransactionInfo;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.base.util.contract.TokenDMA;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.exception.ApiException;
import org.web3j.abi.FunctionEncoder;
import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.Response;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.protocol.core.methods.response.Transaction;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.ReadonlyTransactionManager;
import org.web3j.tx.gas.DefaultGasProvider;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

/**
 * ETH wallet on one node: accounts from BIP-39 mnemonics (path m/44'/60'/0'/0/0) or private keys,
 * ether balance and transfer, transaction lookup, and TokenDMA (ERC-20) balance and transfer in
 * token units. Transactions are signed here and sent raw, replay-protected with the node's chain id.
 */
public class EthWallet {

    /**
     * Each element is one BIP-32 level. OR with HARDENED_BIT marks 44', 60' and 0', and the last
     * two levels stay unhardened.
     */
    private static final int[] PATH = {44 | Bip32ECKeyPair.HARDENED_BIT, 60 | Bip32ECKeyPair.HARDENED_BIT,
            Bip32ECKeyPair.HARDENED_BIT, 0, 0};

    private final Web3j web3j;

    public EthWallet(String nodeUrl) {
        // One HTTP client per wallet, used by every method here, so each instance serves a single
        // node.
        web3j = Web3j.build(new HttpService(nodeUrl));
    }

    /**
     * A new account from a new mnemonic.
     */
    public EthAccount create(HdSupport.MnemonicType mnemonicType) {
        return create(mnemonicType, null);
    }

    /**
     * A new account from a new mnemonic, pwd being its BIP-39 passphrase.
     */
    public EthAccount create(HdSupport.MnemonicType mnemonicType, String pwd) {
        return fromMnemonic(HdSupport.generateMnemonic(mnemonicType), pwd);
    }

    public EthAccount exportByMnemonic(String mnemonic) throws ApiException {
        return exportByMnemonic(mnemonic, null);
    }

    public EthAccount exportByMnemonic(String mnemonic, String pwd) throws ApiException {
        try {
            return fromMnemonic(mnemonic, pwd);
        } catch (RuntimeException e) {
            // Any runtime failure in seed or key derivation is reported as the same
            // ETH_ADDRESS_ERROR, and the cause is dropped.
            throw new ApiException(Action.ETH_ADDRESS_ERROR);
        }
    }

    public EthAccount exportByPrivateKey(String privateKey) throws ApiException {
        // Checked up front, so a null or malformed key is reported as ETH_ADDRESS_ERROR before an
        // account is built.
        if (privateKey == null || !WalletUtils.isValidPrivateKey(privateKey)) {
            throw new ApiException(Action.ETH_ADDRESS_ERROR);
        }
        return new EthAccount(privateKey);
    }

    private EthAccount fromMnemonic(String mnemonic, String pwd) {
        // The seed comes from HdSupport with pwd, the master key from the seed, then one
        // derivation along PATH. The same mnemonic and pwd always give the same account.
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(HdSupport.toSeed(mnemonic, pwd));
        return new EthAccount(Bip32ECKeyPair.deriveKeyPair(master, PATH), mnemonic);
    }

    /**
     * The latest balance in ether, as plain text ("1.5").
     */
    public String balance(String address) throws IOException {
        BigInteger wei = check(web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send()).getBalance();
        // The result is plain text with no exponent; for example, 1 wei gives
        // 0.000000000000000001.
        return Convert.fromWei(new BigDecimal(wei), Convert.Unit.ETHER).toPlainString();
    }

    /**
     * Sends _value ether to _to; returns the transaction hash.
     */
    public String transfer(String privateKey, String _to, String _value, BigInteger gasPrice, BigInteger gasLimit) throws Exception {
        // toBigIntegerExact refuses a value finer than one wei with ArithmeticException instead of
        // rounding. The empty data makes this a plain ether transfer.
        BigInteger wei = Convert.toWei(_value, Convert.Unit.ETHER).toBigIntegerExact();
        return send(Credentials.create(privateKey), _to, "", wei, gasPrice, gasLimit);
    }

    /**
     * The transaction and, once mined, its receipt; null for an unknown hash.
     */
    public TransactionInfo transactionInfo(String hash) throws IOException {
        // The result is empty for a hash the node does not know, and that becomes null here.
        Optional<Transaction> found = check(web3j.ethGetTransactionByHash(hash).send()).getTransaction();
        if (!found.isPresent()) {
            return null;
        }
        Transaction tx = found.get();
        TransactionInfo info = new TransactionInfo();
        info.setHash(tx.getHash());
        info.setFrom(tx.getFrom());
        info.setTo(tx.getTo());
        info.setValue(Convert.fromWei(new BigDecimal(tx.getValue()), Convert.Unit.ETHER).toPlainString());
        info.setNonce(tx.getNonce());
        info.setGasPrice(tx.getGasPrice());
        // The receipt is absent while the transaction is pending, so blockNumber, gasUsed and
        // status stay unset until it is mined.
        Optional<TransactionReceipt> receipt = receipt(hash);
        if (receipt.isPresent()) {
            info.setBlockNumber(receipt.get().getBlockNumber());
            info.setGasUsed(receipt.get().getGasUsed());
            info.setStatus(receipt.get().isStatusOK());
        }
        return info;
    }

    public Boolean checkAddr(String address) {
        return WalletUtils.isValidAddress(address);
    }

    /**
     * True when the transaction is mined and succeeded.
     */
    public Boolean getStatusByHash(String hash) throws IOException {
        // A missing receipt counts as false, the same as a failed transaction.
        return receipt(hash).map(TransactionReceipt::isStatusOK).orElse(false);
    }

    /**
     * owner's balance of the token at contractAddress, in token units (scaled by its decimals).
     */
    public String tokenBalance(String owner, String contractAddress) throws Exception {
        // A read-only manager with owner as the from address, since these calls only read state
        // and sign nothing.
        TokenDMA token = TokenDMA.load(contractAddress, web3j, new ReadonlyTransactionManager(web3j, owner),
                DefaultGasProvider.GAS_PRICE, DefaultGasProvider.GAS_LIMIT);
        BigInteger units = token.balanceOf(owner).send();
        int decimals = token.decimals().send().intValueExact();
        // decimals is read from the contract, not assumed; for example, 1500000000000000000 units
        // at 18 decimals gives 1.5.
        return new BigDecimal(units, decimals).stripTrailingZeros().toPlainString();
    }

    /**
     * Sends _value tokens (in token units) of the token at contractAddress to _to; returns the
     * transaction hash. A value finer than the token's decimals is refused.
     */
    public String tokenTransfer(String contractAddress, String privateKey, String _to, BigDecimal _value,
                                BigInteger gasPrice, BigInteger gasLimit) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        TokenDMA token = TokenDMA.load(contractAddress, web3j, credentials, gasPrice, gasLimit);
        int decimals = token.decimals().send().intValueExact();
        // For example, 2.5 tokens at 18 decimals gives 2500000000000000000 units, while a value
        // with 19 decimals fails toBigIntegerExact.
        BigInteger units = _value.movePointRight(decimals).toBigIntegerExact();
        String data = FunctionEncoder.encode(token.transferFunction(_to, units));
        // The transaction goes to the contract with zero ether; the token movement is carried in
        // data.
        return send(credentials, contractAddress, data, BigInteger.ZERO, gasPrice, gasLimit);
    }

    private String send(Credentials credentials, String to, String data, BigInteger value,
                        BigInteger gasPrice, BigInteger gasLimit) throws IOException {
        // The PENDING count includes transactions still waiting in the node's pool, so
        // back-to-back sends from one account get consecutive nonces.
        BigInteger nonce = check(web3j.ethGetTransactionCount(credentials.getAddress(),
                DefaultBlockParameterName.PENDING).send()).getTransactionCount();
        // Signing with the node's chain id ties the signature to this network.
        long chainId = check(web3j.ethChainId().send()).getChainId().longValue();
        RawTransaction raw = RawTransaction.createTransaction(nonce, gasPrice, gasLimit, to, value, data);
        byte[] signed = TransactionEncoder.signMessage(raw, chainId, credentials);
        // The hash comes back once the node accepts the transaction. Mining and success are
        // checked later with getStatusByHash or transactionInfo.
        EthSendTransaction sent = check(web3j.ethSendRawTransaction(Numeric.toHexString(signed)).send());
        return sent.getTransactionHash();
    }

    private Optional<TransactionReceipt> receipt(String hash) throws IOException {
        // The Optional is empty while the transaction is pending or unknown.
        return check(web3j.ethGetTransactionReceipt(hash).send()).getTransactionReceipt();
    }

    /**
     * A node's error reply becomes an IOException with its message.
     */
    private static <T extends Response<?>> T check(T response) throws IOException {
        if (response.hasError()) {
            throw new IOException(response.getError().getMessage());
        }
        return response;
    }
}
