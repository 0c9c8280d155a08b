package learning.callvoicechanger.apps;

import android.app.Activity;

/**
 * The recording screen that the create-new button opens; it is not part of this project.
 */
public class StartRecordingActivity extends Activity {
}
