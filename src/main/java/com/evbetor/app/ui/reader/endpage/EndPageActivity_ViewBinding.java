/*
 * Fills the activity's annotated view fields by looking up each id under a source view, and nulls
 * them again in unbind. The one-argument constructor uses the activity window's decor view as the
 * source. Each field is filled through a required lookup, with a typed variant for fields that
 * need a specific view class. unbind works once: it clears the stored target first, so a second
 * call throws IllegalStateException.
 */
package com.evbetor.app.ui.reader.endpage;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import elritix.io.component.widget.GridFlowLayout;

public class EndPageActivity_ViewBinding implements Unbinder {
    private EndPageActivity target;

    public EndPageActivity_ViewBinding(EndPageActivity target) {
        // Delegates to the two-argument constructor with the window's decor view, so the layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public EndPageActivity_ViewBinding(EndPageActivity target, View source) {
        this.target = target;

        // Each quoted field text names the field in the error Butter Knife raises when the id is
        // missing from the source view or the view has the wrong type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.end_page_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAuthorBookList = Utils.findRequiredViewAsType(source, R.id.end_page_author_books, "field 'mAuthorBookList'", GridFlowLayout.class);
        target.mChoiceList = Utils.findRequiredViewAsType(source, R.id.end_page_choice, "field 'mChoiceList'", RecyclerView.class);
        // Untyped lookups are used for fields declared as plain View, so no cast is checked.
        target.mAuthorBookContainer = Utils.findRequiredView(source, R.id.end_page_author_book_container, "field 'mAuthorBookContainer'");
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.end_page_title, "field 'mTitleView'", TextView.class);
        target.mStatusView = Utils.findRequiredViewAsType(source, R.id.end_page_status, "field 'mStatusView'", TextView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.end_page_cover, "field 'mCoverView'", ImageView.class);
        target.mPriseView = Utils.findRequiredView(source, R.id.end_page_prise, "field 'mPriseView'");
        target.mRewardView = Utils.findRequiredView(source, R.id.end_page_reward, "field 'mRewardView'");
        target.mCommentView = Utils.findRequiredView(source, R.id.end_page_comment, "field 'mCommentView'");
        target.mShareView = Utils.findRequiredView(source, R.id.end_page_share, "field 'mShareView'");
    }

    @Override
    public void unbind() {
        EndPageActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so a repeat call hits the check
        // above.
        this.target = null;

        target.mToolbar = null;
        target.mAuthorBookList = null;
        target.mChoiceList = null;
        target.mAuthorBookContainer = null;
        target.mTitleView = null;
        target.mStatusView = null;
        target.mCoverView = null;
        target.mPriseView = null;
        target.mRewardView = null;
        target.mCommentView = null;
        target.mShareView = null;
    }

}
