/*
 * A multi-type list adapter for the book detail screen that draws four kinds of rows: other books,
 * comments, section headers and recommended books. Each row's item class reports its view type,
 * and convert casts the item back to that class to fill the row's views. Click listeners are only
 * registered on child views here, so the hosting screen receives taps on edit, like and show-all.
 * Images are loaded through Glide, and comment times are shown relative to the current moment.
 */
package com.evbetor.app.ui.bookdetail;

import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.MonthUtils;
import com.evbetor.app.widget.IconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import elritix.io.component.image.GlideApp;

public class BookDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type ids. Each maps to one layout in the constructor and is returned by exactly one
     * item class below.
     */
    static final int TYPE_OTHER_BOOK = 1;
    static final int TYPE_COMMENT = 2;
    static final int TYPE_HEADER = 4;
    static final int TYPE_RECOMMEND = 5;

    public BookDetailAdapter() {
        this(new ArrayList<>());
    }

    /**
     * The list passed in becomes the adapter's data. The no-argument constructor starts it with a
     * fresh empty ArrayList.
     */
    public BookDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_OTHER_BOOK, R.layout.book_list_item_2);
        addItemType(TYPE_COMMENT, R.layout.comment_list_item_1);
        addItemType(TYPE_HEADER, R.layout.list_item_title_1);
        addItemType(TYPE_RECOMMEND, R.layout.book_grid_item_2);
        // Recommended books share a row, every other item spans the full width
        setSpanSizeLookup((manager, position) -> (getItemViewType(position) == TYPE_RECOMMEND) ? 1 : 3);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The switch uses the holder's view type rather than the item, so each cast below matches
        // the item class that reported that type.
        switch (helper.getItemViewType()) {
            case TYPE_OTHER_BOOK:
                Book book = ((OtherBookItem) item).book;
                boolean showTitle = ((OtherBookItem) item).showTitle;

                GlideApp.with(helper.itemView.getContext()).load(book.cover).into((ImageView) helper.getView(R.id.book_item_cover));

                // BaseViewHolder.setGone shows the view when passed true and hides it as GONE when
                // false, so the title appears only on items flagged showTitle. An empty or null
                // intro falls back to a fixed placeholder text.
                helper.setGone(R.id.book_item_title, showTitle)
                        .setText(R.id.book_item_desc, TextUtils.isEmpty(book.intro) ? "暂无简介" : book.intro)
                        .setText(R.id.book_item_category, book.category)
                        .setText(R.id.book_item_subcategory, book.subcategory)
                        .setText(R.id.book_item_name, book.name);

                break;

            case TYPE_HEADER:
                helper.setText(R.id.list_item_title, ((HeaderItem) item).text);
                break;

            case TYPE_COMMENT:
                boolean showTitleComment = ((CommentItem) item).showTitle;
                boolean showEmpty = ((CommentItem) item).showEmpty;
                boolean showAll = ((CommentItem) item).showAll;

                // The empty placeholder and the comment body are mutually exclusive: showEmpty
                // true shows only the placeholder, and false shows only the comment.
                helper.addOnClickListener(R.id.comment_item_edit)
                        .setGone(R.id.comment_item_empty, showEmpty)
                        .setGone(R.id.comment_item_show_all, showAll)
                        .setGone(R.id.comment_item_comment, !showEmpty);

                // The show-all view is only clickable when it is visible.
                if (showAll) {
                    helper.addOnClickListener(R.id.comment_item_show_all);
                }

                // A placeholder item carries no comment to read, so all comment fields are filled
                // only in this branch.
                if (!showEmpty) {
                    Comment comment = ((CommentItem) item).comment;
                    List<Comment> replies = comment.reply;
                    CircleImageView avatarView = helper.getView(R.id.comment_item_avatar);
                    // Until the avatar loads, or if it has no URL, the default user image stands
                    // in.
                    GlideApp.with(avatarView.getContext())
                            .load(comment.avatar)
                            .apply(new RequestOptions().placeholder(R.drawable.img_sign_user))
                            .into(avatarView);

                    helper.setGone(R.id.comment_item_title, showTitleComment);

                    // The time string is parsed with the given pattern and then worded relative to
                    // now with a minimum resolution of one day. The good and top tags are visible
                    // when their flag compares equal to "1", and the content is rendered as HTML
                    // markup.
                    helper.setText(R.id.comment_item_name, comment.userNick)
                            .setText(R.id.comment_item_time, DateUtils.getRelativeTimeSpanString(
                                    DateUtils2.parseTime(comment.time, "yyyy-MM-dd HH:mm:ss"),
                                    Calendar.getInstance().getTimeInMillis(), DateUtils.DAY_IN_MILLIS))
                            .setGone(R.id.comment_item_good_tag, MonthUtils.isEqual(comment.isGood, "1"))
                            .setGone(R.id.comment_item_top_tag, MonthUtils.isEqual(comment.isTop, "1"))
                            .addOnClickListener(R.id.comment_item_like)
                            .addOnClickListener(R.id.comment_item_edit)
                            .setText(R.id.comment_item_content, Html.fromHtml(comment.content));


                    IconTextView likeView = helper.getView(R.id.comment_item_like);
                    // A liked comment shows at least 1 even if its stored count is still 0, so the
                    // user's own like is always reflected. For example, liked with voteCount 0
                    // shows "1", and not liked with voteCount 5 shows "5".
                    likeView.setText(String.valueOf(comment.liked ? Math.max(comment.voteCount, 1) : comment.voteCount));
                    likeView.setIcon(comment.liked ? R.drawable.ic_comment_like_fill : R.drawable.ic_comment_like);
                    // Disabling the view once liked stops a second like from being sent for the
                    // same comment.
                    likeView.setEnabled(!comment.liked);

                    // A null reply list is treated the same as an empty one, and either hides the
                    // reply block.
                    boolean hasReplies = !(replies == null || replies.isEmpty());
                    helper.setGone(R.id.comment_item_replay, hasReplies);
                    if (hasReplies) {
                        // Only the first reply is shown, and it is always labeled with the fixed
                        // author text rather than the reply's own user.
                        Comment replay = replies.get(0);
                        helper.setText(R.id.comment_item_replay_user_name, "作者")
                                .setText(R.id.comment_item_replay_content, replay.content);
                    }
                }

                break;

            case TYPE_RECOMMEND:
                Book bookRec = ((RecommendItem) item).book;
                GlideApp.with(helper.itemView.getContext()).load(bookRec.cover).into((ImageView) helper.getView(R.id.book_item_cover));
                helper.setText(R.id.book_item_name, bookRec.name)
                        .setText(R.id.book_item_progress, String.format("%d人读过", bookRec.readNum));
                break;

            default:
                break;
        }
    }

    /**
     * Comment row data. The flags are set by the code that builds the list and are read only in
     * convert.
     */
    public static class CommentItem implements MultiItemEntity {
        Comment comment;
        boolean showTitle;
        boolean showEmpty;
        boolean showAll;

        CommentItem(Comment comment) {
            this.comment = comment;
        }

        @Override
        public int getItemType() {
            return TYPE_COMMENT;
        }
    }

    /**
     * Section title row holding only its text.
     */
    static class HeaderItem implements MultiItemEntity {

        public final String text;

        HeaderItem(String text) {
            this.text = text;
        }

        @Override
        public int getItemType() {
            return TYPE_HEADER;
        }
    }

    /**
     * Recommended book cell, drawn in one grid span.
     */
    public static class RecommendItem implements MultiItemEntity {

        public Book book;

        RecommendItem(Book book) {
            this.book = book;
        }

        @Override
        public int getItemType() {
            return TYPE_RECOMMEND;
        }
    }

    /**
     * Full-width book row. showTitle decides whether the row's title view is visible.
     */
    public static class OtherBookItem implements MultiItemEntity {

        public Book book;
        boolean showTitle;

        OtherBookItem(Book book) {
            this.book = book;
        }

        @Override
        public int getItemType() {
            return TYPE_OTHER_BOOK;
        }
    }


}
