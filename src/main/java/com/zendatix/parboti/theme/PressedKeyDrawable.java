/*
 * Holds how a pressed key is drawn, as a bean that Jackson maps to and from JSON by the annotated
 * names. It carries a drawable name, start, middle and end colors, an optional SVG model, and
 * flags for a bundled drawable or the SVG. Unknown JSON keys are skipped on reading, and null
 * fields are left out on writing. The accessors only store and return values, with no checks.
 */
package com.zendatix.parboti.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class PressedKeyDrawable implements Serializable {

	/**
	 * Keep this value fixed; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -871107089595401314L;
	@JsonProperty("drawableName")
	private String drawableName;

	/**
	 * Colors stay raw strings; nothing in this class parses or validates them.
	 */
	@JsonProperty("endColor")
	private String endColor;

	@JsonProperty("middleColor")
	private String middleColor;
	@JsonProperty("startColor")
	private String startColor;
	/**
	 * Primitive flags are never null, so NON_NULL always writes them; a missing JSON key leaves
	 * them false.
	 */
	@JsonProperty("useBundledDrawable")
	private boolean useBundledDrawable = false;
	@JsonProperty("svgDrawable")
	private SVGDrawableModel svgDrawable = null;
	@JsonProperty("useSvgDrawable")
	private boolean useSvgDrawable = false;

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

	/**
	 * Even without its own annotation, this accessor is bound to the svgDrawable key through the
	 * annotated field.
	 */
	public SVGDrawableModel getSvgDrawable() {
		return svgDrawable;
	}

	@JsonProperty("useBundledDrawable")
	public boolean isUseBundledDrawable() {
		return useBundledDrawable;
	}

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
