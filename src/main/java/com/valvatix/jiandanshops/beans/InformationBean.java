/*
 * Gson target for an account-information response; Gson fills the private fields from JSON keys of
 * the same name and skips any other keys in APIDATA.
 */
package com.valvatix.jiandanshops.beans;

/**
 * Account information; only the bound card and Alipay account are read.
 */
public class InformationBean {

    private int APISTATUS;
    private String APIDES;
    private APIDATABean APIDATA;

    public APIDATABean getAPIDATA() {
        return APIDATA;
    }

    public static class APIDATABean {

        private String alipay_account;
        private String bank_card;

        public String getAlipay_account() {
            return alipay_account;
        }

        public String getBank_card() {
            return bank_card;
        }
    }
}
