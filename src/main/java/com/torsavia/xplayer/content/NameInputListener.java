/*
 * Passes the text confirmed in the name dialog to the picker, which creates a playlist with that
 * name and adds the pending items to it.
 */
package com.torsavia.xplayer.content;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.DialogHelper2;

class NameInputListener implements DialogHelper2.TextConfirmListener {
  final ItemClickListener listener;

  NameInputListener(ItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onConfirm(AppCompatEditText editText) {
    listener.picker.createListAndAdd(listener.items, editText);
  }
}
