/*
 * Stand-in for the YSDK sign-in SDK's user store: the login record and the person(s) of the
 * signed-in user; "not signed in" and none unless a test's own call sets them.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserApi {
    private static final UserApi instance = new UserApi();
    private volatile UserLoginRet loginRecord = new UserLoginRet();
    private volatile Vector<PersonInfo> persons = new Vector<>();

    public static UserApi getInstance() {
        return instance;
    }

    public UserLoginRet getLoginRecord() {
        return loginRecord;
    }

    public Vector<PersonInfo> getPersons() {
        return persons;
    }

    public void setLoginRecord(UserLoginRet record, Vector<PersonInfo> persons) {
        this.loginRecord = record;
        this.persons = persons;
    }
}
