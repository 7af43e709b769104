/*
 * Holds purchase_type with a start_time and an end_time, all Strings with plain accessors. Nothing
 * parses the times or checks that the start comes before the end.
 */
package com.alriro.xdkk.ydq.app.model;

public class TimeFreeModel {
    private String purchase_type;
    private String start_time;
    private String end_time;

    public String getPurchase_type() { return purchase_type; }
    public void setPurchase_type(String purchase_type) { this.purchase_type = purchase_type; }
    public String getStart_time() { return start_time; }
    public void setStart_time(String start_time) { this.start_time = start_time; }
    public String getEnd_time() { return end_time; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }
}
