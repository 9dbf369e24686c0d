/*
 * Shows clipboard entries as list rows, each with the entry's text and a delete button, drawn in a
 * color and text size taken from the keyboard view once, at construction. Tapping the text sets a
 * ClipboardHelper flag and then passes that entry to the keyboard's action listener as typed text.
 * Tapping delete hands the row position to ClipboardHelper to remove the entry. Rows are read from
 * the vector given to the constructor, so getCount and getItem read that vector instead of the
 * ArrayAdapter's own storage.
 */
package com.zendatix.parboti.custom.view;

import com.zendatix.parboti.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.helper.OutlineRoundShape;

import java.util.Vector;

public class ClipBoardItemAdapter extends ArrayAdapter<String> implements View.OnClickListener
{
	private Vector<String> objects=null;
	private LayoutInflater inflater=null;
	private Context mContext=null;
	private int color=Color.WHITE;
	private int font_size=16;
	private KeyboardView keyboardView=null;
	public ClipBoardItemAdapter(Context context, Vector<String> objects, KeyboardView keyboardView)
	{
		// Resource id 0 because getView inflates its own layout; the superclass list stays empty
		// and is never read.
		super(context, 0);
		this.objects=objects;
		this.mContext=context;
		inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keyboardView=keyboardView;
		// Icon and text share one color: the key text color when the default slider icon color is
		// on, otherwise the slider menu color.
		color=(keyboardView.useDefaultSliderIconColor())?this.keyboardView.getKeyTextColor():this.keyboardView.getSliderMenuColor();
		// Converts the keyboard font size to pixels, truncating; e.g. 20 at density 2.0 gives 40
		// px.
		font_size=(int) (this.keyboardView.getFontSize()*mContext.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return objects.size();
	}


	@Override
	public String getItem(int i)
	{
		return objects.get(i);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call, and convertView is not reused.
		View item=inflater.inflate(R.layout.clip_board_item_cell,null);
		ShapeDrawable d=new ShapeDrawable(new OutlineRoundShape(mContext,color,1));
		Helper.setViewBackground(item,d);
		ImageButton remove=(ImageButton) item.findViewById(R.id.ivClipBoardRemove);
		remove.setOnClickListener(this);
		// The position is stored as a tag on both children so onClick can find the row's entry
		// without a per-row listener.
		remove.setTag(position);
		TextView content=(TextView) item.findViewById(R.id.tvClipBoardContent);
		content.setTag(position);
		content.setOnClickListener(this);
		// Text is drawn at 60% of the scaled size, in pixels; 40 px gives 24 px.
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(font_size*0.6));
		content.setTextColor(color);
		remove.setImageDrawable(Helper.applyColorFilter(Helper.getDrawable(mContext,R.drawable.ic_delete),color));
		content.setText(getItem(position));
		return item;
	}

	@Override
	public void onClick(View view)
	{
		// Both children of every row share this adapter as their listener, so the view id tells
		// which was tapped.
		switch (view.getId())
		{
			case R.id.tvClipBoardContent:
				ClipboardHelper.setClipboardText(true);
				keyboardView.getOnKeyboardActionListener().onText(objects.get((Integer) view.getTag()));
				break;
			case R.id.ivClipBoardRemove:
				// The tag holds the row position at the time getView ran, which is passed on as
				// the index to remove.
				ClipboardHelper.removeClipBoardContent(mContext,(Integer)view.getTag());
				break;
		}
	}
}
