package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the wearable support library's WatchViewStub: inflates its roundLayout on a round
 * screen and its rectLayout otherwise, and tells the listener once it is set.
 */
public class WatchViewStub extends FrameLayout {
	public interface OnLayoutInflatedListener {
		void onLayoutInflated(WatchViewStub stub);
	}

	private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

	public WatchViewStub(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean round = context.getResources().getConfiguration().isScreenRound();
		int layout = attrs.getAttributeResourceValue(APP_NS, round ? "roundLayout" : "rectLayout", 0);
		LayoutInflater.from(context).inflate(layout, this);
	}

	public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
		// Calls back at once, while the library's stub waits until its layout is inflated.
		listener.onLayoutInflated(this);
	}
}
