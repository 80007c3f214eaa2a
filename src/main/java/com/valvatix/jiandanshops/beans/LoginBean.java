/*
 * Holds a login response: the APISTATUS/APIDES envelope and an APIDATA object with the account id,
 * a token string and an integer password_type.
 */
package com.valvatix.jiandanshops.beans;

public class LoginBean {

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
     * Static nested type, so a parser or caller can build it without a LoginBean instance.
     */
    public static class APIDATABean {

        private int id;
        /**
         * Token string as received; this class neither checks nor transforms it.
         */
        private String token;

        private int password_type;
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getPassword_type() {
            return password_type;
        }

        public void setPassword_type(int password_type) {
            this.password_type = password_type;
        }
    }
}
