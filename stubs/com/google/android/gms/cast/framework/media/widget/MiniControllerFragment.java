// Stand-in for com.google.android.gms.cast.framework.media.widget.MiniControllerFragment
// (play-services-cast-framework, not served): the small cast controller strip. As the real one
// ships its layout under the name cast_mini_controller, this one shows the app's layout of that
// name; it is visible while a cast session runs, and a tap opens the expanded controller
// activity named in the CastMediaOptions.
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class MiniControllerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(context.getResources().getIdentifier("cast_mini_controller", "layout",
                context.getPackageName()), container, false);
        view.setOnClickListener(v -> {
            CastMediaOptions options = CastContext.getSharedInstance(v.getContext()).getCastOptions().getCastMediaOptions();
            if (options != null && options.getExpandedControllerActivityClassName() != null) {
                v.getContext().startActivity(new Intent().setClassName(v.getContext(),
                        options.getExpandedControllerActivityClassName()));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            boolean casting;
            try {
                casting = CastContext.getSharedInstance(requireContext()).getSessionManager().getCurrentCastSession() != null;
            } catch (IllegalStateException noCastOptions) {
                casting = false;
            }
            view.setVisibility(casting ? View.VISIBLE : View.GONE);
        }
    }
}
