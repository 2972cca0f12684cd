/*
 * Feeds a grid of up to MAX_PHOTO_COUNT photo paths with a trailing add cell while under that
 * limit. The add cell calls listener.onAddClick. Each photo cell loads through Glide, reports its
 * position to onDeleteClick from the delete icon, and opens PhotoLookActivity at that index with
 * the whole list. The adapter never removes photos itself; the listener must change the list and
 * refresh it through setPhotoPaths, clearPhotos or notify.
 */
package com.zendalia.qhzc.ui.validatecar;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;

import java.util.ArrayList;

public class ValidateCarPhotoRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Handed out by reference from getPhotoPaths and replaced wholesale by setPhotoPaths, so
     * outside edits show after the next notify.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Once the list holds this many paths, the add cell is no longer counted.
     */
    private static final int MAX_PHOTO_COUNT = 10;
    private ValidataLisenler listener;
    public interface ValidataLisenler{
        void onAddClick();
        void onDeleteClick(int index);
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public ValidateCarPhotoRecyclerAdapter(Activity activity,
                                           ValidataLisenler listener){
        this.activity= activity;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ValidateCarPhotoHolder panciamHolder = (ValidateCarPhotoHolder) holder;
        bindHolder(panciamHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ValidateCarPhotoHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public ValidateCarPhotoHolder createHolder(ViewGroup holder , int viewType) {
        return new ValidateCarPhotoHolder(inflater.inflate(R.layout.item_validate_car_photo_recyclerview, holder, false));
    }

    public void clearPhotos(){
        if(photoPaths != null){
            photoPaths.clear();
        }
        notifyDataSetChanged();
    }

    public void addPhoto(String str){
        if(photoPaths == null){
            photoPaths = new ArrayList<>();
        }
        photoPaths.add(str);
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself; null is allowed and shows a single add cell.
     */
    public void setPhotoPaths(ArrayList<String>paths){
        this.photoPaths = paths;
        notifyDataSetChanged();
    }

    public void bindHolder(ValidateCarPhotoHolder holder, int position){
        // Any position at or past the list size is the add cell: with 3 photos, position 3 shows
        // the add button.
        if(photoPaths == null || photoPaths.size() == 0 || photoPaths.size()<(position+1)){
            holder.containerLayout.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
            return;
        }

        holder.addImage.setVisibility(View.GONE);
        holder.containerLayout.setVisibility(View.VISIBLE);

        Glide.with(activity).load(photoPaths.get(position)).error(R.drawable.load_pic_erro).into(holder.bannerImage);//网络或本地图片都适用

        // The tag keeps the position from bind time and is parsed back on click, so the list must
        // be re-bound after a removal for tags to stay correct.
        holder.closeButton.setTag(position);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(Integer.parseInt(v.getTag().toString()));
            }
        });

        holder.containerLayout.setTag(position);
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PhotoLookActivity.class);
                // Passes the full list so the viewer can page through every photo, starting at
                // this one.
                intent.putStringArrayListExtra(
                        PhotoLookActivity.EXTRA_IMAGE_PATH_LIST, photoPaths);
                intent.putExtra(PhotoLookActivity.EXTRA_IMAGE_INDEX,Integer.parseInt(v.getTag().toString()));
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Empty or null shows only the add cell (1); 3 photos give 4 items; at 10 photos the count
        // is 10, with no add cell.
        if(photoPaths == null || photoPaths.size() == 0){
            return 1;
        }else if(photoPaths.size() < MAX_PHOTO_COUNT){
            return photoPaths.size()+1;
        }

        return photoPaths.size();
    }


}
