/*
 * Shows a bottom sheet of playlists and adds a batch of items to the one the user picks, or to a
 * new list named through a prompt. The row click handlers call back into this object: the dialog
 * field lets them dismiss the sheet, and addItemsToList or createListAndAdd perform the add. The
 * result tip is anchored to a view found from the context.
 */
package com.torsavia.xplayer.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.content.PlayListManager.PlayListBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper2;
import unnamed.PlayListAdapter;

import video.player.videoplayes.R;

public class PlayListPicker {
  private Context context;

  public PlayListPicker(Context context) {
    this.context = context;
  }

  Dialog dialog;

  /**
   * index is a position in PlayListManager.getAllLists(); a null or empty batch adds nothing.
   */
  final void addItemsToList(List<VideoPlayListBean> items, int index) {
    PlayListBean list = PlayListManager.getInstance().getAllLists().get(index);
    if (items == null || items.size() == 0) {
      return;
    }
    PlayListManager.getInstance().addItemsAndNotify(list, items, findAnchorView());
  }

  /**
   * The new list is registered, and so saved, only when there are items to add, so an empty batch
   * creates no list.
   */
  final void createListAndAdd(List<VideoPlayListBean> items, AppCompatEditText editText) {
    PlayListBean list = new PlayListBean();
    list.setName(editText.getText().toString());
    if (items == null || items.size() == 0) {
      return;
    }
    PlayListManager.getInstance().addList(list);
    PlayListManager.getInstance().addItemsAndNotify(list, items, findAnchorView());
  }

  final Context getContext() {
    return context;
  }

  /**
   * Uses the toolbar of an AppActivity, or else a view looked up by id in the Activity wrapped by
   * a ContextWrapper. It returns null for any other context, in which case the add shows no tip.
   */
  private View findAnchorView() {
    View anchor = null;
    Context context = this.context;
    if (context instanceof AppActivity) {
      anchor = ((AppActivity) context).getToolbar();
    } else if (context instanceof ContextWrapper) {
      Context baseContext = ((ContextWrapper) context).getBaseContext();
      if (baseContext instanceof Activity) {
        anchor = ((Activity) baseContext).findViewById(R.id.a6l);
      }
    }
    return anchor;
  }

  public void showPicker(ArrayList<VideoPlayListBean> items) {
    RecyclerView rv = new RecyclerView(getContext());
    LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    rv.setLayoutManager(manager);

    PlayListAdapter adapter = new PlayListAdapter(getContext());
    adapter.setOnItemClickListener(new ItemClickListener(this, items));
    rv.setAdapter(adapter);
    dialog = DialogHelper2.showBottomSheet(getContext(), rv, null);
  }
}
