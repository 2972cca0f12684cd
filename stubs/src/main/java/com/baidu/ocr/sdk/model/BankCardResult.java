package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's bank card response: the card number, or no card. */
public class BankCardResult extends ResponseResult {
    private final String bankCardNumber;

    public BankCardResult(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    @Override
    public String toString() {
        return "BankCardResult{bankCardNumber=" + bankCardNumber + "}";
    }
}
