/*
 * Screen that starts the data migration through MigrationPresenter as soon as it is created and
 * shows a done message when it ends. 200 ms later it opens MainActivity, records the migration as
 * done through MigrationUtil and closes itself.
 */
package com.evbetor.app.ui.migrate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.util.MigrationUtil;
import com.orhanobut.logger.Logger;

public class DataMigrateActivity extends AppCompatActivity implements MigrationPresenter.MigrationView {

  MigrationPresenter migrationPresenter;
  @BindView(R.id.migrate_tips) TextView mMigrateTips;

  /**
   * The empty body swallows back presses, so the screen closes only through finish after the
   * migration ends.
   */
  @Override public void onBackPressed() {

  }

  @Override public void onMigrationDone() {
    mMigrateTips.setText("数据迁移已完成");

    mMigrateTips.postDelayed(() -> {
      if (MigrationUtil.needMigrate(DataMigrateActivity.this)) {
        startActivity(new Intent(DataMigrateActivity.this, MainActivity.class));
      } else {
        startActivity(new Intent(DataMigrateActivity.this, MainActivity.class));
      }
      // Reached only from onMigrationDone, so the migrated mark is written only after the
      // repository work completed.
      MigrationUtil.markMigrated(DataMigrateActivity.this);
      finish();
    }, 200);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_data_migerite);

    ButterKnife.bind(this);

    Logger.d("执行数据迁移");

    migrationPresenter =
        new MigrationPresenter(RepositoryProvider.getRepository(this), DataMigrateActivity.this);
    migrationPresenter.startMigration();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Disposing here stops a migration still running from calling onMigrationDone on a destroyed
    // activity.
    migrationPresenter.stopMigration();
  }
}
