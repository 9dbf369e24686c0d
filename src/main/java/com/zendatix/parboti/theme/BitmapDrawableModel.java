/*
 * Holds a bitmap reference (name, URL and integer mode) for Jackson mapping. Unknown JSON keys are
 * ignored, and null fields are left out when writing.
 */
package com.zendatix.parboti.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BitmapDrawableModel {
	@JsonProperty("bitmapName")
	private String bitmapName = null;

	@JsonProperty("bitmapUrl")
	private String bitmapUrl = null;

	/**
	 * A primitive is never null, so NON_NULL never drops this field; it is always written, and it
	 * is 0 when absent from the input.
	 */
	@JsonProperty("bitmapMode")
	private int bitmapMode = 0;

	public int getBitmapMode() {
		return bitmapMode;
	}

	public String getBitmapName() {
		return bitmapName;
	}

	public String getBitmapUrl() {
		return bitmapUrl;
	}

	public void setBitmapMode(int mode) {
		this.bitmapMode = mode;
	}

	public void setBitmapName(String bitmapName) {
		this.bitmapName = bitmapName;
	}

	public void setBitmapUrl(String bitmapUrl) {
		this.bitmapUrl = bitmapUrl;
	}
}
