/*
 * A pull-to-refresh list that also asks for more items when the user scrolls to its end.
 * createListView builds a LoadMoreListView, which inflates a footer with a progress bar and a
 * retry button, makes itself its own scroll listener, and forwards scroll events to any listener
 * passed to setOnScrollListener. When a scroll reaches the last item, it sets the loading flag and
 * calls OnLoadMoreListener.onLoadMore. The caller then calls onLoadMoreComplete, or
 * onLoadMoreFailed to show the button, whose click retries the load. The loading flag blocks
 * repeat requests in between.
 */
package com.calralix.job.arbeit.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calralix.job.arbeit.android.R;

/**
 * 功能实现（包括动态加载和下拉刷新） 1）需要在开发者的布局中使用com.nifty.job.arbeit.android.view.PullAndLoadListView
 * 2）继承自PullToRefreshListView，但是内部的InternalListView要使用自己实现的LoadMoreListView
 * 3）InternalListView要使用自己实现的LoadMoreListView，LoadMoreListView要实现OnScrollListener接口
 * 需要持有AbsListView.OnScrollListener,
 * 友情提示：
 * 1）一定要让LoadMoreListView的onScroll和onScrollStateChanged方法回调scrollListener的对应方法
 * 2）ListView是否已经加载完全，是通过onScroll方法中firstVisibleItem、visibleItemCount、
 * totalItemCount三个参数判断的，并不是通过view来获取的，焦点可能不在这个ListView上面。
 */
public class PullAndLoadListView extends PullToRefreshListView {
    /**
     * 底部布局
     */
    private ViewGroup loadMoreFooter;
    /**
     * 滚动状态
     */
    private int scrollState;
    /**
     * 滚动事件监听器
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * 是否正在加载
     */
    private boolean loading = false;
    /**
     * 加载更多的进度条
     */
    private ProgressBar loadMoreProgress;
    /**
     * 加载更多按钮
     */
    private Button loadMoreButton;

    /***
     * 默认是启用加载的
     */
    private boolean loadingEnabled = true;

    /**
     * When this is null, onScroll never checks whether more should be loaded, and button clicks do
     * nothing beyond toggling the footer.
     */
    private OnLoadMoreListener loadMoreListener;

    /**
     * Set by createListView, which the parent class calls; getAdapter reads it.
     */
    private ListView listView;

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 显示load more按钮。
     */
    public void onLoadMoreFailed() {
        // This relies on the footer views created in initFooter. It leaves loading true, so
        // scrolling cannot start another request, and onScroll returns early while the button is
        // visible; only a button click retries.
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the scroll path and the button click. The click path does not change loading, so
     * after onLoadMoreFailed it stays true until onLoadMoreComplete.
     */
    public void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 完成加载。 当加载完成之后调用该函数
     */
    public void onLoadMoreComplete() {
        // Clearing loading lets the next scroll to the end request another page. The button's
        // visibility is left unchanged.
        loading = false;
        loadMoreProgress.setVisibility(View.GONE);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        listView = new LoadMoreListView(context, attrs);
        return listView;
    }

    /**
     * Resets loading even if a request is still running, so a scroll can fire onLoadMore again
     * before onLoadMoreComplete is called.
     */
    public void setLoadingEnabled(boolean isEnabled) {
        loadingEnabled = isEnabled;

        // 重置状态
        loading = false;

        // Show or hide the loading footer (depending on the setting)
        if (loadMoreFooter == null) {
            // Before the list view has built its footer, only the two flags change.
            return;
        }
        if (!isEnabled) {
            loadMoreFooter.setVisibility(View.GONE);
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
        } else {
            loadMoreFooter.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // Hiding the button also removes onScroll's early return for a failed load.
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    protected class LoadMoreListView extends InternalListView implements
            AbsListView.OnScrollListener {

        private LayoutInflater inflater;

        public LoadMoreListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initFooter(context);
        }

        private void initFooter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with this list as the parent for layout params only; addFooterView below
            // attaches it.
            loadMoreFooter = (ViewGroup) inflater.inflate(
                    R.layout.load_more_footer, this, false);
            // 获取控件
            loadMoreProgress = (ProgressBar) loadMoreFooter
                    .findViewById(R.id.load_more_progressBar);
            loadMoreProgress.setVisibility(View.VISIBLE);
            loadMoreButton = (Button) loadMoreFooter
                    .findViewById(R.id.more_button);
            loadMoreButton.setVisibility(View.GONE);

            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadMoreButton.setVisibility(View.GONE);
                    notifyLoadMore();
                }
            });
            // The footer is added as not selectable. The next call goes to super because this
            // class's setOnScrollListener only stores outside listeners.
            addFooterView(loadMoreFooter, null, false);
            // 把scroll事件监听交给自己
            super.setOnScrollListener(this);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Pass through to user listener (and check for null)
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
            // Check if we need to load more

            if (loadMoreListener != null) {
                if (!loadingEnabled) {
                    // 关闭了动态加载
                    return;
                }

                // A visible button means the last load failed, so only a click can retry.
                if (loadMoreButton.getVisibility() == View.VISIBLE) {
                    // 如果当前为显示loadmore的button时，也不处理该逻辑
                    return;
                }

                // For example, with 5 items all on screen there is nothing to scroll, so the
                // spinner is hidden and no request is made.
                if (visibleItemCount == totalItemCount) {// 元素还没有充满一页
                    loadMoreProgress.setVisibility(View.GONE);// 此时隐藏进度条
                    return;
                }

                // For example, firstVisibleItem=20, visibleItemCount=10 and totalItemCount=30 give
                // 30 >= 30, so the end is reached.
                boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount; // 滑动的时候会多次调用loadMore，此处loading代表处于正在加载状态的时候也不会重复的调用loadMore
                // onScroll calls made while the list is idle never start a load, and loading=true
                // stops repeats across the many onScroll calls of one scroll.
                if (loading == false && loadMore && scrollState != SCROLL_STATE_IDLE) // 再去执行loadmore的时候，滚动状态不是停止状态，则表示执行loadmore
                {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loading = true;
                    notifyLoadMore();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stored on the outer class so that onScroll can check it.
            PullAndLoadListView.this.scrollState = scrollState;
            if(scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                       int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX,
                                       int maxOverScrollY, boolean isTouchEvent) {
            // The super result is returned unchanged. The deltas are also passed to
            // OverscrollHelper with the outer view so that the pull-to-refresh wrapper can react
            // at the list's edges.
            boolean ret = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullAndLoadListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return ret;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
            // The footer view has already been added in initFooter
        }

        @Override
        public void setOnScrollListener(AbsListView.OnScrollListener l) {
            // Simply store the listener (will be called from within this class)
            scrollListener = l;
        }
    }

    public interface OnLoadMoreListener {
        /**
         * Called when the list reaches the last item (the last item is visible
         * to the user) or the load more button is clicked. A call to
         * {@link PullAndLoadListView#onLoadMoreComplete()} is expected to follow.
         */
        void onLoadMore();
    }
}
