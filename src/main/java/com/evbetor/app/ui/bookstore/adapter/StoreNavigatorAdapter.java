/*
 * Renders the navigation grid as a one-row section that contains a nested five-column RecyclerView
 * backed by a NavigatorAdapter. The nested adapter, its spacing and its tap handling are set up
 * once, when the holder is created. setNavigations copies into this adapter's list and notifies
 * row 0. Binding then hands that same list object to the nested adapter, which redraws. A tapped
 * cell logs an analytics event by position and is routed in order: first a deep link built from
 * appLink if some activity resolves it, then the pay and ranking URL patterns, and finally a
 * generic app-link intent carrying the URL.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.ui.bookstore.GestureClickListener;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.ui.ranking.RankingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.util.DensityUtils;

public class StoreNavigatorAdapter extends DelegateAdapter.Adapter {

    /**
     * Mutated in place, never replaced, because the nested NavigatorAdapter holds this same
     * reference after a bind.
     */
    private List<Navigation> navigations;

    public StoreNavigatorAdapter() {
        navigations = new ArrayList<>();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.store_navigator)
        RecyclerView navigator;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Positions 0 to 4 each log their own event name. Any later position logs the shared "other"
     * event.
     */
    private void trackNavigatorClick(Context context, int position) {
        switch (position){
            case 0: MobclickAgent.onEvent(context, "store_navigator_classify");break;
            case 1: MobclickAgent.onEvent(context, "store_navigator_rank");break;
            case 2: MobclickAgent.onEvent(context, "store_navigator_complete");break;
            case 3: MobclickAgent.onEvent(context, "store_navigator_free");break;
            case 4: MobclickAgent.onEvent(context, "store_navigator_special");break;
            default: MobclickAgent.onEvent(context, "store_navigator_other");break;
        }
    }

    private void setupNavigator(Context context, RecyclerView recyclerView) {
        // Five spans per row. The bottom-spacing check below divides by the same 5, so the two
        // values must change together.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        final NavigatorAdapter adapter = new NavigatorAdapter();
        recyclerView.setLayoutManager(manager);
        // Stable ids come from Navigation.id, set before the adapter is attached.
        adapter.setHasStableIds(true);
        // Computed once per holder and captured by the decoration below.
        final int spacing = DensityUtils.applyDimension(1, 8);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getLayoutManager().getPosition(view);
                // Every cell gets top spacing. Bottom spacing goes to cells whose row index equals
                // (itemCount - 1) / 5, the last row; with 7 items that is positions 5 and 6, in row 1.
                outRect.top = spacing;
                if ((itemPosition / 5) == ((parent.getLayoutManager().getItemCount() - 1) / 5)) {
                    outRect.bottom = spacing;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new GestureClickListener() {
            @Override
            protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(holder, position);
                // The position is the cell's adapter position within the nested grid, not within
                // the outer store list.
                Navigation n = adapter.getItem(position);
                trackNavigatorClick(context, position);

                // The deep link uses the appLink value as the URI path, with the scheme and host
                // taken from string resources.
                if (!TextUtils.isEmpty(n.appLink)) {
                    Uri deepUri = new Uri.Builder()
                            .scheme(context.getString(R.string.reader_url_scheme))
                            .authority(context.getString(R.string.reader_url_host))
                            .path(n.appLink)
                            .build();
                    Intent deepLinkIntent = new Intent("elritix.intent.action.NAVIGATION", deepUri);
                    deepLinkIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    PackageManager pm = context.getPackageManager();
                    // The deep link is launched only if at least one activity resolves it.
                    // Otherwise control falls through to the URL rules below.
                    List<ResolveInfo> deepMatchInfo = pm.queryIntentActivities(deepLinkIntent, 0);
                    // Only open the deep link when an activity can handle it.
                    if (deepMatchInfo != null && !deepMatchInfo.isEmpty()) {
                        context.startActivity(deepLinkIntent);
                        // Returning here skips the URL handling once the deep link has been
                        // started.
                        return;
                    }
                }

                // The same pay-URL pattern the header banners use.
                if (n.url != null && n.url.matches("http[s]?://hai\\.[a-zA-Z0-9\\-]+\\.com/pay\\b(/?.*)?")) {
                    PayActivity.start(context);
                } else if (n.url != null && n.url.matches("http[s]?://hai\\.[a-zA-Z0-9\\-]+\\.com/top\\b/?")) {
                    RankingActivity.LAUNCHER.start(context);
                } else {
                    // The fallback runs even when url is null, wrapping the value as the url query
                    // parameter of a link.app URI.
                    Uri muri = new Uri.Builder()
                            .scheme(context.getString(R.string.reader_url_scheme))
                            .authority("link.app")
                            .appendQueryParameter("url", n.url)
                            .build();
                    Intent intent = new Intent("elritix.intent.action.APP_LINK", muri);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Exactly one row, holding the whole nested grid.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHeaderHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderHolder) holder, position);
    }

    public void bindHeader(HeaderHolder holder, int position) {
        // The cast depends on createHeaderHolder having installed a NavigatorAdapter through
        // setupNavigator.
        NavigatorAdapter adapter = (NavigatorAdapter) holder.navigator.getAdapter();
        // Passes this adapter's own list, so the nested adapter shares it and calls
        // notifyDataSetChanged.
        adapter.setNavigations(navigations);
    }

    /**
     * Set up current adapter to display the given navigation data.
     * @param collection all the navigation data
     */
    public void setNavigations(List<Navigation> collection) {
        navigations.clear();
        navigations.addAll(collection);
        // Notifying row 0 makes the outer list rebind it, and bindHeader then refreshes the nested
        // grid.
        notifyItemChanged(0);
    }

    @Override
    public long getItemId(int position) {
        // Evaluates to 1073741824, a fixed id for this one row, distinct from the header's.
        return 1 << 30;
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent, int position) {
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.book_store_navigator, parent, false);
        HeaderHolder headerHolder = new HeaderHolder(view);
        // Runs once per created holder, so the layout manager, decoration and click listener are
        // not added again when the holder is reused.
        setupNavigator(context, headerHolder.navigator);
        return headerHolder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper helper = new SingleLayoutHelper();
        // An 8dp margin separates this section from the recommendation sections after it.
        helper.setMarginBottom(DensityUtils.dpToPx(8));
        return helper;
    }
}
