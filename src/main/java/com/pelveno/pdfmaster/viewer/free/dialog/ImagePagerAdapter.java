/*
 * Feeds a RecyclerView with one image per File and loads each into the row's ImageView through
 * Picasso when the row is bound. The adapter keeps the caller's list rather than a copy, so the
 * caller must notify it after changing that list.
 */
package com.pelveno.pdfmaster.viewer.free.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<File> files;

    public ImagePagerAdapter(Context cxt, List<File> imgs) {
        context = cxt;
        files = imgs;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ImageHolder.
        ImageHolder imageHolder = (ImageHolder) holder;
        File file = files.get(position);
        // Picasso cancels an earlier request for the same ImageView when a new load targets it, so
        // a recycled row shows its newest file.
        Picasso.get().load(file).into(imageHolder.thumbnail);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.item_image, parent, false);
        return new ImageHolder(root);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public ImageHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
        }
    }
}
