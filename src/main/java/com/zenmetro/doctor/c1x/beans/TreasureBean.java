/*
 * Holds one account or payment record as plain strings. The amount fields are strings too, so
 * callers that add, compare or format them must parse them first. The time is also a string, and
 * this class fixes no format for it. Every field except the id has a getter and a setter, and
 * nothing is checked or converted on the way in or out.
 */
package com.zenmetro.doctor.c1x.beans;

public class TreasureBean {
    private String accountName;
    private String amount;
    private String name;
    private String payAccount;
    /**
     * Kept as a string like amount, so a value such as "12.50" is stored exactly as the source
     * wrote it.
     */
    private String residual_amount;
    private String time;
    private String id;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getResidual_amount() {
        return residual_amount;
    }

    public void setResidual_amount(String residual_amount) {
        this.residual_amount = residual_amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }
}
