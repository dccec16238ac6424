/*
 * Binds a list of UploadData items into rows that show the artist name, the link, a Fresco-loaded
 * image and a favourite toggle. On each bind it asks DatabaseHandler.checkDuplicate about the
 * image URL and shows the filled or the empty favourite icon. When the item is already stored, the
 * same index of baseClass.list is also replaced with a copy marked "YES". Tapping an icon adds the
 * item to or deletes it from the database and updates baseClass.list; a removal also sends a local
 * "favorite" broadcast. Tapping the image, name or link opens TattoosDetails with the row
 * position. Both feedItemList and baseClass.list are read with the same row index, so they must
 * hold the same items in the same order.
 */
package com.almenix.photoposeskids.Adapters;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.almenix.photoposeskids.Activities.TattoosDetails;
import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.BaseClasses.BaseFragment;
import com.almenix.photoposeskids.DatabaseHandler.DatabaseHandler;
import com.almenix.photoposeskids.Models.TattooModel;
import com.almenix.photoposeskids.Models.UploadData;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;

import java.util.ArrayList;

public class AdapterCategoryItems extends RecyclerView.Adapter<AdapterCategoryItems.ViewHolder>{
	private ArrayList<UploadData> feedItemList;
	private BaseFragment mFragment;
	/**
	 * Replaced by a new handler on every bind, and the click listeners read this field when
	 * tapped, so they use whichever handler was created last.
	 */
	DatabaseHandler db;
/**
 * Overwritten with a fresh model on each add-to-favourites tap.
 */
TattooModel tattooModel;
	BaseClass baseClass;

	public AdapterCategoryItems(BaseFragment fragment, ArrayList<UploadData> feedItemList, BaseClass baseClass) {
		this.feedItemList = feedItemList;
		this.mFragment = fragment;
		this.baseClass=baseClass;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with no parent, so the row root's layout_ attributes are not turned into layout
		// params by this call.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_items_list_row, null);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Any failure here, such as a null URL or an index past the end of baseClass.list, is
		// printed and skips the rest of this block, but the click listeners below are still
		// attached.
		try {

			holder.tvArtistName.setText(feedItemList.get(position).getArtistName());
			holder.tvLink.setText(feedItemList.get(position).getTattooLink());
			mFragment.setTypeFace(holder.tvArtistName,"comic.ttf",mFragment);
			mFragment.setTypeFace(holder.tvLink,"comic.ttf",mFragment);
			db = new DatabaseHandler(mFragment.getActivity());
			// The 300x300 resize option lets Fresco decode the image at reduced size instead of
			// full resolution.
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(feedItemList.get(position).getImageUrl()))
					.setResizeOptions(new ResizeOptions(300, 300))
					.build();
			// Passing the recycled view's old controller lets Fresco reuse it rather than build
			// everything anew.
			DraweeController draweeController = Fresco.newDraweeControllerBuilder()
					.setOldController(holder.ivImage.getController())
					.setImageRequest(imageRequest)
					.build();
			holder.ivImage.setController(draweeController);
			int duplicates = db.checkDuplicate(feedItemList.get(position).getImageUrl());
			// A result of 0 shows the empty icon; any other value shows the filled icon and marks
			// the shared entry as a favourite.
			if (duplicates == 0) {
				holder.ivUnFav.setVisibility(View.VISIBLE);
				holder.ivFav.setVisibility(View.GONE);
			} else {
				holder.ivFav.setVisibility(View.VISIBLE);
				holder.ivUnFav.setVisibility(View.GONE);

				// Builds a new object from the five fields plus isFav "YES" and stores it at the
				// same index; for example, binding row 2 with a stored URL replaces baseClass.list
				// entry 2.
				UploadData uploadData = new UploadData();
				uploadData.setArtistName(baseClass.list.get(position).getArtistName());
				uploadData.setImageUrl(baseClass.list.get(position).getImageUrl());
				uploadData.setCategory(baseClass.list.get(position).getCategory());
				uploadData.setTattooLink(baseClass.list.get(position).getTattooLink());
				uploadData.setDownloads(baseClass.list.get(position).getDownloads());
				uploadData.setIsFav("YES");
				baseClass.list.set(position, uploadData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The final position is captured at bind time, so every listener uses the index this row
		// had when it was last bound.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(mFragment.getActivity(), TattoosDetails.class);
					// The index travels as text, so row 4 sends "4".
					intent.putExtra(Constants.catPosition,String.valueOf(position));
					mFragment.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		holder.ivFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The database row is found by image URL, and the icons are flipped only after
					// the delete call returns without throwing.
					db.delete(feedItemList.get(position).getImageUrl().toString());
					Log.e("One item", "Removed from DB");
					holder.ivFav.setVisibility(View.GONE);
					holder.ivUnFav.setVisibility(View.VISIBLE);
					// Unlike the add path, this changes the existing object in place rather than
					// replacing it.
					baseClass.list.get(position).setIsFav("NO");
					// Action "favorite" with extra fav=removed tells local receivers that an item
					// left the favourites.
					Intent intent = new Intent("favorite");
					intent.putExtra("fav", "removed");
					LocalBroadcastManager.getInstance(mFragment.getActivity()).sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
		});
		// Each toString call throws on a null field; the catch then leaves the database and the
		// icons unchanged.
		holder.ivUnFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				tattooModel = new TattooModel();
				tattooModel.setTattooCategory(feedItemList.get(position).getCategory().toString());
				tattooModel.setArtistName(feedItemList.get(position).getArtistName().toString());
				tattooModel.setTattooLink(feedItemList.get(position).getTattooLink().toString());
				tattooModel.setImgUrl(feedItemList.get(position).getImageUrl().toString());
				// New favourites always store the download count as "0", whatever the item's own
				// count is.
				tattooModel.setDownloads("0");
					db.add(tattooModel);
					Log.e("One item", "Added to DB");
					holder.ivUnFav.setVisibility(View.GONE);
					holder.ivFav.setVisibility(View.VISIBLE);
					// Same "YES" copy as the one made in onBindViewHolder, so the bind and tap
					// paths leave baseClass.list in the same state.
					UploadData uploadData = new UploadData();
					uploadData.setArtistName(baseClass.list.get(position).getArtistName());
					uploadData.setImageUrl(baseClass.list.get(position).getImageUrl());
					uploadData.setCategory(baseClass.list.get(position).getCategory());
					uploadData.setTattooLink(baseClass.list.get(position).getTattooLink());
					uploadData.setDownloads(baseClass.list.get(position).getDownloads());
					uploadData.setIsFav("YES");
					baseClass.list.set(position, uploadData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The name and the link open the same details screen as the image.
		holder.tvArtistName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(mFragment.getActivity(), TattoosDetails.class);
					intent.putExtra(Constants.catPosition,String.valueOf(position));
					mFragment.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		holder.tvLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(mFragment.getActivity(), TattoosDetails.class);
					intent.putExtra(Constants.catPosition,String.valueOf(position));
					mFragment.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows instead of throwing.
		return (feedItemList != null) ? feedItemList.size() : 0;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView ivImage;
		public ImageView ivFav;
		public ImageView ivUnFav;
		public TextView tvArtistName;
		public TextView tvLink;

		public ViewHolder(View view) {
			super(view);
			tvArtistName = view.findViewById(R.id.tvArtistName);
			tvLink = view.findViewById(R.id.tvLink);
			// The ivProduct view must be a SimpleDraweeView, or this assignment fails.
			ivImage = view.findViewById(R.id.ivProduct);
			ivFav = view.findViewById(R.id.ivFavourite);
			ivUnFav = view.findViewById(R.id.ivUnFavourite);
		}
	}
}
