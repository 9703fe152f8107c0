package com.evbetor.app.ui.bookstore;

import com.evbetor.app.data.pojo.Banner;

import elritix.io.component.widget.BannerView;

/**
 * A banner as the store header's BannerView shows it: its image, and the banner itself for the
 * click handler.
 */
public class BannerItem implements BannerView.BannerItem<Banner> {

    private final Banner banner;

    public BannerItem(Banner banner) {
        this.banner = banner;
    }

    @Override
    public String getImageUrl() {
        return banner.image;
    }

    @Override
    public Banner getItemData() {
        return banner;
    }
}
