/*
 * Checks the video gallery under Robolectric against a fake media-store cursor of video paths and
 * folder names. The tests expect the activity to group those rows into a folder strip and a grid
 * of the chosen folder's paths, both in cursor order. Each test builds a fresh activity through
 * open(), which registers the cursor before the activity is created. The tests then click a folder
 * and a grid cell, expect the trimmer to start with that path, press back, and check the native ad
 * card.
 */
package learning.videomeseringtonebanaye.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import learning.videomeseringtonebanaye.apps.activity.TrimmerActivity;
import learning.videomeseringtonebanaye.apps.activity.VideoGallaryActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private VideoGallaryActivity gallery;

    /** The host's media store answers newest first, as the query asks. */
    private static VideoGallaryActivity open(Object[][] rows) {
        // The cursor has two columns, the file path and the folder name, in the order given to
        // setColumnNames; each row must list its values in that order.
        RoboCursor videos = new RoboCursor();
        videos.setColumnNames(Arrays.asList(MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        videos.setResults(rows);
        // Registering the cursor for the external video URI makes every query on that URI return
        // these rows, so this must happen before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos);
        // setup() runs create, start and resume, so the gallery has already read the cursor and
        // filled its views when the activity is returned.
        return Robolectric.buildActivity(VideoGallaryActivity.class).setup().get();
    }

    @Before
    public void openGallery() {
        // The rows are c2 in Camera, w1 in WhatsApp, c1 in Camera: the test expects folders in
        // first-seen order (Camera, WhatsApp) and Camera's videos as c2 then c1.
        gallery = open(new Object[][]{{"/sdcard/DCIM/Camera/c2.mp4", "Camera"}, {"/sdcard/WhatsApp/w1.mp4", "WhatsApp"},
                {"/sdcard/DCIM/Camera/c1.mp4", "Camera"}});
    }

    /**
     * Collects getItem for every position, so comparing with a list checks both the entries and
     * their order; the asserts expect each item to be a path string.
     */
    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void foldersListTheirVideosAndAVideoOpensTheTrimmer() {
        HorizontalListView folders = gallery.findViewById(R.id.gv_video);
        assertEquals("Camera", ((TextView) folders.getChildAt(0)).getText().toString());
        // The second folder is read by building its row through the adapter with no view to reuse,
        // so the check does not depend on how many rows the strip has laid out.
        assertEquals("WhatsApp", ((TextView) folders.getAdapter().getView(1, null, folders)).getText().toString());
        GridView grid = gallery.findViewById(R.id.gv_subvideo);
        // Before any click the grid shows the first folder, Camera, with its two paths.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c2.mp4", "/sdcard/DCIM/Camera/c1.mp4"), items(grid.getAdapter()));

        // Clicking position 1 with a null view selects WhatsApp; the grid's adapter then holds
        // only w1.
        folders.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("/sdcard/WhatsApp/w1.mp4"), items(grid.getAdapter()));
        // The grid is measured and laid out at 480 by 800 so that getChildAt(0) has a cell to
        // click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        // The click is expected to start the trimmer with the clicked video's path in the "url"
        // extra.
        Intent trim = shadowOf(gallery).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("/sdcard/WhatsApp/w1.mp4", trim.getStringExtra("url"));

        gallery.findViewById(R.id.btn_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    /** The media store gives no folder name to a video at the storage root. */
    @Test
    public void videosAtTheStorageRootShareAFolderWithoutAName() {
        // Two rows have a null folder name; the test expects them to form one folder, which comes
        // first because r2 is the first row, holding r2 then r1.
        GridView grid = open(new Object[][]{{"/sdcard/r2.mp4", null}, {"/sdcard/DCIM/Camera/c1.mp4", "Camera"}, {"/sdcard/r1.mp4", null}})
                .findViewById(R.id.gv_subvideo);
        // The test expects the static folder list to hold only this activity's two folders, the
        // unnamed one and Camera, though @Before already opened a gallery with other rows.
        assertEquals(2, VideoGallaryActivity.folders.size());
        assertEquals(Arrays.asList("/sdcard/r2.mp4", "/sdcard/r1.mp4"), items(grid.getAdapter()));
    }

    @Test
    public void nativeAdCardShowsTheBannerWithoutCallToAction() {
        // The native ad card is expected to be shown once the activity is set up, with one ad view
        // inflated into the container.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.cv_native_ad).getVisibility());
        ViewGroup container = gallery.findViewById(R.id.native_banner_ad_container);
        assertEquals(1, container.getChildCount());
        // With the ad from this stub SDK, the title is empty and the call-to-action button is
        // hidden rather than removed.
        assertEquals("", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(View.INVISIBLE, container.findViewById(R.id.native_ad_call_to_action).getVisibility());
    }
}
