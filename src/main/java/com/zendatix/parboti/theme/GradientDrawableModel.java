/*
 * Holds three gradient colours as unparsed strings for Jackson mapping. Unknown keys are ignored,
 * and null colours are omitted on output.
 */
package com.zendatix.parboti.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GradientDrawableModel {

	/**
	 * Any colour missing from the JSON stays null; this class does not validate or parse the
	 * strings.
	 */
	@JsonProperty("startColor")
	private String startColor = null;
	@JsonProperty("middleColor")
	private String middleColor = null;
	@JsonProperty("endColor")
	private String endColor = null;

	public String getEndColor() {
		return endColor;
	}

	public String getMiddleColor() {
		return middleColor;
	}

	public String getStartColor() {
		return startColor;
	}

	public void setEndColor(String endColor) {
		this.endColor = endColor;
	}

	public void setMiddleColor(String middleColor) {
		this.middleColor = middleColor;
	}

	public void setStartColor(String startColor) {
		this.startColor = startColor;
	}


}
