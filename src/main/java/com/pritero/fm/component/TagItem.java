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
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_tag, this);
		coverIv = (ImageView) findViewById(R.id.coverIv);
		nameTv = (TextView) findViewById(R.id.nameTv);
	}

	public void setModel(TagModel model) {
		show(model.getName(), model.getCover());
	}

	protected void show(String name, String cover) {
		nameTv.setText(name);
		Picasso.with(getContext()).load(cover).into(coverIv);
	}
}
