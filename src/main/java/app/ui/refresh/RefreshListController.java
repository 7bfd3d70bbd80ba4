/*
 * Base controller for a paged, pull-to-refresh RecyclerView list. It builds the view, loads pages
 * through a subclass-supplied Retrofit call, and shows the items, an empty state or an error.
 * createView must run before any loading, since showData, appendData and setLoadingVisible use the
 * views it finds; it then shows any list model cached on disk. loadData(true) fetches the first
 * page, replaces the list and rewrites the cache, while loadData(false) fetches from the current
 * item count and appends. hasMore, set by whether a page came back full, turns load-more on or
 * off.
 */
package app.ui.refresh;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.FileHelper;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.BaseListModel;
import com.calnelor.zennorio.refresh.BaseViewHolder;
import com.calnelor.zennorio.refresh.RecycleViewAdapter;
import com.calnelor.zennorio.refresh.TwinklingRefreshLayout;
import com.calnelor.zennorio.widget.NetworkErrorView;

import okio.Buffer;
import okio.Sink;
import okio.Source;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;

import retrofit2.Call;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public abstract class RefreshListController<IM extends Serializable, LM extends BaseListModel<IM>, VH extends BaseViewHolder> {

    public RecyclerView recyclerView;
    public TwinklingRefreshLayout refreshLayout;
    public NetworkErrorView errorView;
    public LinearLayout loadLayout;
    public RecycleViewAdapter<IM> adapter;

    /**
     * Used both as the requested page limit and as the threshold for hasMore: a page with fewer
     * items than this ends paging.
     */
    public int pageSize = 10;

    public boolean hasMore = true;
    /**
     * True from loadCache until a network response arrives. While it is true, showData leaves the
     * refresh header alone, and reloadIfNeeded reloads even when rows are already shown.
     */
    public boolean loading = false;

    public boolean enableRefresh;
    public boolean enableLoadMore;

    public BaseFragment fragment;

    /**
     * Empty-state hooks: icon 0 hides the icon, an empty text hides the message, and the click
     * listener is attached only to the icon.
     */
    public int getEmptyIconRes() {
        return 0;
    }

    public String getEmptyText() {
        return "";
    }

    public View.OnClickListener getEmptyClickListener() {
        return null;
    }

    public RefreshListController(BaseFragment fragment, boolean enableRefresh, boolean enableLoadMore) {
        this.enableRefresh = enableRefresh;
        this.enableLoadMore = enableLoadMore;
        this.fragment = fragment;
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.refresh_recyclerview, parent, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        refreshLayout = root.findViewById(R.id.id_refresh_layout);
        errorView = root.findViewById(R.id.empty_error);
        loadLayout = root.findViewById(R.id.load_layout);

        refreshLayout.setEnableRefresh(enableRefresh);
        refreshLayout.setEnableLoadmore(enableLoadMore);
        // The listener is registered only when at least one gesture is enabled; it maps refresh to
        // the first page and load-more to the next page.
        if (enableRefresh || enableLoadMore) {
            refreshLayout.setOnRefreshListener(new RefreshStateListener(this));
        }
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new PageAdapter<>(this);
        recyclerView.setAdapter(adapter);

        // Cached data is shown before any network load, and this call also sets loading to true.
        loadCache();
        return root;
    }

    /**
     * Serializes the whole list model with Java serialization into value 0 of the cache entry for
     * getCacheKey(). It returns without writing when edit() gives null, which DiskLruCache does
     * while another edit of that key is open. A model that cannot be serialized makes writeObject
     * throw an IOException, and the edit is then aborted.
     */
    public void saveCache(LM lm) {
        DiskLruCache cache = FileHelper.getListCache();
        String cacheKey = getCacheKey();
        DiskLruCache.Editor editor = null;
        Sink os = null;
        try {
            editor = cache.edit(cacheKey);
            if (editor == null) {
                return;
            }
            os = editor.newSink(0);
            Buffer buffer = new Buffer();
            // The object is serialized into an in-memory buffer first, then copied to the sink in
            // a single write.
            ObjectOutputStream out = new ObjectOutputStream(buffer.outputStream());
            out.writeObject(lm);
            os.write(buffer, buffer.size());
            os.flush();
            os.close();
            out.close();
            // Reached only when every write succeeded; on an IOException the sink is closed and
            // the edit aborted, so a later save can edit the key again.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Util.closeQuietly(os);
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    /**
     * 在数据尚未从网络加载或列表为空时重新加载数据
     */
    public void reloadIfNeeded() {
        // loading stays true after loadCache even when cached rows are displayed, so a cached list
        // is still fetched from the network once.
        if (loading || adapter.getItemCount() == 0) {
            setLoadingVisible(true);
            loadData(true);
        }
    }

    public void loadCache() {
        DiskLruCache cache = FileHelper.getListCache();
        // Set before reading so that the showData call for cached items does not end a refresh;
        // loadData's callbacks clear it again.
        loading = true;
        String cacheKey = getCacheKey();
        // Skipped when there is no cache or the key is empty; loading stays true either way.
        if (cache != null && !TextUtils.isEmpty(cacheKey)) {
            LM lm = null;
            // The snapshot is closed after reading, which closes its source too.
            try (DiskLruCache.Snapshot value = cache.get(cacheKey)) {
                if (value != null) {
                    long length = value.getLength(0);
                    Source is = value.getSource(0);
                    Buffer buffer = new Buffer();
                    // The whole entry, length bytes long, is read into memory before it is
                    // deserialized.
                    buffer.write(is, length);
                    ObjectInputStream in = new ObjectInputStream(buffer.inputStream());
                    // Because of erasure, this cast is checked only against BaseListModel, not the
                    // concrete LM.
                    lm = (LM) in.readObject();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // lm is null after a missing entry or any read failure, and the list is then left as
            // it is until the network answers.
            if (lm != null && lm.getListData(true) != null) {
                onCacheLoaded(lm);
                showData(lm.getListData(true), null);
            }
        }
    }

    /**
     * Hook called with the model before its items are shown, both for a cache hit and for a
     * first-page response.
     */
    public void onCacheLoaded(LM lm) {

    }

    /**
     * Shows first-page or cached results in one of three cases: null items means failure, an empty
     * list means nothing to show, and anything else replaces the list.
     */
    public void showData(List<IM> items, ApiError error) {
        // Only loadData's callbacks reach this point with loading false; the cache path leaves the
        // refresh header untouched.
        if (!loading) {
            // 结束下拉刷新
            refreshLayout.refreshing = false;
            if (refreshLayout.pullListener != null) {
                refreshLayout.pullListener.onRefreshFinished();
            }
            if (refreshLayout.targetView != null) {
                refreshLayout.postDelayed(new ResetScrollRunnable(refreshLayout), 300L);
            }
        }
        if (items == null) {
            // With no rows on screen, a failure swaps the list for the error view; with rows
            // already shown, only a toast appears and the rows stay.
            if (adapter.getItemCount() == 0) {
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // network_error is only the fallback. An ApiError's message replaces it even when
                // that message is empty, and in that case no retry text is shown.
                String message = fragment.getString(R.string.network_error);
                if (error != null) {
                    message = error.message;
                }
                View.OnClickListener listener = view -> {
                    setLoadingVisible(true);
                    loadData(true);
                };
                // All three parts are hidden first, and then only the ones that have content are
                // shown again.
                errorView.iconView.setVisibility(View.GONE);
                errorView.retryView.setVisibility(View.GONE);
                errorView.messageView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    errorView.retryView.setVisibility(View.VISIBLE);
                    errorView.retryView.setText(message);
                    errorView.retryView.setOnClickListener(listener);
                }
            } else {
                if (fragment != null && fragment.getContext() != null) {
                    String defaultMessage = fragment.getString(R.string.network_error);
                    String message = error != null ? error.message : defaultMessage;
                    Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (items.isEmpty()) {
            // The empty list is stored in the adapter as well, so the old rows are cleared.
            adapter.items = items;
            adapter.notifyDataSetChanged();
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            hasMore = false;
            int iconRes = getEmptyIconRes();
            String text = getEmptyText();
            View.OnClickListener listener = getEmptyClickListener();
            errorView.iconView.setVisibility(View.GONE);
            errorView.retryView.setVisibility(View.GONE);
            errorView.messageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(text)) {
                errorView.messageView.setVisibility(View.VISIBLE);
                errorView.messageView.setText(text);
            }
            // The icon, and with it the click listener from getEmptyClickListener, is shown only
            // for a positive resource id.
            if (iconRes > 0) {
                errorView.iconView.setVisibility(View.VISIBLE);
                errorView.iconView.setImageResource(iconRes);
                errorView.iconView.setOnClickListener(listener);
            }
        } else {
            adapter.items = items;
            adapter.notifyDataSetChanged();
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // 不满一页说明没有更多数据
            hasMore = items.size() >= pageSize;
        }
        // Load-more follows hasMore only if it was enabled at construction. For example, with
        // pageSize 10 a first page of 7 items turns it off, while 10 items leave it on.
        if (enableLoadMore) {
            refreshLayout.setEnableLoadmore(hasMore);
        }
    }

    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            loadLayout.setVisibility(View.VISIBLE);
        } else {
            loadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a next-page result. It ends the load-more state first; then a null list shows a
     * toast and keeps the rows, an empty list stops paging, and any other list is appended.
     */
    public static void appendData(RefreshListController controller, List items, ApiError error) {
        TwinklingRefreshLayout refreshLayout = controller.refreshLayout;
        // 结束加载更多
        refreshLayout.loadingMore = false;
        if (refreshLayout.pullListener != null) {
            refreshLayout.pullListener.onLoadMoreFinished();
        }
        if (refreshLayout.targetView != null) {
            // After 300 ms, SmoothScrollRunnable returns the target to offset 0 and scrolls it by
            // the footer height.
            refreshLayout.postDelayed(new SmoothScrollRunnable(refreshLayout), 300L);
        }
        if (items == null) {
            if (controller.fragment != null && controller.fragment.getContext() != null) {
                String defaultMessage = controller.fragment.getString(R.string.network_error);
                String message = error != null ? error.message : defaultMessage;
                Toast.makeText(controller.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } else if (items.isEmpty()) {
            controller.hasMore = false;
        } else {
            RecycleViewAdapter adapter = controller.adapter;
            List current = adapter.items;
            // With no list yet, the page becomes the adapter's list; otherwise it is added in
            // place, so the existing list must be mutable.
            if (current == null) {
                adapter.items = items;
            } else {
                current.addAll(items);
            }
            adapter.notifyDataSetChanged();
            // hasMore depends on this page alone: with pageSize 10 and 25 rows already shown, a
            // page of 4 ends paging.
            controller.hasMore = items.size() >= controller.pageSize;
        }
        if (controller.enableLoadMore) {
            controller.refreshLayout.setEnableLoadmore(controller.hasMore);
        }
    }

    /**
     * 加载数据
     *
     * @param firstResult 是否是第一页的数据
     */
    public void loadData(final boolean firstResult) {
        // The first page asks for offset 0, and a next page asks from the adapter's item count;
        // for example, 20 rows loaded with pageSize 10 gives offset 20, limit 10.
        Call<LM> request;
        if (firstResult) {
            request = requestPage(true, 0, pageSize);
        } else {
            request = requestPage(false, adapter.getItemCount(), pageSize);
        }
        // A null call loads nothing. The loading layout is hidden and no callback runs, so loading
        // keeps its current value.
        if (request == null) {
            setLoadingVisible(false);
            return;
        }
        request.enqueue(new BaseCallback<LM>() {
            @Override
            public void onSuccess(LM response) {
                // Both callbacks clear loading before showing results, so showData then ends the
                // pull-refresh state.
                setLoadingVisible(false);
                loading = false;
                if (firstResult) {
                    // 刷新的情况下
                    onCacheLoaded(response);
                    showData(response.getListData(true), null);
                    // Only first pages are cached, and only after they are shown, so a later cache
                    // load restores just that page.
                    saveCache(response);
                } else {
                    // 更多的情况下
                    appendData(RefreshListController.this, response.getListData(false), null);
                }
            }

            @Override
            public void onError(ApiError error) {
                setLoadingVisible(false);
                loading = false;
                if (firstResult) {
                    showData(null, error);
                } else {
                    appendData(RefreshListController.this, null, error);
                }
            }
        });
    }

    /**
     * The subclass builds the Retrofit call for a page; returning null skips the request.
     */
    public abstract Call<LM> requestPage(boolean firstPage, int offset, int limit);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract int getItemType(IM im);

    public String getCacheKey() {
        // The key is GameUtils.md5Hex of the class name plus both flags. For example, load-more on
        // and refresh off hashes the name followed by "truefalse", so one class with different
        // flags uses separate entries.
        return GameUtils.md5Hex(getClass().getName() + enableLoadMore + enableRefresh);
    }
}
