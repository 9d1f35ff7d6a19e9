package com.eldaza.pro.chezhu.event;

/**
 * Bank card number sent by the H5 page to look up the card's bank.
 */
public class BankInfoEvnet {
    private String bankNum;
    public String getBankNum() { return bankNum; }
    public void setBankNum(String bankNum) { this.bankNum = bankNum; }
}
