package com.pritero.fm.component;

import android.content.Context;

import com.pritero.fm.model.SpeakerModel;

/**
 * A grid cell of a speaker; it looks like a tag's.
 */
public class SpeakerItem extends TagItem {

	public SpeakerItem(Context context) {
		super(context);
	}

	public void setModel(SpeakerModel model) {
		show(model.getName(), model.getCover());
	}
}
