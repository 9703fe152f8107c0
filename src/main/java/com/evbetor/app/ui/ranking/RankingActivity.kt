/*
 * Opens a screen that holds only RecommendRankingFragment in the activity's content view, with an
 * up arrow in the action bar that closes it. Callers reach it through LAUNCHER.start instead of
 * building the intent themselves.
 */
package com.evbetor.app.ui.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.evbetor.app.R
import com.evbetor.app.ui.bookrecommend.ranking.RecommendRankingFragment

/**
 * The rankings on a screen of their own (the store's ranking entry): the ranking types beside the
 * ranked books of the chosen one.
 */
class RankingActivity : AppCompatActivity() {

    /**
     * The companion is named LAUNCHER, so Kotlin callers write RankingActivity.start(context).
     */
    companion object LAUNCHER {
        fun start(context: Context) {
            context.startActivity(Intent(context, RankingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.ranking_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the fragment by itself; replacing again
        // would throw away that restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, RecommendRankingFragment.newInstance())
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate only finishes this screen, returning to whichever one
        // launched it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
