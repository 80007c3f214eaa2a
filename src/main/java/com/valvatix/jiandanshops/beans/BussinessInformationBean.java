/*
 * Gson target for the shop account's information response: each private field is filled from the
 * JSON key of the same name, and APISTATUS and APIDES are parsed but have no getters, so only
 * APIDATA is reachable.
 */
package com.valvatix.jiandanshops.beans;

/**
 * Information of a shop account (login type 2): its shop and its bound card and Alipay account.
 */
public class BussinessInformationBean {

    private int APISTATUS;
    private String APIDES;
    private APIDATABean APIDATA;

    public APIDATABean getAPIDATA() {
        return APIDATA;
    }

    /**
     * Carries the same shop fields as GetBossInformationBean's BusinessListBean, plus the bound
     * Alipay account and bank card in the same object.
     */
    public static class APIDATABean {

        private int id;
        private String title;
        private String category_name;
        private String server_time;
        private String server_tel;
        private String street;
        private String address;
        private String alipay_account;
        private String bank_card;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getServer_time() {
            return server_time;
        }

        public String getServer_tel() {
            return server_tel;
        }

        public String getStreet() {
            return street;
        }

        public String getAddress() {
            return address;
        }

        public String getAlipay_account() {
            return alipay_account;
        }

        public String getBank_card() {
            return bank_card;
        }
    }
}
