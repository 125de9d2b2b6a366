/*
 * Handles a tap on a playlist picker row. It first dismisses the picker sheet, then reads the
 * row's integer tag: 1 opens a name prompt for a new list, and any other value n adds the items to
 * the list at index n - 2.
 */
package com.torsavia.xplayer.content;

import android.view.View;

import java.util.ArrayList;

import unnamed.DialogHelper2;

class ItemClickListener implements View.OnClickListener {
  final PlayListPicker picker;
  final ArrayList items;

  ItemClickListener(PlayListPicker picker, ArrayList items) {
    this.picker = picker;
    this.items = items;
  }

  @Override
  public void onClick(View v) {
    if (picker.dialog != null && picker.dialog.isShowing()) {
      picker.dialog.dismiss();
    }
    if (v.getTag() == null) {
      return;
    }
    int index = (int) v.getTag();
    if (index == 1) {
      DialogHelper2.showRenameDialog(picker.getContext(), new NameInputListener(this));
    } else {
      picker.addItemsToList(items, index - 2);
    }
  }
}
