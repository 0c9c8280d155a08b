/*
 * Lists saved voice recordings from VoiceDatabase, plays, shares and deletes them, and shows a
 * native ad above the list. onCreate loads parallel name and id lists from the database, drops
 * entries whose .mp3 is missing on external storage, and copies the rest into the Voice_Names and
 * Voice_Ids arrays that playback, sharing and deletion read by position. Tapping a row's title or
 * icon runs startPlaybackTask, which calls playSavedVoice on a background thread. playSavedVoice
 * sends ids 10 and 20 to a SoundPool through loadAudioClip, and sends any other id, used as a
 * sample rate, to a streaming AudioTrack through loadAudioFile and playBuffer. stopPlayback runs
 * before each new playback and on pause, back and cancel, and works through the shared audioTrack,
 * soundPool and streamId fields.
 */
package learning.callvoicechanger.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SavedVoiceList extends Activity {

    /**
     * True between onStart and onStop. playBuffer writes audio only while it is set, so a hidden
     * screen does not start playing.
     */
    boolean isVisible = false;
    VoiceDatabase voiceDbHelper = new VoiceDatabase(this);    // database instance for required data
    /**
     * Parallel lists in which the name and id at the same index describe one voice. voiceNameList
     * is also the adapter's backing list, so a removal from it changes the rows shown after
     * notifyDataSetChanged.
     */
    ArrayList<String> voiceNameList = new ArrayList<String>();
    ArrayList<String> voiceIdList = new ArrayList<String>();
    VoiceListAdapter adapter;
    VoiceStore voiceStore = VoiceStore.getInstance();
    /**
     * Released and replaced by each loadAudioFile call; stopPlayback and the delete path stop it.
     */
    private AudioTrack audioTrack;
    private boolean enabled = true;
    /**
     * Counts loadAudioFile calls. A value above zero is taken to mean audioTrack exists before
     * playSavedVoice and deleteVoice stop it.
     */
    private int playCount = 0;
    /**
     * Holds the whole contents of the last loaded file and is sized to its length in bytes.
     */
    byte audioBuffer[];
    private int bufferSize;
    /**
     * Row whose title is drawn highlighted; -1 highlights none.
     */
    int selectedPosition = -1;
    ListView listView;
    ProgressDialog progressDialog;
    CardView btnMain;
    /**
     * Array copies of the two lists, indexed by list position. deleteVoice rebuilds them after a
     * removal so that positions line up again.
     */
    String []Voice_Names;
    int []Voice_Ids;

    /**
     * Stream returned by the last SoundPool play; it stays 0 until one starts.
     */
    private int streamId = 0;
    private SoundPool  soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_voice_list);


        // The ad loads asynchronously, and the listeners in loadNativeAd show or hide its card.
        loadNativeAd(findViewById(R.id.native_ad_container));
        btnMain = findViewById(R.id.btn_createnew);
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "arial_round_style.otf");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        voiceNameList.clear();
        listView = findViewById(R.id.listView1);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // get voice name list from database   
        voiceNameList = voiceDbHelper.getFileNames();
        voiceIdList = voiceDbHelper.getFileValues();

        // Example: with names [a, b, c] and b missing, at i=1 b is removed from the database and
        // both lists, c shifts to index 1, and i-- makes the loop check index 1 again rather than
        // skip c.
        for(int i=0;i<voiceNameList.size();i++){
            File voiceFile=new File(Environment.getExternalStorageDirectory().getPath()+"/"+getString(R.string.Voice_File_Path_2)+"/"+voiceNameList.get(i)+".mp3");
            if(!voiceFile.exists()){
                voiceDbHelper.deleteFile(voiceNameList.get(i));
                voiceNameList.remove(i);
                voiceIdList.remove(i);
                // the next entry moved into this index
                i--;
            }
        }

        // Each stored id is parsed with Integer.parseInt, so it must be a decimal integer or a
        // NumberFormatException is thrown here.
        if (voiceNameList.size() > 0) {
            Voice_Ids = new int[voiceIdList.size()];
            Voice_Names = new String[voiceNameList.size()];
            for (int i = 0; i < voiceNameList.size(); i++) {
                Voice_Names[i] = "" + voiceNameList.get(i);
                Voice_Ids[i] = Integer.parseInt("" + voiceIdList.get(i));
            }
            // Layout id 0 is passed because getView inflates its own row layout.
            adapter = new VoiceListAdapter(SavedVoiceList.this, 0, voiceNameList);
            listView.setAdapter(adapter);
        } else {
            showToast("Sorry, There is no record voice found");
        }


        // With no voices, the list is hidden and the create button takes its place; deleteVoice
        // repeats this after each removal.
        if (voiceNameList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            btnMain.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            btnMain.setVisibility(View.VISIBLE);
        }

        btnMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() takes this screen off the back stack after the recorder is started.
                Intent intent=new Intent(SavedVoiceList.this,StartRecordingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Creates both voice folders if they are missing; the list has already been read by this
        // point.
        ensureDirectories();

        // A long press shares that voice's file. Returning false leaves the long click unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                File voiceFile=new File(Environment.getExternalStorageDirectory()+"/"+getString(R.string.Voice_File_Path_2)+"/"+Voice_Names[position]+".mp3");
                showToast("Sharing File");
                shareFile(voiceFile);
                return false;
            }
        });
    }

    /**
     * Does what onBackPressed does: stops audio, then closes the screen.
     */
    public void go_back(View v){
        stopPlayback();
        finish();
    }

    @Override
    public void onBackPressed() {
        stopPlayback();
        finish();
    }

    @Override
    protected void onPause() {
        // Stopping on pause keeps a voice from playing on once the screen is covered or left.
        super.onPause();
        stopPlayback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Custom ArrayAdapter for viewing individual list item view.
     */
    public class VoiceListAdapter extends ArrayAdapter<String> {
        private Context context;
        VoiceStore store = VoiceStore.getInstance();
        int layoutResourceId = 0;
        /**
         * Same list object as voiceNameList, so removals made there are seen here.
         */
        ArrayList<String> data = new ArrayList<String>();

        public VoiceListAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public int getItemViewType(int position) {
            return position % 3;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @SuppressLint("WrongConstant")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            VoiceRowHolder holder = null;
            // A new row is inflated and its views are looked up once. Recycled rows reuse the
            // holder stored in their tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.adapter_show_saved_voice_file, parent, false);
                holder = new VoiceRowHolder();
                holder.title = row.findViewById(R.id.TextView01);
                holder.container = row.findViewById(R.id.rel88);
                holder.icon = row.findViewById(R.id.ImageView01);
                holder.menuButton=row.findViewById(R.id.imageView1);
                row.setTag(holder);
            } else {
                holder = (VoiceRowHolder) row.getTag();
            }
            Typeface tf2 = Typeface.createFromAsset(context.getAssets(), "arial_round_style2.otf");
            // Text, colour and listeners are set on every bind because a recycled row still
            // carries the previous position's values and listeners.
            holder.title.setText("" + data.get(position));

            // highlight the selected item
            if (selectedPosition == position) {
                holder.title.setTextColor(Color.parseColor("#F75E69"));
            } else {
                holder.title.setTextColor(Color.parseColor("#363636"));
            }

            // voice name click listener
            holder.title.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedPosition = position;
                    startPlaybackTask(selectedPosition);
                    notifyDataSetChanged();     //refresh view after selection
                }
            });

            // The icon does the same as the title: it selects the row, plays it and redraws it.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    startPlaybackTask(selectedPosition);
                    notifyDataSetChanged();     //refresh view after selection
                }
            });

            // holder is assigned on both branches above, so it is not effectively final and the
            // listener cannot capture it; this copy can be captured.
            VoiceRowHolder finalHolder = holder;
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // The popup anchors to this row's menu button. like_id is the delete action,
                    // which stops audio before asking to confirm the deletion.
                    PopupMenu popup = new PopupMenu(v.getContext(), finalHolder.menuButton);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.like_id:
                                    stopPlayback();
                                    deleteVoice(position);
                                    return true;
                                case R.id.share_id:
                                    File voiceFile=new File(Environment.getExternalStorageDirectory()+"/"+getString(R.string.Voice_File_Path_2)+"/"+Voice_Names[position]+".mp3");
                                    shareFile(voiceFile);
                                    return true;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    popup.inflate(R.menu.menu_share_delete);
                    popup.show();

                }
            });
            return row;
        }

        public class VoiceRowHolder {
            TextView title;
            ImageView icon;
            RelativeLayout container;
            ImageView menuButton;
        }
    }

    /**
     * Shows a progress dialog and plays the voice at the given position in the background.
     */
    public void startPlaybackTask(int voiceIndex) {
        // Any sound from an earlier tap is stopped before the new one is loaded.
        stopPlayback();
        progressDialog.setTitle("Loading & Playing modified voice, wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back and outside touches do not close the dialog; only the Cancel button stops playback
        // and dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopPlayback();
                progressDialog.dismiss();
            }
        });
        progressDialog.show();

        // playSavedVoice runs off the UI thread because loadAudioFile reads the whole file. For
        // AudioTrack voices the dialog hides after that read, while playBuffer's write may still
        // be running. For SoundPool voices it hides as soon as the load is requested.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                playSavedVoice(voiceIndex);
                return null;
            }

            @Override
            protected void onPostExecute(String status) {
                progressDialog.hide();
            }
        }.execute();
    }

    /**
     * Function to load audiodata from buffered input stream and pass back to play buffer
     */
    public void loadAudioFile(int sampleRate, String filename) {
        // Marks that an AudioTrack now exists, for the playCount checks.
        this.playCount++;
        // The minimum buffer size is computed for 8000 Hz mono 16-bit, whatever sampleRate is. In
        // stream mode it only sizes the track's internal buffer, and playBuffer feeds the data
        // later.
        bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        DataInputStream dis = null;
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root + "/" + getString(R.string.Voice_File_Path_2) + "/" + filename + ".mp3");

        try {
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 8000));
        } catch (FileNotFoundException e) {
            showToast("fILE NOT FOUND:" + e.getMessage());
            dis = null;
        }

        int i = 0;
        // The buffer holds the file's full length, and bytes are read into it one at a time while
        // available() reports more.
        audioBuffer = new byte[(int) file.length()];
        while (true) {
            try {
                if (!(dis.available() > 0))
                    break;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                this.audioBuffer[i] = dis.readByte();
                i++;
            } catch (IOException e) {
                showToast("I/O Exception:" + e.getMessage());
            }
        }
        try {
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The previous track is released before a new one replaces the field.
        if (audioTrack != null) audioTrack.release();
        // sampleRate is the voice's stored id, so the same bytes play faster under a higher id and
        // slower under a lower one.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // play() comes before any data is written; in stream mode the sound starts once playBuffer
        // writes.
        audioTrack.play();
        playBuffer(audioBuffer);
    }

    /**
     * Function to play byte audio buffers on audiotrack
     */
    public void playBuffer(final byte[] buffer) {

        new AsyncTask<Void, Void, String>() {
            @Override    //code which has to execute in background
            protected String doInBackground(Void... params) {
                // One blocking write feeds the whole buffer on this background thread, which stays
                // busy until all of it has been handed to the track. If the screen is no longer
                // visible, nothing is written and playback is stopped.
                if (isVisible) {

                    audioTrack.write(buffer, 0, buffer.length);
                    Log.e("Window is activte ", " lets start playing file");
                } else {
                    Log.e("Window-Vanished ", " Stop all play track");
                    stopPlayback();
                }
                return null;
            }

            @Override    //code which has to execute in ui thread after doInBackground
            protected void onPostExecute(String status) {
            }
        }.execute();
    }

    /**
     * Binds each asset of a loaded native ad to its view inside adView and then registers the ad
     * with the view. Optional assets that are null have their views hidden.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        final VideoController vc = nativeAd.getVideoController();
        // The end-of-video callback only defers to the default behaviour.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // Use the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Without video, getImages() must hold at least one entry, since get(0) reads the
            // first.
            NativeAd.Image image = nativeAd.getImages().get(0);
            mainImageView.setImageDrawable(image.getDrawable());
        }
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Icon and star rating become GONE when absent, freeing their space, while price and store
        // become INVISIBLE and keep theirs.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        // The advertiser text is set when present, but the view is hidden in every case.
        adView.getAdvertiserView().setVisibility(View.GONE);
        // Register the populated view with the ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad for the admob_native unit. When it arrives, it is inflated from
     * ad_unit_admob_med, filled by populateAdView, and replaces whatever the container held.
     */
    public void loadNativeAd(LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_med, null);
                populateAdView(ad, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // The card around the ad is shown on load and hidden on failure, so no empty ad space
        // stays on screen.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shares the file through a FileProvider content URI in a chooser. getUriForFile throws
     * IllegalArgumentException if the file lies outside the provider's configured paths.
     */
    public void shareFile(File file) {
        Uri fileUri = FileProvider.getUriForFile(this,
                "learning.callvoicechanger.apps.provider",file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/mp3*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(intent, "Share Sound File"));
    }

    public void loadAudioClip(final int soundSource, String name) {
        // A new single-stream SoundPool is created on every call, replacing the previous one,
        // which is released.
        if (soundPool != null) soundPool.release();
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.Voice_File_Path_2) + "/" + name + ".mp3";
        // load() returns before the sound is ready, so it is played once its load completes. The
        // listener is set before load() because a completion that comes first is lost.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int soundId, int status) {
                // Id 10 plays at rate 0.5 and other ids at rate 1.2. Both record streamId, which
                // is what playSavedVoice and stopPlayback use to stop a SoundPool stream.
                if (soundSource == 10) {
                    if (status == 0) {
                        streamId = pool.play(soundId, 1, 1, 0, 0, 0.5f);
                        return;
                    }
                } else if (status == 0) {
                    streamId = pool.play(soundId, 1, 1, 0, 0, 1.2f);
                    return;
                }
                // Reached only when loading reported a nonzero status.
                showToast("Please Try Again.");
            }
        });
        // Load the sound; 0 means the file could not be opened and no completion follows.
        int soundId = soundPool.load(path, 0);
        if (soundId == 0) showToast("Please Try Again.");
    }

    /**
     * Runs on startPlaybackTask's background thread. It stops whatever is playing and then picks a
     * player by the voice's id; a missing file is handled in the else branch.
     */
    public void playSavedVoice(final int currentPosition) {
        try {
            File check_file=new File(Environment.getExternalStorageDirectory()+"/"+getString(R.string.Voice_File_Path_2)+"/"+Voice_Names[currentPosition]+".mp3");

            if(check_file.exists()) {
                // playCount above zero means audioTrack was created earlier and can be stopped.
                if (playCount > 0) {
                    audioTrack.stop();
                    if (streamId != 0) soundPool.stop(streamId);
                }
                // Example: an id of 16000 plays the file through AudioTrack at 16000 Hz, while an
                // id of 20 goes to SoundPool at rate 1.2.
                if (Voice_Ids[currentPosition] != 10 && Voice_Ids[currentPosition] != 20) {
                    loadAudioFile(Voice_Ids[currentPosition], Voice_Names[currentPosition]);
                    return;
                }
                if (streamId != 0) soundPool.stop(streamId);
                loadAudioClip(Voice_Ids[currentPosition], Voice_Names[currentPosition]);
            }
            else{
                // For a missing file, the database row and list entries are dropped, but the
                // arrays keep their length with a blanked slot. The screen is closed rather than
                // redrawn with them. The list entries go on the UI thread, with the adapter told,
                // since the ListView reads that list while it lays out.
                voiceDbHelper.deleteFile(Voice_Names[currentPosition]);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        voiceNameList.remove(currentPosition);
                        voiceIdList.remove(currentPosition);
                        adapter.notifyDataSetChanged();
                    }
                });
                Voice_Names[currentPosition] = "";
                Voice_Ids[currentPosition] = 0;

                showToast("Sorry, this file has been deleted from phone storage");
                finish();
            }
        } catch (NullPointerException e) {
            showToast("Please Try Again.");
        } catch (IllegalStateException e) {
            showToast("Please Try Again.");
        }
    }

    /**
     * The application context lets the toast still show after finish(), as in playSavedVoice.
     * The toast is made on the UI thread, since playSavedVoice and the loaders run in the
     * background, where a toast cannot be made.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks for confirmation. On Yes it deletes the .mp3 under AudioRecorder2, passes the id to
     * voiceStore, drops the database row and list entries, stops playback, rebuilds both arrays
     * and then shows either the list or the empty-state button.
     */
    public void deleteVoice(int passedPosition) {

        AlertDialog d = new AlertDialog.Builder(this).create();
        d.setTitle("Delete the file");
        d.setMessage("Are you sure to delete it?");
        d.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String currentFilePath=Environment.getExternalStorageDirectory()+"/AudioRecorder2/"+Voice_Names[passedPosition]+".mp3";
                File fileHandler = new File(currentFilePath);
                boolean deleteSuccessful = fileHandler.delete();

                // The id of the removed voice goes to the shared VoiceStore before its entry is
                // removed.
                voiceStore.setVoiceIndex(Voice_Ids[passedPosition]);
                voiceDbHelper.deleteFile(Voice_Names[passedPosition]);
                voiceNameList.remove(passedPosition);
                voiceIdList.remove(passedPosition);

                showToast("File deleted successfully.");
                if (playCount > 0) {
                    audioTrack.stop();
                    if (streamId != 0) soundPool.stop(streamId);
                }
                Voice_Names[passedPosition] = "";
                Voice_Ids[passedPosition] = 0;
                // Rebuilding from the shortened lists shifts every later entry down. Example:
                // deleting index 1 of [a, b, c] gives arrays [a, c], so c is now read at position
                // 1, matching the adapter.
                Voice_Names = new String[voiceNameList.size()];
                Voice_Ids = new int[voiceIdList.size()];
                for (int i = 0; i < voiceNameList.size(); i++) {
                    Voice_Names[i] = "" + voiceNameList.get(i);
                    Voice_Ids[i] = Integer.parseInt("" + voiceIdList.get(i));
                }

                // Rebinding the rows also refreshes the position each listener captured.
                adapter.notifyDataSetChanged();

                if (voiceNameList.size() != 0) {
                    listView.setVisibility(View.VISIBLE);
                    btnMain.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    btnMain.setVisibility(View.VISIBLE);
                }

                dialog.dismiss();
            }
        });

        d.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        d.show();
    }

    /**
     * Stops the AudioTrack and the last SoundPool stream if they exist and only logs null-pointer
     * or illegal-state failures. It is called before each playback and on pause, back and cancel,
     * including before anything has played.
     */
    public void stopPlayback() {
        try {
            if (audioTrack != null) audioTrack.stop();
            if (soundPool != null){
                Log.e("SP IS NOT "," NULL");
                // streamId is 0 until a SoundPool voice starts playing.
                soundPool.stop(streamId);
            }
            else{
                Log.e("SP IS = "," NULL");
            }
        } catch (NullPointerException e) {
            Log.e("NullPointer Exception: ", "" + e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("iLegalStateExcptn: ", "" + e.getMessage());
        }
    }

    /**
     * Builds both voice folder paths under external storage and creates each folder, with any
     * parents, only when it is missing.
     */
    public void ensureDirectories() {
        String path1=Environment.getExternalStorageDirectory().getPath()+"/"+getString(R.string.Voice_File_Path_1)+"/";
        String path2=Environment.getExternalStorageDirectory().getPath()+"/"+getString(R.string.Voice_File_Path_2)+"/";

        File folder1 = new File(""+path1);
        File folder2 = new File(""+path2);

        if (!folder1.exists()) {
            folder1.mkdirs();
        }
        if (!folder2.exists()) {
            folder2.mkdirs();
        }
    }
}
