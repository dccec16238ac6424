/*
 * Drives the photo details and favourite details screens under Robolectric. Each test serves
 * photos through TestSupport, launches the main activity, taps a grid or favourites row, and
 * builds the details activity from the intent that the tap started. Building from that intent
 * means the screen gets exactly what the grid sends. The assertions cover the artist and link
 * shown, the favourite buttons against the database, stepping between photos, the share and report
 * intents, the full-photo and post screens, and downloads saved to external storage, including one
 * that fails.
 */
package com.almenix.photoposeskids.Activities;

import static com.almenix.photoposeskids.TestSupport.idleUntil;
import static com.almenix.photoposeskids.TestSupport.launch;
import static com.almenix.photoposeskids.TestSupport.nextStarted;
import static com.almenix.photoposeskids.TestSupport.row;
import static com.almenix.photoposeskids.TestSupport.serveKids;
import static com.almenix.photoposeskids.TestSupport.servePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.DatabaseHandler.DatabaseHandler;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** Jobs 5-12 and 15: the details screens, opened from the grid and from the favourites. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Kept so openFavourite can reach the favourites list of the activity the test launched.
     */
    private MainDrawerActivity main;

    /** Starts the app with n photos and opens the grid's first row, the newest photo. */
    private TattoosDetails openFirst(int n) throws Exception {
        serveKids(n);
        main = launch().get();
        // Row 0 is the newest photo; nextStarted hands back the intent the tap started.
        row(main, R.id.rvCategoryItems, 0).findViewById(R.id.ivProduct).performClick();
        // setup runs the activity from create through to visible, so its views hold data before
        // any check.
        return Robolectric.buildActivity(TattoosDetails.class, nextStarted()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void detailsShowPhotoArtistLinkAndFavouriteState() throws Exception {
        // The photo's image is made available first, since the check below waits for the image
        // view to get a drawable.
        servePhoto(1);
        TattoosDetails details = openFirst(2);
        assertEquals("Artist 1", text(details, R.id.tvArtistName));
        assertEquals("https://poses.invalid/1", text(details, R.id.tvTattooLink));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnFav).getVisibility());
        idleUntil(() -> ((ImageView) details.findViewById(R.id.iv_photo)).getDrawable() != null);

        click(details, R.id.btnFav);
        // A second screen built from the same intent reads the favourite state afresh, which shows
        // the tap was stored and not just drawn.
        TattoosDetails again = Robolectric.buildActivity(TattoosDetails.class, details.getIntent()).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnFavSelected).getVisibility());
    }

    @Test
    public void favouriteButtonsAddAndRemoveThePhotoShown() throws Exception {
        TattoosDetails details = openFirst(2);
        BaseClass baseClass = (BaseClass) details.getApplicationContext();
        DatabaseHandler db = new DatabaseHandler(details);
        // The shared list is newest first, so with two photos index 1 is Artist 0, the photo shown
        // after one step on.
        String shown = baseClass.list.get(1).getImageUrl();
        // btn_favorite_clicked steps to the next, older photo before the favourite is added.
        click(details, R.id.btn_favorite_clicked);
        click(details, R.id.btnFav);
        assertEquals(1, db.checkDuplicate(shown));
        assertEquals("0", db.getAllFavorites().get(0).getDownloads());
        assertTrue(baseClass.isFav);

        // Reset first, so the check below proves that the removal sets the flag as well.
        baseClass.isFav = false;
        click(details, R.id.btnFavSelected);
        assertEquals(0, db.checkDuplicate(shown));
        assertTrue(baseClass.isFav);
        // Stepping back and on again reloads the photo, and the empty heart shows that the removal
        // lasted.
        click(details, R.id.btn_location_clicked);
        click(details, R.id.btn_favorite_clicked);
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnFav).getVisibility());
    }

    @Test
    public void nextAndPreviousStopAtBothEnds() throws Exception {
        TattoosDetails details = openFirst(2);
        // At the newest photo btn_location_clicked has nowhere to go: it toasts and keeps Artist
        // 1; at the oldest, btn_favorite_clicked does the same.
        click(details, R.id.btn_location_clicked);
        assertEquals("No more photos", ShadowToast.getTextOfLatestToast());
        assertEquals("Artist 1", text(details, R.id.tvArtistName));
        click(details, R.id.btn_favorite_clicked);
        assertEquals("Artist 0", text(details, R.id.tvArtistName));
        // Cleared so the second check cannot pass on the first toast's text.
        ShadowToast.reset();
        click(details, R.id.btn_favorite_clicked);
        assertEquals("No more photos", ShadowToast.getTextOfLatestToast());
        assertEquals("Artist 0", text(details, R.id.tvArtistName));
    }

    @Test
    public void shareAndReportTellOfThePhotoShown() throws Exception {
        TattoosDetails details = openFirst(2);
        String url = ((BaseClass) details.getApplicationContext()).list.get(1).getImageUrl();
        click(details, R.id.btn_favorite_clicked);
        // The chooser wraps the real send intent in EXTRA_INTENT, so the test unwraps it.
        click(details, R.id.btn_add_favorite_clicked);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Photo Poses Kids \n\nDetails: https://poses.invalid/0\n\nSource: " + url + "\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(details, R.id.btn_search_clicked);
        Intent report = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("mailto", report.getData().getScheme());
        assertEquals("Category: Kids\n\nDetails: https://poses.invalid/0\n\nBody Placement: null\n\n",
                report.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void viewPhotoAndOpenPostShowThePhotoShown() throws Exception {
        TattoosDetails details = openFirst(3);
        String url = ((BaseClass) details.getApplicationContext()).list.get(1).getImageUrl();
        click(details, R.id.btn_favorite_clicked);
        click(details, R.id.btn_favorite_clicked);
        // With three photos the list is Artist 2, 1, 0; two steps on reach Artist 0 and one step
        // back returns to Artist 1 at index 1, so the buttons must follow the moves and not the
        // photo first opened.
        click(details, R.id.btn_location_clicked);
        // Both buttons open ViewFullPhoto with the image url of the photo shown, and its back icon
        // finishes it.
        for (int button : new int[] {R.id.btnPhoto, R.id.btn_post_clicked}) {
            click(details, button);
            Intent view = nextStarted();
            assertEquals(url, view.getStringExtra(Constants.ImageUrl));
            ViewFullPhoto photo = Robolectric.buildActivity(ViewFullPhoto.class, view).setup().get();
            click(photo, R.id.icBack);
            assertTrue(photo.isFinishing());
        }

        // The details row opens the photo's post link in OpenPost.
        click(details, R.id.llTattooDetails);
        OpenPost post = Robolectric.buildActivity(OpenPost.class, nextStarted()).setup().get();
        assertEquals("https://poses.invalid/1", shadowOf((WebView) post.findViewById(R.id.wvPost)).getLastLoadedUrl());
    }

    /**
     * Downloads land in a named folder at the top of external storage.
     */
    private static File downloaded(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
    }

    /**
     * 0xFF then 0xD8 are the first two bytes of every JPEG, so a file named .png is checked to
     * hold JPEG data.
     */
    private static void assertJpeg(File file) throws Exception {
        // Waits until the file exists before reading it.
        idleUntil(file::exists);
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void downloadSavesThePhotoShownAsJpegNamedFromItsUrl() throws Exception {
        TattoosDetails details = openFirst(2);
        // Photo 0's image is served because the download fetches the photo shown after one step,
        // Artist 0.
        servePhoto(0);
        click(details, R.id.btn_favorite_clicked);
        click(details, R.id.icDownload);
        assertJpeg(downloaded("PhotoPosesKids", "p0.png"));
        idleUntil(() -> "Your photo is downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The expected name is the part after the last encoded slash (%2F) and before the query,
        // so "KIds%2Fa%2Fp0.png?alt=media" gives "p0.png".
        assertEquals("p0.png", details.splitUrl("https://poses.invalid/o/KIds%2Fa%2Fp0.png?alt=media"));
        assertFailedDownload(details, downloaded("PhotoPosesKids", "p0.png"));
    }

    /** With a plain file where the folder should be, a download ends with a message and no dialog. */
    private static void assertFailedDownload(Activity details, File saved) throws Exception {
        // File.delete fails on a missing file or a non-empty folder, so this chain also confirms
        // that the download wrote exactly that one file into the folder.
        assertTrue(saved.delete() && saved.getParentFile().delete() && saved.getParentFile().createNewFile());
        click(details, R.id.icDownload);
        idleUntil(() -> "The photo could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The test expects favourites rows in the order they were added, so row 0 is the first photo
     * favourited.
     */
    private FavTattoosDetails openFavourite(int position) {
        row(main, R.id.rvFavorite, position).findViewById(R.id.ivTattooFav).performClick();
        return Robolectric.buildActivity(FavTattoosDetails.class, nextStarted()).setup().get();
    }

    @Test
    public void favouriteDetailsWorkOverTheFavourites() throws Exception {
        serveKids(2);
        ActivityController<MainDrawerActivity> app = launch();
        main = app.get();
        // Favouriting both grid rows, newest first, stores Artist 1 and then Artist 0.
        row(main, R.id.rvCategoryItems, 0).findViewById(R.id.ivUnFavourite).performClick();
        row(main, R.id.rvCategoryItems, 1).findViewById(R.id.ivUnFavourite).performClick();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.navFavourites, 0);
        // Idles a second so the fragment switch and the list load can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FavTattoosDetails details = openFavourite(0);
        assertEquals("Artist 1", text(details, R.id.tvArtistName));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnFavSelected).getVisibility());
        // From Artist 1 one step reaches Artist 0, and a second step finds no more favourites and
        // stays there.
        click(details, R.id.btn_favorite_clicked);
        click(details, R.id.btn_favorite_clicked);
        assertEquals("No more favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Artist 0", text(details, R.id.tvArtistName));
        click(details, R.id.llTattooDetails);
        assertEquals("https://poses.invalid/0", nextStarted().getStringExtra(Constants.Key));

        details = openFavourite(1);
        // From Artist 0 a step back shows Artist 1, whose image is then downloaded into this
        // screen's own folder.
        click(details, R.id.btn_location_clicked);
        servePhoto(1);
        click(details, R.id.icDownload);
        assertJpeg(downloaded("TattoosDesignAndIdeas", "p1.png"));
        assertEquals("p1.png", details.splitUrl("https://poses.invalid/o/KIds%2Fa%2Fp1.png"));
        assertFailedDownload(details, downloaded("TattoosDesignAndIdeas", "p1.png"));
        DatabaseHandler db = new DatabaseHandler(details);
        // Removing Artist 1 and stepping on shows Artist 0 still marked; the store then holds only
        // Artist 0, and isFavSec is expected to be set after the change.
        click(details, R.id.btnFavSelected);
        click(details, R.id.btn_favorite_clicked);
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnFavSelected).getVisibility());
        click(details, R.id.btn_location_clicked);
        assertEquals("Artist 0", db.getAllFavorites().get(0).getArtistName());
        assertTrue(((BaseClass) details.getApplicationContext()).isFavSec);
        app.pause().resume(); // the list is rebuilt when it shows again after a change
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only one favourite is left, so the rebuilt list has one row.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvFavorite)).getChildCount());
        // A fresh details screen on the remaining favourite removes it, so the next resume finds
        // the store empty.
        click(openFavourite(0), R.id.btnFavSelected);
        app.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noFav).getVisibility());
        // The earlier details screen is still alive and adds back the photo it shows; the stored
        // copy again has zero downloads.
        click(details, R.id.btnFav);
        assertEquals("0", db.getAllFavorites().get(0).getDownloads());
    }
}
