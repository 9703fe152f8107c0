/*
 * Renders the banner carousel as a one-row section, placed by a SingleLayoutHelper with an 8dp
 * bottom margin. setBanners copies the items into an owned list and notifies row 0, and binding
 * then passes the whole list to BannerView.setData. A click listener attached once per holder logs
 * an analytics event and routes by banner type. LINK banners open the pay screen when the URL
 * matches the pay pattern and otherwise fire an app-link intent carrying the URL. BOOK banners
 * open book detail for the banner id, and other types do nothing.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookstore.BannerItem;
import com.evbetor.app.ui.payment.PayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.util.DensityUtils;
import elritix.io.component.widget.BannerView;

/**
 * 书城头部适配器.
 */
public class StoreHeaderAdapter extends DelegateAdapter.Adapter {

    /**
     * Owned and filled by copying, so later changes to a caller's list do not reach the carousel.
     */
    private List<BannerItem> banners;

    public StoreHeaderAdapter() {
        banners = new ArrayList<>();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.store_banner)
        BannerView bannerView;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one row regardless of banner count. An empty list still binds, passing an empty
        // list to the carousel.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A constant view type used for this section's only row.
        return 6;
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
        holder.bannerView.setData(banners);
    }

    public void setBanners(List<BannerItem> collection) {
        banners.clear();
        banners.addAll(collection);
        notifyItemChanged(0);
    }

    @Override
    public long getItemId(int position) {
        // Evaluates to 1073741823, one below StoreNavigatorAdapter's 1073741824, so the two fixed
        // rows report different ids.
        return (1 << 30) - 1;
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent, int position) {
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.book_store_header, parent, false);
        HeaderHolder headerHolder =  new HeaderHolder(view);
        // The cast assumes the carousel hands back a Banner as the clicked item's data.
        headerHolder.bannerView.setOnItemClickListener((itemView, position1, data) -> {
            Banner banner = (Banner) data;
            MobclickAgent.onEvent(context, "bookstore_banner");
            switch (banner.type) {
                case LINK: {
                    String url = banner.url;
                    // matches requires the whole string to fit: http or https, a host of the form
                    // hai.<letters, digits or hyphens>.com, then "/pay" ending at a word boundary.
                    // So "/pay/x" matches but "/payment" does not. A null URL falls through to the
                    // app-link branch.
                    if (url != null && url.matches("http[s]?://hai\\.[a-zA-Z0-9\\-]+\\.com/pay\\b(/?.*)?")) {
                        PayActivity.start(context);
                    } else {
                        // Uri.Builder encodes the banner URL as the url query parameter of a
                        // link.app URI. The URI's scheme comes from a string resource.
                        Uri muri = new Uri.Builder()
                                .scheme(context.getString(R.string.reader_url_scheme))
                                .authority("link.app")
                                .appendQueryParameter("url", banner.url)
                                .build();
                        Intent intent = new Intent("elritix.intent.action.APP_LINK", muri);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        context.startActivity(intent);
                    }
                }
                break;
                case BOOK: {
                    BookDetailActivity.launcher.start(context, banner.id);
                }
                break;
                default:
            }
        });
        return headerHolder;
    }

    /**
     * Supplies the layout helper that gives this section its single-row layout.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper helper = new SingleLayoutHelper();
        helper.setMarginBottom(DensityUtils.dpToPx(8));
        return helper;
    }
}
