/*
 * Shows saved favourites from a list of UploadData, each row with category, artist, image URL text
 * and a 300x300 image. Tapping the image, the URL or the name opens FavTattoosDetails with the row
 * position. The delete icon opens a confirmation dialog. On Yes, the item is deleted by image URL,
 * and the same list object is cleared and refilled from db.getAllFavorites(). The screen then
 * switches between the list and an empty label, refreshes the adapter and sends a FavTattooDeleted
 * local broadcast. showListOrEmptyLabel writes to the static FavoriteList.noFav view, so that view
 * must exist before any delete.
 */
package com.almenix.photoposeskids.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.almenix.photoposeskids.Activities.FavTattoosDetails;
import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.DatabaseHandler.DatabaseHandler;
import com.almenix.photoposeskids.Fragments.FavoriteList;
import com.almenix.photoposeskids.Models.UploadData;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;

import java.util.ArrayList;

public class AdapterFavoriteList extends RecyclerView.Adapter<AdapterFavoriteList.ViewHolder>{
	/**
	 * The caller's list object; a delete clears and refills it in place, so any other holder of
	 * this reference sees the rebuilt contents.
	 */
	private ArrayList<UploadData> list;
	private LayoutInflater inflater;
	private Activity context;
	private DatabaseHandler db;
	BaseClass baseClass;
/**
 * Hidden or shown by showListOrEmptyLabel depending on whether any favourites remain.
 */
private RecyclerView rvFav;
	public AdapterFavoriteList(ArrayList<UploadData> list, Activity context, DatabaseHandler db,RecyclerView rvFav, BaseClass baseClass){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.rvFav=rvFav;
		this.db=db;
		this.baseClass=baseClass;
		// Reads size() here, so a null list throws in the constructor.
		Log.e("FavAdapList",""+this.list.size());

	}
	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with no parent, so the row root's layout_ attributes are not applied by this
		// call.
		View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_fav_row,null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// These toString calls sit outside the try below, so a null category, name or URL throws
		// out of the bind.
		holder.tvCategory.setText(list.get(position).getCategory().toString());
		holder.tvArtistName.setText(list.get(position).getArtistName().toString());
		holder.tvImgLink.setText(list.get(position).getImageUrl().toString());
		Log.e("ImgU"," "+list.get(position).getImageUrl());
		try {
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(list.get(position).getImageUrl()))
					.setResizeOptions(new ResizeOptions(300, 300))
					.build();
			DraweeController draweeController = Fresco.newDraweeControllerBuilder()
					.setOldController(holder.ivTattoo.getController())
					.setImageRequest(imageRequest)
					.build();
			holder.ivTattoo.setController(draweeController);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("CatURL",""+list.get(position).getImageUrl());
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a delete, notifyDataSetChanged rebinds every row, so these captured
				// positions are renewed to match the rebuilt list.
				confirmDeleteDialogBox(position);
			}
		});
		holder.ivTattoo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, FavTattoosDetails.class);
				// The position travels as text, so row 0 sends "0".
				intent.putExtra(Constants.catPosition,String.valueOf(position));
				context.startActivity(intent);
			}
		});
		holder.tvImgLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, FavTattoosDetails.class);
				intent.putExtra(Constants.catPosition,String.valueOf(position));
				context.startActivity(intent);

			}

		});
		holder.tvArtistName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, FavTattoosDetails.class);
				intent.putExtra(Constants.catPosition,String.valueOf(position));
				context.startActivity(intent);

			}
		});
}

	@Override
	public int getItemCount() {
		// Unlike getItemCount in AdapterCategoryItems, there is no null check here.
		return list.size();
	}
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public TextView tvArtistName;
		public TextView tvImgLink;
		public TextView tvCategory;
		public SimpleDraweeView ivTattoo;
		public ImageView ivDelete;

		public ViewHolder(View itemView) {
			super(itemView);
			ivTattoo=itemView.findViewById(R.id.ivTattooFav);
			tvCategory=itemView.findViewById(R.id.tvCategoryFav);
			tvImgLink=itemView.findViewById(R.id.tvImgLink);
			tvArtistName=itemView.findViewById(R.id.tvArtistNameFav);
			ivDelete=itemView.findViewById(R.id.ivDelete);
		}
	}

	/**
	 * The position indexes list when Yes is tapped, not when the dialog opens.
	 */
	public void confirmDeleteDialogBox(final int position){
		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_delete_favorite_dialogue);
		// Back presses and outside taps do not close the dialog; only Yes or No closes it.
		dialog.setCancelable(false);
		final Button btnNo=dialog.findViewById(R.id.btnRemoveFavNo);
		final Button btnYes=dialog.findViewById(R.id.btnRemoveFavYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL must be read before list.clear() below, since the entry is gone
				// afterwards.
				db.delete(list.get(position).getImageUrl());
				list.clear();
				Log.e("Fav List Size",""+list.size());
				// getAllFavorites() runs again for the bound check and for each field, so 3 saved
				// rows cost 4 + 3×5 = 19 calls; isFav is not set on the rebuilt items.
				for(int i=0;i<db.getAllFavorites().size();i++) {
					UploadData uploadData = new UploadData();
					uploadData.setArtistName(db.getAllFavorites().get(i).getArtistName());
					uploadData.setDownloads(db.getAllFavorites().get(i).getDownloads());
					uploadData.setImageUrl(db.getAllFavorites().get(i).getImgUrl());
					uploadData.setCategory(db.getAllFavorites().get(i).getTattooCategory());
					uploadData.setTattooLink(db.getAllFavorites().get(i).getTattooLink());
					list.add(uploadData);
				}
				// For example, deleting the last favourite gives size 0, which shows the empty
				// label and hides the list.
				showListOrEmptyLabel(list.size());
				notifyDataSetChanged();
				Log.d("sender", "Broadcasting message");
				// Sent with action Constants.FavTattooDeleted and message "ItemDeleted" so local
				// receivers can react to the removal.
				Intent intent = new Intent(Constants.FavTattooDeleted);
				intent.putExtra("message", "ItemDeleted");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				dialog.dismiss();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Btn No Clicked",""+btnNo);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Any size above zero shows rvFav and hides FavoriteList.noFav; zero or below does the
	 * opposite.
	 */
	public void showListOrEmptyLabel(int size){
		if(size>0){
			FavoriteList.noFav.setVisibility(View.GONE);
			rvFav.setVisibility(View.VISIBLE);
		}else{
			FavoriteList.noFav.setVisibility(View.VISIBLE);
			rvFav.setVisibility(View.GONE);
		}
	}
}
