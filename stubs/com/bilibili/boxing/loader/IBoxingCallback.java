// Stand-in for boxing's load callback: told when a full-size image has loaded or failed.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {

    void onSuccess();

    void onFail(Throwable t);
}
