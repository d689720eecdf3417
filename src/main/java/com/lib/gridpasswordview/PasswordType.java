package com.lib.gridpasswordview;

/**
 * 密码框类型
 */
public enum PasswordType {
    /**
     * NUMBER takes digits only; the text kinds differ in whether characters are shown.
     */
    NUMBER,//纯数字数字
    TEXT,//text类型
    TEXTVISIBLE,//text类型，密码可见
    TEXTWEB,//字母数字,明文显示
}
