/*
 * Holds the same settings as the regular-key drawable, but for modifier keys: flags choosing an
 * SVG model or a drawable named by drawableName, plus gradient start, middle and end colours. It
 * is mapped by Jackson and also Java-serializable; unknown JSON keys are ignored and null values
 * are not written.
 */
package com.zendatix.parboti.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NormalModifierKeyDrawable implements Serializable {
	/**
	 * A fixed id that keeps previously Java-serialized instances compatible as long as it stays
	 * the same.
	 */
	private static final long serialVersionUID = 1038659402146992101L;

	/**
	 * Both flags start false, and this class does not enforce that only one of them is set.
	 */
	@JsonProperty("useSvgDrawable")
	private boolean useSvgDrawable = false;
	
	@JsonProperty("useBundledDrawable")
	private boolean useBundledDrawable = false;

	@JsonProperty("svgDrawable")
	private SVGDrawableModel svgDrawable = null;
	
	/**
	 * Left null when absent from the JSON, and then dropped on output under NON_NULL.
	 */
	@JsonProperty("drawableName")
	private String drawableName;
	
	@JsonProperty("startColor")
	private String startColor;
	
	@JsonProperty("middleColor")
	private String middleColor;
	
	@JsonProperty("endColor")
	private String endColor;
	

	/**
	 * The explicit key matches the field's key, so Jackson treats the field, getter and setter as
	 * one property.
	 */
	@JsonProperty("drawableName")
	public String getDrawableName() {
		return drawableName;
	}

	@JsonProperty("endColor")
	public String getEndColor() {
		return endColor;
	}

	@JsonProperty("middleColor")
	public String getMiddleColor() {
		return middleColor;
	}

	@JsonProperty("startColor")
	public String getStartColor() {
		return startColor;
	}
	
	public SVGDrawableModel getSvgDrawable() {
		return svgDrawable;
	}

	@JsonProperty("useBundledDrawable")
	public boolean isUseBundledDrawable() {
		return useBundledDrawable;
	}

	/**
	 * Jackson derives the key useSvgDrawable from this name even without an annotation.
	 */
	public boolean isUseSvgDrawable() {
		return useSvgDrawable;
	}

	@JsonProperty("drawableName")
	public void setDrawableName(String drawableName) {
		this.drawableName = drawableName;
	}

	@JsonProperty("endColor")
	public void setEndColor(String endColor) {
		this.endColor = endColor;
	}

	@JsonProperty("middleColor")
	public void setMiddleColor(String middleColor) {
		this.middleColor = middleColor;
	}

	@JsonProperty("startColor")
	public void setStartColor(String startColor) {
		this.startColor = startColor;
	}
	
	public void setSvgDrawable(SVGDrawableModel svgDrawable) {
		this.svgDrawable = svgDrawable;
	}

	@JsonProperty("useBundledDrawable")
	public void setUseBundledDrawable(boolean useBundledDrawable) {
		this.useBundledDrawable = useBundledDrawable;
	}

	public void setUseSvgDrawable(boolean useSvgDrawable) {
		this.useSvgDrawable = useSvgDrawable;
	}


}
