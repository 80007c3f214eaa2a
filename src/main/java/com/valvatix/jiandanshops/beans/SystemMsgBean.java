/*
 * Holds the payment message list that SystemMsgAdapter displays: the APISTATUS/APIDES envelope and
 * APIDATA entries, each with an int add_time and a string amount.
 */
package com.valvatix.jiandanshops.beans;

import java.util.List;

public class SystemMsgBean {

    private int APISTATUS;
    private String APIDES;
    private List<APIDATABean> APIDATA;

    public int getAPISTATUS() {
        return APISTATUS;
    }

    public void setAPISTATUS(int APISTATUS) {
        this.APISTATUS = APISTATUS;
    }

    public String getAPIDES() {
        return APIDES;
    }

    public void setAPIDES(String APIDES) {
        this.APIDES = APIDES;
    }

    public List<APIDATABean> getAPIDATA() {
        return APIDATA;
    }

    public void setAPIDATA(List<APIDATABean> APIDATA) {
        this.APIDATA = APIDATA;
    }

    public static class APIDATABean {

        /**
         * SystemMsgAdapter turns this into a string and passes it to both date formatters.
         */
        private int add_time;

        /**
         * Inserted unchanged into the adapter's message text.
         */
        private String amount;


        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }
    }
}
