/*
 * Keeps in-memory copies of the role, token and guide flag, backed by SharedPreferenceUtils under
 * the keys "role", "token" and "guide_code". Each setter writes storage first and then the cached
 * field, so later getters agree with storage.
 */
package com.quanolix.mbcbtob.util;

import android.text.TextUtils;

public class ShareCatchUtils {
	static ShareCatchUtils m_instance = null;
	private int m_roleType = 0;
	private String m_token = "";
	private boolean m_isGuideCode = false;

	/**
	 * Reads storage here, so SharedPreferenceUtils must already be initialised before the first
	 * getInstance call.
	 */
	private ShareCatchUtils() {
		m_isGuideCode = SharedPreferenceUtils.getBoolean("guide_code", false);
	}

	public static ShareCatchUtils getInstance() {
		if (m_instance == null) {
			m_instance = new ShareCatchUtils();
		}
		return m_instance;
	}

	public int getRoleType() {
		// A role of 0 or below counts as not loaded, so such a value is read again from storage on
		// every call.
		if (m_roleType <= 0) {
			m_roleType = SharedPreferenceUtils.getInt("role", 0);
		}
		return m_roleType;
	}

	public void setRoleType(int type) {
		SharedPreferenceUtils.putInt("role", type);
		m_roleType = type;
	}

	public void setGuideCode(boolean type) {
		SharedPreferenceUtils.putBoolean("guide_code", type);
		m_isGuideCode = type;
	}

	public boolean getGuideCode() {
		return m_isGuideCode;
	}

	public String getToken() {
		if (TextUtils.isEmpty(m_token)) {
			m_token = SharedPreferenceUtils.getString("token", "");
		}
		return m_token;
	}

	public void setToken(String token) {
		SharedPreferenceUtils.putString("token", token);
		m_token = token;
	}
}
