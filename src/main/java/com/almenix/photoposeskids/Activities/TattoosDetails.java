/*
 * Shows one entry of the shared list held by the application object, at the index passed in the
 * launching intent. The user can step to neighbouring entries, mark or unmark favourites, share,
 * report, open the full photo and save the image to external storage. onCreate calls init, which
 * reads the index and copies the entry's fields into string fields via readFields, and then
 * clickListener wires every button. The index pos and those string fields are the state the
 * handlers share: next and previous move pos and call readFields again, so later handlers act on
 * the new entry. Favourite state is kept in the database, looked up and deleted by image URL, and
 * in the isFav value of the list entry.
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
import com.almenix.photoposeskids.Models.UploadData;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class TattoosDetails extends BaseActivity {
    /**
     * String copies of the shown entry's fields, refreshed by readFields whenever pos changes.
     */
    private String artistName, category, imageUrl, tattooLink, downloads, imageName;
    private PhotoView ivPhoto;
    private LinearLayout llTattooDetails;
    private Button btnViewPhoto;
    private ProgressDialog mProgressDialog;
    private FloatingActionButton btnFav, btnFavSelected;
    /**
     * These field names differ from their layout ids; init shows which id each one is bound to.
     */
    private ImageButton btnNext, btnShare, btnFullPhoto, btnReport, btnPrevious;
    private TextView tvArtistName, tvTattooLink;
    private DatabaseHandler db;
    private TattooModel tattooModel;
    /**
     * Index into baseClass.list of the entry shown. It starts from the intent extra, and the next
     * and previous handlers move it, undoing the move when it would leave the list.
     */
    private int pos;
    private BaseClass baseClass;

    private UploadData uploadData;

    /**
     * Bundle keys under which onSaveInstanceState stores the two URIs and onCreate reads them
     * back.
     */
    private static final String KEY_FILE_URI = "key_file_uri";
    private static final String KEY_DOWNLOAD_URL = "key_download_url";
    private Uri mDownloadUrl = null;
    private Uri mFileUri = null;

    private ImageButton icBack, icDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tattoos_details);
        // Any exception during setup, such as a missing extra or a bad index, is only printed, and
        // the activity stays open with whatever views were already set.
        try {
            init();
            clickListener();

            // Glide loads asynchronously, so the photo may appear after the text fields below are
            // set.
            Glide.with(this).load(imageUrl).into(ivPhoto);
            ivPhoto.setOnPhotoTapListener(new PhotoTapListener());
            tvArtistName.setText(artistName);
            tvTattooLink.setText(tattooLink);
            // A checkDuplicate result of 0 means the URL is not stored as a favourite, so the add
            // button shows; any other count shows the selected button instead.
            if (db.checkDuplicate(imageUrl) == 0) {
                btnFav.setVisibility(View.VISIBLE);
                btnFavSelected.setVisibility(View.GONE);
            } else {
                btnFavSelected.setVisibility(View.VISIBLE);
                btnFav.setVisibility(View.GONE);

            }


            // savedInstanceState is null on a first launch, so the URIs are restored only when the
            // activity is recreated.
            if (savedInstanceState != null) {
                mFileUri = savedInstanceState.getParcelable(KEY_FILE_URI);
                mDownloadUrl = savedInstanceState.getParcelable(KEY_DOWNLOAD_URL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        db = new DatabaseHandler(this);
        // The position arrives as a string extra and is parsed here, so "3" gives pos 3. A
        // non-numeric value throws NumberFormatException, which onCreate catches.
        pos = Integer.valueOf(getIntent().getExtras().getString(Constants.catPosition));
        // The application object is cast to BaseClass to reach the shared list and the isFav flag.
        // This must happen before readFields, which reads baseClass.list at pos.
        baseClass = (BaseClass) getApplicationContext();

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


        // The font is read from the app's assets, and Typeface.createFromAsset throws if the asset
        // is missing.
        Typeface tf = Typeface.createFromAsset(getAssets(),"comic.ttf");


        btnViewPhoto.setText(R.string.view_photo );
        btnViewPhoto.setTypeface(tf);
        setTypeFace(tvArtistName, "comic.ttf", this);
        setTypeFace(tvTattooLink, "comic.ttf", this);
    }

    /**
     * Reads the fields of the entry at pos; init and the next and previous buttons call it, so the
     * handlers act on the entry shown. Calling toString on a null field throws.
     */
    private void readFields() {
        artistName = baseClass.list.get(pos).getArtistName().toString();
        category = baseClass.list.get(pos).getCategory().toString();
        imageUrl = baseClass.list.get(pos).getImageUrl().toString();
        tattooLink = baseClass.list.get(pos).getTattooLink().toString();
        downloads = baseClass.list.get(pos).getDownloads().toString();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Both URIs, null or not, are put in the bundle before the super call, and onCreate reads
        // them back on recreation.
        out.putParcelable(KEY_FILE_URI, mFileUri);
        out.putParcelable(KEY_DOWNLOAD_URL, mDownloadUrl);
        super.onSaveInstanceState(out);
    }

    private void clickListener() {
        btnViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(TattoosDetails.this, ViewFullPhoto.class);
                    // This takes the URL from the list entry at pos, not from the imageUrl field;
                    // the two match once readFields has run.
                    i.putExtra(Constants.ImageUrl, baseClass.list.get(pos).getImageUrl());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the details area opens OpenPost with the link of the entry shown, passed under
        // Constants.Key.
        llTattooDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(TattoosDetails.this, OpenPost.class);
                    i.putExtra(Constants.Key, tattooLink);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TattoosDetails.this, "Going Back", Toast.LENGTH_SHORT).show();
                // The toast stays visible after finish, because a toast outlives the activity that
                // showed it.
                TattoosDetails.this.finish();
            }
        });

        icDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A URL without "2F" gives a name that still holds its "/", which SaveImage
                    // cannot write.
                    final String imageName = splitUrl(imageUrl);

                    Log.e("ImageURL", imageName);
                    // Glide loads the URL as a Bitmap and calls onResourceReady once it is ready.
                    // The progress dialog appears only at that point, and SaveImage then dismisses
                    // it on success or failure.
                    Glide.with(TattoosDetails.this)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    showProgressDialog(getString(R.string.progress_downloading));
                                    SaveImage(bitmap, imageName);
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The favourite row is built from the fields of the entry shown, and its
                    // download count always starts at "0".
                    tattooModel = new TattooModel();
                    tattooModel.setTattooCategory(category);
                    tattooModel.setArtistName(artistName);
                    tattooModel.setTattooLink(tattooLink);
                    tattooModel.setImgUrl(imageUrl);
                    tattooModel.setDownloads("0");
                    // db.add stores the favourite row, which checkDuplicate and delete later find
                    // by image URL.
                    db.add(tattooModel);
                    Log.e("One item", "Added to DB");

                    // Add in ArrayList
                    uploadData = new UploadData();
                    uploadData.setArtistName(baseClass.list.get(pos).getArtistName());
                    uploadData.setImageUrl(baseClass.list.get(pos).getImageUrl());
                    uploadData.setCategory(baseClass.list.get(pos).getCategory());
                    uploadData.setTattooLink(baseClass.list.get(pos).getTattooLink());
                    uploadData.setDownloads(baseClass.list.get(pos).getDownloads());
                    uploadData.setIsFav("YES");
                    baseClass.list.set(pos, uploadData);


                    btnFav.setVisibility(View.GONE);
                    btnFavSelected.setVisibility(View.VISIBLE);

                    Log.e("is fav", " " + baseClass.list.get(pos).getIsFav());
                    // baseClass.isFav is set true on both add and remove, so it records that a
                    // favourite was toggled, not which way.
                    baseClass.isFav = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnFavSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The database row is removed by the URL of the entry at pos, and the entry
                    // itself is changed in place to NO.
                    db.delete(baseClass.list.get(pos).getImageUrl());
                    Log.e("One item", "Removed from DB");
                    baseClass.list.get(pos).setIsFav("NO");
                    baseClass.isFav = true;
                    btnFav.setVisibility(View.VISIBLE);
                    btnFavSelected.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // pos is moved first and then checked; past the end, the else branch undoes
                    // the step. Example: with 5 entries, pos 4 becomes 5, indexExists fails, and
                    // pos returns to 4 with the no-more toast.
                    pos = pos + 1;
                    if (indexExists(baseClass.list, pos)) {
                        readFields();
                        Glide.with(TattoosDetails.this).load(baseClass.list.get(pos).getImageUrl()).into(ivPhoto);
                        ivPhoto.setOnPhotoTapListener(new PhotoTapListener());
                        tvArtistName.setText(baseClass.list.get(pos).getArtistName());
                        tvTattooLink.setText(baseClass.list.get(pos).getTattooLink());
                        Log.e("test fav", " " + baseClass.list.get(pos).getIsFav());
                        // Any isFav other than YES, in any letter case, shows the add button.
                        // getIsFav returning null would throw here, and the catch only prints it.
                        if (!baseClass.list.get(pos).getIsFav().toString().equalsIgnoreCase("YES")) {
                            btnFav.setVisibility(View.VISIBLE);
                            btnFavSelected.setVisibility(View.GONE);
                        } else {
                            btnFavSelected.setVisibility(View.VISIBLE);
                            btnFav.setVisibility(View.GONE);
                        }
                    } else {
                        --pos;
                        Toast.makeText(getApplicationContext(), R.string.no_more_tattoo, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Shares plain text built from the fields of the entry shown.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo Poses Kids");
                    String shareMessage = "Photo Poses Kids \n\n";
                    shareMessage = shareMessage + "Details: " + tattooLink + "\n\n";
                    shareMessage = shareMessage + "Source: " + imageUrl + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // createChooser makes the system show a picker of apps that can take the text.
                    startActivity(Intent.createChooser(shareIntent, "choose one"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnFullPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(TattoosDetails.this, ViewFullPhoto.class);
                    // This passes the imageUrl field of the entry shown.
                    i.putExtra(Constants.ImageUrl, imageUrl);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a mail app through a mailto URI with the report filled in. The body
                    // takes category and body placement from the list entry at pos and the link
                    // from the field.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@studio.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report Tattoo");
                    String bodyOfEmail = "Category: " + baseClass.list.get(pos).getCategory() + "\n\n";
                    bodyOfEmail = bodyOfEmail + "Details: " + tattooLink + "\n\n";
                    bodyOfEmail = bodyOfEmail + "Body Placement: " + baseClass.list.get(pos).getBodyPlacement() + "\n\n";
                    emailIntent.putExtra(Intent.EXTRA_TEXT, bodyOfEmail);
                    startActivity(Intent.createChooser(emailIntent, "Send Email By"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Mirrors the next handler: pos 0 becomes -1, indexExists fails, and pos
                    // returns to 0 with the no-more toast.
                    pos = pos - 1;
                    if (indexExists(baseClass.list, pos)) {
                        readFields();
                        Glide.with(TattoosDetails.this).load(baseClass.list.get(pos).getImageUrl()).into(ivPhoto);
                        ivPhoto.setOnPhotoTapListener(new PhotoTapListener());
                        tvArtistName.setText(baseClass.list.get(pos).getArtistName());
                        tvTattooLink.setText(baseClass.list.get(pos).getTattooLink());
                        if (!baseClass.list.get(pos).getIsFav().toString().equalsIgnoreCase("YES")) {
                            btnFav.setVisibility(View.VISIBLE);
                            btnFavSelected.setVisibility(View.GONE);
                        } else {
                            btnFavSelected.setVisibility(View.VISIBLE);
                            btnFav.setVisibility(View.GONE);
                        }
                    } else {
                        ++pos;
                        Toast.makeText(getApplicationContext(), R.string.no_more_tattoo, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only for 0 up to size minus one, so it is always false for an empty list.
     */
    public boolean indexExists(final List list, final int index) {
        return index >= 0 && index < list.size();
    }

    /**
     * Tap listener with an empty body; the handlers attach a new one each time the shown entry
     * changes.
     */
    private class PhotoTapListener implements OnPhotoTapListener {

        @Override
        public void onPhotoTap(ImageView view, float x, float y) {

        }
    }

    private void showProgressDialog(String caption) {
        // The dialog is created once and then reused; later calls only change its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setMessage(caption);
        mProgressDialog.show();
    }

    // Takes the file name between the last encoded "/" ("%2F") and the query string, if any.
    public String splitUrl(String url) {

        // Splitting on the text 2F cuts at each encoded slash, and the last piece is the name plus
        // any query. Example: a/o%2Fx%2Fcat.jpg?alt=media gives cat.jpg?alt=media, and the next
        // split gives cat.jpg.
        String[] words = url.split("2F");
        Log.e("split Values", " " + words[0] + " " + words[words.length - 1]);

        // The question mark is escaped because split takes a regular expression. With no query,
        // words2 has one element and the whole piece is returned.
        String[] words2 = words[words.length - 1].split("\\?");
        Log.e("split Values", " " + words2[0] + " " + words2[words2.length - 1]);

        return words2[0];
    }

    private void SaveImage(Bitmap finalBitmap, String image_name) {

        // Files go to a PhotoPosesKids folder at the root of external storage, and mkdirs creates
        // any missing parent folders too.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/PhotoPosesKids");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        File file = new File(myDir, image_name);
        // An existing file with the same name is deleted first, so a repeat download replaces it.
        if (file.exists()) file.delete();
        // The stream is closed by the try as well, so a failed write does not leave it open.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is written as JPEG at quality 90, whatever extension the name carries.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // showProgressDialog ran in the download callback before SaveImage, so mProgressDialog
            // is not null here.
            mProgressDialog.dismiss();
            Toast.makeText(this, R.string.tattoo_downloaded, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Exce", "" + e);
            e.printStackTrace();
            // The dialog is closed and the user told, so a failed write does not look like a
            // download still running.
            mProgressDialog.dismiss();
            Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
