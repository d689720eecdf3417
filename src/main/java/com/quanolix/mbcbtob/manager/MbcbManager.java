/*
 * Process-wide holder of three flags: whether the home dialog is shown, the WeChat promotion state
 * (1 allowed, 0 not) and the WeChat handling mode (0 login or register, 1 first-login binding),
 * each read and written through plain accessors.
 */
package com.quanolix.mbcbtob.manager;

public class MbcbManager {
	private static MbcbManager instance;
	private boolean isDisHomeDialog = false;
	private int canPush = 1;// 微信推广状态,1可以推广，0不可以推广
	private int wxHandleType = 0;// 0代表微信登录注册，1代表微信首次登录绑定

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares one set of flags.
	 */
	public static MbcbManager getInstance() {
		if (instance == null) {
			instance = new MbcbManager();
		}
		return instance;
	}

	public boolean isDisHomeDialog() {
		return isDisHomeDialog;
	}

	public void setDisHomeDialog(boolean isDisHomeDialog) {
		this.isDisHomeDialog = isDisHomeDialog;
	}

	public int getCanPush() {
		return canPush;
	}

	public void setCanPush(int canPush) {
		this.canPush = canPush;
	}

	public int getWxHandleType() {
		return wxHandleType;
	}

	public void setWxHandleType(int wxHandleType) {
		this.wxHandleType = wxHandleType;
	}

}
