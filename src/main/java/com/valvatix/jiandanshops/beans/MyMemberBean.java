/*
 * Gson target for the employee-list response, shown by MyWaiterAdapter with one group per entry.
 */
package com.valvatix.jiandanshops.beans;

import java.util.List;

/**
 * Employees of a shop: APIDATA lists one entry per agreed employee.
 */
public class MyMemberBean {

    private int APISTATUS;
    private String APIDES;
    private List<APIDATABean> APIDATA;

    public List<APIDATABean> getAPIDATA() {
        return APIDATA;
    }

    public static class APIDATABean {

        private String nickname;
        private String phone;
        private int add_time;

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * add_time is an int; the adapter turns it into a string and formats it with
         * ChangeDateMore.
         */
        public int getAdd_time() {
            return add_time;
        }
    }
}
