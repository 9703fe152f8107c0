/*
 * Adds a lookup that turns a position in the whole combined list into the item id reported by the
 * sub-adapter that owns that position.
 */
package com.evbetor.app.ui.bookstore;

import android.util.Pair;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public class BookDelegateAdapter extends DelegateAdapter {

    public BookDelegateAdapter(VirtualLayoutManager layoutManager, boolean sameItemTypes) {
        super(layoutManager, sameItemTypes);
    }

    public long getBookId(int position) {
        Pair<AdapterDataObserver, Adapter> adapterPair = findAdapterByPosition(position);
        // -1 stands for a position that no registered sub-adapter covers.
        if (adapterPair == null) {
            return -1;
        }
        Adapter adapter = adapterPair.second;
        // findOffsetPosition turns the global position into an index within the matched
        // sub-adapter. For the header and navigator rows, that sub-adapter returns its fixed id.
        return adapter.getItemId(findOffsetPosition(position));
    }
}
