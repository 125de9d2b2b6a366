/*
 * Runs an in-player style panel for subtitle size, text colour, background opacity and shadow.
 * Each change is pushed to the SubtitlePositionController, which styles the real subtitle, and is
 * mirrored on a preview TextView that recomputes background and shadow by the same rules. show
 * inflates the panel once into the host, loads the controller's current values into the controls,
 * hides the real subtitle and pauses playback. hide reverses this and resumes playback only if
 * show paused a playing video. A row of fixed colour swatches in a horizontal RecyclerView selects
 * the text colour.
 */
package com.torsavia.xplayer.subtitle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torsavia.inplayer.widget.PlaybackControl;
import com.torsavia.xplayer.application.AppContext;

import unnamed.DensityUtil;
import unnamed.ProgressDrawables;

import video.player.videoplayes.R;

public class SubtitleStylePanel implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Swatch colours in display order; the adapter marks the one equal to the controller's text
     * colour.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFFEF500,
            0xFF9B2DC4, 0xFF00C03B, 0xFFAF057C, 0xFF4176F3, 0xFF00E7FD,
            0xFFFF9D00, 0xFF0078C5, 0xFFFD0037, 0xFFFF7000};

    private PlaybackControl playerHost;
    private SubtitlePositionController controller;
    private TextView preview, sizeLabel, backgroundLabel;
    private View panelView;
    private SeekBar sizeSeekBar, backgroundSeekBar;
    private ColorAdapter colorAdapter;
    /**
     * Holds whether show paused playback; hide reads it to decide whether to resume.
     */
    private boolean isFullscreen;
    /**
     * False while show loads values into the switches, so onCheckedChanged then only updates
     * visibility. True afterwards, so user toggles reach the controller.
     */
    private boolean ignoreChanges;

    private Switch backgroundSwitch, shadowSwitch;

    public SubtitleStylePanel(SubtitlePositionController controller, PlaybackControl playerHost) {
        this.controller = controller;
        this.playerHost = playerHost;
        this.colorAdapter = new ColorAdapter();
    }

    // Contrasting background colour (white for black text, black otherwise) with an alpha given in percent
    public static int withAlpha(int originalColor, int removeAlpha) {
        int mask = originalColor == Color.BLACK ? Color.WHITE : Color.BLACK;
        return ((removeAlpha * 255 / 100) & 0xff) << 24 | mask & 0x00ffffff;
    }

    private void updateBackground() {
        int bgColor = withAlpha(controller.getTextColor(), controller.getBackgroundAlpha());
        preview.setBackgroundColor(bgColor);
    }

    /**
     * Same offset and colour rule as SubtitlePositionController.applyShadow, applied to the
     * preview.
     */
    private void updateShadow() {
        float offset = controller.getScale() < 1 ? controller.getShadowSize() * controller.getScale() : controller.getShadowSize();
        float radius = offset == 0 ? 0 : 1;

        int color = controller.getTextColor() == Color.BLACK ? Color.WHITE : Color.BLACK;
        preview.setShadowLayer(radius, offset, offset, color);
    }

    private void applyTextColor(int color) {
        preview.setTextColor(color);
        updateShadow();
        updateBackground();
    }

    /**
     * Returns false when no panel is showing, so callers can tell whether anything was hidden.
     */
    public boolean hide() {
        if (panelView == null || (panelView.getVisibility() != View.VISIBLE)) return false;
        panelView.setVisibility(View.GONE);
        controller.setVisible(true);
        preview.setVisibility(View.GONE);

        if (isFullscreen) {
            playerHost.resume(0);
        }

        return true;
    }

    public void show(Activity activity, ViewGroup host, View.OnClickListener listener) {
        if (panelView == null) {
            panelView = LayoutInflater.from(activity).inflate(
                    R.layout.fp, host, false);
            Point point = DensityUtil.getScreenSize(activity);
            // Width is the shorter screen side less 16 dp on each side; the shift doubles the
            // margin.
            panelView.findViewById(R.id.a3v).getLayoutParams().width =
                    Math.min(point.x, point.y) - (DensityUtil.dpToPx(activity, 16F) << 1);

            sizeLabel = panelView.findViewById(R.id.a1v);
            sizeLabel.setText(String.valueOf(controller.getTextSize()));

            sizeSeekBar = panelView.findViewById(R.id.a44);
            ProgressDrawables.applyThumb(sizeSeekBar);
            // Progress 0–45, offset by 15, gives sizes 15–60 sp, the range the controller's
            // setTextSize accepts.
            sizeSeekBar.setMax(45);
            sizeSeekBar.setOnSeekBarChangeListener(this);

            RecyclerView colorsView = panelView.findViewById(R.id.nl);
            colorsView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            colorsView.setAdapter(colorAdapter);

            panelView.findViewById(R.id.uv).setOnClickListener(listener);
            preview = panelView.findViewById(R.id.zo);

            backgroundSwitch = panelView.findViewById(R.id.f9);
            backgroundLabel = panelView.findViewById(R.id.f6);
            backgroundSeekBar = panelView.findViewById(R.id.f8);
            ProgressDrawables.applyThumb(backgroundSeekBar);
            backgroundSwitch.setOnCheckedChangeListener(this);
            backgroundSeekBar.setOnSeekBarChangeListener(this);

            shadowSwitch = panelView.findViewById(R.id.a0z);
            shadowSwitch.setOnCheckedChangeListener(this);

            host.addView(panelView);
        }


        // These programmatic updates arrive with fromUser false, so they refresh the labels and
        // the preview background without writing back to the controller.
        sizeSeekBar.setProgress(controller.getTextSize() - 15);
        colorAdapter.selectedColor = controller.getTextColor();

        ignoreChanges = false;
        // With no background, the seek bar keeps its old progress; only the switch and visibility
        // change.
        if (controller.getBackgroundAlpha() > 0) {
            backgroundSwitch.setChecked(true);
            backgroundSeekBar.setProgress(controller.getBackgroundAlpha());
        } else {
            backgroundSwitch.setChecked(false);
        }
        shadowSwitch.setChecked(controller.getShadowSize() > 0);
        ignoreChanges = true;

        if (panelView.getVisibility() != View.VISIBLE) {
            panelView.setVisibility(View.VISIBLE);
        }

        controller.setVisible(false);

        preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, controller.getTextSize());
        applyTextColor(controller.getTextColor());
        preview.setVisibility(View.VISIBLE);

        isFullscreen = playerHost.pauseIfPlaying();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The background controls follow the switch's visibility even during show's setup.
        boolean isBackground = buttonView == backgroundSwitch;
        if (isBackground) {
            backgroundSeekBar.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            backgroundLabel.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }

        if (!ignoreChanges) return;
        if (isBackground) {
            // Turning the background on starts at full opacity. The seek bar update then refreshes
            // the label and the preview.
            int alpha = isChecked ? 100 : 0;
            controller.setBackgroundAlpha(alpha);
            backgroundSeekBar.setProgress(alpha);
        } else {
            // The shadow switch toggles between size 5, the controller's stored default, and 0.
            int shadow = isChecked ? 5 : 0;
            controller.setShadowSize(shadow);
            updateShadow();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == sizeSeekBar) {
            // Size changes go to both the controller and the preview. The shadow is redone because
            // its offset depends on scale.
            if (fromUser) {
                controller.setTextSize(progress + 15);
                preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 15);
                updateShadow();
            }
            sizeLabel.setText(String.valueOf(progress + 15));
        } else if (seekBar == backgroundSeekBar) {
            if (fromUser) {
                controller.setBackgroundAlpha(progress);
            }
            backgroundLabel.setText(String.valueOf(progress));
            // The preview background refreshes on every change, programmatic or not.
            updateBackground();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> implements View.OnClickListener {

        private int swatchPadding;
        private int selectedColor;

        private ColorAdapter() {
            swatchPadding = DensityUtil.dpToPx(AppContext.getAppContext(), 2F);
        }

        /**
         * Black gets a 1 px white stroke so its swatch has an outline; every other colour is a
         * plain fill.
         */
        private Drawable makeSwatchDrawable(int color) {
            if (color == Color.BLACK) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(color);
                drawable.setStroke(1, Color.WHITE);
                return drawable;
            }
            return new ColorDrawable(color);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.swatch.setImageDrawable(makeSwatchDrawable(COLORS[position]));
            holder.selectionBorder.setSelected(selectedColor == COLORS[position]);
            // The colour is stored as the click tag and read back in onClick.
            holder.selectionBorder.setTag(COLORS[position]);
            holder.selectionBorder.setOnClickListener(this);
            // Only the first swatch has no leading padding, giving a 2 dp gap between swatches.
            holder.itemView.setPaddingRelative(position == 0 ? 0 : swatchPadding, 0, 0, 0);
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ia, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return COLORS.length;
        }

        @Override
        public void onClick(View v) {
            // Clicking the selected colour again does nothing. Integer equals compares the boxed
            // tag with selectedColor by value.
            if (v.getTag() instanceof Integer && !v.getTag().equals(selectedColor)) {
                selectedColor = (int) v.getTag();

                // Redraws all swatches to move the selection mark, then updates the controller.
                // Background and shadow are re-applied because both choose a contrasting colour
                // from the text colour.
                notifyDataSetChanged();
                controller.setTextColor(selectedColor);
                controller.applyBackground();
                controller.applyShadow();

                applyTextColor(selectedColor);
            }
        }
    }

    private static class ColorViewHolder extends RecyclerView.ViewHolder {

        private final View itemView, selectionBorder;
        private final ImageView swatch;

        private ColorViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.selectionBorder = itemView.findViewById(R.id.qe);
            // The swatch image is a child of the selection border view.
            this.swatch = selectionBorder.findViewById(R.id.p2);
        }
    }
}
