/*
 * Lists Thumbnail items in a RecyclerView using list_thumbnail rows, each with an image and a
 * caption. The holder finds both views once. Binding sets the caption from getName and asks Glide,
 * tied to the adapter's context, to load getThumbnail into the image.
 */
package com.raltelor.hcis.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltelor.hcis.Model.Thumbnail;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Not copied, so later edits by the caller show up only after a notify call.
     */
    private ArrayList<Thumbnail> thumbnailList;

    public ThumbnailAdapter(Context mContext, ArrayList<Thumbnail> thumbnailList) {
        this.mContext = mContext;
        this.thumbnailList = thumbnailList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvThumbnail;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.ivGrid);
            tvThumbnail = (TextView) view.findViewById(R.id.tvThumbnail);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Thumbnail thumbnail = thumbnailList.get(position);
        holder.tvThumbnail.setText(thumbnail.getName());
        // fitCenter keeps the whole image visible inside the view's bounds; Glide loads it off the
        // main thread and sets it when it is ready.
        Glide.with(mContext).load(thumbnail.getThumbnail()).fitCenter().into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return thumbnailList.size();
    }
}
