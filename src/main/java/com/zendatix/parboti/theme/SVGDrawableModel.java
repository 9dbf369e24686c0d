/*
 * Describes one SVG layer read from theme JSON: its markup, an index into SVGDrawable's
 * aspect-ratio table, and optional nested models with a flag marking them. Jackson fills it
 * through the annotated fields. Unknown keys are skipped and null fields are not written.
 */
package com.zendatix.parboti.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SVGDrawableModel {
	/**
	 * The default 0 selects UNSCALED in SVGDrawable's table.
	 */
	@JsonProperty("aspectRatio")
	private int aspectRatio = 0;
	@JsonProperty("svgString")
	private String svgString = null;
	@JsonProperty("hasMultipleSvgDrawable")
	private boolean hasMultipleSvgDrawable = false;
	@JsonProperty("svgDrawables")
	private List<SVGDrawableModel> svgDrawables = null;

	public int getAspectRatio() {
		return aspectRatio;
	}

	public List<SVGDrawableModel> getSvgDrawables() {
		return svgDrawables;
	}

	public String getSvgString() {
		return svgString;
	}

	/**
	 * The accessor name differs from the JSON key; the field annotation keeps it bound to
	 * hasMultipleSvgDrawable.
	 */
	public boolean hasMultipleSvgModel() {
		return hasMultipleSvgDrawable;
	}

	public void setAspectRatio(int aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void setHasMultipleSvgDrawable(boolean hasMultipleSvgDrawable) {
		this.hasMultipleSvgDrawable = hasMultipleSvgDrawable;
	}

	public void setSvgDrawables(List<SVGDrawableModel> svgDrawables) {
		this.svgDrawables = svgDrawables;
	}

	public void setSvgString(String svgString) {
		this.svgString = svgString;
	}

}
