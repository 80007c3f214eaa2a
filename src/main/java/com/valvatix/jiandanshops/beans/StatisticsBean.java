/*
 * Holds a statistics response: the APISTATUS/APIDES envelope and an APIDATA object with five
 * string figures, two balances and three totals.
 */
package com.valvatix.jiandanshops.beans;

public class StatisticsBean {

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
     * Static nested type, so it is created without a StatisticsBean instance.
     */
    public static class APIDATABean {

        /**
         * All five figures are strings, so they can be shown as received but must be parsed before
         * any arithmetic, and one that is never set stays null.
         */
        private String balance;

        /**
         * verify_balance and balance have the same names and String type as in
         * BussinessAcountBean.APIDATABean.
         */
        private String verify_balance;

        private String total;

        private String today_total;

        private String member_total;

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

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getToday_total() {
            return today_total;
        }

        public void setToday_total(String today_total) {
            this.today_total = today_total;
        }

        public String getMember_total() {
            return member_total;
        }

        public void setMember_total(String member_total) {
            this.member_total = member_total;
        }
    }
}
