/*
 * Draws an SVG string, optionally with more SVG layers painted over it, as a ShapeDrawable scaled
 * to its bounds using AndroidSVG. The constructors parse the markup and take the document's size
 * as the intrinsic size. They then set width and height to 100%, so later renders stretch to the
 * requested size. setBounds and onBoundsChange copy the bounds into rectF. draw reads that size,
 * has generateSvg render or reuse a Picture cached under height times width, and plays it back at
 * the bounds' top-left corner. Parse and render errors are swallowed, so a bad SVG draws nothing.
 */
package com.zendatix.parboti.theme;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.util.HashMap;
import java.util.List;

public class SVGDrawable extends ShapeDrawable {
	private PreserveAspectRatio aspectRatio = null;
	@SuppressWarnings("unused")
	private int aspectRatioInput;
	private Rect bounds = null;
	private Picture picture = null;
	private RectF rectF = null;
	private String svg_string;
	/**
	 * The key is height * width, so 100x200 and 200x100 both land on 20000. For that reason
	 * generateSvg checks a cached picture's dimensions before reusing it.
	 */
	private HashMap<Integer, Picture> map = null;
	private SVG svg = null;
	private RectF viewBox = null;
	private List<SVGDrawableModel> models = null;

	public SVGDrawable(String svg_string, int aspectRatio) {
		aspectRatioInput = aspectRatio;
		this.svg_string = svg_string;
		map = new HashMap<>(10);
		// This runs outside the try, so an index outside 0 to 8 throws from the constructor
		// instead of being swallowed.
		this.aspectRatio = getAspectRatio(aspectRatio);
		this.rectF = new RectF();
		try {
			// If parsing fails, svg stays null and every later draw ends in a caught exception,
			// drawing nothing.
			svg = SVG.getFromString(this.svg_string);
			svg.setDocumentPreserveAspectRatio(this.aspectRatio);
			rectF.set(0, 0, svg.getDocumentWidth(), svg.getDocumentHeight());
			this.setIntrinsicWidth((int) rectF.width());
			this.setIntrinsicHeight((int) rectF.height());
			svg.setDocumentWidth("100%");
			svg.setDocumentHeight("100%");

		} catch (Exception e) {
		}
	}

	/**
	 * Same as the first constructor, but the given models are layered over the base SVG; a null
	 * list renders the base alone.
	 */
	public SVGDrawable(String svg_string, int aspectRatio, List<SVGDrawableModel> models) {
		aspectRatioInput = aspectRatio;
		this.svg_string = svg_string;
		this.models = models;
		map = new HashMap<>(10);
		this.aspectRatio = getAspectRatio(aspectRatio);
		this.rectF = new RectF();
		try {
			svg = SVG.getFromString(this.svg_string);
			svg.setDocumentPreserveAspectRatio(this.aspectRatio);
			rectF.set(0, 0, svg.getDocumentWidth(), svg.getDocumentHeight());
			this.setIntrinsicWidth((int) rectF.width());
			this.setIntrinsicHeight((int) rectF.height());
			svg.setDocumentWidth("100%");
			svg.setDocumentHeight("100%");
		} catch (Exception e) {
		}
	}

	// Renders the base SVG and then every layered model SVG onto one picture
	private Picture generateSvgFromModels(int height, int width) {
		// The base SVG is recorded first and each model follows in list order, so later models
		// paint over earlier ones. A model that fails to parse or has a bad aspect-ratio index is
		// skipped on its own.
		Picture picture = new Picture();
		Canvas co = picture.beginRecording(width, height);
		svg.renderToPicture(width, height).draw(co);
		for (SVGDrawableModel model : models){
			try{
				SVG model_svg = SVG.getFromString(model.getSvgString());
				model_svg.setDocumentPreserveAspectRatio(getAspectRatio(model.getAspectRatio()));
				model_svg.setDocumentHeight("100%");
				model_svg.setDocumentWidth("100%");
				model_svg.renderToPicture(width, height).draw(co);
			}catch (Exception e){}
		}
		picture.endRecording();
		return picture;
		
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			if (viewBox == null) {
				viewBox = svg.getDocumentViewBox();
			}

			svg.setDocumentViewBox(viewBox.left, viewBox.top,
					viewBox.width(), viewBox.height());
			int height = (int) rectF.height();
			int width = (int) rectF.width();

			generateSvg(height, width);

			picture = map.get(height * width);
			bounds = getBounds();
			// Pictures are recorded from the origin, so the canvas is moved to the bounds' corner
			// for playback and moved back afterward.
			canvas.translate(bounds.left, bounds.top);
			picture.draw(canvas);
			canvas.translate(-bounds.left, -bounds.top);
		} catch (Exception e) {
		}
	}

	/**
	 * Renders when no picture has been drawn yet. Otherwise it renders only when the size changed
	 * and no picture of that exact size is cached under that key.
	 */
	public void generateSvg(int height, int width) {
		if (picture == null) {
			if (models == null)
				map.put(height * width, svg.renderToPicture(width, height));
			else
				map.put(height * width,
						generateSvgFromModels(height, width));
		}
		if (picture != null
				&& (picture.getHeight() != height
				|| picture.getWidth() != width)) {
			Picture cached = map.get(height * width);
			if (cached == null || cached.getHeight() != height || cached.getWidth() != width){
				if (models == null)
					map.put(height * width,
							svg.renderToPicture(width, height));
				else
					map.put(height * width,
							generateSvgFromModels(height, width));
			}
				

		}

	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Intrinsic size now follows the bounds, no longer the SVG document size.
		rectF.set(bounds);
		this.setIntrinsicWidth((int) rectF.width());
		this.setIntrinsicHeight((int) rectF.height());

	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		rectF.set(bounds);

		this.setIntrinsicWidth((int) rectF.width());
		this.setIntrinsicHeight((int) rectF.height());

	}


	/**
	 * Indices 0 to 8 select these in order, so a model's default of 0 gives UNSCALED.
	 */
	private static final PreserveAspectRatio[] ASPECT_RATIOS = {PreserveAspectRatio.UNSCALED,
			PreserveAspectRatio.STRETCH, PreserveAspectRatio.LETTERBOX, PreserveAspectRatio.START,
			PreserveAspectRatio.END, PreserveAspectRatio.TOP, PreserveAspectRatio.BOTTOM,
			PreserveAspectRatio.FULLSCREEN, PreserveAspectRatio.FULLSCREEN_START};

	// The themes number the aspect ratios in AndroidSVG's order.
	private static PreserveAspectRatio getAspectRatio(int index) {
		return ASPECT_RATIOS[index];
	}
}
