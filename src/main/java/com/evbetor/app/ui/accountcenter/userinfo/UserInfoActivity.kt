package com.evbetor.app.ui.accountcenter.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

class UserInfoActivity : android.support.v7.app.c() {

    private fun showUserInfoFragment() {
        g().a()
            .b(R.id.container, UserInfoFragment())
            .c()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        a(toolbar)

        val actionBar = h()
        // The title and up arrow are set only when an action bar is present.
        if (actionBar != null) {
            actionBar.b(true)
            actionBar.a(true)
            actionBar.a("用户资料")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)

        setupToolbar()
        showUserInfoFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            // The home arrow acts like back, and the item is still passed to the superclass.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with the MobclickAgent call in onResume, one call per pause and per resume.
        MobclickAgent.a(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.b(this)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }
}
