/*
 * Adapts CommonDrawerRenameView to this app's layout, icons, colors and strings. initViews
 * inflates the layout into this view, binds the inherited view fields by id, and makes the missing
 * badge open the rename dialog. The background colors are applied only when RemoteConfigCache
 * reports the network flag off. applyFileType turns a numeric file type into a drawable for
 * iconView and, when there is no thumbnail, also shows it tinted on videoIcon. The three string
 * getters supply the texts the base class asks for by those method names.
 */
package a.m.z.vi.view;

import a.m.z.R;

import android.content.Context;
import android.graphics.Color;
import android.supprot.design.widgit.view.CommonDrawerRenameView;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import unnamed.RemoteConfigCache;

public class DrawerRenameView extends CommonDrawerRenameView {
    public DrawerRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerRenameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(AttributeSet attrs) {
        // With no context the method returns before any field is bound, so the views stay unset.
        if(getContext() == null) return;
        // Passing this as root attaches the inflated children to this view, which is why
        // findViewById below finds them.
        inflate(getContext(), R.layout.x, this);
        this.rootView = findViewById(R.id.w0);
        this.thumbnailView = findViewById(R.id.L0);
        this.iconView = findViewById(R.id.k0);
        this.durationView = findViewById(R.id.S2);
        this.sizeView = findViewById(R.id.e3);
        this.nameView = findViewById(R.id.T2);
        this.videoIcon = findViewById(R.id.m1);
        this.missingBadge = findViewById(R.id.Z2);

        this.missingBadge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showRenameDialog();
            }
        });

        //apply theme color
        if(!RemoteConfigCache.isNetworkFlagEnabled(getContext())) {

            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.q));
            // #88000000 is black at alpha 0x88, so the duration label sits on a half-transparent
            // dark strip.
            durationView.setBackgroundColor(Color.parseColor("#88000000"));
        }
    }

    @Override
    public void applyFileType(int fileType, boolean hasThumbnail) {
        int fileIconId;
        // Types 2 to 7 each get their own drawable; 100 and every unlisted value share
        // R.drawable.y, so type 1 gets y.
        switch (fileType){
            case 2:
                fileIconId = R.drawable.C;
                break;
            case 3:
                fileIconId = R.drawable.A;
                break;
            case 4:
                fileIconId = R.drawable.r;
                break;
            case 5:
                fileIconId = R.drawable.p;
                break;
            case 7:
                fileIconId = R.drawable.u;
                break;
            case 6:
                fileIconId = R.drawable.q;
                break;
            case 100:
                fileIconId = R.drawable.y;
                break;
            default:
                fileIconId = R.drawable.y;
        }

        iconView.setImageResource(fileIconId);

        // When a thumbnail exists, videoIcon is left as it is here.
        if(!hasThumbnail) {
            videoIcon.setVisibility(VISIBLE);
            videoIcon.setImageResource(fileIconId);
            // Mutating first keeps the tint below on this drawable instead of on the resource's
            // shared state used by other views.
            videoIcon.getDrawable().mutate();
            DrawableCompat.setTint(videoIcon.getDrawable(), ContextCompat.getColor(context, R.color.f));
        }

    }

    @Override
    protected String getRenameStr() {
        return context.getString(R.string.k);
    }

    @Override
    protected String getInUseStr() {
        return context.getString(R.string.q);
    }

    @Override
    protected String getLoadingStr() {
        return context.getString(R.string.n0);
    }
}
