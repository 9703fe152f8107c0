/*
 * Hosts the nickname-editing screen, and start() launches it. onCreate sets the layout, makes the
 * toolbar the action bar with an up arrow and a fixed title, and then puts a NickNameFragment into
 * R.id.container, where the editing happens. The toolbar's home item is sent to onBackPressed.
 * Each resume and pause is reported to MobclickAgent in pairs.
 */
package com.evbetor.app.ui.accountcenter.nickname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

class NickNameActivity : AppCompatActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, NickNameActivity::class.java))
        }
    }

    private fun addFragment() {
        // replace swaps out any fragment that the fragment manager restored into R.id.container,
        // so the container holds one fragment.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, NickNameFragment())
                .commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "修改昵称"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nick_name)
        setupToolbar()
        addFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The item parameter is nullable here, and a null item falls through to super unchanged.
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
