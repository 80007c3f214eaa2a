/*
 * Gson target for the order-list response; each APIDATABean becomes one row in MyOrderAdapter.
 */
package com.valvatix.jiandanshops.beans;

import java.util.List;

/**
 * Orders of a shop: APIDATA lists one entry per order, newest first.
 */
public class MyOrderBean {

    private int APISTATUS;
    private String APIDES;
    private List<APIDATABean> APIDATA;

    public List<APIDATABean> getAPIDATA() {
        return APIDATA;
    }

    public static class APIDATABean {

        private String nickname;
        private String phone;
        /**
         * amount is kept as a String and shown after ¥ exactly as received, while add_time is an
         * int that the adapter formats twice.
         */
        private String amount;
        private int add_time;

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getAmount() {
            return amount;
        }

        public int getAdd_time() {
            return add_time;
        }
    }
}
