/*
 * Shows a list of TaskInfo entries as rows with a checkbox and a title, and tapping a row flips
 * that entry's done flag. The adapter keeps the caller's list and changes its entries in place. It
 * then asks RecyclerView to rebind the row, so the checkbox follows the new state.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.TaskInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CheckableListAdapter extends RecyclerView.Adapter<CheckableListAdapter.ItemViewHolder> {

  /**
   * The list belongs to the caller, and toggles write straight into its TaskInfo objects.
   */
  private ArrayList<TaskInfo> items;
  private Context context;

  public CheckableListAdapter(Context context, ArrayList<TaskInfo> options) {
    this.context = context;
    this.items = options;
  }

  @NonNull
  @Override
  public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    // The view is inflated without a parent; RecyclerView attaches it itself.
    View view = LayoutInflater.from(context).inflate(R.layout.i, null);
    final ItemViewHolder holder = new ItemViewHolder(view);
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read when the click happens, not when the holder is created, because
        // holders are reused for different rows.
        int position = holder.getAdapterPosition();
        TaskInfo selectable = items.get(position);
        selectable.setDone(!selectable.isDone());
        // The rebind through onBindViewHolder is what updates the checkbox.
        CheckableListAdapter.this.notifyItemChanged(position);
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
    TaskInfo task = items.get(i);
    itemViewHolder.title.setText(task.getCount());
    itemViewHolder.checkBox.setChecked(task.isDone());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    View container;
    CheckBox checkBox;
    TextView title;

    public ItemViewHolder(@NonNull View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.r);
      checkBox = itemView.findViewById(R.id.j);
      title = itemView.findViewById(R.id.H);
    }
  }
}
