/*
 * Displays a list of menu items as rows of text, each with an optional icon. The text comes from
 * each item's toString. The icon is looked up by the item in a map of drawable ids set through
 * setDrawables and is tinted with the same colour as the text.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

public class MenuItemAdapter extends BaseAdapter{
	private Context context = null;
	/**
	 * A raw list: items can be any objects, but an icon is found only when an item equals a String
	 * key in the map.
	 */
	private LinkedList items = null;
	private LayoutInflater inflater = null;
	private int text_color;
	private HashMap<String, Integer> map = null;
	public MenuItemAdapter(Context context,LinkedList items,int text_color){
		this.context = context;
		this.items = items;
		this.text_color = text_color;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		if(v == null){
			v = inflater.inflate(R.layout.myrow,null);
		}
		TextView text = (TextView)v.findViewById(R.id.text);
		ImageView img = (ImageView)v.findViewById(R.id.image);
		text.setText(getItem(pos).toString());
		text.setTextColor(this.text_color);
		// The map is read on every bind, so a later setDrawables call affects rows bound after it.
		// A null map means no icons.
		if(map != null && map.containsKey(getItem(pos))){
			Drawable d = Helper.getDrawable(context, map.get(getItem(pos)));
			// SRC_IN keeps the drawable's shape and fills it with text_color.
			d.setColorFilter(new PorterDuffColorFilter(text_color, PorterDuff.Mode.SRC_IN));
			img.setImageDrawable(d);
		} else {
			// Clears any icon left on a recycled row.
			img.setImageDrawable(null);
		}
		return v;
	}
	public void setDrawables(HashMap<String,Integer> map){
		this.map = map;
	}
}
