package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The ad row of the player's lists: its item view is the container the ad card is put into.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(View adView) {
        ViewGroup container = (ViewGroup) itemView;
        if (adView != null && adView.getParent() == container) {
            return;
        }
        container.removeAllViews();
        if (adView != null) {
            CardViewCleaner.detachFromParent(adView);
            container.addView(adView);
        }
    }
}
