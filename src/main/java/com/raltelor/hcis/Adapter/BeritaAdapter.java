/*
 * Shows news items as rows with a title, a date and a thumbnail that Glide loads from the item's
 * image source. Rows are filled by position from the constructor's list, and rows have no click
 * handling.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltelor.hcis.Model.Berita;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class BeritaAdapter extends RecyclerView.Adapter<BeritaAdapter.MyViewHolder> {

    /**
     * Held by reference; callers notify the adapter after changing it.
     */
    private ArrayList<Berita> beritas;
    private Context mContext;

    public BeritaAdapter(Context mContext, ArrayList<Berita> beritas) {
        this.mContext = mContext;
        this.beritas = beritas;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView judul, tanggal;
        public ImageView thumbnail;

        public MyViewHolder(View view){
            super(view);
            judul = view.findViewById(R.id.tvJudulBerita);
            thumbnail = view.findViewById(R.id.ivGambarBerita);
            tanggal = view.findViewById(R.id.tvTanggalBerita);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_berita, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Berita berita = beritas.get(position);
        holder.judul.setText(berita.getJudul());
        holder.tanggal.setText(berita.getTanggal());

        // loading news image using Glide library
        Glide.with(mContext)
                .load(berita.getGambar())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(holder.thumbnail);

    }

    @Override
    public int getItemCount() {
        // Row count follows the list's size at call time.
        return beritas.size();
    }

}
