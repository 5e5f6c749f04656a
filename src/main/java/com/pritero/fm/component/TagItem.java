package com.pritero.fm.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pritero.fm.model.TagModel;
import com.pritero.fm.xiaomi.R;

/**
 * A grid cell over item_tag: a cover with a name below.
 */
public class TagItem extends LinearLayout {

	private ImageView coverIv;
	private TextView nameTv;

	public TagItem(Context context) {
		this(context, R.layout.item_tag, R.id.nameTv);
	}

	/**
	 * A cell over another layout with a cover, whose name shows in the view nameId.
	 */
	protected TagItem(Context context, int layout, int nameId) {
		super(context);
		LayoutInflater.from(context).inflate(layout, this);
		coverIv = (ImageView) findViewById(R.id.coverIv);
		nameTv = (TextView) findViewById(nameId);
	}

	public void setModel(TagModel model) {
		show(model.getName(), model.getCover());
	}

	protected void show(String name, String cover) {
		nameTv.setText(name);
		Picasso.with(getContext()).load(cover).into(coverIv);
	}
}
