/*
 * Exercises the main screen under Robolectric. It covers the grid's first load and the network
 * check, page-wise loading as the scroll view reaches its end, the load message, and empty or
 * failed reads. It also covers the no-network toast, the grid's heart buttons, the drawer toggle
 * and its switch between grid and favourites, and deleting a favourite. BaseClass, the application
 * object, holds the shared photo list that the grid fills and several assertions read. The tests
 * idle the main looper by hand, for set durations or until a condition holds, before they check
 * any result.
 */
package com.almenix.photoposeskids;

import static com.almenix.photoposeskids.TestSupport.idleUntil;
import static com.almenix.photoposeskids.TestSupport.launch;
import static com.almenix.photoposeskids.TestSupport.row;
import static com.almenix.photoposeskids.TestSupport.serveKids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.almenix.photoposeskids.Activities.MainDrawerActivity;
import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.DatabaseHandler.DatabaseHandler;
import com.almenix.photoposeskids.Fragments.FragCategoryItemList;
import com.almenix.photoposeskids.Models.UploadData;
import com.almenix.photoposeskids.Utils.Constants;
import com.almenix.photoposeskids.Utils.NetworkCheckingService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 1-4 and 13-14: the start screen, the grid and its paging, the drawer and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Reads the view holder at an adapter position, so that row must already be laid out;
     * otherwise the lookup gives null and this throws.
     */
    private static String artistAt(MainDrawerActivity activity, int row) {
        RecyclerView grid = activity.findViewById(R.id.rvCategoryItems);
        return ((TextView) grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvArtistName)).getText().toString();
    }

    @Test
    public void startShowsGridNewestFirstAndChecksNetwork() throws Exception {
        serveKids(3);
        MainDrawerActivity activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.rvCategoryItems);
        assertEquals(3, grid.getAdapter().getItemCount());
        // With three photos, newest first, Artist 2 tops the grid.
        assertEquals("Artist 2", artistAt(activity, 0));
        // Nothing is stored under Constants.LoadMsg here, so the message shows; a later test
        // stores true and sees it hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvLoadMsg).getVisibility());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkCheckingService.class.getName(), service.getComponent().getClassName());
        // Robolectric's default active network is connected, so the flag comes out true.
        assertTrue(service.getBooleanExtra("isNetworkConnected", false));

        // the older grid fragment shows the list too, reusing it, then reading it again
        for (int i = 0; i < 2; i++) {
            activity.replaceFragment(R.id.container, FragCategoryItemList.newInstance(), "grid");
            activity.getSupportFragmentManager().executePendingTransactions();
            RecyclerView older = activity.findViewById(R.id.rvCategoryItems);
            // The adapter can arrive after the read finishes, so the test waits instead of
            // checking at once.
            idleUntil(() -> older.getAdapter() != null && older.getAdapter().getItemCount() == 3);
            ((BaseClass) activity.getApplicationContext()).list.clear();
        }
    }

    @Test
    public void scrollingToTheEndShowsEachPhotoOnceInOrder() throws Exception {
        serveKids(45);
        BaseClass baseClass = (BaseClass) RuntimeEnvironment.getApplication();
        List<Thread> adders = new ArrayList<>();
        // Swapping in a list that records the calling thread lets the test prove that every add
        // runs on the main thread.
        baseClass.list = new ArrayList<UploadData>() {
            @Override
            public boolean add(UploadData data) {
                adders.add(Thread.currentThread());
                return super.add(data);
            }
        };
        MainDrawerActivity activity = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the start's dialog closes
        AtomicInteger loadingShown = new AtomicInteger();
        // Counts later showings of the start's dialog; the test expects that same dialog to be
        // shown once for each of the two further pages.
        ShadowDialog.getLatestDialog().setOnShowListener(dialog -> loadingShown.incrementAndGet());
        // The first page holds 20 photos, and each scroll to the end adds the next page: 20, then
        // 40, then the last 5 for 45.
        assertEquals(20, baseClass.list.size());
        for (int shown : new int[] {40, 45}) {
            scrollToTheEnd(activity);
            assertEquals(shown, baseClass.list.size());
        }
        // temp must end equal to the shown list, with the same items in the same order.
        assertEquals(baseClass.temp, baseClass.list);
        assertEquals(2, loadingShown.get());
        // Forty-five entries, all on the main thread: no photo is added twice and none from
        // another thread.
        assertEquals(Collections.nCopies(45, Looper.getMainLooper().getThread()), adders);
    }

    private static void scrollToTheEnd(MainDrawerActivity activity) throws Exception {
        NestedScrollView nvMain = activity.findViewById(R.id.nvMain);
        // Scrolls until the content's bottom meets the view's bottom, the position that counts as
        // the end.
        nvMain.scrollTo(0, nvMain.getChildAt(0).getBottom() - nvMain.getHeight());
        // what the window's next draw does after a scroll
        ReflectionHelpers.callInstanceMethod(nvMain.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The loading row shows as soon as the end is reached and must hide once the next page is
        // in.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llIndicator).getVisibility());
        idleUntil(() -> activity.findViewById(R.id.llIndicator).getVisibility() == View.GONE);
        // A short extra idle lets the list settle before its size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void loadMessageHidesOnceStoredAndAnEmptyOrFailedReadLeavesTheGridEmpty() throws Exception {
        // With LoadMsg stored as true the message stays hidden, and a body of "null" is read as an
        // empty category, so the grid gets an adapter with no items.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(Constants.LoadMsg, true).commit();
        TestSupport.put("/Categories/KIds.json", "null".getBytes());
        MainDrawerActivity activity = launch().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tvLoadMsg).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvCategoryItems)).getAdapter().getItemCount());

        // With no body stored for the category the read fails.
        TestSupport.put("/Categories/KIds.json", null);
        // The activity is built directly, and the loop alternates idling the looper and sleeping
        // so answers from other threads can arrive.
        activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        for (int i = 0; i < 80; i++) { // the read's answer, then the dialog's 5 s timeout
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // A failed read sets no adapter at all, unlike the empty read above, and adds nothing to
        // the shared list.
        assertNull(((RecyclerView) activity.findViewById(R.id.rvCategoryItems)).getAdapter());
        assertTrue(((BaseClass) activity.getApplicationContext()).list.isEmpty());
    }

    @Test
    public void noNetworkIsToldToTheUser() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both extras come out false.
        shadowOf(cm).setActiveNetworkInfo(null);
        serveKids(1);
        launch();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertFalse(service.getBooleanExtra("isNetworkConnected", true) || service.getBooleanExtra("isNetworkAvailable", true));
        // The service is run by hand so its check happens now; its "no" reply reaches the
        // activity's receiver, which shows the toast.
        Robolectric.buildService(NetworkCheckingService.class, service).create().startCommand(0, 1);
        idleUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Selects a menu item as a tap would, then idles a second so the fragment switch and its list
     * load can finish.
     */
    private static void showFromDrawer(MainDrawerActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void gridHeartAddsAndRemovesAFavourite() throws Exception {
        serveKids(2);
        MainDrawerActivity activity = launch().get();
        BaseClass baseClass = (BaseClass) activity.getApplicationContext();
        DatabaseHandler db = new DatabaseHandler(activity);
        String url = baseClass.list.get(0).getImageUrl();
        // Tapping the empty heart stores the photo with zero downloads, marks the list entry
        // "YES", and shows the filled heart; tapping that reverses all three.
        row(activity, R.id.rvCategoryItems, 0).findViewById(R.id.ivUnFavourite).performClick();
        assertEquals(View.VISIBLE, row(activity, R.id.rvCategoryItems, 0).findViewById(R.id.ivFavourite).getVisibility());
        assertEquals("0", db.getAllFavorites().get(0).getDownloads());
        assertEquals("YES", baseClass.list.get(0).getIsFav());

        row(activity, R.id.rvCategoryItems, 0).findViewById(R.id.ivFavourite).performClick();
        assertEquals(View.VISIBLE, row(activity, R.id.rvCategoryItems, 0).findViewById(R.id.ivUnFavourite).getVisibility());
        assertEquals(0, db.checkDuplicate(url));
        assertEquals("NO", baseClass.list.get(0).getIsFav());
    }

    @Test
    public void toggleOpensTheDrawerWhichSwitchesToFavouritesAndBackThenPagesOn() throws Exception {
        serveKids(30);
        MainDrawerActivity activity = launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // android.R.id.home is the toggle's button, and the drawer then slides open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Sixty frames of 16 ms, about one second of sliding.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll(); // what each frame's draw does while the drawer slides
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Of 30 photos, row 1 is Artist 28, so it becomes the only favourite.
        row(activity, R.id.rvCategoryItems, 1).findViewById(R.id.ivUnFavourite).performClick();
        showFromDrawer(activity, R.id.navFavourites);
        assertEquals(View.GONE, activity.findViewById(R.id.noFav).getVisibility());
        assertEquals("Artist 28", ((TextView) row(activity, R.id.rvFavorite, 0).findViewById(R.id.tvArtistNameFav)).getText());

        showFromDrawer(activity, R.id.navPhotos);
        // The grid fragment's view may not exist right after the switch, so the test waits for it.
        idleUntil(() -> activity.findViewById(R.id.rvCategoryItems) != null);
        assertEquals("Artist 29", artistAt(activity, 0));
        // One scroll grows the first 20 to all 30; the list must then run from Artist 29 down to
        // Artist 0, with no page repeated after the switch back from favourites.
        scrollToTheEnd(activity);
        List<String> shown = new ArrayList<>();
        for (UploadData data : ((BaseClass) activity.getApplicationContext()).list) {
            shown.add(data.getArtistName());
        }
        List<String> newestFirst = new ArrayList<>();
        for (int i = 29; i >= 0; i--) {
            newestFirst.add("Artist " + i);
        }
        assertEquals(newestFirst, shown);
    }

    @Test
    public void deletingAFavouriteAsksThenEmptiesTheListAndRedrawsTheGrid() throws Exception {
        serveKids(1);
        MainDrawerActivity activity = launch().get();
        row(activity, R.id.rvCategoryItems, 0).findViewById(R.id.ivUnFavourite).performClick();
        showFromDrawer(activity, R.id.navFavourites);
        // Collects the "message" extra of each FavTattooDeleted broadcast sent from here on.
        List<String> broadcasts = TestSupport.received(Constants.FavTattooDeleted, "message");

        row(activity, R.id.rvFavorite, 0).findViewById(R.id.ivDelete).performClick();
        // No keeps the favourite, and the dialog asks again on the next tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveFavNo).performClick();
        assertEquals(1, new DatabaseHandler(activity).getAllFavorites().size());
        row(activity, R.id.rvFavorite, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveFavYes).performClick();
        // Lets the updates posted by the deletion run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new DatabaseHandler(activity).getAllFavorites().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFav).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvFavorite).getVisibility());
        // Exactly one deletion broadcast is sent, for the Yes answer only.
        assertEquals(List.of("ItemDeleted"), broadcasts);

        showFromDrawer(activity, R.id.navPhotos);
        // Back on the grid, the photo shows the empty heart once its favourite is gone.
        assertEquals(View.VISIBLE, row(activity, R.id.rvCategoryItems, 0).findViewById(R.id.ivUnFavourite).getVisibility());
    }
}
