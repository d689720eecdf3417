/*
 * Contract for a grid password input: set its type, read, write or clear the text, show, hide or
 * toggle it, and register a listener for each change.
 */
package com.lib.gridpasswordview;

/**
 * Package-private, so only classes in this package can refer to it.
 */
interface PasswordView {
    /**
     * 设置密码框类型
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * 清空密码框
     */
    void clearPassword();

    /**
     * 设置是否显示密码框内容
     *
     * @param isVisible
     */
    void setPasswordVisibility(boolean isVisible);

    /**
     * 获取密码框内容
     */
    String getPassWord();
    
    /**
     * 设置密码框内容
     * @param pwStr 密码框内容
     */
    void setPassword(String pwStr);

    /**
     * 反转密码框是否可见状态
     */
    void togglePasswordVisibility();

    /**
     * 密码框内容变化监听器
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
