/*
 * Lists the user's leave requests; each row shows who processed the request and, for rejected
 * ones, the reason. onBindViewHolder fills the texts, then uses the status text to choose the
 * colour and which of the two extra sections appear. It finally sends a local broadcast carrying
 * that status. remove deletes an entry from the shared list and animates its row out.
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

import com.raltelor.hcis.Model.Cuti;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class CutiAdapter extends RecyclerView.Adapter<CutiAdapter.MyViewHolder> {

    /**
     * Shared with the caller; remove mutates it directly.
     */
    private ArrayList<Cuti> cutis;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nip, nama, jabatan, tgl_pengajuan, jenis_cuti, lama_cuti, status, proses_oleh, alasan;
        LinearLayout rejectionLayout, processLayout;

        public MyViewHolder(View view) {
            super(view);
            nip = view.findViewById(R.id.tvNip);
            nama = view.findViewById(R.id.tvNama);
            jabatan = view.findViewById(R.id.tvJabatan);
            tgl_pengajuan = view.findViewById(R.id.tvTglPengajuan);
            jenis_cuti = view.findViewById(R.id.tvJenisCuti);
            lama_cuti = view.findViewById(R.id.tvLamaCuti);
            status = view.findViewById(R.id.tvStatus);
            proses_oleh = view.findViewById(R.id.tvProses);
            alasan = view.findViewById(R.id.tvAlasan);
            // rejectionLayout is shown only for "Ditolak", and processLayout for every status
            // except "Menunggu Persetujuan".
            rejectionLayout = view.findViewById(R.id.linearLayout9);
            processLayout = view.findViewById(R.id.linearLayout8);
        }
    }

    public CutiAdapter(Context mContext, ArrayList<Cuti> cutis) {
        this.mContext = mContext;
        this.cutis = cutis;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cuti, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Cuti cuti = cutis.get(position);
        holder.nip.setText(cuti.getNip());
        holder.nama.setText(cuti.getNama());
        holder.jabatan.setText(cuti.getJabatan());
        holder.tgl_pengajuan.setText(cuti.getTgl_pengajuan());
        holder.jenis_cuti.setText(cuti.getJenis_cuti());
        // Duration gets a day suffix, so 2 is shown as "2 hari".
        holder.lama_cuti.setText(cuti.getLama_cuti() + " hari");
        holder.status.setText(cuti.getStatus());
        holder.alasan.setText(cuti.getAlasan());
        holder.proses_oleh.setText(cuti.getProses_oleh());

        // Every branch sets both sections, so a recycled row never keeps the visibility of the
        // entry it showed before.
        if(holder.status.getText().equals("Menunggu Persetujuan")){
            holder.status.setTextColor(Color.rgb(255, 140, 0));
            holder.rejectionLayout.setVisibility(View.GONE);
            holder.processLayout.setVisibility(View.GONE);
        }
        else if(holder.status.getText().equals("Ditolak")){
            holder.status.setTextColor(Color.RED);
            holder.rejectionLayout.setVisibility(View.VISIBLE);
            holder.processLayout.setVisibility(View.VISIBLE);
        }
        else{
            holder.status.setTextColor(Color.GREEN);
            // Statuses other than the two listed show who processed the request, with no reason.
            holder.rejectionLayout.setVisibility(View.GONE);
            holder.processLayout.setVisibility(View.VISIBLE);
        }
        String status = holder.status.getText().toString();
        // Fires on every bind, including on scroll, so receivers of "custom-message" get one
        // broadcast per row bound, and the latest carries the status of whichever row was bound
        // last.
        Intent intent = new Intent("custom-message");
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public int getItemCount() {
        return cutis.size();
    }

    /**
     * position must lie in 0 to size-1, or ArrayList.remove throws; notifyItemRemoved keeps the
     * positions of later rows in step with the list.
     */
    public void remove(int position) {
        cutis.remove(position);
        notifyItemRemoved(position);
    }
}
