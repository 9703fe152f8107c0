/*
 * Shows the about screen: a toolbar with an up arrow, a version line and a logo. start() is how
 * other screens open it. onCreate must bind the views before it touches any bound field. The
 * version text joins the installed version name, a build tag fixed in code and the channel values
 * held in AppConfig.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.util.CacheHelper;
import com.evbetor.app.util.SystemUtils;

public class AboutActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.about_version)
  TextView mVersion;

  @BindView(R.id.about_logo)
  View mLogo;

  public static void start(Context context) {
    Intent starter = new Intent(context, AboutActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_act);
    ButterKnife.bind(this);

    mToolbar.setTitle(getString(R.string.about_setting));
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The result has the shape "Ver 1.2-build(tag)(channel-flag)", where 1.2 is the installed
    // version name read through SystemUtils.
    final StringBuilder sb = new StringBuilder("Ver ");
    sb.append(SystemUtils.getVersionName(this))
        .append("-").append("build(").append("050644f").append(")")
        .append("(").append(AppConfig.channel).append("-").append(AppConfig.channelFlag)
        .append(")");
    mVersion.setText(sb);
    CacheHelper.loadLogo(this, mLogo);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow closes the screen through onBackPressed, and every item, handled or not, is
    // still passed on to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
