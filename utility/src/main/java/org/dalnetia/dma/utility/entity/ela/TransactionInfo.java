/*
 * Data holder for one reported transaction: its id, the outputs it spends, the outputs it creates,
 * a memo, its fee and its confirmation count. The nested Input and Output classes are plain beans
 * held in the two lists. Nothing here derives one field from another, so fee and confirmations
 * keep whatever the filler set and are never checked against the lists. Amounts use BigDecimal so
 * decimal ELA values keep their exact digits instead of binary rounding.
 */
package org.dalnetia.dma.utility.entity.ela;

import java.math.BigDecimal;
import java.util.List;

/**
 * An ELA main chain transaction as the node reports it. Amounts and fee are in ELA.
 */
public class TransactionInfo {

    private String txid;
    /**
     * Null until set; an empty list and a null list are not told apart here.
     */
    private List<Input> inputs;
    private List<Output> outputs;
    private String memo;
    /** Inputs minus outputs. */
    private BigDecimal fee;
    /** 0 while pending, then the number of blocks that hold or follow it. */
    private Long confirmations;

    /** A spent output: the transaction and index that made it, its owner and amount. */
    public static class Input {
        /**
         * Id of the earlier transaction whose output this input spends; together with index it
         * names that output.
         */
        private String txid;
        /**
         * Position of the spent output within that earlier transaction.
         */
        private Integer index;
        private String address;
        private BigDecimal amount;

        public String getTxid() {
            return txid;
        }

        public void setTxid(String txid) {
            this.txid = txid;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }

    /**
     * An output this transaction creates: the receiving address and the amount it receives.
     */
    public static class Output {
        private String address;
        private BigDecimal amount;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }

    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public List<Input> getInputs() {
        return inputs;
    }

    public void setInputs(List<Input> inputs) {
        this.inputs = inputs;
    }

    public List<Output> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<Output> outputs) {
        this.outputs = outputs;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public Long getConfirmations() {
        return confirmations;
    }

    public void setConfirmations(Long confirmations) {
        this.confirmations = confirmations;
    }
}
