package com.wh.watermarkphoto;

import android.view.View;

/**
 * What a list row reports; each listener overrides only the calls it needs.
 */
public interface OnItemClickInterface<T> {

    default void onItemClick(View view, T data, int position) {
    }

    default void switchButtonChangeListener(View view, T data, int position, boolean isFlag) {
    }

    default void historyDeleteClick(T data, int position) {
    }
}
