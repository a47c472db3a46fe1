/*
 * Binds the sale contract to web3j. Each contract function has a builder that returns an encoded
 * Function, and a companion that sends that Function as a transaction and yields its receipt when
 * send() is called. The builders stand alone so a caller can sign and send the encoded call by
 * other means and keep only the hash. deploy encodes the constructor arguments and creates the
 * contract from BINARY, while load binds an existing address. The only read, getApproveinfo,
 * declares three outputs and decodes them into a Tuple3. Gas price and limit come from a
 * StaticGasProvider fixed at load or deploy.
 */
package org.dalnetia.dma.base.util.contract;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.RemoteCall;
import org.web3j.protocol.core.RemoteFunctionCall;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.tuples.generated.Tuple3;
import org.web3j.tx.Contract;
import org.web3j.tx.TransactionManager;
import org.web3j.tx.gas.ContractGasProvider;
import org.web3j.tx.gas.StaticGasProvider;

/**
 * Wrapper of the sale contract src/main/solidity/ChargeActivity.sol (its rules are in that file).
 * Values are in the smallest unit of token20. BINARY is printed by src/main/solidity/compile.js.
 */
public class ChargeActivity extends Contract {
    /**
     * Handed to the Contract superclass by both constructors and used as the creation code in
     * deploy; no Java code here reads its content.
     */
    public static final String BINARY = "6080604052348015600f57600080fd5b50604051610c2d380380610c2d833981016040819052602c91608d565b600080546001600160a01b039485166001600160a01b031991821617909155600180549390941692811692909217909255600291909155600380549091163317905560c4565b80516001600160a01b0381168114608857600080fd5b919050565b60008060006060848603121560a157600080fd5b60a8846072565b925060b4602085016072565b9150604084015190509250925092565b610b5a806100d36000396000f3fe608060405234801561001057600080fd5b50600436106100cf5760003560e01c80637b1677811161008c57806385c292b41161006657806385c292b4146101f3578063b4c98a971461021e578063d5f3948814610231578063dcae7cc51461024457600080fd5b80637b167781146101ba57806380cc44ce146101cd57806381a9d24d146101e057600080fd5b806301f10edd146100d4578063095bcdb6146100e957806312fa6feb146100fc57806328b13177146101255780633197cbb614610138578063381c32771461014f575b600080fd5b6100e76100e2366004610969565b61024c565b005b6100e76100f7366004610969565b61042e565b60035461011090600160a01b900460ff1681565b60405190151581526020015b60405180910390f35b6100e76101333660046109ea565b610481565b61014160025481565b60405190815260200161011c565b61019561015d366004610a46565b600081815260046020908152604091829020825180840190935280546001600160a01b03168084526001909101549290910182905292565b604080516001600160a01b03909416845260208401929092529082015260600161011c565b6100e76101c8366004610a46565b6104be565b6100e76101db3660046109ea565b610537565b6100e76101ee366004610a5f565b610576565b600054610206906001600160a01b031681565b6040516001600160a01b03909116815260200161011c565b600154610206906001600160a01b031681565b600354610206906001600160a01b031681565b6100e76105af565b336001600160a01b0384161480156102d957506000546040516331a9108f60e11b8152600481018490526001600160a01b03858116921690636352211e90602401602060405180830381865afa1580156102aa573d6000803e3d6000fd5b505050506040513d601f19601f820116820180604052508101906102ce9190610aa1565b6001600160a01b0316145b61032a5760405162461bcd60e51b815260206004820152601860248201527f6f776e6572206d75737420686f6c6420616e64206c697374000000000000000060448201526064015b60405180910390fd5b60005460405163020604bf60e21b81526004810184905230916001600160a01b03169063081812fc90602401602060405180830381865afa158015610373573d6000803e3d6000fd5b505050506040513d601f19601f820116820180604052508101906103979190610aa1565b6001600160a01b0316146103e55760405162461bcd60e51b81526020600482015260156024820152741858dd1a5d9a5d1e481b9bdd08185c1c1c9bdd9959605a1b6044820152606401610321565b6040805180820182526001600160a01b03948516815260208082019384526000948552600490529220915182546001600160a01b03191693169290921781559051600190910155565b60408051600180825281830190925260009160208083019080368337019050509050828160008151811061046457610464610ac5565b60200260200101818152505061047b84828461060e565b50505050565b60005b828110156104b7576104af858585848181106104a2576104a2610ac5565b905060200201358461024c565b600101610484565b5050505050565b6000818152600460205260409020546001600160a01b031633146105155760405162461bcd60e51b815260206004820152600e60248201526d3737ba103a3432903634b9ba32b960911b6044820152606401610321565b600090815260046020526040812080546001600160a01b031916815560010155565b61047b8484848080602002602001604051908101604052809392919081815260200183836020028082843760009201919091525086925061060e915050565b60005b818110156105aa576105a283838381811061059657610596610ac5565b905060200201356104be565b600101610579565b505050565b6003546001600160a01b031633146105f95760405162461bcd60e51b815260206004820152600d60248201526c6465706c6f796572206f6e6c7960981b6044820152606401610321565b6003805460ff60a01b1916600160a01b179055565b600354600160a01b900460ff16158015610629575060025442105b6106675760405162461bcd60e51b815260206004820152600f60248201526e1858dd1a5d9a5d1e4818db1bdcd959608a1b6044820152606401610321565b6000805b83518110156107575760006004600086848151811061068c5761068c610ac5565b6020908102919091018101518252818101929092526040908101600020815180830190925280546001600160a01b0316808352600190910154928201929092529150158015906106f15750856001600160a01b031681600001516001600160a01b0316145b61073d5760405162461bcd60e51b815260206004820152601960248201527f746f6b656e206e6f74206c6973746564206279206f776e6572000000000000006044820152606401610321565b602081015161074c9084610adb565b92505060010161066b565b508082101561079c5760405162461bcd60e51b815260206004820152601160248201527076616c75652062656c6f7720707269636560781b6044820152606401610321565b6001546040516323b872dd60e01b81523360048201526001600160a01b03868116602483015260448201859052909116906323b872dd906064016020604051808303816000875af11580156107f5573d6000803e3d6000fd5b505050506040513d601f19601f820116820180604052508101906108199190610b02565b6108565760405162461bcd60e51b815260206004820152600e60248201526d1c185e5b595b9d0819985a5b195960921b6044820152606401610321565b60005b83518110156104b7576004600085838151811061087857610878610ac5565b6020908102919091018101518252810191909152604001600090812080546001600160a01b03191681556001018190555484516001600160a01b03909116906323b872dd90879033908890869081106108d3576108d3610ac5565b60209081029190910101516040516001600160e01b031960e086901b1681526001600160a01b0393841660048201529290911660248301526044820152606401600060405180830381600087803b15801561092d57600080fd5b505af1158015610941573d6000803e3d6000fd5b5050600190920191506108599050565b6001600160a01b038116811461096657600080fd5b50565b60008060006060848603121561097e57600080fd5b833561098981610951565b95602085013595506040909401359392505050565b60008083601f8401126109b057600080fd5b50813567ffffffffffffffff8111156109c857600080fd5b6020830191508360208260051b85010111156109e357600080fd5b9250929050565b60008060008060608587031215610a0057600080fd5b8435610a0b81610951565b9350602085013567ffffffffffffffff811115610a2757600080fd5b610a338782880161099e565b9598909750949560400135949350505050565b600060208284031215610a5857600080fd5b5035919050565b60008060208385031215610a7257600080fd5b823567ffffffffffffffff811115610a8957600080fd5b610a958582860161099e565b90969095509350505050565b600060208284031215610ab357600080fd5b8151610abe81610951565b9392505050565b634e487b7160e01b600052603260045260246000fd5b80820180821115610afc57634e487b7160e01b600052601160045260246000fd5b92915050565b600060208284031215610b1457600080fd5b81518015158114610abe57600080fdfea26469706673582212205660c47bd231e6c419ee8e38138d5602aef78ca1d1d18ba88761fe8582480a0d64736f6c634300081a0033";

    /**
     * These names must match the contract exactly, because the 4-byte selector is taken from the
     * Keccak-256 hash of the signature built from the name and argument types, as in
     * saveApprove(address,uint256,uint256).
     */
    public static final String FUNC_SAVEAPPROVE = "saveApprove";
    public static final String FUNC_SAVEAPPROVEWITHARRAY = "saveApproveWithArray";
    public static final String FUNC_REVOKEAPPROVE = "revokeApprove";
    public static final String FUNC_REVOKEAPPROVESWITHARRAY = "revokeApprovesWithArray";
    public static final String FUNC_TRANSFER = "transfer";
    public static final String FUNC_TRANSFERWITHARRAY = "transferWithArray";
    public static final String FUNC_ENDACTIVITY = "endActivity";
    public static final String FUNC_GETAPPROVEINFO = "getApproveinfo";

    /**
     * Protected, so instances come from deploy or load. With Credentials, web3j signs each
     * transaction locally with that key.
     */
    protected ChargeActivity(String contractAddress, Web3j web3j, Credentials credentials, ContractGasProvider gasProvider) {
        super(BINARY, contractAddress, web3j, credentials, gasProvider);
    }

    /**
     * With a TransactionManager, signing and sending are left to that manager, for example a
     * node-held account.
     */
    protected ChargeActivity(String contractAddress, Web3j web3j, TransactionManager transactionManager, ContractGasProvider gasProvider) {
        super(BINARY, contractAddress, web3j, transactionManager, gasProvider);
    }

    /** endTime in seconds since the epoch; purchases stop at that block time. */
    public static RemoteCall<ChargeActivity> deploy(Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit,
                                                    String token721, String token20, BigInteger endTime) {
        // Arguments are ABI-encoded in the constructor's order, token721, token20, endTime; a
        // different order would deploy with swapped addresses.
        String encodedConstructor = FunctionEncoder.encodeConstructor(Arrays.<Type>asList(
                new Address(token721), new Address(token20), new Uint256(endTime)));
        // deployRemoteCall appends the encoded arguments to BINARY; on send() it waits for the
        // receipt and returns a wrapper bound to the new address.
        return deployRemoteCall(ChargeActivity.class, web3j, credentials, new StaticGasProvider(gasPrice, gasLimit), BINARY, encodedConstructor);
    }

    public static ChargeActivity load(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        // No call is made here: the address is bound without checking that code lives there, so a
        // wrong address only shows up on the first call.
        return new ChargeActivity(contractAddress, web3j, credentials, new StaticGasProvider(gasPrice, gasLimit));
    }

    public static ChargeActivity load(String contractAddress, Web3j web3j, TransactionManager transactionManager, BigInteger gasPrice, BigInteger gasLimit) {
        // Like the load above, but transactions go through the given manager instead of local
        // credentials.
        return new ChargeActivity(contractAddress, web3j, transactionManager, new StaticGasProvider(gasPrice, gasLimit));
    }

    public Function saveApproveFunction(String owner, BigInteger tokenId, BigInteger value) {
        // Encodes (address owner, uint256 tokenId, uint256 value) with no declared outputs,
        // because a transaction returns a receipt rather than a value.
        return function(FUNC_SAVEAPPROVE, new Address(owner), new Uint256(tokenId), new Uint256(value));
    }

    public RemoteFunctionCall<TransactionReceipt> saveApprove(String owner, BigInteger tokenId, BigInteger value) {
        // executeRemoteCallTransaction defers sending until send(), which blocks until the receipt
        // arrives.
        return executeRemoteCallTransaction(saveApproveFunction(owner, tokenId, value));
    }

    public Function saveApproveWithArrayFunction(String owner, List<BigInteger> tokenIds, BigInteger value) {
        // ContractUtils.uints turns the id list into the contract's array argument; the single
        // value accompanies the whole list.
        return function(FUNC_SAVEAPPROVEWITHARRAY, new Address(owner), ContractUtils.uints(tokenIds), new Uint256(value));
    }

    public RemoteFunctionCall<TransactionReceipt> saveApproveWithArray(String owner, List<BigInteger> tokenIds, BigInteger value) {
        // Sends saveApproveWithArray as one transaction covering the whole id list.
        return executeRemoteCallTransaction(saveApproveWithArrayFunction(owner, tokenIds, value));
    }

    public Function revokeApproveFunction(BigInteger tokenId) {
        // Takes only the token id; the contract decides which caller may revoke.
        return function(FUNC_REVOKEAPPROVE, new Uint256(tokenId));
    }

    public RemoteFunctionCall<TransactionReceipt> revokeApprove(BigInteger tokenId) {
        return executeRemoteCallTransaction(revokeApproveFunction(tokenId));
    }

    public Function revokeApprovesWithArrayFunction(List<BigInteger> tokenIds) {
        // Encodes only the id array; an empty list still encodes as a valid call.
        return function(FUNC_REVOKEAPPROVESWITHARRAY, ContractUtils.uints(tokenIds));
    }

    public RemoteFunctionCall<TransactionReceipt> revokeApprovesWithArray(List<BigInteger> tokenIds) {
        return executeRemoteCallTransaction(revokeApprovesWithArrayFunction(tokenIds));
    }

    public Function transferFunction(String owner, BigInteger tokenId, BigInteger value) {
        // The same argument shape as saveApprove: owner, token id and value.
        return function(FUNC_TRANSFER, new Address(owner), new Uint256(tokenId), new Uint256(value));
    }

    public RemoteFunctionCall<TransactionReceipt> transfer(String owner, BigInteger tokenId, BigInteger value) {
        // Sends transfer as a transaction from this wrapper's credentials or manager; the receipt
        // arrives on send().
        return executeRemoteCallTransaction(transferFunction(owner, tokenId, value));
    }

    public Function transferWithArrayFunction(String owner, List<BigInteger> tokenIds, BigInteger value) {
        // Owner, id array and one value, in the same shape as saveApproveWithArray.
        return function(FUNC_TRANSFERWITHARRAY, new Address(owner), ContractUtils.uints(tokenIds), new Uint256(value));
    }

    public RemoteFunctionCall<TransactionReceipt> transferWithArray(String owner, List<BigInteger> tokenIds, BigInteger value) {
        return executeRemoteCallTransaction(transferWithArrayFunction(owner, tokenIds, value));
    }

    public Function endActivityFunction() {
        // Takes no arguments, so the encoded call data is the 4-byte selector alone.
        return function(FUNC_ENDACTIVITY);
    }

    public RemoteFunctionCall<TransactionReceipt> endActivity() {
        // Sends endActivity; the contract's own rules decide who may call it.
        return executeRemoteCallTransaction(endActivityFunction());
    }

    /** (owner, tokenId, value) of the listing; owner is the zero address when tokenId is not listed. */
    public RemoteFunctionCall<Tuple3<String, BigInteger, BigInteger>> getApproveinfo(BigInteger tokenId) {
        // Outputs are declared as Address, Uint256, Uint256; the decoder reads the return data in
        // that order, so it must match the contract's return tuple.
        Function function = new Function(FUNC_GETAPPROVEINFO, Arrays.<Type>asList(new Uint256(tokenId)),
                Arrays.<TypeReference<?>>asList(new TypeReference<Address>() {}, new TypeReference<Uint256>() {},
                        new TypeReference<Uint256>() {}));
        // The lambda runs only on send() and issues a read-only call, not a transaction, so
        // nothing is mined.
        return new RemoteFunctionCall<>(function, () -> {
            List<Type> r = executeCallMultipleValueReturn(function);
            // The casts follow the declared output order: Address values come back as Strings and
            // Uint256 values as BigIntegers.
            return new Tuple3<>((String) r.get(0).getValue(), (BigInteger) r.get(1).getValue(), (BigInteger) r.get(2).getValue());
        });
    }

    private static Function function(String name, Type... args) {
        // Every state-changing call is built here with an empty output list.
        return new Function(name, Arrays.asList(args), Collections.emptyList());
    }
}
