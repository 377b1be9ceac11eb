package waco.citylife.hi.bean;

/**
 * Gson-mapped base of every reply: Code (0 = success).
 */
public class BaseBean {
	/**
	 * Capitalised to match the JSON key, since Gson maps by field name.
	 */
	private int Code;

	public int getCode() {
		return Code;
	}
}
