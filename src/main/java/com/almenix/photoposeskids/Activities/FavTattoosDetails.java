/*
 * Shows one entry of the favourites list held by the application object. It starts at the position
 * passed in the launching intent and lets the user step to neighbouring entries, add or remove the
 * entry in the local database, share or report it, open it full screen or save its image to
 * external storage. init must run before clickListener and before the display code in onCreate,
 * because it resolves pos, copies the entry's fields into the activity and finds the views that
 * both then use. pos and the copied fields are shared state: next and previous change pos, call
 * readFields and redraw, and the other listeners read whatever copies are current.
 */
package com.almenix.photoposeskids.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.almenix.photoposeskids.BaseClasses.BaseActivity;
import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.DatabaseHandler.DatabaseHandler;
import com.almenix.photoposeskids.Models.TattooModel;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class FavTattoosDetails extends BaseActivity {
    /**
     * These five strings are copies of the entry at pos, refreshed by readFields, and the
     * listeners below read them rather than the list.
     */
    private String artistName;
    private String category;
    private String imageUrl;
    private String tattooLink;
    private String downloads;
    private PhotoView ivPhoto;
    private TextView tvArtistName, tvTattooLink;
    private ImageButton icBack, icDownload;
    private ProgressDialog mProgressDialog;
    private Button btnViewPhoto;
    private LinearLayout llTattooDetails;
    private FloatingActionButton btnFav;
    private FloatingActionButton btnFavSelected;
    private TattooModel tattooModel;
    private DatabaseHandler db;
    private ImageButton btnNext;
    private ImageButton btnShare;
    private ImageButton btnFullPhoto;
    private ImageButton btnReport;
    private ImageButton btnPrevious;
    private BaseClass baseClass;
    /**
     * Index into baseClass.favList of the entry shown; it must stay within the list or readFields
     * and the report button throw.
     */
    private int pos;
    private String imageName;

    /**
     * Bundle keys under which mFileUri and mDownloadUrl survive recreation of the activity.
     */
    private static final String KEY_FILE_URI = "key_file_uri";
    private static final String KEY_DOWNLOAD_URL = "key_download_url";

    private Uri mDownloadUrl = null;
    private Uri mFileUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tattoos_details);
        // init comes first because clickListener attaches to the views it finds and the code below
        // reads the fields it copies.
        init();
        clickListener();

        Glide.with(FavTattoosDetails.this)
                .load(imageUrl)
                .into(ivPhoto);
        ivPhoto.setOnPhotoTapListener(new PhotoTapListener());
        tvArtistName.setText(artistName);
        tvTattooLink.setText(tattooLink);

        // A result of 0 means the image URL is not stored, so the plain button shows; any other
        // count shows the selected one, and exactly one of the two is visible.
        if (db.checkDuplicate(imageUrl) == 0) {
            btnFav.setVisibility(View.VISIBLE);
            btnFavSelected.setVisibility(View.GONE);
        } else {
            btnFavSelected.setVisibility(View.VISIBLE);
            btnFav.setVisibility(View.GONE);
        }

        // Restore instance state
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable(KEY_FILE_URI);
            mDownloadUrl = savedInstanceState.getParcelable(KEY_DOWNLOAD_URL);
        }
    }

    private void init() {
        db = new DatabaseHandler(FavTattoosDetails.this);
        // The position arrives as a String extra; Integer.valueOf throws NumberFormatException if
        // it is not a decimal integer.
        pos = Integer.valueOf(getIntent().getExtras().getString(Constants.catPosition));

        // The application object is cast to BaseClass, which holds favList and the isFavSec flag
        // read and written here.
        baseClass = (BaseClass) getApplicationContext();
        // readFields needs baseClass and pos, so it must follow the two lines above.
        readFields();

        ivPhoto = findViewById(R.id.iv_photo);
        tvArtistName = findViewById(R.id.tvArtistName);
        tvTattooLink = findViewById(R.id.tvTattooLink);
        btnFav = findViewById(R.id.btnFav);
        btnFavSelected = findViewById(R.id.btnFavSelected);
        btnViewPhoto = findViewById(R.id.btnPhoto);
        llTattooDetails = findViewById(R.id.llTattooDetails);
        icBack = findViewById(R.id.icBack);
        icDownload = findViewById(R.id.icDownload);

        btnNext = findViewById(R.id.btn_favorite_clicked);
        btnShare = findViewById(R.id.btn_add_favorite_clicked);
        btnFullPhoto = findViewById(R.id.btn_post_clicked);
        btnReport = findViewById(R.id.btn_search_clicked);
        btnPrevious = findViewById(R.id.btn_location_clicked);

        Typeface myfont = Typeface.createFromAsset(this.getAssets(), "comic.ttf");
        btnViewPhoto.setText(R.string.view_photo);
        btnViewPhoto.setTypeface(myfont);

        // The same asset font as the button is applied to both text views.
        setTypeFace(tvArtistName, "comic.ttf", this);
        setTypeFace(tvTattooLink, "comic.ttf", this);

    }

    /**
     * Reads the fields of the favourite at pos; init and the next and previous buttons call it.
     * toString on each field throws if any getter returns null, so every favourite needs all five
     * fields set.
     */
    private void readFields() {
        artistName = baseClass.favList.get(pos).getArtistName().toString();
        category = baseClass.favList.get(pos).getCategory().toString();
        imageUrl = baseClass.favList.get(pos).getImageUrl().toString();
        tattooLink = baseClass.favList.get(pos).getTattooLink().toString();
        downloads = baseClass.favList.get(pos).getDownloads().toString();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Either URI may still be null; it is stored as is and comes back as null in onCreate.
        out.putParcelable(KEY_FILE_URI, mFileUri);
        out.putParcelable(KEY_DOWNLOAD_URL, mDownloadUrl);
        super.onSaveInstanceState(out);
    }


    private void clickListener() {

        // This button and btnFullPhoto open the same full-screen activity with the current image
        // URL.
        btnViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavTattoosDetails.this, ViewFullPhoto.class);
                intent.putExtra(Constants.ImageUrl, imageUrl);
                startActivity(intent);
            }
        });

        llTattooDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the details area opens the entry's link.
                Intent intent = new Intent(FavTattoosDetails.this, OpenPost.class);
                intent.putExtra(Constants.Key, tattooLink);
                startActivity(intent);
            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        icDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The file name is derived before the load starts. A URL without "2F" gives a
                // name that still holds its "/", which SaveImage cannot write.
                final String path = splitUrl(imageUrl);
                Log.e("ImageURL", path);
                // Glide loads the bitmap asynchronously, and the progress dialog appears only once
                // it has arrived; SaveImage then writes it and dismisses the same dialog.
                Glide.with(FavTattoosDetails.this)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                showProgressDialog(getString(R.string.progress_downloading));
                                SaveImage(resource, path);
                            }
                        });
            }
        });

        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is built from the current copies; downloads is stored as "0" whatever
                // the entry held.
                tattooModel = new TattooModel();
                tattooModel.setTattooCategory(category);
                tattooModel.setArtistName(artistName);
                tattooModel.setTattooLink(tattooLink);
                tattooModel.setImgUrl(imageUrl);
                tattooModel.setDownloads("0");
                db.add(tattooModel);
                Log.e("One item", "Added to DB");
                btnFav.setVisibility(View.GONE);
                btnFavSelected.setVisibility(View.VISIBLE);
                // The flag is set on both add and remove, so it records that favourites changed on
                // this screen, not in which direction.
                baseClass.isFavSec = true;

            }
        });

        btnFavSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal takes the image URL, the same value checkDuplicate is given.
                db.delete(imageUrl);
                Log.e("One item", "Removed from DB");
                btnFav.setVisibility(View.VISIBLE);
                btnFavSelected.setVisibility(View.GONE);
                baseClass.isFavSec = true;
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is tried first and undone if out of range: with three entries and pos
                // 2, pos becomes 3, indexExists fails, pos returns to 2 and the toast shows.
                pos = pos + 1;
                if (indexExists(baseClass.favList, pos)) {
                    readFields();
                    Glide.with(FavTattoosDetails.this)
                            .load(baseClass.favList.get(pos).getImageUrl())
                            .into(ivPhoto);
                    ivPhoto.setOnPhotoTapListener(new PhotoTapListener());
                    tvArtistName.setText(baseClass.favList.get(pos).getArtistName());
                    tvTattooLink.setText(baseClass.favList.get(pos).getTattooLink());
                    // Saved state is checked again for the new entry; btnFavSelected is derived
                    // from btnFav so exactly one of them stays visible.
                    btnFav.setVisibility(db.checkDuplicate(imageUrl) == 0 ? View.VISIBLE : View.GONE);
                    btnFavSelected.setVisibility(btnFav.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    pos = pos - 1;
                    Toast.makeText(getApplicationContext(), R.string.no_more_tattoos, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares plain text that holds the details link and the image URL of the item
                // shown.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Photo Poses Kids");
                String sAux = "Photo Poses Kids" + "\n\n";
                sAux = sAux + "Details: " + tattooLink + "\n\n";
                sAux = sAux + "Source: " + imageUrl + "\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            }
        });

        btnFullPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavTattoosDetails.this, ViewFullPhoto.class);
                intent.putExtra(Constants.ImageUrl, imageUrl);
                startActivity(intent);
            }
        });

        // The report mail reads category and body placement straight from the list at pos, plus
        // the copied link.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report Tattoo");
                String sAux = "Category: " + baseClass.favList.get(pos).getCategory() + "\n\n";
                sAux = sAux + "Details: " + tattooLink + "\n\n";
                sAux = sAux + "Body Placement: " + baseClass.favList.get(pos).getBodyPlacement() + "\n\n";
                emailIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(emailIntent, "Send Email By"));


            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the next button: at pos 0 the step to -1 fails and pos is restored to
                // 0.
                pos = pos - 1;
                if (indexExists(baseClass.favList, pos)) {
                    readFields();
                    Glide.with(FavTattoosDetails.this)
                            .load(baseClass.favList.get(pos).getImageUrl())
                            .into(ivPhoto);
                    ivPhoto.setOnPhotoTapListener(new PhotoTapListener());
                    tvArtistName.setText(baseClass.favList.get(pos).getArtistName());
                    tvTattooLink.setText(baseClass.favList.get(pos).getTattooLink());
                    btnFav.setVisibility(db.checkDuplicate(imageUrl) == 0 ? View.VISIBLE : View.GONE);
                    btnFavSelected.setVisibility(btnFav.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    pos = pos + 1;
                    Toast.makeText(getApplicationContext(), R.string.no_more_tattoos, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * True only when 0 <= index < size, so it is false for every index of an empty list.
     */
    public boolean indexExists(final List list, final int index) {
        return index >= 0 && index < list.size();
    }

    /**
     * Taps on the photo are received and ignored.
     */
    private class PhotoTapListener implements OnPhotoTapListener {

        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
        }
    }

    /**
     * The dialog is created once and reused; later calls only change its message and show it
     * again.
     */
    private void showProgressDialog(String caption) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.setMessage(caption);
        mProgressDialog.show();
    }

    // Takes the file name between the last encoded "/" ("2F") and the query string, if any
    public String splitUrl(String url) {
        // Example: "…images%2Fcat.jpg?alt=media" splits into "…images%" and "cat.jpg?alt=media",
        // which gives "cat.jpg"; "…a%2Fb%2Fcat.jpg" gives "cat.jpg" too.
        String[] split0 = url.split("2F");
        Log.e("split Values", " " + split0[0] + " " + split0[split0.length - 1]);

        // The "?" is escaped because split takes a regular expression. Only the text between the
        // last "2F" and the next "?" is kept.
        String[] split1 = split0[split0.length - 1].split("\\?");
        Log.e("split Values", " " + split1[0] + " " + split1[split1.length - 1]);

        // Without a "?" the whole last piece is returned, so "…%2Fcat.jpg" gives "cat.jpg".
        return split1[0];
    }

    /**
     * Writes the bitmap as a JPEG into a fixed folder under the external storage root and then
     * closes the progress dialog, so showProgressDialog must have run first.
     */
    private void SaveImage(Bitmap finalBitmap, String imageName) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/TattoosDesignAndIdeas");
        // If the folder cannot be made, the FileOutputStream constructor below throws and the
        // catch reports the failure.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, imageName);
        // A file of the same name is removed so the new image takes its place.
        if (file.exists()) file.delete();
        // The stream is closed by the try as well, so a failed write does not leave it open.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on Bitmap.compress's 0 to 100 scale.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            mProgressDialog.dismiss();
            Toast.makeText(this, "Your Tattoo is Downloaded", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Every exception, including a failed open or write, ends here.
            Log.e("Exce" , ""+e);
            e.printStackTrace();
            // The dialog is closed and the user told, so a failed write does not look like a
            // download still running.
            mProgressDialog.dismiss();
            Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
