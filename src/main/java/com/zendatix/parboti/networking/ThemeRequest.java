package com.zendatix.parboti.networking;

/**
 * The body of the theme server's request: which themes to send (start, total) to which app.
 */
public class ThemeRequest {

	private int sdkInt;
	private int versionCode;
	private int start;
	private int total;

	public int getSdkInt() {
		return sdkInt;
	}

	public void setSdkInt(int sdkInt) {
		this.sdkInt = sdkInt;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
