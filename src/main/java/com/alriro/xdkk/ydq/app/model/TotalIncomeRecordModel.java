/*
 * Holds one withdrawal record of time, withdrawal_method, cash_withdrawal and payment_amount, all
 * Strings with plain accessors. The two amounts are stored independently: the class derives
 * neither from the other and checks no format, so any sums or comparisons need parsing first.
 */
package com.alriro.xdkk.ydq.app.model;

public class TotalIncomeRecordModel {
    private String time;
    private String withdrawal_method;
    private String cash_withdrawal;
    private String payment_amount;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getWithdrawal_method() { return withdrawal_method; }
    public void setWithdrawal_method(String withdrawal_method) { this.withdrawal_method = withdrawal_method; }
    public String getCash_withdrawal() { return cash_withdrawal; }
    public void setCash_withdrawal(String cash_withdrawal) { this.cash_withdrawal = cash_withdrawal; }
    public String getPayment_amount() { return payment_amount; }
    public void setPayment_amount(String payment_amount) { this.payment_amount = payment_amount; }
}
