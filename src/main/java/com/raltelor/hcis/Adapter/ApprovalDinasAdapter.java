/*
 * Lists business-trip approval requests, colours each status, and filters by name or NIP. The
 * constructor's list is stored twice: once as the full source, and once as approvalDinasFiltered,
 * the list that binding and counting actually use. A Filter from getFilter builds a matching
 * sublist off the UI thread, then publishResults replaces approvalDinasFiltered and redraws. With
 * an empty query, the full source list reference itself becomes the visible list again.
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

import com.raltelor.hcis.Model.ApprovalDinas;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class ApprovalDinasAdapter extends RecyclerView.Adapter<ApprovalDinasAdapter.MyViewHolder> implements Filterable {

    private ArrayList<ApprovalDinas> approvalDinas;
    /**
     * Public, and the only list rows are drawn from; its positions differ from approvalDinas
     * whenever a query narrows it.
     */
    public ArrayList<ApprovalDinas> approvalDinasFiltered;
    private Context mContext;

    public ApprovalDinasAdapter(Context mContext, ArrayList<ApprovalDinas> approvalDinas){
        this.mContext = mContext;
        this.approvalDinas = approvalDinas;
        this.approvalDinasFiltered = approvalDinas;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nama, nip, jabatan, tgl_pengajuan, akomodasi, lama_perjalanan, keperluan, status;

        public MyViewHolder(View view){
            super(view);
            nama = view.findViewById(R.id.tvNama);
            nip = view.findViewById(R.id.tvNip);
            jabatan = view.findViewById(R.id.tvJabatan);
            tgl_pengajuan = view.findViewById(R.id.tvTglPengajuan);
            akomodasi = view.findViewById(R.id.tvAkomodasi);
            lama_perjalanan = view.findViewById(R.id.tvLamaPerjalanan);
            keperluan = view.findViewById(R.id.tvKeperluan);
            status = view.findViewById(R.id.tvStatus);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Calling toString directly makes a non-null constraint a precondition.
                String query = constraint.toString();
                // Built here on the filter worker thread; only publishResults swaps it in on the
                // UI thread.
                ArrayList<ApprovalDinas> filtered;
                if (query.isEmpty()) {
                    filtered = approvalDinas;
                } else {
                    ArrayList<ApprovalDinas> filteredList = new ArrayList<>();
                    // Each row is kept when its lowercased name contains the lowercased query or
                    // its NIP contains the raw query case-sensitively; for example, "budi" matches
                    // "Budi Santoso".
                    for (ApprovalDinas row : approvalDinas) {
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
                // Safe to cast because performFiltering above only stores ArrayList<ApprovalDinas>
                // values.
                approvalDinasFiltered = (ArrayList<ApprovalDinas>) results.values;
                // A full redraw is used since the match set may change anywhere in the list.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_approval_dinas, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ApprovalDinas dinas = approvalDinasFiltered.get(position);
        holder.nama.setText(dinas.getNama());
        holder.nip.setText(dinas.getNip());
        holder.tgl_pengajuan.setText(dinas.getTgl_pengajuan());
        holder.akomodasi.setText(dinas.getAkomodasi());
        holder.jabatan.setText(dinas.getJabatan());
        // Trip length gets a day suffix, so 5 is shown as "5 hari".
        holder.lama_perjalanan.setText(dinas.getLama_perjalanan()+" hari");
        holder.keperluan.setText(dinas.getKeperluan());
        holder.status.setText(dinas.getStatus());

        // kondisi status
        if(holder.status.getText().equals("Menunggu Persetujuan")){
            // Orange means pending, red means rejected, and any other status text falls through to
            // green.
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
        // Reflects the current filtered list rather than the full source.
        return approvalDinasFiltered.size();
    }

}
