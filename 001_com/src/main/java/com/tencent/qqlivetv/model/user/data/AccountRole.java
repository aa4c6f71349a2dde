/*
 * Account roles carried as the strings "0", "1" and "2"; the constructor always replaces the empty
 * default of value.
 */
package com.tencent.qqlivetv.model.user.data;

/**
 * PC同步：登录账号的角色
 * ROLE_NORMAL：主账号
 * ROLE_CHILD：儿童账号
 * ROLE_MAIN：子账号
 */
public enum AccountRole {
    //普通主帐号
    ROLE_NORMAL("0"),
    //语音子账号默认
    ROLE_MAIN("1"),
    //儿童帐号
    ROLE_CHILD("2");

    private String value = "";

    AccountRole(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
