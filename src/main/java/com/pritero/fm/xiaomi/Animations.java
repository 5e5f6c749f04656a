package com.pritero.fm.xiaomi;

import android.support.v4.app.FragmentTransaction;

public class Animations {

	/**
	 * The added fragment fades in and the removed one fades out.
	 */
	public static void startFragmentsAnimationWithFadeInFadeOut(
			FragmentTransaction ft) {
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
	}
}
