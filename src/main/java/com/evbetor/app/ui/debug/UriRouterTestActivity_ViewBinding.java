/*
 * Wires UriRouterTestActivity's annotated fields and click handlers to its views. The constructor
 * looks up each view by id, stores the two input fields on the activity and attaches one click
 * listener per button that calls the matching handler. unbind detaches every listener and clears
 * every reference, once only. ButterKnife.bind on the activity finds this class by the target's
 * class name plus the _ViewBinding suffix.
 */
package com.evbetor.app.ui.debug;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class UriRouterTestActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null as the already-unbound marker.
   */
  private UriRouterTestActivity target;

  private View bookView;

  private View linkView;

  private View readerView;

  private View homeShelfView;

  private View homeStoreView;

  private View couponView;

  private View lotteryView;

  public UriRouterTestActivity_ViewBinding(UriRouterTestActivity target) {
    // Searches the window's decor view, so the activity must have set its content view before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public UriRouterTestActivity_ViewBinding(final UriRouterTestActivity target, View source) {
    this.target = target;

    View view;
    // The quoted descriptions are used only in the message of the exception thrown when an id is
    // missing or its view has the wrong type.
    target.mBookParamsView = Utils.findRequiredViewAsType(source, R.id.test_book_params, "field 'mBookParamsView'", EditText.class);
    target.mLinkParamsView = Utils.findRequiredViewAsType(source, R.id.test_link_params, "field 'mLinkParamsView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.test_book, "method 'onBookClick'");
    bookView = view;
    // DebouncingOnClickListener ignores further clicks on any such listener until its re-enable
    // task runs on the main thread, so a quick double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_reader, "method 'onReaderClick'");
    readerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReaderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_link, "method 'onLinkClick'");
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_coupon, "method 'onCouponClick'");
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCouponClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_lottery, "method 'onLotteryClick'");
    lotteryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLotteryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_home_bookshelf, "method 'onHomeShelfClick'");
    homeShelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeShelfClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_home_store, "method 'onHomeStoreClick'");
    homeStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeStoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    UriRouterTestActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookParamsView = null;
    target.mLinkParamsView = null;

    // Clearing the listeners drops their references to the activity, so these views no longer keep
    // it reachable after unbinding.
    bookView.setOnClickListener(null);
    bookView = null;
    readerView.setOnClickListener(null);
    readerView = null;
    linkView.setOnClickListener(null);
    linkView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    lotteryView.setOnClickListener(null);
    lotteryView = null;
    homeShelfView.setOnClickListener(null);
    homeShelfView = null;
    homeStoreView.setOnClickListener(null);
    homeStoreView = null;
  }
}
