/*
 * Shows a list of Dinas records in a RecyclerView, with one list_dinas row per item. Each
 * MyViewHolder looks up its text views and two layouts once. onBindViewHolder copies an item's
 * fields into them, then uses the displayed status text to choose the colour and which layouts
 * show. Every bind also sends the status through LocalBroadcastManager under the action
 * "custom-message". The adapter keeps the caller's list by reference, so any change to it needs a
 * matching notify call.
 */
package com.raltelor.hcis.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltelor.hcis.Model.Dinas;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class DinasAdapter extends RecyclerView.Adapter<DinasAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Same list object the caller passed in; the adapter reads and removes from it directly.
     */
    private ArrayList<Dinas> dinas;

    public DinasAdapter(Context mContext, ArrayList<Dinas> dinas) {
        this.mContext = mContext;
        this.dinas = dinas;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nip, nama,jabatan,tgl_pengajuan,keperluan,tujuan,lama_perjalanan,akomodasi,status,alasan,proses;
        LinearLayout layoutAlasan,layoutProses;

        public MyViewHolder(View view) {
            super(view);
            nip = (TextView) view.findViewById(R.id.tvNip);
            nama = (TextView) view.findViewById(R.id.tvNama);
            jabatan = (TextView) view.findViewById(R.id.tvJabatan);
            tgl_pengajuan = (TextView) view.findViewById(R.id.tvTglPengajuan);
            keperluan = (TextView) view.findViewById(R.id.tvKeperluan);
            tujuan = (TextView) view.findViewById(R.id.tvTujuan);
            lama_perjalanan = (TextView) view.findViewById(R.id.tvLamaPerjalanan);
            akomodasi = (TextView) view.findViewById(R.id.tvAkomodasi);
            status  = (TextView) view.findViewById(R.id.tvStatus);
            alasan  = (TextView) view.findViewById(R.id.tvAlasan);
            proses = (TextView) view.findViewById(R.id.tvProses);
            // These two containers are the ones onBindViewHolder hides or shows according to the
            // status.
            layoutAlasan = (LinearLayout) view.findViewById(R.id.linearLayout9);
            layoutProses = (LinearLayout) view.findViewById(R.id.linearLayout10);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_dinas, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Dinas dinasItem = dinas.get(position);
        holder.nip.setText(dinasItem.getNip());
        holder.nama.setText(dinasItem.getNama());
        holder.jabatan.setText(dinasItem.getJabatan());
        holder.tgl_pengajuan.setText(dinasItem.getTgl_pengajuan());
        holder.keperluan.setText(dinasItem.getKeperluan());
        holder.tujuan.setText(dinasItem.getTujuan());
        holder.akomodasi.setText(dinasItem.getAkomodasi());
        // Appends the unit, so a stored "3" shows as "3 hari".
        holder.lama_perjalanan.setText(dinasItem.getLama_perjalanan()+" hari");
        holder.status.setText(dinasItem.getStatus());
        holder.alasan.setText(dinasItem.getAlasan());
        holder.proses.setText(dinasItem.getProses_oleh());

        // Rows are recycled, so every branch sets the colour and the visibility of both layouts.
        // "Menunggu Persetujuan" turns the status orange and hides both layouts. "Ditolak" turns
        // it red and shows both. Any other text turns it green and shows only layoutProses.
        if(holder.status.getText().equals("Menunggu Persetujuan")){
            holder.status.setTextColor(Color.rgb(255,140,0));
            holder.layoutAlasan.setVisibility(View.GONE);
            holder.layoutProses.setVisibility(View.GONE);
        }else{
            if(holder.status.getText().equals("Ditolak")){
                holder.status.setTextColor(Color.RED);
                holder.layoutAlasan.setVisibility(View.VISIBLE);
            }else{
                holder.status.setTextColor(Color.GREEN);
                holder.layoutAlasan.setVisibility(View.GONE);
            }
            holder.layoutProses.setVisibility(View.VISIBLE);
        }
        // Sent once per bind, so scrolling repeats the message, and a receiver ends up with the
        // status of whichever row was bound last.
        String statusDetail = holder.status.getText().toString();
        Intent intent = new Intent("custom-message");
        intent.putExtra("status",statusDetail);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public int getItemCount() {
        return dinas.size();
    }

    /**
     * Removes the item from the shared list first and then notifies, so the row is animated away
     * without rebinding the whole list. The position must be within 0..size-1, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        dinas.remove(position);
        notifyItemRemoved(position);
    }
}
