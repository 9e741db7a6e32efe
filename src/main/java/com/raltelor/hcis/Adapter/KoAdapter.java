/*
 * Lists Ko items in a RecyclerView using list_ko rows. Each holder caches one text view, and
 * binding writes only the item's judul into it; id and kategori are not shown. getItemCount reads
 * the caller's list, so changes to that list need a notify call.
 */
package com.raltelor.hcis.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltelor.hcis.Model.Ko;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class KoAdapter extends RecyclerView.Adapter<KoAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Ko> kos;

    public KoAdapter(Context mContext, ArrayList<Ko> kos) {
        this.mContext = mContext;
        this.kos = kos;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView judul;

        public MyViewHolder(View view) {
            super(view);
            judul = (TextView) view.findViewById(R.id.tvJudulKo);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_ko, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holders are reused across positions, so the title is overwritten on every bind.
        Ko ko = kos.get(position);
        holder.judul.setText(ko.getJudul());
    }

    @Override
    public int getItemCount() {
        return kos.size();
    }
}
