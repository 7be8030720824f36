/*
 * A ListView here, whereas the library's list is a RecyclerView. Rows are reused through a weak
 * map from row view to holder.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the wearable support library's WearableListView: a ListView that shows a
 * view-holder adapter and reports taps with the tapped row's holder.
 */
public class WearableListView extends ListView {
	public interface ClickListener {
		void onClick(ViewHolder viewHolder);

		void onTopEmptyRegionClick();
	}

	/** A row that the real list scales as it nears the centre. */
	public interface Item {
		float getProximityMinValue();

		float getProximityMaxValue();

		float getCurrentProximityValue();

		void setScalingAnimatorValue(float value);

		void onScaleUpStart();

		void onScaleDownStart();
	}

	public static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class Adapter {
		private final Map<View, ViewHolder> mHolders = new WeakHashMap<View, ViewHolder>();
		private final BaseAdapter mListAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return getItemCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = convertView == null ? null : mHolders.get(convertView);
				if (holder == null) {
					holder = onCreateViewHolder(parent, 0);
					mHolders.put(holder.itemView, holder);
				}
				onBindViewHolder(holder, position);
				return holder.itemView;
			}
		};

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		public abstract int getItemCount();

		public void notifyDataSetChanged() {
			mListAdapter.notifyDataSetChanged();
		}
	}

	private Adapter mAdapter;

	public WearableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter.mListAdapter);
	}

	/**
	 * Only row clicks are reported, so onTopEmptyRegionClick is never called. The library's list
	 * calls it for taps above the first row.
	 */
	public void setClickListener(final ClickListener listener) {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(mAdapter.mHolders.get(view));
			}
		});
	}
}
