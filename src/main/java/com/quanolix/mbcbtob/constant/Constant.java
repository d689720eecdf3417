/*
 * Declares fourteen int constants, numbered one after another from 100 to 113, each named as a
 * request code for a screen action such as adding a commodity, a bank card or a member, or
 * setting, changing or checking a gesture.
 */
package com.quanolix.mbcbtob.constant;

public class Constant {

    /**
     * The values must stay distinct, because two codes with the same number could not be told
     * apart wherever they are compared.
     */
    public static final int  REQUEST_CODE_ADD_COMMODITY = 100;
    public static final int  REQUEST_CODE_ADD_BANKCARD = 101;
    public static final int  REQUEST_CODE_CHANGE_ACCOUNT = 102;
    public static final int  REQUEST_CODE_SEARCH_ORDER = 103;
    public static final int  REQUEST_CODE_ADD_MEMBER = 104;
    public static final int  REQUEST_CODE_SET_WITHDRAW_PWD = 105;
    public static final int  REQUEST_CODE_CONFIRM_ORDER = 106;
    public static final int  REQUEST_CODE_CONFIRM_ORDER_SEARCH = 107;
    public static final int  REQUEST_CODE_REMEMBER_PWD = 108;
    public static final int  REQUEST_CODE_FORGOT_PWD = 109;
    public static final int  REQUEST_CODE_TO_AUDIT = 110;
    public static final int  REQUEST_CODE_CREATE_GESTURE = 111;
    public static final int  REQUEST_CODE_CHANGE_GESTURE = 112;
    public static final int  REQUEST_CODE_VERIFY_GESTURE = 113;

}
