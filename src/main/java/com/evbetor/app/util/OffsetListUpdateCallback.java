package com.evbetor.app.util;

import android.support.v7.g.c;

import com.a.a.a.a.b_2;

public class OffsetListUpdateCallback implements c {
    private b_2 adapter;

    public OffsetListUpdateCallback(b_2 adapter) {
        this.adapter = adapter;
    }

    @Override public void a(int position, int count) {
        adapter.c(adapter.l() + position, count);
    }

    @Override public void a(int position, int count, Object payload) {
        adapter.a(adapter.l() + position, count, payload);
    }

    @Override public void b(int position, int count) {
        adapter.d(adapter.l() + position, count);
    }

    @Override public void c(int fromPosition, int toPosition) {
        adapter.b(adapter.l() + fromPosition, adapter.l() + toPosition);
    }
}
