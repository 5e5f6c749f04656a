package com.pritero.fm.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pritero.fm.model.BroadcastModel;
import com.pritero.fm.xiaomi.R;

/**
 * A grid cell over item_broadcast: a cover with the title below.
 */
public class BroadcastItem extends LinearLayout {

	private ImageView coverIv;
	private TextView titleTv;

	public BroadcastItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_broadcast, this);
		coverIv = (ImageView) findViewById(R.id.coverIv);
		titleTv = (TextView) findViewById(R.id.titleTv);
	}

	public void setModel(BroadcastModel model) {
		titleTv.setText(model.getTitle());
		Picasso.with(getContext()).load(model.getCover()).into(coverIv);
	}
}
