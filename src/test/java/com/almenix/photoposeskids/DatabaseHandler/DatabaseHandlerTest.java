/*
 * Checks the favourites store through add, read, checkDuplicate and delete, with the image url as
 * the key that decides duplicates.
 */
package com.almenix.photoposeskids.DatabaseHandler;

import static org.junit.Assert.assertEquals;

import com.almenix.photoposeskids.Models.TattooModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 19: the favourites store. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private static TattooModel favourite(String url) {
        TattooModel model = new TattooModel();
        model.setTattooCategory("Kids");
        model.setArtistName("Ann");
        model.setTattooLink("https://poses.invalid/1");
        model.setImgUrl(url);
        model.setDownloads("0");
        return model;
    }

    @Test
    public void addSkipsAStoredUrlAndDeleteRemovesIt() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.add(favourite("u1"));
        // The second add of "u1" is skipped, so two rows remain: "u1" and "u2".
        db.add(favourite("u1"));
        db.add(favourite("u2"));
        List<TattooModel> all = db.getAllFavorites();
        assertEquals(2, all.size());
        TattooModel first = all.get(0);
        // Every field set in favourite comes back unchanged, and the first row read is the first
        // one added.
        assertEquals("Kids Ann https://poses.invalid/1 u1 0", first.getTattooCategory() + " " + first.getArtistName()
                + " " + first.getTattooLink() + " " + first.getImgUrl() + " " + first.getDownloads());
        assertEquals(1, db.checkDuplicate("u1"));
        db.delete("u1");
        // Deleting an unknown url raises no error and changes nothing.
        db.delete("unknown");
        assertEquals(0, db.checkDuplicate("u1"));
        assertEquals(1, db.getAllFavorites().size());
    }
}
