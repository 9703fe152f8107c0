/*
 * Binds one Comment to an item_comment row: avatar, nickname, relative time, good and top tags,
 * HTML content, chapter title, like state and the first reply. The like view's clicks are only
 * registered here and reach the adapter's child-click listener.
 */
package com.evbetor.app.ui.comment

import android.text.Html
import android.text.format.DateUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.util.DateUtils2
import com.evbetor.app.util.MonthUtils
import com.evbetor.app.widget.IconTextView
import de.hdodenhof.circleimageview.CircleImageView
import elritix.io.component.image.GlideApp
import java.util.Calendar

class CommentAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(helper: BaseViewHolder, t: Comment) {
        val reply = t.reply

        GlideApp.with(helper.getView<CircleImageView>(R.id.comment_item_avatar).context)
                .load(t.avatar)
                .apply(RequestOptions().placeholder(R.drawable.img_sign_user))
                .into(helper.getView<ImageView>(R.id.comment_item_avatar))
        // Time is parsed as yyyy-MM-dd HH:mm:ss and shown relative to now at day resolution, so
        // nothing is reported in hours or minutes. Each tag shows only when its flag equals "1".
        helper.setText(R.id.comment_item_name, t.userNick)
                .setText(R.id.comment_item_time, DateUtils.getRelativeTimeSpanString(
                        DateUtils2.parseTime(t.time, "yyyy-MM-dd HH:mm:ss"), Calendar.getInstance().timeInMillis, DateUtils.DAY_IN_MILLIS))
                .setVisible(R.id.comment_item_good_tag, MonthUtils.isEqual(t.isGood, "1"))
                .setVisible(R.id.comment_item_top_tag, MonthUtils.isEqual(t.isTop, "1"))
                .addOnClickListener(R.id.comment_item_like)
                .setText(R.id.comment_item_content, Html.fromHtml(t.content))

        helper.getView<TextView>(R.id.comment_item_chapter_name).apply {
            // Rows are recycled, so the text is cleared when there is no chapter; a chapter titled
            // X shows as "(X)".
            if (t.chapter != null)
                text = String.format("(%s)", t.chapter.title)
            else
                text = ""
        }
        helper.getView<IconTextView>(R.id.comment_item_like).apply {
            // A liked comment shows at least 1, so a voteCount of 0 displays "1". The view is then
            // disabled so it cannot be liked again.
            if (t.liked) {
                setIcon(R.drawable.ic_comment_like_fill)
                text = Math.max(t.voteCount, 1).toString()
            } else {
                setIcon(R.drawable.ic_comment_like)
                text = t.voteCount.toString()
            }
            isEnabled = !t.liked
        }

        // A null or empty reply list hides the block; otherwise only the first reply's content is
        // shown, under a fixed label.
        val flag = reply?.isNotEmpty() ?: false
        helper.setVisible(R.id.comment_item_replay, flag)
        if (flag) {
            val comment = reply!![0]
            helper.setText(R.id.comment_item_replay_user_name, "作者")
                    .setText(R.id.comment_item_replay_content, comment.content)

        }
    }
}
