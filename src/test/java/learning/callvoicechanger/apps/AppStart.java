/*
 * Seeds the voice folder and the database from the voices system property, launches SavedVoiceList
 * through Robolectric's full start-up, then prints the listed names, which views are visible and
 * the latest toast. It asserts nothing, so it passes whatever the screen does and serves only as a
 * report.
 */
package learning.callvoicechanger.apps;

import android.content.ContentValues;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The start: Robolectric stands in for the phone and launches SavedVoiceList as the launcher does.
 * -Dvoices=PATH=ID,PATH=ID,... first puts each existing .mp3 file into the voice folder and a
 * database row (file name without .mp3, ID) for each, as a phone that already holds recordings.
 * Run it with: mvn test -Dtest=AppStart -Dvoices=...
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // With no property the split yields one empty entry, which the '=' check skips, so the
        // screen starts with no voices.
        String voices = System.getProperty("voices", "");
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.Voice_File_Path_2));
        folder.mkdirs();
        VoiceDatabase database = new VoiceDatabase(RuntimeEnvironment.getApplication());
        for (String voice : voices.split(",")) {
            if (!voice.contains("=")) {
                continue;
            }
            // Splits at the last '=', so a path holding '=' survives: /tmp/a=b/x.mp3=16000 gives
            // file /tmp/a=b/x.mp3, name x and value 16000.
            File file = new File(voice.substring(0, voice.lastIndexOf('=')));
            String name = file.getName().replaceFirst("\\.mp3$", "");
            // A path that is not a file still gets its row, as a voice whose file is gone; copying
            // onto a name already in the folder throws, since no replace option is given.
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(folder, name + ".mp3").toPath());
            }
            ContentValues row = new ContentValues();
            row.put(VoiceDatabase.NAME, name);
            row.put(VoiceDatabase.VALUE, voice.substring(voice.lastIndexOf('=') + 1));
            database.getWritableDatabase().insert(VoiceDatabase.TABLE, null, row);
        }

        SavedVoiceList screen = Robolectric.buildActivity(SavedVoiceList.class).setup().get();

        ListView list = screen.findViewById(R.id.listView1);
        StringBuilder names = new StringBuilder();
        // The null check lets a screen without an adapter print an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
        }
        System.out.println("Listed voices: " + names);
        System.out.println("List shown: " + (list.getVisibility() == View.VISIBLE));
        System.out.println("Create-new button shown: "
                + (screen.findViewById(R.id.btn_createnew).getVisibility() == View.VISIBLE));
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Ad card shown: "
                + (screen.findViewById(R.id.cv_native_ad).getVisibility() == View.VISIBLE));
    }
}
