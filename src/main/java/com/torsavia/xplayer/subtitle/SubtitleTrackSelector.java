/*
 * Lists a video's embedded subtitle tracks and records which side the user is on: the embedded
 * tracks or "none", versus an external subtitle file. It builds a popup menu and a single-choice
 * dialog from that state. loadTracks scans the player's track info lazily and caches one TrackItem
 * per usable track, keyed by its position in the player's full track array. manualChoice is a
 * tri-state flag: it stays null until initChoice, initDefault, setExternalChoice,
 * setSubtitleEnabled or a dialog pick sets it. isManualChoice reads it as TRUE only, and the popup
 * and dialog use it with getSelectedIndex to choose labels and the checked row.
 */
package com.torsavia.xplayer.subtitle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.inplayer.misc.MediaFormatImpl;
import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.inplayer.widget.PlaybackControl;
import com.torsavia.xplayer.application.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtil;
import unnamed.TimeFormatter;
import unnamed.MediaFileMapper;

import video.player.videoplayes.R;

public class SubtitleTrackSelector {

    private XVideoView videoView;
    /**
     * Stays null until track info is available, then holds only the supported, non-default
     * subtitle tracks in player order.
     */
    @Nullable
    private List<TrackItem>                tracks;
    private boolean                        tracksLoaded;
    /**
     * Label the popup shows while on the embedded side. It is filled while loading if the player's
     * selected track is listed, and also by setSubtitleEnabled and by dialog picks.
     */
    private String                         selectedName;

    /**
     * Null means undecided, TRUE means the embedded or none side, and FALSE means the external
     * file. initChoice and initDefault only fill it while it is null.
     */
    private Boolean                        manualChoice = null;
    private boolean                        autoInitialized;
    private boolean                        defaultInitialized;
    @Nullable
    private AlertDialog                    trackDialog;

    public SubtitleTrackSelector(XVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * A valid player selection is enough on its own. Otherwise the result is true when at least
     * one supported track exists, which may trigger the first load.
     */
    public boolean isSelected() {
        int trackIndex = getSelectedIndex();
        if (trackIndex != -1) {
            return true;
        }
        loadTracks();
        return !(tracks == null || tracks.isEmpty());
    }

    private void loadTracks() {
        // The flag is set only after a non-null array was read. A call made before track info
        // exists leaves tracks null, and a later call tries again.
        if (tracksLoaded) {
            return;
        }
        ITrackInfo[] trackInfos = videoView.getTrackInfo();
        if (trackInfos == null) {
            return;
        }
        // Read before the loop so the loop can capture the selected track's label and deselect it
        // if its codec is unsupported.
        int selectedIndex = getSelectedIndex();
        tracks = new ArrayList<>(2);
        Context context = AppContext.getAppContext();
        String type = context.getString(R.string.a37);
        // position counts every entry of every type, so it matches the player's track index, while
        // index numbers only untitled subtitle labels. Example: video, audio, default subtitle,
        // titled subtitle, untitled subtitle gives items at positions 3 and 4, and the untitled
        // one is labelled "#1".
        int position = 0;
        int index = 1;
        for (ITrackInfo trackInfo : trackInfos) {
            // track type 3: timed text (subtitle) tracks
            if (trackInfo.getTrackType() == 3) {
                if (trackInfo.isDefault()) {
                    // Advanced here because continue skips the shared increment below, so each
                    // entry still adds exactly one.
                    position++;
                    continue;
                }
                if (SubtitleSupport.isSupported(((MediaFormatImpl) trackInfo.getFormat()).streamInfo.codecName)) {
                    TrackItem item = new TrackItem();
                    String title = trackInfo.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        item.label = title;
                    } else {
                        // Locale.ENGLISH keeps the counter in ASCII digits whatever the device
                        // locale.
                        item.label = String.format(Locale.ENGLISH, "%s #%d - %s", type, index++, MediaFileMapper.mapName(trackInfo.getLanguage()));
                    }
                    item.position = position;
                    tracks.add(item);
                    if (selectedIndex == position) {
                        this.selectedName = item.label;
                    }
                } else if (selectedIndex == position) {
                    // A selected track that the list will not offer is turned off, so the player
                    // cannot show a subtitle that the user cannot pick.
                    videoView.deselectTrack(selectedIndex);
                }
            }
            position++;
        }
        this.tracksLoaded = true;
    }

    /**
     * Returns the player position of the first listed track, or -1 when none were found.
     */
    public int firstTrackIndex() {
        loadTracks();
        int selectedIndex = -1;
        if (tracks != null && !tracks.isEmpty()) {
            selectedIndex = tracks.get(0).position;
        }
        return selectedIndex;
    }

    /**
     * Every clickable row shares one listener, so the caller tells them apart by view id. The
     * toggle row's id is swapped between R.id.a46 and R.id.a47 to signal which action it performs.
     */
    @NonNull
    public PopupWindow createPopupMenu(View anchor, String externalFile, boolean firstExternalSelected, boolean hasAddedSub, View.OnClickListener listener) {
        loadTracks();
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.cs, null, false);
        PopupWindow popupWindow = new PopupWindow(view, DensityUtil.dpToPx(anchor.getContext(), 300f), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView selectedClip = view.findViewById(R.id.a3q);
        TextView audioTrack = view.findViewById(R.id.a3u);
        TextView mediaInfo = view.findViewById(R.id.a3t);
        TextView addedSub = view.findViewById(R.id.a3r);
        TextView done = view.findViewById(R.id.a3w);
        TextView embeddedTime = view.findViewById(R.id.a43);
        embeddedTime.setOnClickListener(listener);
        audioTrack.setOnClickListener(listener);
        mediaInfo.setOnClickListener(listener);
        addedSub.setOnClickListener(listener);
        done.setOnClickListener(listener);
        String title = null;

        // The added-subtitle row appears only with an external file, when none was added yet and
        // the choice is not on the embedded side.
        if (externalFile != null && !hasAddedSub && !isManualChoice()) {
            addedSub.setVisibility(View.VISIBLE);
        }

        // Counts embedded tracks plus one for an external file. Example: two tracks plus a file
        // gives 3, which takes the multi-source branch.
        int trackSize = tracks != null ? tracks.size() + 0 : 0;
        if (externalFile != null) {
            trackSize++;
        }

        // Header text: selectedName on the embedded side, the formatted file name when the
        // external file is active, and otherwise the R.string.t5 text.
        if (trackSize > 0) {
            if (isManualChoice()) {
                title = selectedName;
            } else if (firstExternalSelected) {
                title = TimeFormatter.format(externalFile, null);
            }
            selectedClip.setText(title != null ? title : anchor.getResources().getString(R.string.t5));
            done.setVisibility(View.VISIBLE);
            // With a single source, the toggle row gets the a46 id when that source is currently
            // on, and the a47 id when it is off.
            if (trackSize == 1) {
                if (externalFile != null) {
                    if (firstExternalSelected) {
                        embeddedTime.setText(R.string.a3p);
                        embeddedTime.setId(R.id.a46);
                        embeddedTime.setVisibility(View.VISIBLE);
                        audioTrack.setVisibility(View.VISIBLE);
                        mediaInfo.setVisibility(View.VISIBLE);
                    } else {
                        embeddedTime.setText(R.string.a3q);
                        embeddedTime.setId(R.id.a47);
                        embeddedTime.setVisibility(View.VISIBLE);
                        audioTrack.setVisibility(View.VISIBLE);
                        mediaInfo.setVisibility(View.VISIBLE);
                    }
                } else {
                    embeddedTime.setVisibility(View.VISIBLE);
                    audioTrack.setVisibility(View.VISIBLE);
                    mediaInfo.setVisibility(View.VISIBLE);
                    // Safe to index here, because one source and no file means exactly one listed
                    // track.
                    if (tracks.get(0).position == getSelectedIndex()) {
                        embeddedTime.setText(R.string.a3p);
                        embeddedTime.setId(R.id.a46);
                    } else {
                        embeddedTime.setText(R.string.a3q);
                        embeddedTime.setId(R.id.a47);
                    }
                }
            } else {
                if (isManualChoice()) {
                    embeddedTime.setVisibility(View.VISIBLE);
                    audioTrack.setVisibility(View.VISIBLE);
                    mediaInfo.setVisibility(View.VISIBLE);
                } else {
                    embeddedTime.setVisibility(View.VISIBLE);
                    audioTrack.setVisibility(View.VISIBLE);
                    mediaInfo.setVisibility(View.VISIBLE);
                }
            }
        } else {
            selectedClip.setText(R.string.t5);
            audioTrack.setVisibility(View.VISIBLE);
            mediaInfo.setVisibility(View.VISIBLE);
        }
        // A ColorDrawable made with no color is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return popupWindow;
    }

    /**
     * Selections at or past the real track count are reported as -1, so callers only ever compare
     * against in-range positions.
     */
    public int getSelectedIndex() {
        int selectedIndex = videoView.getSelectedTrack(3);
        if (selectedIndex >= videoView.getRealTrackCount()) {
            selectedIndex = -1;
        }
        return selectedIndex;
    }

    public boolean hasTracks() {
        loadTracks();
        return tracks != null && !tracks.isEmpty();
    }

    /**
     * Runs once, on the first rendered frame. It keeps an existing decision. Otherwise it decides
     * true if a track is selected or any supported track exists.
     */
    public void initChoice() {
        if (autoInitialized) {
            return;
        }
        autoInitialized = true;
        if (manualChoice == null) {
            manualChoice = isSelected();
        }
    }

    /**
     * Runs once, on the first timed text from the player. It defaults to the embedded or "none"
     * side unless a choice was already made.
     */
    public void initDefault() {
        if (defaultInitialized) {
            return;
        }
        defaultInitialized = true;
        if (manualChoice == null) {
            manualChoice = Boolean.TRUE;
        }
    }

    /**
     * Overrides any earlier decision, and initChoice and initDefault will not undo it later.
     */
    public void setExternalChoice() {
        manualChoice = Boolean.FALSE;
    }

    /**
     * Disabling only renames the selection to the R.string.t5 text and leaves manualChoice as it
     * was.
     */
    public void setSubtitleEnabled(boolean enabled) {
        if (enabled) {
            manualChoice = Boolean.TRUE;
            loadTracks();
            if (tracks != null && tracks.size() == 1) {
                selectedName = tracks.get(0).label;
            }
        } else {
            selectedName = AppContext.getAppContext().getString(R.string.t5);
        }
    }

    /**
     * Reads tracks directly without loading them, so tracks must already have been loaded by an
     * earlier call such as hasTracks.
     */
    public void showTrackDialog(Context context, String externalFile, boolean firstExternalSelected, SubtitleSelectListener listener, PlaybackControl playbackControl) {
        // Row 0 is the R.string.t5 entry, rows 1..n are the tracks, and the file comes last.
        // Example: two tracks plus a file give four rows, with the file at row 3.
        List<String> items = new ArrayList<>(tracks.size() + 2);
        items.add(context.getString(R.string.t5));

        // Starts on row 0. A matching embedded track overrides it, and the file row overrides that
        // when the file is active and the choice is not embedded.
        int selected = 0;
        int selectedIndex = getSelectedIndex();
        int index = 1;

        for (TrackItem item : tracks) {
            if (selectedIndex == item.position) {
                selected = index;
            }
            items.add(item.label);
            index++;
        }

        if (externalFile != null) {
            items.add(externalFile);
            if (firstExternalSelected && !isManualChoice()) {
                selected = index;
            }
        }
        // Playback pauses while the dialog is open, and shouldResume records whether it was
        // running.
        boolean shouldResume = playbackControl.pauseIfPlaying();
        int finalSelected = selected;
        trackDialog = new AlertDialog.Builder(context).setTitle(R.string.a02).setSingleChoiceItems(items.toArray(new String[items.size()]), selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping the row that is already checked cancels the dialog, which resumes
                // through the cancel listener with 0. A real change resumes with 2 and dismisses,
                // which does not fire that listener.
                if (finalSelected != which) {
                    if (listener != null) {
                        if (which == 0) {
                            listener.onSelect(true, -1);
                            selectedName = AppContext.getAppContext().getString(R.string.t5);
                            manualChoice = Boolean.TRUE;
                        } else if (externalFile != null && which == items.size() - 1) {
                            listener.onSelect(false, -1);
                            manualChoice = Boolean.FALSE;
                        } else {
                            // Drops the row-0 offset. Example: row 2 maps to tracks[1], and the
                            // listener receives that item's player position.
                            int position = which - 1;
                            if (position < tracks.size()) {
                                TrackItem item = tracks.get(position);
                                listener.onSelect(true, item.position);
                                selectedName = item.label;
                                manualChoice = Boolean.TRUE;
                            }
                        }
                    }

                    if (shouldResume) {
                        playbackControl.resume(2);
                    }

                    dialog.dismiss();
                } else {
                    dialog.cancel();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (shouldResume) {
                    playbackControl.resume(0);
                }
            }
        }).show();
    }

    public boolean isShowing() {
        return trackDialog != null && trackDialog.isShowing();
    }

    public void dismiss() {
        if (trackDialog != null) {
            trackDialog.dismiss();
        }
    }

    /**
     * A null choice counts as false.
     */
    public boolean isManualChoice() {
        return Boolean.TRUE.equals(manualChoice);
    }

    /**
     * label is the text shown to the user; position is the index in the player's full track array
     * that is passed to onSelect.
     */
    private static class TrackItem {
        private String label;
        private int    position;
    }

    public interface SubtitleSelectListener {
        /**
         * embedded=true with index -1 means no subtitle. embedded=false means the external file.
         */
        void onSelect(boolean embedded, int index);
    }
}
