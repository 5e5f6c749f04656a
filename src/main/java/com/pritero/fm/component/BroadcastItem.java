package com.pritero.fm.component;

import android.content.Context;

import com.pritero.fm.model.BroadcastModel;
import com.pritero.fm.xiaomi.R;

/**
 * A grid cell over item_broadcast: a cover with the title below.
 */
public class BroadcastItem extends TagItem {

	public BroadcastItem(Context context) {
		super(context, R.layout.item_broadcast, R.id.titleTv);
	}

	public void setModel(BroadcastModel model) {
		show(model.getTitle(), model.getCover());
	}
}
