/*
 * Robolectric tests of the My Creations screen. Two one-byte files in the app-named folder give
 * two rows, every MediaPlayer made for the rows ends released, and a row tap plays its file. The
 * popup menu deletes after a confirm dialog, sets the default ringtone or shares the file. Rows
 * are found by file name and popup items by position: 0 deletes, 1 sets, 2 shares.
 */
package learning.videomeseringtonebanaye.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_MyCreationActivity;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    private File first;
    private File second;
    private S_MyCreationActivity screen;
    private RecyclerView list;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void openCreations() throws Exception {
        // Gives every data source an empty MediaInfo, so the shadow players can take any file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Records every player the screen creates, so the first test can check that each was
        // released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        File dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        first = Files.write(new File(dir, "Ringtone_1.mp3").toPath(), new byte[]{1}).toFile();
        second = Files.write(new File(dir, "Ringtone_2.mp3").toPath(), new byte[]{2}).toFile();
        // setup runs create, start and resume and makes the view visible, so the RecyclerView lays
        // out its rows.
        screen = Robolectric.buildActivity(S_MyCreationActivity.class).setup().get();
        list = screen.findViewById(R.id.rv_splash_apps);
    }

    /**
     * Finds a row by its shown name, because the order of listFiles, and so of the rows, is
     * unspecified.
     */
    private View row(File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvsongname)).getText().toString().equals(file.getName())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + file);
    }

    /** Opens the row's popup and taps the item at that place of popup_menu. */
    private void choose(File file, int item) {
        row(file).findViewById(R.id.main_cre).performClick();
        // The popup is the application's latest PopupWindow, and its list sits somewhere in its
        // content view.
        ListView menu = find((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, item, item);
        // Runs the work posted to the main looper, so the item's effects have happened before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView find(ViewGroup group) {
        // Descends through first children only, so it expects a single chain of groups down to the
        // list.
        return group instanceof ListView ? (ListView) group : find((ViewGroup) group.getChildAt(0));
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsNameTheFilesAndReleaseTheirPlayersAndACardPlaysOne() {
        // Compared as sets, since the row order is unspecified.
        assertEquals(Set.of(first.getName(), second.getName()), Set.of(
                ((TextView) list.getChildAt(0).findViewById(R.id.tvsongname)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.tvsongname)).getText().toString()));
        assertEquals(View.GONE, S_MyCreationActivity.emptyView.getVisibility());
        assertFalse(players.isEmpty());
        // END is the state after release, so every player created for the rows was released.
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        row(second).performClick();
        // The row tap opens the file for viewing as audio, by its file Uri.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(Uri.fromFile(second), play.getData());
    }

    @Test
    public void deleteAsksFirstAndTheLastOneLeavesThePlaceholder() {
        choose(first, 0);
        // Cancelling keeps both the file and its row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        choose(first, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // One row remains, so the placeholder stays hidden.
        assertEquals(View.GONE, S_MyCreationActivity.emptyView.getVisibility());

        choose(second, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertEquals(View.VISIBLE, S_MyCreationActivity.emptyView.getVisibility());
    }

    @Test
    public void setMakesTheDefaultRingtoneAndShareSendsTheFile() {
        choose(second, 1);
        ShadowContentResolver.InsertStatement insert = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        // The media store insert names the file by its path and marks it as a ringtone.
        assertEquals(second.getAbsolutePath(), insert.getContentValues().getAsString("_data"));
        assertEquals(true, insert.getContentValues().getAsBoolean("is_ringtone"));
        // The new row of the media store is the default ringtone.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE).toString().startsWith(insert.getUri() + "/"));
        assertEquals("Ringtone_2 is set as your default Ringtone", ShadowToast.getTextOfLatestToast());

        choose(first, 2);
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
