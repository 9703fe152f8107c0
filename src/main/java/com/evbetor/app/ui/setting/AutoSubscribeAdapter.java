package com.evbetor.app.ui.setting;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.List;

/**
 * One row per Book, showing its name and auto-subscribe switch.
 */
public class AutoSubscribeAdapter extends b_2<Book, d_2> {

  private SubscribeToggleListener listener;

  public AutoSubscribeAdapter(List<Book> data) {
    super(R.layout.auto_subscribe_item, data);
  }

  @Override
  protected void a(d_2 helper, final Book item) {
    helper
        .a(R.id.auto_subscribe_name, item.name)
        .b(R.id.auto_subscribe_switch, item.autoSubscribe);

    // Reports the book id and new switch state; changes are dropped until setListener has been
    // called.
    helper.a(R.id.auto_subscribe_switch, (buttonView, isChecked) -> {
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
  public long b(int position) {
    return e.get(position).id;
  }

  public interface SubscribeToggleListener {

    void onSwitchChanged(int bookId, boolean checked);
  }
}
