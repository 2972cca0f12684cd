/*
 * Holds a payment result as public String fields, among them codes, status, amount, currency,
 * times and order and query ids. toString prints them all as one line of text.
 */
package com.zendalia.qhzc.bean;

public class YlPayModel {
   private static final String TAG = "YlPayModel";

   public String respCode;
   public String transStatus;
   /**
    * The amount is text, so any arithmetic needs parsing first and must handle a null or malformed
    * value.
    */
   public String txnAmt;
   public String settleCurrencyCode;
   public String traceTime;
   public String respMsg;
   public String bizType;
   public String queryId;
   public String orderId;
   public String txnTime;

   @Override
   public String toString() {
       // Every value is wrapped in single quotes, so an unset field prints as 'null' and an empty
       // one as '', which keeps the two cases apart in logs.
       return "YlPayModel{" +
               "respCode='" + respCode + '\'' +
               ", transStatus='" + transStatus + '\'' +
               ", txnAmt='" + txnAmt + '\'' +
               ", settleCurrencyCode='" + settleCurrencyCode + '\'' +
               ", traceTime='" + traceTime + '\'' +
               ", respMsg='" + respMsg + '\'' +
               ", bizType='" + bizType + '\'' +
               ", queryId='" + queryId + '\'' +
               ", orderId='" + orderId + '\'' +
               ", txnTime='" + txnTime + '\'' +
               '}';
   }
}
