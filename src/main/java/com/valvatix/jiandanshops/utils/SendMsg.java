/*
 * Holds one message string, read back through getMsg; null is stored as given.
 */
package com.valvatix.jiandanshops.utils;

/**
 * 向订单界面发送更新消息
 */

public class SendMsg {
    private String msg;

    public SendMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
