package com.zendatix.parboti;

/**
 * One condition of a rule: the text before (prefix) or after (suffix) a find must be, or with a
 * scope written as "!scope" must not be, of the scope.
 */
public class Match {

	private String type = "";
	private String scope = "";
	private String value = "";
	private boolean negative;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		negative = scope.startsWith("!");
		this.scope = negative ? scope.substring(1) : scope;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isNegative() {
		return negative;
	}
}
