/*
 * Shows one of three record lists, chosen by the "recordType" extra. Each start function writes a
 * different type value, and the subscribe variant also carries a "bookId". onCreate sets up the
 * toolbar, whose title depends on the same type, and then adds the matching fragment to
 * R.id.container. Both steps read the extra again with -1 as the default. A missing or unknown
 * type therefore leaves the title unset and commits a transaction with nothing in it. Up
 * navigation and the MobclickAgent pause and resume calls work as they do in NickNameActivity.
 */
package com.evbetor.app.ui.accountcenter.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.evbetor.app.R
import com.evbetor.app.ui.accountcenter.record.book.BookRecordFragment
import com.evbetor.app.ui.accountcenter.record.reward.RewardRecordFragment
import com.evbetor.app.ui.accountcenter.record.subscribe.RecordDetailFragment
import com.umeng.analytics.MobclickAgent

class RecordActivity : AppCompatActivity() {

    companion object {

        // Values of the "recordType" extra
        var subscribeType = 3
        /**
         * These are vars, so reassigning one at runtime changes both what the start functions
         * write and what addRecordFragment and setupToolbar match against.
         */
        var bookType = 1
        var rewardType = 2

        @JvmStatic
        fun startSubscribeRecord(context: Context, bookId: String) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("recordType", subscribeType)
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }

        fun startRewardRecord(context: Context) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("recordType", rewardType)
            context.startActivity(intent)
        }

        fun startBookRecord(context: Context) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("recordType", bookType)
            context.startActivity(intent)
        }
    }

    private fun addRecordFragment() {
        val transaction = supportFragmentManager.beginTransaction()

        // Example: startBookRecord writes 1, which matches bookType, so a BookRecordFragment is
        // put into the container.
        val type = intent.getIntExtra("recordType", -1)

        if (type == subscribeType) {
            val subscribeRecordFragment = RecordDetailFragment()
            val bundle = Bundle()
            // The book id is passed to RecordDetailFragment as an argument under the same key. If
            // the extra is absent, getStringExtra returns null and null is stored.
            bundle.putString("bookId", intent.getStringExtra("bookId"))
            subscribeRecordFragment.arguments = bundle
            transaction.replace(R.id.container, subscribeRecordFragment)
        } else if (type == bookType) {
            transaction.replace(R.id.container, BookRecordFragment())
        } else if (type == rewardType) {
            transaction.replace(R.id.container, RewardRecordFragment())
        }

        transaction.commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            val type = intent.getIntExtra("recordType", -1)
            if (type == bookType) {
                title = "书包记录 "
            } else if (type == rewardType) {
                title = "打赏记录 "
            } else if (type == subscribeType) {
                title = "章节订阅记录 "
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_subscribe)
        setupToolbar()
        addRecordFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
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
