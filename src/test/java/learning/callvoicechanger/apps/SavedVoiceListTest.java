/*
 * Drives SavedVoiceList under Robolectric: each test seeds the voice folder and database with
 * addVoice, launches the screen, then taps rows, menus and dialogs and checks the list, toasts,
 * started intents, audio output and ad views. AsyncTask work runs to completion on its own thread
 * before the tap returns, and every AudioTrack write is captured by a shadow listener, so playback
 * is checked by sample rate and bytes. SoundPool playback is read from the screen's private field
 * by reflection. AdLoader.serve sets the ad that the next launch loads.
 */
package learning.callvoicechanger.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedVoiceListTest {

    private final File root = Environment.getExternalStorageDirectory();
    private final File folder = new File(root, "AudioRecorder2");
    private final VoiceDatabase database = new VoiceDatabase(RuntimeEnvironment.getApplication());
    /**
     * Both lists grow in step, one entry per write in write order: entry i is the track and the
     * bytes of the i-th write.
     */
    private final List<AudioTrack> tracks = new ArrayList<>();
    private final List<byte[]> written = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        tracks.add(track);
        written.add(data);
    };

    @Before
    public void setUp() {
        // AsyncTask work runs on a thread of its own, as on the phone; the test waits for it.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so the test fails instead of going on with
                // unfinished work.
                throw new RuntimeException(e);
            }
        });
        // Added before each test and removed in tearDown, so a finished test's listener no longer
        // collects writes.
        ShadowAudioTrack.addAudioDataListener(listener);
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    /**
     * Writes the voice's own name as its file contents, so bytes captured from a track name the
     * voice that played; withFile false leaves a row whose file is missing. Rows are inserted in
     * call order, which is rowid order, the order getColumn reads back.
     */
    private void addVoice(String name, String id, boolean withFile) throws Exception {
        if (withFile) {
            Files.write(new File(folder, name + ".mp3").toPath(), name.getBytes(StandardCharsets.US_ASCII));
        }
        ContentValues row = new ContentValues();
        row.put(VoiceDatabase.NAME, name);
        row.put(VoiceDatabase.VALUE, id);
        database.getWritableDatabase().insert(VoiceDatabase.TABLE, null, row);
    }

    /**
     * setup runs create, start, postCreate, resume and visible, so the list is filled and laid out
     * before the test reads it.
     */
    private SavedVoiceList launch() {
        return Robolectric.buildActivity(SavedVoiceList.class).setup().get();
    }

    /**
     * Idles the main looper first so posted work and layout are done; getChildAt counts laid-out
     * children only, so position must be a row on screen.
     */
    private View row(SavedVoiceList screen, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(R.id.listView1)).getChildAt(position);
    }

    private void tap(SavedVoiceList screen, int position, int viewId) {
        row(screen, position).findViewById(viewId).performClick();
    }

    /**
     * Reads the adapter rather than child views, so rows off screen count too; a list with no
     * adapter makes this throw.
     */
    private List<String> listed(SavedVoiceList screen) {
        ListView list = screen.findViewById(R.id.listView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /**
     * Taps the row's imageView1 to open its popup, then calls the popup's click listener directly
     * with the chosen item, as a tap on that item would.
     */
    private void chooseFromMenu(SavedVoiceList screen, int position, int itemId) {
        tap(screen, position, R.id.imageView1);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Fails unless the latest dialog is the delete confirmation, then clicks the given button and
     * idles so the screen's reaction is finished before the caller asserts.
     */
    private void answerDelete(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the file", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reflection reads the screen's private soundPool field; a rename or type change of that field
     * makes this throw at run time rather than fail to compile.
     */
    private SoundPool soundPool(SavedVoiceList screen) throws Exception {
        Field field = SavedVoiceList.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(screen);
    }

    /**
     * Two rows without files, lost and lost2 with the same id, sit between two real voices: the
     * screen lists only first and second and deletes both missing rows from the database, keeping
     * the surviving names and ids paired in order.
     */
    @Test
    public void opensWithTheVoicesWhoseFilesExistAndDropsTheOthers() throws Exception {
        addVoice("first", "16000", true);
        addVoice("lost", "10", false);
        addVoice("lost2", "10", false);
        addVoice("second", "20", true);

        SavedVoiceList screen = launch();

        assertEquals(Arrays.asList("first", "second"), listed(screen));
        assertEquals(Arrays.asList("first", "second"), database.getFileNames());
        assertEquals(Arrays.asList("16000", "20"), database.getFileValues());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listView1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_createnew).getVisibility());
    }

    /**
     * With an empty database the screen toasts, hides the list and shows create-new. setUp already
     * made AudioRecorder2, so only the AudioRecorder1 check shows the screen creating folders.
     */
    @Test
    public void opensWithNoVoices() {
        SavedVoiceList screen = launch();

        assertEquals("Sorry, There is no record voice found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.listView1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_createnew).getVisibility());
        assertTrue(new File(root, "AudioRecorder1").isDirectory());
        assertTrue(folder.isDirectory());
    }

    /**
     * Id 16000 plays through an AudioTrack at that sample rate with the file's raw bytes, while
     * ids 10 and 20 go to SoundPool at rates 0.5 and 1.2; the tapped row takes the highlight color
     * and the others keep the plain one.
     */
    @Test
    public void playsAndHighlightsTheTappedVoice() throws Exception {
        addVoice("first", "16000", true);
        addVoice("slow", "10", true);
        addVoice("fast", "20", true);
        SavedVoiceList screen = launch();

        tap(screen, 0, R.id.TextView01);

        assertEquals("Loading & Playing modified voice, wait...",
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(16000, tracks.get(0).getSampleRate());
        assertArrayEquals("first".getBytes(StandardCharsets.US_ASCII), written.get(0));
        assertEquals(Color.parseColor("#F75E69"), ((TextView) row(screen, 0).findViewById(R.id.TextView01)).getCurrentTextColor());
        assertEquals(Color.parseColor("#363636"), ((TextView) row(screen, 1).findViewById(R.id.TextView01)).getCurrentTextColor());

        // A SoundPool voice plays once its load completes, not before.
        String slow = new File(folder, "slow.mp3").getPath();
        tap(screen, 1, R.id.ImageView01);
        assertTrue(shadowOf(soundPool(screen)).getPathPlaybacks(slow).isEmpty());
        shadowOf(soundPool(screen)).notifyPathLoaded(slow, true);
        assertEquals(0.5f, shadowOf(soundPool(screen)).getPathPlaybacks(slow).get(0).rate, 0f);
        String fast = new File(folder, "fast.mp3").getPath();
        tap(screen, 2, R.id.TextView01);
        shadowOf(soundPool(screen)).notifyPathLoaded(fast, true);
        assertEquals(1.2f, shadowOf(soundPool(screen)).getPathPlaybacks(fast).get(0).rate, 0f);
        // Both SoundPool taps wrote no AudioTrack data, so the first tap's track is still the only
        // one.
        assertEquals(1, tracks.size());
    }

    /**
     * The file is removed after launch, so the tap finds it gone: its row is deleted, a toast
     * shows, the screen finishes and no track is written.
     */
    @Test
    public void playingAVoiceWhoseFileWasRemovedDropsItAndCloses() throws Exception {
        addVoice("first", "16000", true);
        addVoice("second", "16000", true);
        SavedVoiceList screen = launch();
        new File(folder, "first.mp3").delete();

        tap(screen, 0, R.id.TextView01);
        // Runs the main-thread part of the play work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("second"), database.getFileNames());
        assertEquals("Sorry, this file has been deleted from phone storage", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(tracks.isEmpty());
    }

    /**
     * Cancel on the progress dialog stops the playing track and dismisses the dialog; a second
     * play, which makes a second track, is stopped by pausing the activity.
     */
    @Test
    public void cancelAndLeavingStopPlayback() throws Exception {
        addVoice("first", "16000", true);
        ActivityController<SavedVoiceList> controller = Robolectric.buildActivity(SavedVoiceList.class).setup();
        SavedVoiceList screen = controller.get();
        tap(screen, 0, R.id.TextView01);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(0).getPlayState());

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(0).getPlayState());
        assertTrue(shadowOf(dialog).hasBeenDismissed());

        tap(screen, 0, R.id.TextView01);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(1).getPlayState());
    }

    /**
     * A long press and the menu's share item each start a chooser around ACTION_SEND whose stream
     * is a content URI under the app's provider authority, not a file path. getNextStartedActivity
     * pops intents in start order, so the loop checks one per pass.
     */
    @Test
    public void sharesAVoiceFromALongPressAndFromTheMenu() throws Exception {
        addVoice("first", "16000", true);
        SavedVoiceList screen = launch();
        ListView list = screen.findViewById(R.id.listView1);

        list.getOnItemLongClickListener().onItemLongClick(list, row(screen, 0), 0, 0);
        chooseFromMenu(screen, 0, R.id.share_id);

        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share Sound File", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("learning.callvoicechanger.apps.provider", uri.getAuthority());
            assertTrue(uri.getPath().endsWith("/AudioRecorder2/first.mp3"));
        }
    }

    /**
     * No on the confirmation from the like_id item keeps file, row and list entry; Yes removes all
     * three, stores the deleted voice's id, 16000, in VoiceStore and toasts. The next tap on row 0
     * plays second at 22050, showing list and database stayed paired, and deleting that last voice
     * falls back to the empty view.
     */
    @Test
    public void deletesAVoiceOnYesAndKeepsItOnNo() throws Exception {
        addVoice("first", "16000", true);
        addVoice("second", "22050", true);
        SavedVoiceList screen = launch();

        chooseFromMenu(screen, 0, R.id.like_id);
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("first", "second"), listed(screen));
        assertTrue(new File(folder, "first.mp3").exists());

        chooseFromMenu(screen, 0, R.id.like_id);
        answerDelete(DialogInterface.BUTTON_POSITIVE);

        assertFalse(new File(folder, "first.mp3").exists());
        assertEquals(Arrays.asList("second"), database.getFileNames());
        assertEquals(Arrays.asList("second"), listed(screen));
        assertEquals(16000, VoiceStore.getInstance().voiceIndex);
        assertEquals("File deleted successfully.", ShadowToast.getTextOfLatestToast());
        tap(screen, 0, R.id.TextView01);
        assertEquals(22050, tracks.get(0).getSampleRate());

        chooseFromMenu(screen, 0, R.id.like_id);
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, screen.findViewById(R.id.listView1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_createnew).getVisibility());
    }

    /**
     * Create-new starts StartRecordingActivity and finishes this screen.
     */
    @Test
    public void createNewOpensTheRecordingScreen() {
        SavedVoiceList screen = launch();

        screen.findViewById(R.id.btn_createnew).performClick();

        assertEquals(StartRecordingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * The back arrow both stops a playing track and finishes the screen.
     */
    @Test
    public void backArrowStopsPlaybackAndCloses() throws Exception {
        addVoice("first", "16000", true);
        SavedVoiceList screen = launch();
        tap(screen, 0, R.id.TextView01);

        screen.findViewById(R.id.iv_back).performClick();

        assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(0).getPlayState());
        assertTrue(screen.isFinishing());
    }

    /**
     * Each call makes a new ColorDrawable of the given color, so tests check the drawable's type,
     * not its identity.
     */
    private static NativeAd.Image image(int color) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }
        };
    }

    /**
     * Headline, body, call to action, image and advertiser are fixed; video, icon, price, store
     * and stars come from the arguments, with null meaning the ad lacks that asset.
     */
    private static UnifiedNativeAd ad(boolean video, NativeAd.Image icon, String price, String store, Double stars) {
        return new UnifiedNativeAd() {
            public VideoController getVideoController() { return new VideoController(video); }
            public List<NativeAd.Image> getImages() { return Arrays.asList(image(Color.BLUE)); }
            public String getHeadline() { return "Headline"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public NativeAd.Image getIcon() { return icon; }
            public String getPrice() { return price; }
            public String getStore() { return store; }
            public Double getStarRating() { return stars; }
            public String getAdvertiser() { return "Advertiser"; }
        };
    }

    /**
     * Without video, icon, price, store or stars, the card shows headline, body, call to action
     * and image and hides the rest: media, icon, stars and advertiser GONE, price and store
     * INVISIBLE. The second launch gets no ad, since loadAd clears what serve set, so its card is
     * hidden.
     */
    @Test
    public void showsAServedNativeAdAndHidesTheCardWithout() {
        AdLoader.serve(ad(false, null, null, null, null));
        SavedVoiceList screen = launch();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.cv_native_ad).getVisibility());
        ViewGroup container = screen.findViewById(R.id.native_ad_container);
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals("Headline", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) container.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) container.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertTrue(((ImageView) container.findViewById(R.id.ad_image)).getDrawable() instanceof ColorDrawable);
        assertEquals(View.GONE, container.findViewById(R.id.ad_media).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.ad_stars).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.ad_advertiser).getVisibility());
        assertEquals(View.INVISIBLE, container.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.INVISIBLE, container.findViewById(R.id.ad_store).getVisibility());

        assertEquals(View.GONE, launch().findViewById(R.id.cv_native_ad).getVisibility());
    }

    /**
     * With video and every asset, the media view replaces the image view, and icon, price, store
     * and stars show with their values.
     */
    @Test
    public void showsAVideoAdWithAllItsAssets() {
        AdLoader.serve(ad(true, image(Color.RED), "Free", "Store", 4.5));
        View adView = launch().findViewById(R.id.native_ad_container);

        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_media).getVisibility());
        assertEquals(View.GONE, adView.findViewById(R.id.ad_image).getVisibility());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals("Free", ((TextView) adView.findViewById(R.id.ad_price)).getText().toString());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_price).getVisibility());
        assertEquals("Store", ((TextView) adView.findViewById(R.id.ad_store)).getText().toString());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_store).getVisibility());
        assertEquals(4.5f, ((RatingBar) adView.findViewById(R.id.ad_stars)).getRating(), 0f);
        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_stars).getVisibility());
    }
}
