/*
 * Lists More entries in a RecyclerView with list_menu rows, each showing a name and an icon. The
 * holder caches both views. Binding sets the text and hands the icon to Glide using the context
 * the adapter was built with; the list itself is the caller's object.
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
import com.raltelor.hcis.Model.More;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<More> mores;

    public MoreAdapter(Context mContext, ArrayList<More> mores) {
        this.mContext = mContext;
        this.mores = mores;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama;
        public ImageView ivIcon;

        public MyViewHolder(View view) {
            super(view);
            nama = (TextView) view.findViewById(R.id.tvNamaAplikasi);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_menu, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        More more = mores.get(position);
        holder.nama.setText(more.getNama());
        // getGambar is an Integer, so Glide treats it as a resource id. fitCenter scales the image
        // to fit inside the ImageView. Loading into a reused holder's view replaces any earlier
        // request for that view.
        Glide.with(mContext).load(more.getGambar()).fitCenter().into(holder.ivIcon);
    }

    @Override
    public int getItemCount() {
        return mores.size();
    }
}
