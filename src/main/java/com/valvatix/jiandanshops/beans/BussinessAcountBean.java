/*
 * Holds a business account response: an APISTATUS code, an APIDES text and an APIDATA object with
 * the account's ids, two balance strings and a status code. APISTATUS is the same key
 * BeWaiterAdapter reads from a raw response and compares with 200.
 */
package com.valvatix.jiandanshops.beans;

public class BussinessAcountBean {

        private int APISTATUS;
        private APIDATABean APIDATA;
        private String APIDES;



        public int getAPISTATUS() {
            return APISTATUS;
        }

        public void setAPISTATUS(int APISTATUS) {
            this.APISTATUS = APISTATUS;
        }

        public APIDATABean getAPIDATA() {
            return APIDATA;
        }

        public void setAPIDATA(APIDATABean APIDATA) {
            this.APIDATA = APIDATA;
        }

        public String getAPIDES() {
            return APIDES;
        }

        public void setAPIDES(String APIDES) {
            this.APIDES = APIDES;
        }

        /**
         * Static nested type, so it can be created without an outer instance.
         */
        public static class APIDATABean {
        private int id;
        private int business_id;
        /**
         * Balances are kept as strings, so nothing here rounds them, and callers must parse them
         * before doing arithmetic.
         */
        private String balance;
        private String verify_balance;
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBusiness_id() {
            return business_id;
        }

        public void setBusiness_id(int business_id) {
            this.business_id = business_id;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getVerify_balance() {
            return verify_balance;
        }

        public void setVerify_balance(String verify_balance) {
            this.verify_balance = verify_balance;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
