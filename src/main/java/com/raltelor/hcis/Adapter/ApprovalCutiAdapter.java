/*
 * Lists leave-approval requests, colours each status, and offers a search filter over name and
 * NIP. The adapter keeps two lists: the full list from the constructor, and approvalCutisFiltered,
 * which starts as the same reference and is the one onBindViewHolder and getItemCount read.
 * getFilter returns a new Filter each time. Its performFiltering computes the matching rows, and
 * its publishResults swaps that list in and redraws every row. An empty query restores the full
 * list itself rather than a copy.
 */
package com.raltelor.hcis.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raltelor.hcis.Model.ApprovalCuti;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class ApprovalCutiAdapter extends RecyclerView.Adapter<ApprovalCutiAdapter.MyViewHolder> implements Filterable{

    private ArrayList<ApprovalCuti> approvalCutis;
    /**
     * Public and read by binding; while a query is active it holds only the matches, so a position
     * here is not a position in approvalCutis.
     */
    public ArrayList<ApprovalCuti> approvalCutisFiltered;
    private Context mContext;

    public ApprovalCutiAdapter(Context mContext, ArrayList<ApprovalCuti> approvalCutis){
        this.mContext = mContext;
        this.approvalCutis = approvalCutis;
        this.approvalCutisFiltered = approvalCutis;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nama, nip, tgl_pengajuan, tgl_mulai, tgl_selesai, lama_cuti, keperluan, status;

        public MyViewHolder(View view){
            super(view);
            nama = view.findViewById(R.id.tvNama);
            nip = view.findViewById(R.id.tvNip);
            tgl_pengajuan = view.findViewById(R.id.tvTglPengajuan);
            tgl_mulai = view.findViewById(R.id.tvTglMulai);
            tgl_selesai = view.findViewById(R.id.tvTglSelesai);
            lama_cuti = view.findViewById(R.id.tvLamaCuti);
            keperluan = view.findViewById(R.id.tvKeperluan);
            status = view.findViewById(R.id.tvStatus);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must not be null, because toString is called on it directly.
                String query = constraint.toString();
                // Built here on the filter worker thread; only publishResults swaps it in on the
                // UI thread.
                ArrayList<ApprovalCuti> filtered;
                if (query.isEmpty()) {
                    filtered = approvalCutis;
                } else {
                    ArrayList<ApprovalCuti> filteredList = new ArrayList<>();
                    // A row passes when either test holds. The name test lowercases both sides,
                    // while the NIP test is a plain case-sensitive substring check; for example,
                    // query "and" matches name "ANDI".
                    for (ApprovalCuti row : approvalCutis) {
                        // match by name (case-insensitive) or NIP
                        if (row.getNama().toLowerCase().contains(query.toLowerCase()) ||
                                row.getNip().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering above only ever stores an
                // ArrayList<ApprovalCuti> in values.
                approvalCutisFiltered = (ArrayList<ApprovalCuti>) results.values;
                // The whole list is refreshed, since a new query can add or drop rows anywhere.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_approval_cuti, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ApprovalCuti cuti = approvalCutisFiltered.get(position);
        holder.nama.setText(cuti.getNama());
        holder.nip.setText(cuti.getNip());
        holder.tgl_pengajuan.setText(cuti.getTgl_pengajuan());
        holder.tgl_mulai.setText(cuti.getTgl_mulai());
        holder.tgl_selesai.setText(cuti.getTgl_selesai());
        // Duration gets a day suffix, so 3 is shown as "3 hari".
        holder.lama_cuti.setText(cuti.getLama_cuti()+" hari");
        holder.keperluan.setText(cuti.getKeperluan());
        holder.status.setText(cuti.getStatus());

        // kondisi status: pending is "Menunggu Persetujuan"
        if(holder.status.getText().equals("Menunggu Persetujuan")){
            // Orange marks a pending request; the else branch gives green to every status other
            // than these two exact strings, including unexpected ones.
            holder.status.setTextColor(Color.rgb(255, 140, 0));
        }
        else if(holder.status.getText().equals("Ditolak")){
            holder.status.setTextColor(Color.RED);
        }
        else{
            holder.status.setTextColor(Color.GREEN);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the number of visible rows shrinks while a query is active.
        return approvalCutisFiltered.size();
    }

}
