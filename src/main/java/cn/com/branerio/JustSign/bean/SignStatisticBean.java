/*
 * Holds one row of daily signing statistics: the date as a string and the number of signings on
 * that date.
 */
package cn.com.branerio.JustSign.bean;

public class SignStatisticBean {
    /**
     * 签约记录 每日累计签约时间
     * statusData  日期
     * count 当前日期下签约次数
     */

    private int count;
    private String statusData;

    public int getCount() {
        return count;
    }

    public String getStatusData() {
        return statusData;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatusData(String statusData) {
        this.statusData = statusData;
    }
}
