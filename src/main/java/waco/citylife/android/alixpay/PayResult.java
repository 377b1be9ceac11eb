package waco.citylife.android.alixpay;

/**
 * 解析支付宝返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String rawResult;
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus is tested first because "resultStatus" also starts with "result".
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between "key={" and the last "}", so "memo={ok}" gives "ok".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/**
	 * 原样的结果串，交给服务端校验
	 */
	public String toYedsString() {
		// Returned unmodified. It is null when built from null.
		return rawResult;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
