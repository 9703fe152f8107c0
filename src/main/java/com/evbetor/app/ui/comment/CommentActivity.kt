/*
 * Hosts a single CommentFragment for one book. Callers go through Launcher.start, which packs the
 * book id into the intent, and onCreate reads it back and hands it to the fragment. onResume and
 * onPause report the screen to the analytics agent.
 */
package com.evbetor.app.ui.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

class CommentActivity : AppCompatActivity() {

    companion object Launcher {
        /**
         * The companion under the name the app's Java callers use: CommentActivity.launcher.start(...).
         */
        @JvmField
        val launcher = this

        /**
         * Starts the screen from any Context; the id travels under the "book_id" extra that
         * onCreate reads.
         */
        fun start(context: Context, bookId: Int) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra("book_id", bookId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        // A missing extra yields 0, which is passed to the fragment unchanged.
        val bookID = intent.getIntExtra("book_id", 0)

        supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, CommentFragment.newInstance(bookID))
                .commit()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
