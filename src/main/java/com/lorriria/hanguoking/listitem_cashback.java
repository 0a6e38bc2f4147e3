/*
 * Holds one cashback record as plain fields for a list adapter to display, with getters and
 * setters for each field and no checks or conversions. Money amounts and the reward rate are kept
 * as strings, while the refund is a double and the coupon type an int, because the adapter
 * compares those two numerically to pick the status label.
 */
package com.lorriria.hanguoking;

public class listitem_cashback {

    private int index;
    private String email;
    private String date;
    private String barcode;
    private String purchase_office;
    /**
     * Stored as text; the adapter parses only reward_amount, so this and the other string amounts
     * are never checked to be numeric here.
     */
    private String purchase_amount;
    private String purchase_model;
    private String rebate_amount;
    private String reward_rate;
    /**
     * The adapter passes this to Double.parseDouble, so it must hold a numeric string for the row
     * to render.
     */
    private String reward_amount;
    private String reward_date;
    /**
     * The adapter compares this with "accept"; any other non-null value is shown as complete.
     */
    private String status;
    /**
     * The adapter treats a value of 1000 or more as a coupon row, unless the refund is positive.
     */
    private int coupon_type;
    private String refund_type;
    /**
     * Any value above zero makes the adapter label the row as a refund, ahead of coupon and status
     * checks.
     */
    private double refund;

    /**
     * Arguments are stored in the same order as the fields; callers must keep the many adjacent
     * String parameters in that order, since swapped strings still compile.
     */
    public listitem_cashback(int index, String email, String date, String barcode, String purchase_office, String purchase_amount, String purchase_model, String rebate_amount, String reward_rate, String reward_amount, String reward_date, String status, int coupon_type, String refund_type, double refund) {
        this.index = index;
        this.email = email;
        this.date = date;
        this.barcode = barcode;
        this.purchase_office = purchase_office;
        this.purchase_amount = purchase_amount;
        this.purchase_model = purchase_model;
        this.rebate_amount = rebate_amount;
        this.reward_rate = reward_rate;
        this.reward_amount = reward_amount;
        this.reward_date = reward_date;
        this.status = status;
        this.coupon_type = coupon_type;
        this.refund_type = refund_type;
        this.refund = refund;
    }

    public int getIndex() {
        return index;
    }

    public String getEmail() {
        return email;
    }

    public String getDate() {
        return date;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getPurchase_office() {
        return purchase_office;
    }

    public String getPurchase_amount() {
        return purchase_amount;
    }

    public String getPurchase_model() {
        return purchase_model;
    }

    public String getRebate_amount() {
        return rebate_amount;
    }

    public String getReward_rate() {
        return reward_rate;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    public String getReward_date() {
        return reward_date;
    }

    public String getStatus() {
        return status;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public String getRefund_type() {
        return refund_type;
    }

    public double getRefund() {
        return refund;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setPurchase_office(String purchase_office) {
        this.purchase_office = purchase_office;
    }

    public void setPurchase_amount(String purchase_amount) {
        this.purchase_amount = purchase_amount;
    }

    public void setPurchase_model(String purchase_model) {
        this.purchase_model = purchase_model;
    }

    public void setRebate_amount(String rebate_amount) {
        this.rebate_amount = rebate_amount;
    }

    public void setReward_rate(String reward_rate) {
        this.reward_rate = reward_rate;
    }

    public void setReward_amount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public void setReward_date(String reward_date) {
        this.reward_date = reward_date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public void setRefund_type(String refund_type) {
        this.refund_type = refund_type;
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }
}
