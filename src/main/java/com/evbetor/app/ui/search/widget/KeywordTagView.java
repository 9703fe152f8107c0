/*
 * Inflates the keyword-tag layout straight into this horizontal, vertically centred row and keeps
 * its text and delete views. setKeyword and setOnDeleteClickListener then act on the children
 * found once in the constructor.
 */
package com.evbetor.app.ui.search.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * A row of the search history: the keyword, and a button that deletes it.
 */
public class KeywordTagView extends LinearLayout {

    private final TextView keywordView;
    private final View deleteView;

    public KeywordTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaching to this (true) must come before the findViewById calls below, which search
        // this row's own children.
        LayoutInflater.from(context).inflate(R.layout.search_keyword_tag, this, true);
        keywordView = (TextView) findViewById(R.id.search_keyword_text);
        deleteView = findViewById(R.id.search_keyword_delete);
    }

    public void setKeyword(String keyword) {
        keywordView.setText(keyword);
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }
}
