/*
 * ListView with an optional header row and a load-more footer. onScroll detects the moment the
 * last row becomes visible and calls onLoadMore once per arrival, provided pull-load is enabled, a
 * listener is set and the list is not marked full. atEnd remembers the previous state, so repeated
 * scroll events at the end do not call again, and handleDataChanged clears it so new data can
 * trigger another load. setFull blocks further loads until stopLoadMore.
 */
package com.weltazo.luting.activity.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltazo.luting.activity.R;

/**
 * List with a header row at position 0 and a load-more footer: each time the list is scrolled to
 * its end the listener's onLoadMore is asked once; after setFull the footer says so and asks no
 * more until stopLoadMore.
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final View header;
	private final View footer;
	private final TextView footerHint;
	private final ProgressBar footerProgress;
	private boolean pullLoad;
	private boolean full;
	private boolean atEnd;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header is added once here, hidden and not selectable. setPullRefreshEnable only
		// toggles its visibility, so it always occupies position 0.
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Checking the footer count keeps the footer from being added twice when load-more is
		// enabled repeatedly.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		} else if (!enable) {
			removeFooterView(footer);
		}
	}

	/** 加载完成，可以再次加载 */
	public void stopLoadMore() {
		full = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** 已全部加载 */
	public void setFull() {
		full = true;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlist_view_full);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// end needs more rows than headers and footers, so an empty list never counts. With 1
		// header, 1 footer and 10 items the total is 12, and first row 5 with 7 visible gives 5+7
		// = 12, which reaches the end.
		boolean end = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (end && !atEnd && pullLoad && !full && listener != null) {
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore();
		}
		// Updated on every scroll event, so leaving the end and reaching it again fires another
		// load.
		atEnd = end;
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// New adapter data resets the edge, so the next scroll event at the end can load again
		// even if the list never left it.
		atEnd = false;
	}
}
