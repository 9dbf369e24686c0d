/*
 * Describes how one key is decorated: flags for custom text, text colour and icon, the SVG source
 * for the key, and optional per-id SVG sources. The SVG source is either inline markup or an
 * SVGDrawableModel. generateDrawable turns these sources into SVGDrawable objects once and caches
 * them in the JSON-ignored fields, guarded by hasDrawableGenerated. getDrawable(id) then returns
 * the per-id drawable when one exists and the main drawable otherwise. The cached drawables are
 * never read from or written to JSON, so each loaded instance must call generateDrawable before
 * getDrawable returns anything.
 */
package com.zendatix.parboti.theme;

import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class KeyDecoration implements Serializable {


	/**
	 * Reports only useModifierKeyDrawable; the other fields do not appear.
	 */
	@Override
	public String toString() {
		return "KeyDecoration{" +
				"useModifierKeyDrawable=" + useModifierKeyDrawable +
				'}';
	}

	@JsonProperty("useModifierKeyDrawable")
	private boolean useModifierKeyDrawable = false;

	@JsonProperty("useCustomTextColor")
	private boolean useCustomTextColor = false;

	@JsonProperty("useCustomIconColor")
	private boolean useCustomIconColor = false;

	/**
	 * Set true after a successful generateDrawable so later calls do not rebuild. It is set back
	 * to false when generation throws.
	 */
	@JsonIgnore
	private boolean hasDrawableGenerated = false;

	@JsonIgnore
	private SVGDrawable drawable = null;

	@JsonProperty("useCustomIconDrawable")
	private boolean useCustomIconDrawable = false;

	/**
	 * Used only when svgDrawable is null; see getSvgString.
	 */
	@JsonProperty("svgString")
	private String svgString = null;

	@JsonProperty("svgDrawable")
	private SVGDrawableModel svgDrawable = null;

	/**
	 * Raw SVG markup per id, turned into drawables with aspect ratio 0.
	 */
	@JsonProperty("more")
	private HashMap<Integer, String> more = null;

	/**
	 * Per-id models that carry their own aspect ratio. During generation an entry here replaces an
	 * entry from more with the same id.
	 */
	@JsonProperty("moreSvgDrawable")
	private HashMap<Integer, SVGDrawableModel> moreSvgDrawable = null;

	/**
	 * Created lazily by generateDrawable, and only when at least one per-id source exists;
	 * otherwise it stays null.
	 */
	@JsonIgnore
	private HashMap<Integer, Drawable> more_drawable = null;

	@JsonProperty("useCustomText")
	private boolean useCustomText = false;

	@JsonProperty("customTextColor")
	private String customTextColor;

	@JsonProperty("customIconColor")
	private String customIconColor;

	/**
	 * Defaults to an empty string rather than null, so NON_NULL still writes it.
	 */
	@JsonProperty("customText")
	private String customText = "";

	public String getCustomIconColor() {
		return customIconColor;
	}

	public String getCustomText() {
		return customText;
	}

	public String getCustomTextColor() {
		return customTextColor;
	}

	public SVGDrawable getDrawable() {
		return drawable;
	}

	public HashMap<Integer, String> getMore() {
		return more;
	}

	@JsonIgnore
	public HashMap<Integer, Drawable> getMoreDrawable() {
		return more_drawable;
	}

	public HashMap<Integer, SVGDrawableModel> getMoreSvgDrawable() {
		return moreSvgDrawable;
	}

	public SVGDrawableModel getSvgDrawable() {
		return svgDrawable;
	}

	/**
	 * The model's markup takes precedence over the inline svgString whenever a model is present.
	 */
	public String getSvgString() {
		return (svgDrawable != null) ? (svgDrawable.getSvgString()) : (svgString);
	}

	/**
	 * True when either per-id map has at least one entry.
	 */
	@JsonIgnore
	public boolean hasMore() {
		if (more != null && more.size() > 0) {
			return true;
		}
		if (moreSvgDrawable != null && moreSvgDrawable.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean isHasDrawableGenerated() {
		return hasDrawableGenerated;
	}

	public boolean isUseCustomIconColor() {
		return useCustomIconColor;
	}

	public boolean isUseCustomIconDrawable() {
		return useCustomIconDrawable;
	}

	public boolean isUseCustomText() {
		return useCustomText;
	}

	public boolean isUseCustomTextColor() {
		return useCustomTextColor;
	}

	public boolean isUseModifierKeyDrawable() {
		return useModifierKeyDrawable;
	}

	public void setCustomIconColor(String customIconColor) {
		this.customIconColor = customIconColor;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}

	public void setCustomTextColor(String customTextColor) {
		this.customTextColor = customTextColor;
	}

	@JsonIgnore
	public void setDrawable(SVGDrawable drawable) {
		this.drawable = drawable;
	}

	public void setHasDrawableGenerated(boolean hasDrawableGenerated) {
		this.hasDrawableGenerated = hasDrawableGenerated;
	}

	public void setMore(HashMap<Integer, String> more) {
		this.more = more;
	}

	public void setMoreDrawable(HashMap<Integer, Drawable> more_drawable) {
		this.more_drawable = more_drawable;
	}

	public void setMoreSvgDrawable(HashMap<Integer, SVGDrawableModel> moreSvgDrawable) {
		this.moreSvgDrawable = moreSvgDrawable;
	}

	public void setSvgDrawable(SVGDrawableModel svgDrawable) {
		this.svgDrawable = svgDrawable;
	}

	public void setSvgString(String svgString) {
		this.svgString = svgString;
	}

	public void setUseCustomIconColor(boolean useCustomIconColor) {
		this.useCustomIconColor = useCustomIconColor;
	}

	public void setUseCustomIconDrawable(boolean useCustomIconDrawable) {
		this.useCustomIconDrawable = useCustomIconDrawable;
	}

	public void setUseCustomText(boolean useCustomText) {
		this.useCustomText = useCustomText;
	}

	public void setUseCustomTextColor(boolean useCustomTextColor) {
		this.useCustomTextColor = useCustomTextColor;
	}

	public void setUseModifierKeyDrawable(boolean useModifierKeyDrawable) {
		this.useModifierKeyDrawable = useModifierKeyDrawable;
	}

	/**
	 * Falls back to the main drawable when no per-id entry exists or generation has not run.
	 */
	@JsonIgnore
	public Drawable getDrawable(int id) {
		if (more_drawable != null && more_drawable.containsKey(id)) {
			return more_drawable.get(id);
		} else {
			return getDrawable();
		}
	}

	/**
	 * Builds the main drawable first, then the entries from more, then those from moreSvgDrawable.
	 * It returns true when drawables are built or already cached. On any exception it returns
	 * false and clears the flag, but drawables already assigned stay in place and a later call
	 * writes into the same map.
	 */
	public boolean generateDrawable() {
		try {
			if (!isHasDrawableGenerated()) {
				// Uses aspect ratio 0 when there is no model to supply one.
				drawable = new SVGDrawable(getSvgString(), (svgDrawable == null) ? (0) : (svgDrawable.getAspectRatio()));
				if (more != null && more.size() > 0) {
					for (int key : more.keySet()) {
						if (more_drawable == null) {
							more_drawable = new HashMap<>();
						}
						more_drawable.put(key, new SVGDrawable(more.get(key), 0));
					}
				}
				if (moreSvgDrawable != null && moreSvgDrawable.size() > 0) {
					for (int key : moreSvgDrawable.keySet()) {
						if (more_drawable == null) {
							more_drawable = new HashMap<>();
						}
						SVGDrawableModel svg_drawable_model = moreSvgDrawable.get(key);
						more_drawable.put(key, new SVGDrawable(svg_drawable_model.getSvgString(), svg_drawable_model.getAspectRatio()));
					}
				}

				setHasDrawableGenerated(true);
			}
			return isHasDrawableGenerated();
		}catch (Exception e){
			setHasDrawableGenerated(false);
			return isHasDrawableGenerated();
		}
	}
}
