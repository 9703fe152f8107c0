/*
 * Hosts the user info screen. On creation it sets the layout, installs the toolbar as the action
 * bar with an up arrow and a title, and adds UserInfoFragment into the container. The fragment is
 * added only on a fresh start. The up arrow is routed to the back press, and pause and resume are
 * reported to MobclickAgent.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

class UserInfoActivity : AppCompatActivity() {

    private fun showUserInfoFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, UserInfoFragment())
            .commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        // The action bar can be null, in which case the toolbar keeps its defaults.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setTitle("用户资料")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)

        setupToolbar()
        // A recreated screen has its fragment, and so a camera's pending result, back from the saved state.
        if (savedInstanceState != null) return
        showUserInfoFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home arrow triggers a back press, but the superclass result is still returned rather
        // than marking the event as consumed.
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

    companion object {
        /**
         * Starts the screen from any context; no extras are passed.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }
}
