/*
 * Gson target for the employee-application response; field names must match the JSON keys, since
 * Gson fills these private fields by name.
 */
package com.valvatix.jiandanshops.beans;

import java.util.List;

/**
 * Employee applications: APIDATA lists one entry per applicant, status 0 pending, 1 agreed, -1 rejected.
 */
public class BeWaiterBean {

    private int APISTATUS;
    private String APIDES;
    private List<APIDATABean> APIDATA;

    public List<APIDATABean> getAPIDATA() {
        return APIDATA;
    }

    public static class APIDATABean {

        private int id;
        private String nickname;
        private String phone;
        private int status;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is the only field with a setter, so an entry's state can be changed in place
         * after it is parsed.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
