/*
 * Nine typed lookups fill the dialog's fields at construction; unbind nulls the same nine and may
 * run only once. No click listeners are attached by this binding.
 */
package com.evbetor.app.ui.bookshelf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.ShadowLayout;

/**
 * Binds the views of BookInfoDialog from its window.
 */
public class BookInfoDialog_ViewBinding implements Unbinder {
  private BookInfoDialog target;

  public BookInfoDialog_ViewBinding(BookInfoDialog target) {
    // The window's decor view is searched, so the dialog's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public BookInfoDialog_ViewBinding(BookInfoDialog target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its id is missing or the view is not of the
    // named type, leaving earlier fields assigned.
    target.mViewDetail = Utils.findRequiredViewAsType(source, R.id.view_detail, "field 'mViewDetail'", Button.class);
    target.mViewIndex = Utils.findRequiredViewAsType(source, R.id.view_index, "field 'mViewIndex'", Button.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'mCategory'", TextView.class);
    target.mChapter = Utils.findRequiredViewAsType(source, R.id.chapter, "field 'mChapter'", TextView.class);
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", Button.class);
    // Must be the app's ShadowLayout or a subclass of it.
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.shadow_layout, "field 'mShadowLayout'", ShadowLayout.class);
  }

  @Override
  public void unbind() {
    BookInfoDialog target = this.target;
    // target is nulled by the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the dialog object lives on.
    target.mViewDetail = null;
    target.mViewIndex = null;
    target.mCover = null;
    target.mName = null;
    target.mCategory = null;
    target.mChapter = null;
    target.mIntro = null;
    target.mDelete = null;
    target.mShadowLayout = null;
  }
}
