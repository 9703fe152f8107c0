/*
 * Shows navigation entries, each an icon with a title, as one block of a vlayout page.
 * setNavigations copies the entries into the adapter's own list and refreshes. The count reads
 * that list, and holders come from the navigation item layout with ButterKnife-bound views.
 * Binding sets the title and loads the icon through Glide.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Navigation;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.image.GlideApp;
import elritix.io.component.util.DensityUtils;

public class StoreNavigatorAdapter2 extends com.alibaba.android.vlayout.b.a {

    /**
     * Owned by the adapter: setNavigations refills it in place and never keeps the caller's list.
     */
    private List<Navigation> navigations;

    public StoreNavigatorAdapter2() {
        navigations = new ArrayList<>();
    }

    public void setNavigations(List<Navigation> collection) {
        // Because the list is cleared first, a null collection leaves the adapter empty before
        // addAll throws.
        navigations.clear();
        navigations.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public int a() {
        return navigations.size();
    }

    @Override
    public int a(int position) {
        return 8;
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        return createNavigatorHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        bindNavigator((NavigatorHolder) holder, position);
    }

    @Override
    public long b(int position) {
        // fixed id for the single navigation row
        return 0x40000000L;
    }


    static class NavigatorHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.store_item_navigation_icon)
        ImageView icon;

        @BindView(R.id.store_item_navigation_name)
        TextView name;

        NavigatorHolder(View itemView) {
            super(itemView);
            // ButterKnife fills icon and name from itemView here, so the layout must contain both
            // ids.
            ButterKnife.bind(this, itemView);
        }
    }

    public void bindNavigator(NavigatorHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Position must lie within the current navigations list.
        Navigation navigation = navigations.get(position);

        holder.name.setText(navigation.title);
        GlideApp.with(context).load(navigation.icon).into(holder.icon);
    }

    public NavigatorHolder createNavigatorHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.store_item_navigation, parent, false);
        // The row is made clickable so it reacts to touches; no listener is set here.
        itemView.setClickable(true);
        return new NavigatorHolder(itemView);
    }

    @Override
    public com.alibaba.android.vlayout.c e() {
        com.alibaba.android.vlayout.a.g grid = new com.alibaba.android.vlayout.a.g(5);
        grid.a(true);
        grid.i(DensityUtils.dpToPx(8));
        return grid;
    }

}
