/*
 * Shows a list of photo URLs as RecyclerView cells, loading each into a SquareRoundedImageView
 * through ImageLoader2 with a placeholder and an error image. onCreateViewHolder and
 * onBindViewHolder hand off to the public createPhotoHolder and bindPhotoHolder. Tapping a photo
 * opens PhotoLookActivity with the whole list and the tapped index. The list starts empty and is
 * replaced as a whole by setPhotoPaths.
 */
package com.zendalia.qhzc.ui.carcheck;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;

public class SeeCarPhotoRecyclerAdapter extends RecyclerView.Adapter {
    private List<String> photoPaths = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public SeeCarPhotoRecyclerAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public SeeCarPhotoHolder createPhotoHolder(ViewGroup parent, int viewType) {
        return new SeeCarPhotoHolder(inflater.inflate(R.layout.item_see_car_photo_recyclerview, parent, false));
    }

    /**
     * Keeps the caller's list by reference and redraws every cell; later changes to that list show
     * only after another notify.
     */
    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
        notifyDataSetChanged();
    }

    public void bindPhotoHolder(SeeCarPhotoHolder holder, int position) {
        ImageLoader2.loadImageWithError(photoPaths.get(position), activity, holder.photoView, R.drawable.fs_get_car, R.drawable.load_pic_erro);
        // The position is stored as a tag so the click handler can read which photo was tapped.
        holder.photoView.setTag(position);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PhotoLookActivity.class);
                // The cast needs photoPaths to be an ArrayList; the initial list is one, so a list
                // given to setPhotoPaths must be one too.
                intent.putStringArrayListExtra("image_path_list_param", (ArrayList<String>) photoPaths);
                intent.putExtra("image_list_index_param", Integer.parseInt(v.getTag().toString()));
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoHolder((SeeCarPhotoHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }
}
