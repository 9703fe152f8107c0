/*
 * Assigns each BookHolder view field from the source view by resource id. The lookups are
 * optional, so a layout lacking one of these ids leaves that field null instead of failing. unbind
 * nulls every field. A second call to unbind throws IllegalStateException.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class BookHolder_ViewBinding implements Unbinder {
  private BookHolder target;

  public BookHolder_ViewBinding(BookHolder target, View source) {
    this.target = target;

    // The quoted field name is only used to describe the field if the found view has the wrong
    // type.
    target.cover = Utils.findOptionalViewAsType(source, R.id.store_item_book_cover, "field 'cover'", ImageView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.store_item_book_name, "field 'name'", TextView.class);
    target.tag = Utils.findOptionalViewAsType(source, R.id.store_item_book_tag, "field 'tag'", TextView.class);
    target.status = Utils.findOptionalViewAsType(source, R.id.store_item_book_status, "field 'status'", TextView.class);
    target.desc = Utils.findOptionalViewAsType(source, R.id.store_item_book_desc, "field 'desc'", TextView.class);
    target.category = Utils.findOptionalViewAsType(source, R.id.store_item_book_category, "field 'category'", TextView.class);
    target.words = Utils.findOptionalViewAsType(source, R.id.store_item_book_words, "field 'words'", TextView.class);
  }

  @Override public void unbind() {
    BookHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before clearing, so any later unbind call hits the check above.
    this.target = null;

    target.cover = null;
    target.name = null;
    target.tag = null;
    target.status = null;
    target.desc = null;
    target.category = null;
    target.words = null;
  }
}
