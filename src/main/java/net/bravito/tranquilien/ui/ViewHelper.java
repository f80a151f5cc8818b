/*
 * Fades views in and out with alpha animations that hold their end state, using the platform's
 * short animation duration read once after injection. crossFade starts both fades together.
 * fadeOut sets the view to GONE when its animation ends, while fadeIn leaves its view visible at
 * full alpha.
 */
package net.bravito.tranquilien.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ViewHelper {
	@RootContext
	protected Context _context;

	private int _shortAnimationDuration;

	@AfterInject
	protected void afterInject() {
		// Done after injection because _context is only assigned then, not in the constructor.
		_shortAnimationDuration = _context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void crossFade(final View in, final View out) {
		fadeIn(in);
		fadeOut(out);
	}

	private void fadeIn(final View view) {
		// Alpha is held at 0 before the view becomes visible, so it appears from transparent.
		setAlpha(view, 0F);
		view.setVisibility(View.VISIBLE);
		animateAlpha(view, 0F, 1F, _shortAnimationDuration, null);
	}

	public void fadeOut(final View view) {
		setAlpha(view, 1F);
		view.setVisibility(View.VISIBLE);
		animateAlpha(view, 1F, 0F, _shortAnimationDuration, new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {view.setVisibility(View.GONE);}
		});
	}

	public void setAlpha(final View view, final float alpha) {
		// A zero-length animation with fill-after pins the view at this alpha and replaces any
		// animation already running on it.
		animateAlpha(view, alpha, alpha, 0, null);
	}

	public void animateAlpha(final View view, final float fromAlpha, final float toAlpha, final int duration, final Animation.AnimationListener listener) {
		final AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(duration);
		// Without fill-after the view would snap back to full alpha when the animation ends.
		anim.setFillAfter(true);
		anim.setAnimationListener(listener);
		view.startAnimation(anim);
	}
}
