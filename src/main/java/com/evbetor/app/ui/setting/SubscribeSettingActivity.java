/*
 * Lists books with a switch for automatic subscription to the next chapter and saves each flip.
 * onCreate builds the presenter and the adapter, and an empty view shows while the list has no
 * rows. onResume calls presenter.start, which reloads the list into showBooks, and onPause calls
 * stop, so the list is fetched again each time the screen comes back. Switch changes go from the
 * adapter's listener straight to presenter.updateAutoSubscribe.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.widget.EmptyView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SubscribeSettingActivity extends AppCompatActivity implements SubscribePresenter.SubscribeView {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.auto_subscribe_list)
  RecyclerView mRecyclerView;

  private AutoSubscribeAdapter adapter;
  /**
   * Created in onCreate, which runs before onResume and onPause, the two methods that use it.
   */
  SubscribePresenter presenter;

  public static void start(Context context) {
    context.startActivity(new Intent(context, SubscribeSettingActivity.class));
  }

  @Override
  public void showBooks(List<Book> books) {
    Logger.d(books);
    // Replaces the whole list, so each reload discards the earlier rows.
    adapter.setNewData(books);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.subscribe_setting_act);
    ButterKnife.bind(this);

    presenter = new SubscribePresenter(RepositoryProvider.getRepository(getApplicationContext()),
        this);

    mToolbar.setTitle("自动订阅设置");
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    adapter = new AutoSubscribeAdapter(new ArrayList<>());
    EmptyView emptyView = new EmptyView(this);
    // The empty message tells the user that no book has the auto-subscribe-next-chapter option
    // checked.
    emptyView.updateStatus(EmptyView.Status.EMPTY, R.drawable.hint_nothing, "您还没有勾选“自动订阅下一章”的书");
    adapter.setEmptyView(emptyView);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(adapter);

    // The listener is set after setAdapter, but the list stays empty until onResume loads the
    // books, so no row is bound without it.
    adapter.setListener((id, checked) -> presenter.updateAutoSubscribe(id, checked));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    presenter.stop();
    MobclickAgent.onPageEnd("auto subscribe setting");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.start();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart("auto subscribe setting");
  }
}
