/*
 * Gson target for the withdrawal-record response; the rows of a page sit one level down, in
 * APIDATA.items, rather than directly in APIDATA.
 */
package com.valvatix.jiandanshops.beans;

import java.util.List;

/**
 * Withdrawal records: APIDATA.items holds one page, newest first.
 */
public class DesRecodeBean {

    private int APISTATUS;
    private String APIDES;
    private APIDATABean APIDATA;

    public APIDATABean getAPIDATA() {
        return APIDATA;
    }

    public static class APIDATABean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            /**
             * Field names follow the JSON keys as spelled, including withdrow_to; money is a
             * String, so the amount keeps whatever decimals the response carries.
             */
            private int add_time;
            private int withdrow_to;
            private String money;
            private int status;

            public int getAdd_time() {
                return add_time;
            }

            public int getWithdrow_to() {
                return withdrow_to;
            }

            public String getMoney() {
                return money;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
