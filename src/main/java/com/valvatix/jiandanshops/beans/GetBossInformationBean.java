/*
 * Gson target for the owner account's information response. BossMainActivity reads
 * getAPIDATA().getBusiness_list() to build one shop button per entry, in list order, and saves the
 * chosen entry's index and id. Field names must match the JSON keys, since Gson fills these
 * private fields by name.
 */
package com.valvatix.jiandanshops.beans;

import java.util.List;

/**
 * Information of an owner account (login type 1): its bound card and Alipay account and its shops.
 */
public class GetBossInformationBean {

    private int APISTATUS;
    private String APIDES;
    private APIDATABean APIDATA;

    public APIDATABean getAPIDATA() {
        return APIDATA;
    }

    public static class APIDATABean {

        private String alipay_account;
        private String bank_card;
        private List<BusinessListBean> business_list;

        public String getAlipay_account() {
            return alipay_account;
        }

        public String getBank_card() {
            return bank_card;
        }

        public List<BusinessListBean> getBusiness_list() {
            return business_list;
        }

        /**
         * The list position of an entry is what gets saved as the selected shop index, so a
         * different order in a later response changes which shop a saved index points to.
         */
        public static class BusinessListBean {

            private int id;
            private String title;
            private String category_name;
            private String server_time;
            private String server_tel;
            private String street;
            private String address;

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
        }
    }
}
