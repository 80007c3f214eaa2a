/*
 * Holds a response whose APIDATA is a list of member entries, each with ids, nickname, phone, a
 * total amount string and two integer times. Unlike the single-object beans, APIDATA here is a
 * List, and toString prints the whole structure with its nested entries.
 */
package com.valvatix.jiandanshops.beans;

import java.util.List;

public class MyVipBean {

    private int APISTATUS;
    private String APIDES;
    private List<APIDATABean> APIDATA;

    @Override
    public String toString() {
        // APIDATA prints through List.toString, which calls each entry's toString, so one call
        // prints every entry, and a null list prints as null. For example, status 200 with one
        // entry gives MyVipBean{APISTATUS=200, APIDES='ok', APIDATA=[APIDATABean{add_time=...,
        // ...}]}.
        return "MyVipBean{" +
                "APISTATUS=" + APISTATUS +
                ", APIDES='" + APIDES + '\'' +
                ", APIDATA=" + APIDATA +
                '}';
    }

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

    /**
     * Static nested type for one entry of the list.
     */
    public static class APIDATABean {

        private int add_time;
        private int member_id;
        private String nickname;
        private String phone;
        /**
         * The total is a string, kept as received.
         */
        private String amount_total;
        private int last_time;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and ints are not, so a null nickname
            // prints as nickname='null'.
            return "APIDATABean{" +
                    "add_time=" + add_time +
                    ", member_id=" + member_id +
                    ", nickname='" + nickname + '\'' +
                    ", phone='" + phone + '\'' +
                    ", amount_total='" + amount_total + '\'' +
                    ", last_time=" + last_time +
                    '}';
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAmount_total() {
            return amount_total;
        }

        public void setAmount_total(String amount_total) {
            this.amount_total = amount_total;
        }

        public int getLast_time() {
            return last_time;
        }

        public void setLast_time(int last_time) {
            this.last_time = last_time;
        }
    }
}
