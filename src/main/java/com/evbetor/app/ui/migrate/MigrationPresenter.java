/*
 * Clears the repository's read history on an io thread and reports completion to the view on the
 * main thread, keeping the subscription so stopMigration can cancel it.
 */
package com.evbetor.app.ui.migrate;

import com.evbetor.app.data.DataRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MigrationPresenter {

  private DataRepository repository;
  private MigrationView view;
  private CompositeDisposable disposables;

  public MigrationPresenter(DataRepository repository, MigrationView view) {
    this.repository = repository;
    this.view = view;
    disposables = new CompositeDisposable();
  }

  void startMigration() {
    // Cancels an earlier run so a repeated start cannot report done twice.
    disposables.clear();
    Disposable disposable = repository.clearReadHistory()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> view.onMigrationDone());
    disposables.add(disposable);
  }

  void stopMigration() {
    // After dispose the container disposes anything added later at once, so startMigration cannot
    // run again after this.
    disposables.dispose();
    disposables.clear();
  }

  interface MigrationView {
    void onMigrationDone();
  }
}
