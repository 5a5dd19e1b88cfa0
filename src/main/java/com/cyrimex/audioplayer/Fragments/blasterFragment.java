/*
 * Builds the sound-effects screen: one static Equalizer, a Virtualizer and SongService's shared
 * BassBoost, each attached to the player's audio session when SongService runs and to a fixed
 * session otherwise. onCreateView sets things up in order: it creates the equalizer, runs init()
 * for the knobs, starts PresetLoadTask, runs load_spinner_data() for the saved sets and bar
 * positions, and runs click() for the listeners. Band bars map equalizer levels with a 1500
 * offset. The spinner lists ten engine presets and then the user's sets, and a selection applies
 * through PresetApplyTask. Knob positions and strengths go to several preference stores, and
 * onDestroy writes the band levels back to a text file.
 */
package com.cyrimex.audioplayer.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrimex.audioplayer.Blaster.KnobView;
import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

import app.player.MediaUtils;
import app.player.PrefsStore;
import app.player.ViewMetrics;

import frequency.FrequencySet;
import frequency.FrequencySetModel;

import prefs.BassCornerPrefs;
import prefs.BlasterPrefs;
import prefs.CornerPrefs;
import prefs.VirtualPrefs;

public class blasterFragment extends Fragment {
    /**
     * Static, so onKeyDown and audio_manager reach the bar of the latest inflated view.
     */
    public static SeekBar vol;
    private FrequencySetModel model;
    public static AudioManager audioManager;
    /**
     * Slot i drives equalizer band i; only five bands are handled anywhere in this class.
     */
    private SeekBar[] bandSeekBars = new SeekBar[5];
    public static Spinner spinner;
    /**
     * Static and set in onCreateView, so setBlockerVisibility needs a view to have been created
     * first.
     */
    public static FrameLayout blasterBlocker;
    public View view;
    public static KnobView knob_bass;
    public BassCornerPrefs bassCornerPrefrs;
    public TextView txt_bass_status;
    public static KnobView knob_virtualizer;
    public ImageView iv_bass;
    /**
     * Drives the bass effect and keeps its strength and knob position in preferences.
     */
    public KnobView.ProgressListener bass_listener = new KnobView.ProgressListener() {
        @Override
        public void onStartTracking(KnobView knob, int progress) {
        }

        @Override
        public void onStopTracking(KnobView knob, int progress) {
            // Keeps where the knob was left, so that init() turns it back there.
            bassCornerPrefrs.editor.putFloat("is_x", knob.touchX).putFloat("is_y", knob.touchY).commit();
        }

        @Override
        public void onProgressChanged(boolean fromUser, int progress) {
            // The level is one above the progress, so the lowest strength sent is 10, not 0:
            // progress 0 gives strength 10 and progress 49 gives 500.
            int level = progress + 1;
            Log.e("equalizerprogress", String.valueOf(level) + "");

            // A new BassBoost is built on every change, in place of the one before, attached to
            // the playing session if the service runs. The strength below is then applied to that
            // new instance, which is turned on.
            recreateBassBoost();

            try {

                SongService.bassBoost.setStrength((short) (level * 10));
                SongService.bassBoost.setEnabled(true);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // store the bass strength through the shared editor
            FragmentActivity activity = getActivity();
            // The same level times ten that was just applied to the effect is what gets stored.
            short strength = (short) (level * 10);
            // PrefsStore keeps one static editor; if none exists yet, one is made from the secret
            // prefs and stored back so later callers reuse it.
            SharedPreferences.Editor editor = PrefsStore.editor;
            if (editor == null) {
                editor = PrefsStore.getSecretPrefs(activity).edit();
            }
            PrefsStore.editor = editor;
            editor.putInt("Bass", strength);
            // This normally fetches the same editor that received the put above; commit() then
            // writes it synchronously.
            SharedPreferences.Editor commitEditor = PrefsStore.editor;
            if (commitEditor == null) {
                commitEditor = PrefsStore.getSecretPrefs(activity).edit();
            }
            PrefsStore.editor = commitEditor;
            commitEditor.commit();

        }
    };
    public BlasterPrefs blasterPrefrs;
    public String[] names;
    public ImageButton buttonok;
    public int cnt = 0;
    public CornerPrefs cornerPrefrs;
    public VirtualPrefs virtualPrefrs;
    private Virtualizer mVirtualizer = null;
    /**
     * Runs parallel to names: entry i is the icon for spinner row i.
     */
    public ArrayList<Integer> presetImages = new ArrayList();
    public ArrayList<ViewMetrics> presets = new ArrayList();
    /**
     * Drives the virtualizer effect and keeps its level and knob position in preferences.
     */
    public KnobView.ProgressListener virtualizer_listener = new KnobView.ProgressListener() {
        @Override
        public void onStartTracking(KnobView knob, int progress) {
        }

        @Override
        public void onStopTracking(KnobView knob, int progress) {
            // Uses cornerPrefrs, separate from bass_listener's bassCornerPrefrs, so each knob
            // keeps its own last touch point.
            cornerPrefrs.editor.putFloat("is_x", knob.touchX).putFloat("is_y", knob.touchY).commit();
        }

        @Override
        public void onProgressChanged(boolean fromUser, int progress) {
            int level = progress + 1;
            // Stores level (progress + 1), and init later passes this stored number straight back
            // as the knob progress.
            virtualPrefrs.editor.putInt("is_virtual", level);
            virtualPrefrs.editor.commit();
            // Skips the effect while no Virtualizer has been built yet.
            if (mVirtualizer != null) {
                mVirtualizer.setEnabled(true);
                mVirtualizer.setStrength((short) (level * 10));
            }

        }
    };
    /**
     * Static and shared across fragment instances; onCreateView releases the old one before
     * replacing it.
     */
    public static Equalizer equalizer;

    /**
     * Expects view and all prefs wrappers to exist already, which onCreateView ensures by calling
     * this after them. The "is_blaster" flag decides whether both knobs start enabled with their
     * saved values or disabled at zero.
     */
    public void init() {
        knob_bass = view.findViewById(R.id.knob_bass);
        knob_virtualizer = view.findViewById(R.id.knob_virtualizer);
        txt_bass_status = view.findViewById(R.id.txt_bass_status);
        iv_bass = view.findViewById(R.id.iv_bass);

        if (blasterPrefrs.prefs.getBoolean("is_blaster", false)) {

            knob_bass.setEnabled(true);
            txt_bass_status.setText("Bass On");
            iv_bass.setImageResource(R.drawable.bass);
            // The stored bass level is divided by ten to turn it back into knob units.
            setBassKnobProgress(PrefsStore.getBassLevel(getActivity()) / 10);

            knob_virtualizer.setEnabled(true);
            // On the first call mVirtualizer is still null, so the strength part of
            // setVirtualizerKnobProgress is skipped here; only the knob moves.
            setVirtualizerKnobProgress(virtualPrefrs.prefs.getInt("is_virtual", 0));


        } else {
            knob_bass.setEnabled(false);
            txt_bass_status.setText("Bass Off");
            iv_bass.setImageResource(R.drawable.soundon);
            setBassKnobProgress(0);
            knob_virtualizer.setEnabled(false);
            // With the blaster off, both knobs are shown at zero and disabled.
            setVirtualizerKnobProgress(0);


        }


        vol = view.findViewById(R.id.vol);

        bandSeekBars[0] = view.findViewById(R.id.band1);
        bandSeekBars[1] = view.findViewById(R.id.band2);
        bandSeekBars[2] = view.findViewById(R.id.band3);
        bandSeekBars[3] = view.findViewById(R.id.band4);
        bandSeekBars[4] = view.findViewById(R.id.band5);
        spinner = view.findViewById(R.id.presetSpinner);
        buttonok = view.findViewById(R.id.buttonok);
        // Attaches to the live player's session when SongService is running; otherwise it uses a
        // fixed session id.
        if (MediaUtils.isServiceRunning(SongService.class.getName(), getActivity())){
            mVirtualizer = new Virtualizer(0, SongService.mediaPlayer.getAudioSessionId());
        }else{
            mVirtualizer = new Virtualizer(0, 1000);

        }

        mVirtualizer.setEnabled(true);
    }

    /**
     * Rebuilds the spinner entries from model.sets, so load_spinner_data must have set model
     * first. It runs once 200 ms after startup and again after each saved set.
     */
    public void loadPresets() {

        try {

            // Ten engine presets are followed by the user's sets; with 3 saved sets the array has
            // 13 entries, and indexes 10 to 12 are the custom ones.
            names = new String[10 + model.sets.size()];
            presetImages.clear();

            // Each name picks its icon by a case-insensitive match, and unknown names get the
            // generic genre icon.
            for (short index = 0; index < names.length; index++) {
                names[index] = equalizer.getPresetName(index);
                if (names[index].equalsIgnoreCase("normal")) {
                    presetImages.add(R.drawable.normal);
                } else if (names[index].equalsIgnoreCase("classical")) {
                    presetImages.add(R.drawable.classical);
                } else if (names[index].equalsIgnoreCase("dance")) {
                    presetImages.add(R.drawable.dance);
                } else if (names[index].equalsIgnoreCase("flat")) {
                    presetImages.add(R.drawable.flat);
                } else if (names[index].equalsIgnoreCase("folk")) {
                    presetImages.add(R.drawable.folk);
                } else if (names[index].equalsIgnoreCase("heavy metal")) {
                    presetImages.add(R.drawable.heavy_metal);
                } else if (names[index].equalsIgnoreCase("hip hop")) {
                    presetImages.add(R.drawable.hip_hop);
                } else if (names[index].equalsIgnoreCase("jazz")) {
                    presetImages.add(R.drawable.jazz);
                } else if (names[index].equalsIgnoreCase("pop")) {
                    presetImages.add(R.drawable.pop);
                } else if (names[index].equalsIgnoreCase("rock")) {
                    presetImages.add(R.drawable.rock);
                } else {
                    presetImages.add(R.drawable.genre);

                }

            }


            // Custom names overwrite positions from 10 on; PresetApplyTask relies on this same
            // offset of 10.
            for (short i = 0; i < model.sets.size(); i++) {
                names[i + 10] = model.sets.get(i).name;
            }

            PresetAdapter adapter1 = new PresetAdapter(getActivity(), names);

            // Filling the spinner selects its first entry, which is no choice of the user's: with
            // the listener off while the selection is made, preset 0 is not applied over the
            // restored band positions.
            AdapterView.OnItemSelectedListener selected = spinner.getOnItemSelectedListener();
            spinner.setOnItemSelectedListener(null);
            spinner.setAdapter(adapter1);
            spinner.setSelection(0, false);
            spinner.setOnItemSelectedListener(selected);
            new PresetAdapter(getActivity(), names).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved frequency sets and band positions from the "Music Player" folder on external
     * storage, fills the five bars and schedules loadPresets.
     */
    public void load_spinner_data() {
        model = new FrequencySetModel();
        File sdCard = Environment.getExternalStorageDirectory();

        File file = new File(sdCard.getAbsolutePath() + "/Music Player/frequncyset.txt");
        // When the sets file is missing, model.save() is called before the read below.
        if (!file.exists()) {
            model.save();
        }

        // load frequency sets, one comma separated line per set
        try {
            Scanner scanner = model.scanner = new Scanner(new FileInputStream(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Music Player/frequncyset.txt"));
            try {
                // Each line holds the id, five band levels and the name, in that order: parts[0],
                // parts[1..5], parts[6]; an empty name is kept as an empty last field.
                scanner.useDelimiter("\n");
                while (model.scanner.hasNext()) {
                    // Example: the line "0,300,-200,0,0,100,Live" gives id 0, levels 300, -200, 0,
                    // 0, 100 and the name "Live".
                    String[] parts = model.scanner.next().split(",", -1);
                    short id = Short.parseShort(parts[0]);
                    short[] levels = new short[5];
                    FrequencySet set = new FrequencySet(id, parts[6]);
                    for (int i = 1; i < 6; i++) {
                        levels[i - 1] = Short.parseShort(parts[i]);
                    }
                    for (int i = 0; i < 5; i++) {
                        set.levels[i] = levels[i];
                    }
                    // The id read from the line is used as the insert position in model.sets.
                    model.sets.add(id, set);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                scanner.close();
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }

        try {

            // load position
            file = new File(sdCard.getAbsolutePath() + "/Music Player/position.txt");
            if (file.exists()) {
                // position.txt holds the band levels that onDestroy wrote, one per line.
                model.load();
            } else {

                // With no saved positions, every band in the model starts at level 0, which is the
                // middle of each bar.
                for (short i = 0; i < 5; i++) {
                    model.setBandLevel(i, (short) 0);

                    int level = (i >= 0 && i < model.bandLevels.length) ? model.bandLevels[i] : 0;
                    Log.i("Seek level : ", (level + 1500) + "");


                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The delay lets loadPresets run after click() has installed the spinner listener, which
        // loadPresets then holds off while it fills the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPresets();
            }
        }, 200);

        for (int i = 0; i < 5; i++) {
            try {


                // A range of 0 to 3000 with a 1500 offset covers levels from -1500 to 1500; level
                // -300 shows as progress 1200.
                bandSeekBars[i].setMax(3000);
                short band = (short) i;
                // seek bars show the band level shifted by 1500
                int level = (band >= 0 && band < model.bandLevels.length) ? model.bandLevels[band] : 0;
                bandSeekBars[i].setProgress(level + 1500);

                // The listener is attached after the progress is set, so this restore changes only
                // the bar, not the model or the equalizer.
                bandSeekBars[i].setOnSeekBarChangeListener(new BandSeekListener());


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the effect this fragment built.
        if (mVirtualizer != null) {
            mVirtualizer.release();
        }

        // save band positions
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music Player/");
        // Creates the folder if needed so the position file can be opened.
        dir.mkdirs();
        try {
            model.writer = new PrintWriter(new FileOutputStream(new File(dir, "position.txt")));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            // If the file cannot be opened, nothing is saved and the earlier positions stay as
            // they were.
            return;
        }
        String content = "";
        // Writes one level per line in band order, the layout that load_spinner_data expects to
        // find in position.txt.
        for (short i = 0; i < model.bandLevels.length; i++) {
            content = content + model.bandLevels[i] + "\n";
        }
        model.writer.print(content);
        model.writer.close();
    }

    public void setBassKnobProgress(int progress) {
        try {

            knob_bass.setProgress(progress);
            float x = bassCornerPrefrs.prefs.getFloat("is_x", 0);
            float y = bassCornerPrefrs.prefs.getFloat("is_y", 0);
            // The knob angle comes from the last saved touch point, which defaults to (0, 0) when
            // nothing has been stored.
            float angle = knob_bass.getAngle(x, y);
            knob_bass.setAngle(angle, false);
            // The listener is attached only after the knob has been restored.
            knob_bass.setProgressChangeListener(bass_listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVirtualizerKnobProgress(int progress) {
        try {

            knob_virtualizer.setProgress(progress);
            float x = cornerPrefrs.prefs.getFloat("is_x", 0);
            float y = cornerPrefrs.prefs.getFloat("is_y", 0);
            float angle = knob_virtualizer.getAngle(x, y);
            knob_virtualizer.setAngle(angle, false);
            knob_virtualizer.setProgressChangeListener(virtualizer_listener);
            if (mVirtualizer != null) {
                // Applies progress times ten, for example progress 5 gives strength 50; this needs
                // mVirtualizer to exist.
                mVirtualizer.setStrength((short) (progress * 10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static blasterFragment newInstance() {

        return new blasterFragment();

    }

    /**
     * Static access to the overlay; it needs onCreateView to have assigned blasterBlocker.
     */
    public static void setBlockerVisibility(int visibility) {

        blasterBlocker.setVisibility(visibility);
    }

    @SuppressLint("WrongConstant")
    public void audio_manager() {
try {

    audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

    vol.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    // The progress is set before the listener is attached, so this first sync does not call
    // setStreamVolume.
    vol.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    vol.setKeyProgressIncrement(1);
    vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Flag 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    });


}catch (Exception ed){
    ed.printStackTrace();
}


    }

    /**
     * Wires the controls once the views are bound: the volume bar, the OK button that saves a set,
     * and the spinner that applies presets.
     */
    public void click() {

        audio_manager();
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePresetClicked(view);

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Each selection starts a new task with the spinner position, which works as a
                // preset index.
                PresetApplyTask task = new PresetApplyTask(position);
                task.execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Releases SongService's current BassBoost and puts a new one in the same static field, so
     * only one instance stays alive.
     */
    public void recreateBassBoost() {

        if (SongService.bassBoost != null) {
            SongService.bassBoost.release();
        }
        if (MediaUtils.isServiceRunning(SongService.class.getName(), getActivity())) {
            SongService.bassBoost = new BassBoost(0, SongService.mediaPlayer.getAudioSessionId());
        } else {
            SongService.bassBoost = new BassBoost(0, 1000);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The order matters: the prefs wrappers and view must exist before init(), and the static
     * equalizer must be rebuilt before presets are read from it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        bassCornerPrefrs = new BassCornerPrefs(getActivity());
        view = inflater.inflate(R.layout.fragment_uses, container, false);
        cornerPrefrs = new CornerPrefs(getActivity());
        virtualPrefrs = new VirtualPrefs(getActivity());
        blasterPrefrs = new BlasterPrefs(getActivity());
        blasterBlocker = view.findViewById(R.id.blaster_block_view);

        try {

            // the equalizer of the screen before gives way to this one
            if (equalizer != null) {
                equalizer.release();
            }
            if (MediaUtils.isServiceRunning(SongService.class.getName(), getActivity())) {
                equalizer = new Equalizer(0, SongService.mediaPlayer.getAudioSessionId());

                for (short i = 0; i < 5; i++) {
                    // Every band starts at level 5, which is millibels in the Equalizer API; the
                    // bars show the saved positions, which are not written into this equalizer.
                    equalizer.setBandLevel(i, (short) 5);
                }
            } else {
                equalizer = new Equalizer(1000000, 0);

                for (short i = 0; i < 5; i++) {
                    equalizer.setBandLevel(i, (short) 5);
                }
            }

            equalizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        init();
        PresetLoadTask task = new PresetLoadTask();
        task.execute();

        load_spinner_data();

        click();


        return view;
    }

    /**
     * Adds ten five-value ViewMetrics entries to presets on a background thread; the list is never
     * cleared, so each run adds ten more.
     */
    public class PresetLoadTask extends AsyncTask {
        public PresetLoadTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {

            presets.add(new ViewMetrics(1800, 1500, 1500, 1500, 1800));

            presets.add(new ViewMetrics(2000, 1800, 1300, 1900, 1900));

            presets.add(new ViewMetrics(2100, 1500, 1700, 1900, 1600));

            presets.add(new ViewMetrics(1500, 1500, 1500, 1500, 1500));

            presets.add(new ViewMetrics(1800, 1500, 1500, 1700, 1400));

            presets.add(new ViewMetrics(1900, 1600, 2400, 1800, 1500));

            presets.add(new ViewMetrics(2000, 1800, 1500, 1600, 1800));

            presets.add(new ViewMetrics(1900, 1700, 1300, 1700, 2000));

            presets.add(new ViewMetrics(1400, 1700, 2000, 1600, 1300));

            presets.add(new ViewMetrics(2000, 1800, 1400, 1800, 2000));


            return null;
        }
    }

    /**
     * When called with a volume key, it copies the stream's current volume into the bar; the bar's
     * listener then sets that same volume again.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {


            try {


                vol.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    public void onResume() {
        super.onResume();

    }

    /**
     * Prompts for a name and saves the equalizer's current five band levels as a new frequency
     * set.
     */
    public void savePresetClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("New Frequencyset");
        builder.setMessage("Please enter a name of frequency set");

        final EditText input = new EditText(getActivity());
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = input.getText().toString();

                // save custom preset
                short levels[] = new short[5];
                for (short i = 0; i < 5; i++) {
                    // These are the levels last set through the bars or a preset.
                    levels[i] = equalizer.getBandLevel(i);
                }


                // The id equals the current count, so the new set's id matches its list position,
                // the same value the loader uses as the insert position.
                FrequencySet set = new FrequencySet((short) model.sets.size(), name);
                for (int i = 0; i < 5; ++i) {
                    set.levels[i] = levels[i];
                }

                model.sets.add(set);
                // model.save() is called, and loadPresets then rebuilds the spinner so the new
                // name shows at position 10 + id.
                model.save();
                loadPresets();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Turns bar movement into band levels by undoing the 1500 offset: progress 1800 gives level
     * 300 and progress 0 gives -1500.
     */
    public class BandSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            short level = (short) (progress - 1500);
            try {
                for (short i = 0; i < bandSeekBars.length; i++) {
                    // The bar is matched by identity to find its band index, and both the model
                    // and the equalizer get the same level.
                    if (seekBar.equals(bandSeekBars[i])) {

                        model.setBandLevel(i, level);
                        equalizer.setBandLevel(i, level);


                    }
                }

            } catch (Exception ex) {
                Log.e("Unsupported", "UnsupportedOperationException");
                ex.printStackTrace();
            }


        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Applies a spinner choice in the background. Positions 0 to 9 are engine presets; higher
     * positions are saved sets.
     */
    public class PresetApplyTask extends AsyncTask {
        public int presetIndex;

        public PresetApplyTask(int presetIndex) {
            this.presetIndex = presetIndex;
        }

        public Object doInBackground(Object[] params) {

            try {

                if (this.presetIndex <= 9) {
                    // The engine preset sets all bands at once; the levels are then read back so
                    // the model and the bars match it.
                    equalizer.usePreset((short) this.presetIndex);

                    final short levels[] = new short[5];
                    for (short i = 0; i < levels.length; i++) {
                        levels[i] = equalizer.getBandLevel(i);
                        model.setBandLevel(i, levels[i]);
                        final int band = i;
                        // Seek bars can only be changed on the UI thread. Once load_spinner_data
                        // has attached the listeners, each setProgress also goes through
                        // BandSeekListener, which writes the same level again.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                bandSeekBars[band].setProgress(levels[band] + 1500);
                            }
                        });
                        Log.i("Band changed", equalizer.getBandLevel(i) + " -- " + (levels[i] + 1500));

                    }
                } else {

                    // Position 12, for example, applies saved set index 2.
                    final short[] levels = model.sets.get((short) (this.presetIndex - 10)).levels;


                    for (short i = 0; i < levels.length; i++) {
                        equalizer.setBandLevel(i, levels[i]);


                    }
                    final short levelsNew[] = new short[5];

                    // The levels are read back from the equalizer after setting them, so the model
                    // and the bars hold what the equalizer reports.
                    for (short i = 0; i < levelsNew.length; i++) {
                        levelsNew[i] = equalizer.getBandLevel(i);
                        model.setBandLevel(i, levelsNew[i]);

                        final int band = i;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                bandSeekBars[band].setProgress(levelsNew[band] + 1500);
                            }
                        });


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }

    }

    /**
     * Shows each preset name with its icon; the shared presetImages list must have an entry for
     * every name.
     */
    public class PresetAdapter extends BaseAdapter {
        public Context mContext;
        public String[] presetNames;

        public PresetAdapter(Context c, String[] values) {
            this.mContext = c;
            this.presetNames = values;
        }

        @Override
        public int getCount() {
            return presetNames.length;
        }

        @Override
        public Object getItem(int position) {
            return presetNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call.
            View root = LayoutInflater.from(mContext).inflate(R.layout.spinner_layout, null);

            TextView txt = root.findViewById(R.id.txt_hint);

            txt.setText(presetNames[position]);
            ImageView img_all = root.findViewById(R.id.img_all);
            // The icon comes from presetImages at the same position, which loadPresets filled in
            // step with names.
            img_all.setImageResource(presetImages.get(position));
            return root;
        }


    }
}
