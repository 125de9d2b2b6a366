/*
 * RecyclerView adapter over the list that BackgroundPlayer.getPlaylist returns when the adapter is
 * built. Binding highlights the row whose uri equals the player's media path. Tapping a row
 * switches playback, and tapping its delete view may move playback before the entry is removed
 * from that list and the player reindexed. The adapter is the click and touch listener for every
 * row, with positions kept in view tags. Dragging needs an ItemTouchHelper passed to
 * setItemTouchHelper.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.utils.widget.BarView;

import java.util.ArrayList;

import video.player.videoplayes.R;

/**
 * Rows of the play-queue sheet (PlayQueuePopup): the background player's playlist, with the
 * playing row marked, a delete button and a drag handle.
 */
public class PlayQueueAdapter extends RecyclerView.Adapter<PlayQueueAdapter.PlaylistViewHolder> implements View.OnClickListener, View.OnTouchListener{

    /**
     * Stays null when no BackgroundPlayer exists at construction; getItemCount then reports 0
     * rows.
     */
    private ArrayList<VideoPlayListBean> playList;

    private ItemTouchHelper itemTouchHelper;

    private OnItemRemovedListener onItemRemovedListener;

    private Context context;


    public PlayQueueAdapter(Context context){

        BackgroundPlayer player = BackgroundPlayer.getInstance();

        if (player != null){

            playList = player.getPlaylist();

        }
        this.context = context;

    }


    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder,final int position) {

        // Only the row whose uri equals the current media path shows the bar, animated while
        // playing. Every other row hides it and stops it, because holders are recycled from rows
        // that may have been playing.
        if (BackgroundPlayer.getInstance().getMediaPath() != null && BackgroundPlayer.getInstance().getMediaPath().equals(playList.get(position).uri)){

            holder.barView.setVisibility(View.VISIBLE);
            if (BackgroundPlayer.getInstance().isPlaying()){

                holder.barView.startAnimation();

            } else{
                holder.barView.stopAnimation();

            }

            holder.titleView.setTextColor(ThemeUtils.getAttrColor(context, R.attr.em));


        } else{


            holder.titleView.setTextColor(ThemeUtils.getAttrColor(context, R.attr.iq));
            holder.barView.stopAnimation();
            holder.barView.setVisibility(View.INVISIBLE);


        }

        holder.titleView.setText(playList.get(position).displayName);

        // Tags hold the position at bind time. After a removal, notifyDataSetChanged rebinds every
        // row, so the tags are refreshed.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(this);

        holder.dragHandle.setOnTouchListener(this);
        // The drag handle's tag is the holder itself, because startDrag needs a ViewHolder and not
        // a position.
        holder.dragHandle.setTag(holder);

        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(this);

    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gn,parent, false));

    }


    @Override
    public int getItemCount() {
       return playList == null? 0: playList.size();
    }


    @Override
    public void onClick(View v) {

        BackgroundPlayer player = BackgroundPlayer.getInstance();

        // Delete path. If the deleted row is the one playing: when it is the only item, progress
        // is saved and the player finishes; when it is last, playback restarts at index 0;
        // otherwise the next index plays. playListAt runs before the removal, so deleting playing
        // row 2 of 5 starts row 3, which becomes row 2 afterwards.
        if(v.getId() == R.id.tg){

            // With nothing playing, the tap is ignored and no row is removed.
            if (player.getMediaPath() == null){
                return;
            }

            if (player.getMediaPath().equals(playList.get((Integer) v.getTag()).uri)){

                if (playList.size() <= 1){

                    BackgroundPlayer.getInstance().saveCurrentProgress();
                    player.finish(v.getContext(), true);

                } else if ((Integer) v.getTag() == playList.size() - 1){

                    BackgroundPlayer.getInstance().saveCurrentProgress();
                    player.playListAt(v.getContext(), player.getPlaylist(), player.getPlaylistName(), player.getPlaylistSource(), 0);

                } else{
                    BackgroundPlayer.getInstance().saveCurrentProgress();
                    player.playListAt(v.getContext(), player.getPlaylist(), player.getPlaylistName(), player.getPlaylistSource(), (Integer) v.getTag() + 1);

                }

            }

            playList.remove(playList.get((Integer) v.getTag()));

            // Reindexing happens after the removal and before the rebind, so the player's index
            // matches the shortened list.
            player.refreshIndex();

            notifyDataSetChanged();


           if (onItemRemovedListener != null){

                // The listener gets the position the removed row had.
                onItemRemovedListener.onItemRemoved((Integer) v.getTag());

           }

        } else{

            // Any other tap, on the row itself, switches playback to that position and rebinds so
            // the highlight moves.
            player.switchTo((Integer) v.getTag());

            notifyDataSetChanged();

        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN){

            if (v.getId() == R.id.l5){

                Object tag = v.getTag();

                if (tag instanceof  PlaylistViewHolder){

                    if (itemTouchHelper != null){

                        itemTouchHelper.startDrag((PlaylistViewHolder) tag);

                    }

                }

            }

        }

        // Every event on the handle is consumed. Dragging starts only on ACTION_DOWN, and only
        // when a helper has been set.
        return true;
    }


    /**
     * Caches the row's title, drag handle, delete view and playing bar, so binding does no view
     * lookups.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private View dragHandle;
        private View deleteView;
        private BarView barView;


        public PlaylistViewHolder(View v){

            super(v);

            titleView = v.findViewById(R.id.th);

            dragHandle = v.findViewById(R.id.l5);

            deleteView = v.findViewById(R.id.tg);

            barView =  v.findViewById(R.id.fd);

        }


    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper){

        this.itemTouchHelper = itemTouchHelper;

    }

    public void setOnItemRemovedListener(OnItemRemovedListener onItemRemovedListener){

        this.onItemRemovedListener = onItemRemovedListener;
    }


    public interface OnItemRemovedListener{

        void onItemRemoved(int pos);

    }



}
