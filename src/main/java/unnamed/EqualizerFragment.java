package unnamed;

import android.content.SharedPreferences;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.service.BackgroundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import video.player.videoplayes.R;

/**
 * The player's audio effects panel: equalizer bands and presets, bass boost, virtualizer and
 * reverb on the audio session that plays. Every change is stored in the default preferences and
 * put on the session again through PlayerViewHelper, which also restores them on the next media.
 */
public class EqualizerFragment extends BasePlayerFragment implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {

    private SharedPreferences prefs;
    private int sessionId;
    private short minLevel;
    private SeekBar[] bandBars = new SeekBar[0];
    private Spinner presetSpinner;
    private SeekBar bassBar;
    private SeekBar virtualizerBar;
    private Spinner reverbSpinner;
    /**
     * Set while the views are filled in, so their listeners do not take it for a user change.
     */
    private boolean binding;

    @Override
    public int getLayoutType() {
        return DensityUtil.dpToPx(AppContext.getAppContext(), 300.0f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_equalizer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = true;
        prefs = PreferenceUtils.getDefaultPrefs(view.getContext());
        sessionId = audioSessionId();

        view.findViewById(R.id.eq_back).setOnClickListener(v -> {
            if (isActive()) {
                getActivity().onBackPressed();
            }
        });
        SwitchCompat enable = view.findViewById(R.id.eq_switch);
        enable.setChecked(prefs.getBoolean("switch", true));
        enable.setOnCheckedChangeListener(this);

        presetSpinner = view.findViewById(R.id.eq_preset);
        bindEqualizer(view);

        bassBar = view.findViewById(R.id.eq_bass);
        bassBar.setProgress(prefs.getInt("bass_strength", 0));
        bassBar.setOnSeekBarChangeListener(this);
        virtualizerBar = view.findViewById(R.id.eq_virtualizer);
        virtualizerBar.setProgress(prefs.getInt("virtualizer_strength", 0));
        virtualizerBar.setOnSeekBarChangeListener(this);

        reverbSpinner = view.findViewById(R.id.eq_reverb);
        reverbSpinner.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.eq_reverb_presets)));
        reverbSpinner.setSelection(prefs.getInt("reverb_preset", PresetReverb.PRESET_NONE));
        reverbSpinner.setOnItemSelectedListener(this);
        // Spinners report their first selection on the next layout pass.
        view.post(() -> binding = false);
    }

    /**
     * Band rows and presets come from the session's equalizer; without one the section says so.
     */
    private void bindEqualizer(View view) {
        LinearLayout bands = view.findViewById(R.id.eq_bands);
        AudioEqualizer equalizer = null;
        try {
            equalizer = new AudioEqualizer(sessionId);
            short count = equalizer.getNumberOfBands();
            short[] range = equalizer.getBandLevelRange();
            minLevel = range[0];
            short[] saved = BrightnessEffect.parseLevels(prefs.getString("eq_bands", null));
            bandBars = new SeekBar[count];
            for (short band = 0; band < count; band++) {
                View row = LayoutInflater.from(view.getContext()).inflate(R.layout.player_equalizer_band, bands, false);
                ((TextView) row.findViewById(R.id.eq_band_label)).setText(formatFrequency(equalizer.getCenterFreq(band)));
                SeekBar bar = row.findViewById(R.id.eq_band_level);
                bar.setMax(range[1] - range[0]);
                int level = saved != null && saved.length == count ? saved[band] : equalizer.getBandLevel(band);
                bar.setProgress(level - minLevel);
                bar.setOnSeekBarChangeListener(this);
                bandBars[band] = bar;
                bands.addView(row);
            }
            List<String> presets = new ArrayList<>();
            presets.add(getString(R.string.eq_custom));
            for (int i = 0; i < equalizer.getNumberOfPresets(); i++) {
                presets.add(equalizer.getPresetName(i));
            }
            presetSpinner.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, presets));
            presetSpinner.setSelection(Math.min(prefs.getInt("eq_preset", -1) + 1, presets.size() - 1));
            presetSpinner.setOnItemSelectedListener(this);
        } catch (RuntimeException e) {
            presetSpinner.setVisibility(View.GONE);
            view.findViewById(R.id.eq_unsupported).setVisibility(View.VISIBLE);
        } finally {
            if (equalizer != null) {
                equalizer.release();
            }
        }
    }

    private static String formatFrequency(int milliHertz) {
        int hertz = milliHertz / 1000;
        return hertz >= 1000 ? String.format(Locale.ENGLISH, "%.1f kHz", hertz / 1000.0f) : hertz + " Hz";
    }

    private int audioSessionId() {
        if (playerView != null) {
            return playerView.getAudioSessionId();
        }
        MediaPlayerBase player = BackgroundPlayer.getInstance().getPlayer();
        return player != null ? player.getAudioSessionId() : 0;
    }

    /**
     * Stores that the effects were adjusted and puts them on the session again from the stored
     * settings.
     */
    private void applyChanges(SharedPreferences.Editor editor) {
        editor.putBoolean("effect_adjusted", true).apply();
        PlayerViewHelper.releaseEffects();
        PlayerViewHelper.applyEffectSettings(sessionId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        applyChanges(prefs.edit().putBoolean("switch", isChecked));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SharedPreferences.Editor editor = prefs.edit();
        if (seekBar == bassBar) {
            editor.putInt("bass_strength", seekBar.getProgress());
        } else if (seekBar == virtualizerBar) {
            editor.putInt("virtualizer_strength", seekBar.getProgress());
        } else {
            // Moving a band makes the levels the user's own: the preset goes back to custom.
            StringBuilder levels = new StringBuilder();
            for (SeekBar bar : bandBars) {
                if (levels.length() > 0) {
                    levels.append(',');
                }
                levels.append(bar.getProgress() + minLevel);
            }
            editor.putString("eq_bands", levels.toString()).putInt("eq_preset", -1);
            binding = true;
            presetSpinner.setSelection(0);
            presetSpinner.post(() -> binding = false);
        }
        applyChanges(editor);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (binding) {
            return;
        }
        if (parent == reverbSpinner) {
            applyChanges(prefs.edit().putInt("reverb_preset", position));
        } else {
            applyChanges(prefs.edit().putInt("eq_preset", position - 1));
            if (position > 0) {
                showPresetLevels();
            }
        }
    }

    /**
     * The bands show the levels of the preset now on the session.
     */
    private void showPresetLevels() {
        AudioEqualizer equalizer = null;
        try {
            equalizer = new AudioEqualizer(sessionId);
            for (short band = 0; band < bandBars.length; band++) {
                bandBars[band].setProgress(equalizer.getBandLevel(band) - minLevel);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (equalizer != null) {
                equalizer.release();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
