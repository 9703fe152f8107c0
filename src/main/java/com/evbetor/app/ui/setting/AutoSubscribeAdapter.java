/*
 * Binds each Book to a row showing its name and an auto-subscribe switch. Each flip of the switch
 * goes to one optional listener as the book id and the new state. Row ids are taken from the book
 * ids.
 */
package com.evbetor.app.ui.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.List;

public class AutoSubscribeAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

  private SubscribeToggleListener listener;

  public AutoSubscribeAdapter(List<Book> data) {
    super(R.layout.auto_subscribe_item, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, final Book item) {
    // The recycled row's listener still reports its earlier book; it must not hear this setChecked.
    helper.setOnCheckedChangeListener(R.id.auto_subscribe_switch, null);
    helper
        .setText(R.id.auto_subscribe_name, item.name)
        .setChecked(R.id.auto_subscribe_switch, item.autoSubscribe);

    // The lambda captures this row's book, so a flip reports item.id; when no listener is set, the
    // flip is dropped.
    helper.setOnCheckedChangeListener(R.id.auto_subscribe_switch, (buttonView, isChecked) -> {
          if (listener != null) {
            listener.onSwitchChanged(item.id, isChecked);
          }
        }
    );
  }

  public void setListener(SubscribeToggleListener listener) {
    this.listener = listener;
  }

  @Override
  public long getItemId(int position) {
    // The stable id is the book id, so two books with the same id would get the same row id.
    return mData.get(position).id;
  }

  public interface SubscribeToggleListener {

    void onSwitchChanged(int bookId, boolean checked);
  }
}
