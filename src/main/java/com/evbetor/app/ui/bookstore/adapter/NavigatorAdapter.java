/*
 * Backs the grid of navigation cells inside the store's navigator row. Each Navigation becomes a
 * clickable cell showing its title and an icon that Glide loads from the icon field.
 * StoreNavigatorAdapter creates this adapter, turns on stable ids, and calls setNavigations each
 * time its own row is bound.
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

class NavigatorAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by reference in setNavigations. After a bind it is the same list object that
     * StoreNavigatorAdapter mutates.
     */
    private List<Navigation> navigations = new ArrayList<>(6);

    class NavigatorHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.store_navigation_icon)
        ImageView icon;

        @BindView(R.id.store_navigation_text)
        TextView name;

        NavigatorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return navigations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNavigatorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNavigator((NavigatorHolder) holder, position);
    }

    public void bindNavigator(NavigatorHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        Navigation navigator = getItem(position);

        holder.name.setText(navigator.title);
        // Glide loads into the ImageView, so a recycled holder gets the icon of its new position.
        GlideApp.with(context)
                .load(navigator.icon)
                .into(holder.icon);

    }

    public void setNavigations(List<Navigation> collection) {
        // Keeps the caller's list rather than a copy. Changes the caller makes later show up here
        // after the next notify.
        navigations = collection;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are enabled by StoreNavigatorAdapter, so each Navigation id must be unique
        // within the list.
        return getItem(position).id;
    }

    public NavigatorHolder createNavigatorHolder(ViewGroup parent, int view) {
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View mNavigatorItem = inflater.inflate(R.layout.store_item_navigation, parent, false);
        // GestureClickListener only forwards touches over clickable or long-clickable children, so
        // without this flag taps on cells would not register.
        mNavigatorItem.setClickable(true);
        return new NavigatorHolder(mNavigatorItem);
    }

    public Navigation getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the current list.
        return navigations.get(position);
    }
}
