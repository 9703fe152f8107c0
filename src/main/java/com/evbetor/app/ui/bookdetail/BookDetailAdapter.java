package com.evbetor.app.ui.bookdetail;

import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.a.a.a.a.a_2;
import com.a.a.a.a.d_2;
import com.bumptech.glide.request.f;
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

/**
 * List adapter for the book detail screen. Each item's a() returns one of the TYPE_ constants,
 * which picks the layout registered in the constructor and the case used when binding.
 */
class BookDetailAdapter extends a_2<com.a.a.a.a.b.a, d_2> {

    /**
     * These values must stay distinct. Each one is tied to a layout in the constructor and to a
     * case in the bind switch, so adding a type needs all three.
     */
    static final int TYPE_OTHER_BOOK = 1;
    static final int TYPE_COMMENT = 2;
    static final int TYPE_HEADER = 4;
    static final int TYPE_RECOMMEND = 5;

    public BookDetailAdapter() {
        this(new ArrayList<>());
    }

    public BookDetailAdapter(List<com.a.a.a.a.b.a> data) {
        super(data);
        e(TYPE_OTHER_BOOK, R.layout.book_list_item_2);
        e(TYPE_COMMENT, R.layout.comment_list_item_1);
        e(TYPE_HEADER, R.layout.list_item_title_1);
        e(TYPE_RECOMMEND, R.layout.book_grid_item_2);
        // Recommended books share a row, every other item spans the full width
        a((manager, position) -> (a(position) == TYPE_RECOMMEND) ? 1 : 3);
    }

    @Override
    protected void a(d_2 helper, com.a.a.a.a.b.a item) {
        // The casts below assume each item class returns its own TYPE_ constant. An item whose a()
        // names another type would fail with ClassCastException.
        switch (helper.getItemViewType()) {
            case TYPE_OTHER_BOOK:
                Book book = ((OtherBookItem) item).book;
                boolean showTitle = ((OtherBookItem) item).showTitle;

                GlideApp.with(helper.a.getContext()).load(book.cover).into((ImageView) helper.b(R.id.book_item_cover));

                // A null or empty intro is replaced by fixed placeholder text.
                helper.a(R.id.book_item_title, showTitle)
                        .a(R.id.book_item_desc, TextUtils.isEmpty(book.intro) ? "暂无简介" : book.intro)
                        .a(R.id.book_item_category, book.category)
                        .a(R.id.book_item_subcategory, book.subcategory)
                        .a(R.id.book_item_name, book.name);

                break;

            case TYPE_HEADER:
                helper.a(R.id.list_item_title, ((HeaderItem) item).text);
                break;

            case TYPE_COMMENT:
                boolean showTitleComment = ((CommentItem) item).showTitle;
                boolean showEmpty = ((CommentItem) item).showEmpty;
                boolean showAll = ((CommentItem) item).showAll;

                // The empty view and the comment view get opposite flags, so exactly one of them
                // is set for showEmpty.
                helper.a(R.id.comment_item_edit)
                        .a(R.id.comment_item_empty, showEmpty)
                        .a(R.id.comment_item_show_all, showAll)
                        .a(R.id.comment_item_comment, !showEmpty);

                if (showAll) {
                    helper.a(R.id.comment_item_show_all);
                }

                // An empty-state item never reads its comment, so its comment may be null.
                if (!showEmpty) {
                    Comment comment = ((CommentItem) item).comment;
                    List<Comment> replies = comment.reply;
                    CircleImageView avatarView = (CircleImageView) helper.b(R.id.comment_item_avatar);
                    GlideApp.with(avatarView.getContext())
                            .load(comment.avatar)
                            .apply(new f().b(R.drawable.img_sign_user))
                            .into(avatarView);

                    helper.a(R.id.comment_item_title, showTitleComment);

                    helper.a(R.id.comment_item_name, comment.userNick)
                            .a(R.id.comment_item_time, DateUtils.getRelativeTimeSpanString(
                                    DateUtils2.parseTime(comment.time, "yyyy-MM-dd HH:mm:ss"),
                                    Calendar.getInstance().getTimeInMillis(), DateUtils.DAY_IN_MILLIS))
                            .a(R.id.comment_item_good_tag, MonthUtils.isEqual(comment.isGood, "1"))
                            .a(R.id.comment_item_top_tag, MonthUtils.isEqual(comment.isTop, "1"))
                            .a(R.id.comment_item_like)
                            .a(R.id.comment_item_edit)
                            .a(R.id.comment_item_content, Html.fromHtml(comment.content));


                    IconTextView likeView = (IconTextView) helper.b(R.id.comment_item_like);
                    // A liked comment shows at least 1 even when voteCount lags. For example,
                    // liked with voteCount 0 shows "1". The view is disabled once liked, so the
                    // same user cannot like it twice.
                    likeView.setText(String.valueOf(comment.liked ? Math.max(comment.voteCount, 1) : comment.voteCount));
                    likeView.setIcon(comment.liked ? R.drawable.ic_comment_like_fill : R.drawable.ic_comment_like);
                    likeView.setEnabled(!comment.liked);

                    // Null and empty reply lists count the same. Only the first reply is shown,
                    // under a fixed label.
                    boolean hasReplies = !(replies == null || replies.isEmpty());
                    helper.a(R.id.comment_item_replay, hasReplies);
                    if (hasReplies) {
                        Comment replay = replies.get(0);
                        helper.a(R.id.comment_item_replay_user_name, "作者")
                                .a(R.id.comment_item_replay_content, replay.content);
                    }
                }

                break;

            case TYPE_RECOMMEND:
                Book bookRec = ((RecommendItem) item).book;
                GlideApp.with(helper.a.getContext()).load(bookRec.cover).into((ImageView) helper.b(R.id.book_item_cover));
                helper.a(R.id.book_item_name, bookRec.name)
                        .a(R.id.book_item_progress, String.format("%d人读过", bookRec.readNum));
                break;

            default:
                break;
        }
    }

    /**
     * All flags start false and are set by the caller after construction.
     */
    static class CommentItem implements com.a.a.a.a.b.a {
        Comment comment;
        boolean showTitle;
        boolean showEmpty;
        boolean showAll;

        CommentItem(Comment comment) {
            this.comment = comment;
        }

        @Override
        public int a() {
            return TYPE_COMMENT;
        }
    }

    /**
     * Section title row. The text is fixed at construction.
     */
    static class HeaderItem implements com.a.a.a.a.b.a {

        public final String text;

        HeaderItem(String text) {
            this.text = text;
        }

        @Override
        public int a() {
            return TYPE_HEADER;
        }
    }

    /**
     * Cell in the shared recommendation row.
     */
    static class RecommendItem implements com.a.a.a.a.b.a {

        public Book book;

        RecommendItem(Book book) {
            this.book = book;
        }

        @Override
        public int a() {
            return TYPE_RECOMMEND;
        }
    }

    /**
     * Full-width row for another book. showTitle starts false.
     */
    static class OtherBookItem implements com.a.a.a.a.b.a {

        public Book book;
        boolean showTitle;

        OtherBookItem(Book book) {
            this.book = book;
        }

        @Override
        public int a() {
            return TYPE_OTHER_BOOK;
        }
    }


}
