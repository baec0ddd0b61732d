package com.zendato.email.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendato.email.adapter.CursorDataAdapter;
import com.zendato.email.adapter.CursorRowFactory;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;

import java.util.List;

/**
 * The list of the mail screens. It makes its own adapters, whose rows come from the factory set
 * on it, and asks for more rows through the load-more listener when scrolled to its end.
 */
public class MailListView extends ListView {

    /**
     * Makes and binds the rows of a cursor adapter from createAdapter(Context).
     */
    CursorRowFactory cursorBinder;

    /**
     * Makes the rows of a list adapter from createAdapter(Context, List).
     */
    ListItemViewFactory itemBinder;

    private boolean loadMoreEnabled = true;

    private boolean loadingMore;

    private CloseListener loadMoreListener;

    private OnScrollListener scrollListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadingMore = false;
        }

        @Override
        public void onInvalidated() {
            loadingMore = false;
        }
    };

    private ListAdapter observedAdapter;

    public MailListView(Context context) {
        this(context, null);
    }

    public MailListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (loadMoreEnabled && !loadingMore && loadMoreListener != null && totalItemCount > 0
                        && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadingMore = true;
                    loadMoreListener.onClose();
                }
            }
        });
    }

    /**
     * @return an adapter over a cursor, whose rows the row factory makes and binds
     */
    public CursorDataAdapter createAdapter(Context context) {
        return new MailListCursorAdapter(this, context);
    }

    /**
     * @return an adapter over items, whose rows the item view factory makes
     */
    public ListDataAdapter createAdapter(Context context, List items) {
        return new AddressListAdapter(this, context, items);
    }

    public void setRowFactory(CursorRowFactory factory) {
        cursorBinder = factory;
    }

    public void setItemViewFactory(ListItemViewFactory factory) {
        itemBinder = factory;
    }

    public void setViewFactory(ListItemViewFactory factory) {
        itemBinder = factory;
    }

    public void setListCallback(ListItemViewFactory factory) {
        itemBinder = factory;
    }

    public void addFooter(View footer) {
        addFooterView(footer);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * @return true from the load-more call until the adapter's data next changes
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void stopLoadingMore() {
        loadingMore = false;
    }

    public boolean isScrolledToEnd() {
        return getLastVisiblePosition() >= getCount() - 1;
    }

    public void setOnLoadMoreListener(CloseListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        loadingMore = false;
        super.setAdapter(adapter);
    }
}
