// Stand-in for the youmi banner view: a plain strip of the banner's size with the word "Ad"; it fetches nothing.
package net.youmi.android.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	public AdView(Context context, AdSize size) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(size.getWidth() * density));
		setMinimumHeight(Math.round(size.getHeight() * density));
		setBackgroundColor(0xff9c2b3f);
		TextView word = new TextView(context);
		word.setText("Ad");
		word.setTextColor(0xffffffff);
		word.setTextSize(20);
		addView(word, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
