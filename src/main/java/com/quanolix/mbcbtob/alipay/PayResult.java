package com.quanolix.mbcbtob.alipay;

/**
 * Alipay's answer string, "resultStatus={9000};memo={...};result={...}", split into its parts.
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
	}

	private static String value(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		return end < prefix.length() ? "" : part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
