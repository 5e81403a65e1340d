// Stand-in for the youmi banner view: an empty FrameLayout that shows nothing.
package net.youmi.android.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AdSize size) {
		super(context);
	}
}
