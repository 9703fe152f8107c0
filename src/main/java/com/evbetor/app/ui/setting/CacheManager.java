package com.evbetor.app.ui.setting;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.domain.ResourceState;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.util.StringUtils;

import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;

/**
 * The settings screen's caches and update check. Book caches are the Paper books named by a book
 * id under the cache folder (setCacheDir: the app's files folder, where Paper keeps them); image
 * caches are Glide's disk cache folder (setGlideCacheDir). Sizes are counted when observed, off the
 * main thread, and given as StringUtils.formatFileSize text.
 */
class CacheManager {

  private final DataRepository repository;
  private final PublishSubject<Resource<Update>> updateSubject = PublishSubject.create();
  private File cacheDir;
  private File glideCacheDir;

  CacheManager(DataRepository repository) {
    this.repository = repository;
  }

  void setCacheDir(File cacheDir) {
    this.cacheDir = cacheDir;
  }

  void setGlideCacheDir(File glideCacheDir) {
    this.glideCacheDir = glideCacheDir;
  }

  /**
   * Asks the server for the latest version; the answer, or the failure message, goes to
   * observeUpdate.
   */
  void refreshUpdate() {
    repository.checkUpdate().subscribe(new ApiObserver<Update>() {
      @Override
      public void onSuccess(Update update) {
        updateSubject.onNext(new Resource<>(update));
      }

      @Override
      public void onFailure(int code, String message) {
        updateSubject.onNext(new Resource<>(ResourceState.ERROR, message == null ? "检查更新失败" : message));
      }
    });
  }

  Observable<Resource<Update>> observeUpdate() {
    return updateSubject.hide();
  }

  Observable<String> observeBookCacheSize() {
    return Observable.fromCallable(() -> {
      long size = 0;
      for (File book : bookCaches(cacheDir)) {
        size += sizeOf(book);
      }
      return StringUtils.formatFileSize(size);
    }).subscribeOn(Schedulers.io());
  }

  Observable<String> observeImageCacheSize() {
    return Observable.fromCallable(() -> StringUtils.formatFileSize(sizeOf(glideCacheDir)))
        .subscribeOn(Schedulers.io());
  }

  /**
   * Deletes every book's cached chapters and chapter list (its Paper book) under dir; emits true
   * when done.
   */
  Observable<Boolean> clearBooks(File dir) {
    return Observable.fromCallable(() -> {
      for (File book : bookCaches(dir)) {
        Paper.book(book.getName()).destroy();
      }
      return true;
    }).subscribeOn(Schedulers.io());
  }

  private static File[] bookCaches(File dir) {
    File[] books = dir == null ? null : dir.listFiles(file -> file.isDirectory() && file.getName().matches("\\d+"));
    return books == null ? new File[0] : books;
  }

  private static long sizeOf(File file) {
    if (file == null || !file.exists()) {
      return 0;
    }
    if (file.isFile()) {
      return file.length();
    }
    long size = 0;
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        size += sizeOf(child);
      }
    }
    return size;
  }
}
