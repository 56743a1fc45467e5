/*
 * ListView that drives pull-to-refresh by resizing a header TextView as touches move, and starts
 * load-more from a footer tap or an idle scroll at the bottom. Each action has two flags: an
 * enable flag the owner sets, and an in-progress flag that stopRefresh or stopLoadMore clears. So
 * the listener gets one onRefresh or onLoadMore until the owner reports completion. The owner sets
 * the listener and calls setPullLoadEnable(true) to show the footer, which starts hidden.
 */
package com.dorreno.zhongcaibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 第 0 行是头部（下拉时露出，松手超过刷新高度即刷新），最后一行是"查看更多"脚部（点击或滚动到底即加载）。
 * 数据行因此从位置 1 开始。头部、脚部都不是可点击的条目。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新与加载的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// 下拉距离与头部增高的比例
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	private TextView mHeaderContent;
	/**
	 * Header height past which letting go starts a refresh.
	 */
	private int mHeaderRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private TextView mFooterContent;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// 60 dp in pixels; with density 2.0 this is 120 px.
		mHeaderRefreshHeight = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new TextView(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setText("下拉刷新");
		// The header starts at height 0 and is unseen until pulled; its height is the whole pull
		// state.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header reach no item click.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterContent = new TextView(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setText("查看更多");
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		addFooterView(footer, null, false);

		// Registered through super; a later setOnScrollListener call replaces this listener and
		// ends the auto-load.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Collapses a partly pulled header but leaves the refreshing flag as it is.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 开启（显示"查看更多"）或关闭（隐藏脚部）加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also clears the loading flag, so a load started earlier counts as finished.
		mPullLoading = false;
		mFooterContent.setText("查看更多");
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// Does nothing when no refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderContent.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterContent.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		// Reads the layout-param height rather than the measured height, so a value set by
		// setHeaderHeight is seen at once.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0 so that an upward drag cannot make the height negative.
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Both the tap path and the scroll path pass here, so only one load runs at a time.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterContent.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE without a DOWN seen first, for example after the gesture started elsewhere,
			// begins here with a delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Acts only at the top of the list, or while the header still shows, so dragging back
			// up shrinks the header before the list scrolls.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// The header grows by the drag divided by 1.8: a 90 px drag adds 50 px.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderContent.setText(getHeaderHeight() > mHeaderRefreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the header row in view while it grows.
				setSelection(0);
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// Let go past the threshold: the header is held at exactly the threshold height
				// while the refresh runs; otherwise it snaps shut.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderRefreshHeight) {
					mPullRefreshing = true;
					mHeaderContent.setText("正在刷新...");
					setHeaderHeight(mHeaderRefreshHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event always goes on to the ListView, so normal scrolling and clicks still happen.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表滚动到底（脚部露出）时自动加载更多；列表短于一屏时只能点击脚部
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !mPullRefreshing
				&& getFirstVisiblePosition() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
