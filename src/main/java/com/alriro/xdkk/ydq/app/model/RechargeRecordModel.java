/*
 * Holds one record row of time, payment_method and payment_amount as Strings with plain accessors.
 * The amount is text, so any sum or comparison needs parsing, and nothing here guards its format.
 */
package com.alriro.xdkk.ydq.app.model;

public class RechargeRecordModel {
    private String time;
    private String payment_method;
    private String payment_amount;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getPayment_method() { return payment_method; }
    public void setPayment_method(String payment_method) { this.payment_method = payment_method; }
    public String getPayment_amount() { return payment_amount; }
    public void setPayment_amount(String payment_amount) { this.payment_amount = payment_amount; }
}
