/*
 * Shows accommodation entries in a RecyclerView, one row per entry, each with a detail section
 * that two image buttons expand and collapse. onCreateViewHolder inflates list_akomodasi, and the
 * holder wires the toggle listeners once per view. onBindViewHolder fills the texts from the entry
 * at that position, resets the row to collapsed, and hooks the name field to open
 * PengajuanAkomodasiActivity. The constructor's list is held by reference, so the caller must
 * notify the adapter after changing it. The Context must be an Activity, because the name click
 * casts it in order to start an activity for a result.
 */
package com.raltelor.hcis.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltelor.hcis.Activity.PengajuanAkomodasiActivity;
import com.raltelor.hcis.Model.Akomodasi;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class AkomodasiAdapter extends RecyclerView.Adapter<AkomodasiAdapter.MyViewHolder> {

    /**
     * Backing list shared with the caller; bind positions index straight into it.
     */
    private ArrayList<Akomodasi> akomodasis;
    /**
     * Serves both to build the Intent and, cast to Activity, to launch it, so passing a
     * non-Activity Context fails only when a name is tapped.
     */
    private Context mContext;

    public AkomodasiAdapter(Context mContext, ArrayList<Akomodasi> akomodasis) {
        this.mContext = mContext;
        this.akomodasis = akomodasis;
    }

    /**
     * The expanded or collapsed state lives only in the views' visibility, not in the data, so it
     * is lost whenever the row is rebound.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView nama, nip, jabatan, kelasKamar, keteranganKamar, kendaraanBerangkat, tanggalBerangkat, waktuBerangkat,
                kendaraanPulang, tanggalPulang, waktuPulang;
        ImageButton showDetailButton, hideDetailButton;
        LinearLayout akomodasiLayout;

        public MyViewHolder(View view){
            super(view);
            nama = view.findViewById(R.id.tvNamaAkomodasi);
            nip = view.findViewById(R.id.tvNipAkomodasi);
            jabatan = view.findViewById(R.id.tvJabatan);
            kelasKamar = view.findViewById(R.id.tvKelasKamar);
            keteranganKamar = view.findViewById(R.id.tvKetKamar);
            kendaraanBerangkat = view.findViewById(R.id.tvKendaraanBerangkat);
            tanggalBerangkat = view.findViewById(R.id.tvTglBerangkat);
            waktuBerangkat = view.findViewById(R.id.tvWaktuBerangkat);
            kendaraanPulang = view.findViewById(R.id.tvKendaraanPulang);
            tanggalPulang = view.findViewById(R.id.tvTglPulang);
            waktuPulang = view.findViewById(R.id.tvWaktuPulang);
            showDetailButton = view.findViewById(R.id.ibShowDetail);
            hideDetailButton = view.findViewById(R.id.ibHideDetail);
            akomodasiLayout = view.findViewById(R.id.llAkomodasi);

            /**
             * Show layout
             * */
            showDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The show and hide buttons swap so that one of them is visible at a time; the
                    // collapse listener below reverses all three changes.
                    akomodasiLayout.setVisibility(View.VISIBLE);
                    showDetailButton.setVisibility(View.GONE);
                    hideDetailButton.setVisibility(View.VISIBLE);
                }
            });

            /**
             * Hide layout
             * */
            hideDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    akomodasiLayout.setVisibility(View.GONE);
                    hideDetailButton.setVisibility(View.GONE);
                    showDetailButton.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_akomodasi, parent, false);
        return  new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position is final so the click listener below can capture it and look the entry up again
        // when tapped.
        final Akomodasi akomodasi = akomodasis.get(position);
        holder.nama.setText(akomodasi.getNama());
        holder.nip.setText(akomodasi.getNip());
        holder.jabatan.setText(akomodasi.getJabatan());
        holder.kelasKamar.setText(akomodasi.getKelasKamar());
        holder.keteranganKamar.setText(akomodasi.getKeteranganKamar());
        holder.kendaraanBerangkat.setText(akomodasi.getKendaraanBerangkat());
        holder.tanggalBerangkat.setText(akomodasi.getTanggalBerangkat());
        holder.waktuBerangkat.setText(akomodasi.getWaktuBerangkat());
        holder.kendaraanPulang.setText(akomodasi.getKendaraanPulang());
        holder.tanggalPulang.setText(akomodasi.getTanggalPulang());
        holder.waktuPulang.setText(akomodasi.getWaktuPulang());
        // A recycled row may have been expanded for another entry, so each bind starts collapsed.
        holder.akomodasiLayout.setVisibility(View.GONE);
        holder.showDetailButton.setVisibility(View.VISIBLE);
        holder.hideDetailButton.setVisibility(View.GONE);

        // Terapkan fitur add atau edit data dinas karyawan
        holder.nama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at the position captured when this row was last bound, not at the
                // time of the tap.
                Akomodasi akomodasiFull = akomodasis.get(position);
                // Request code 12345 is what the launching Activity receives back in
                // onActivityResult to recognise this request.
                Intent detailIntent = new Intent(mContext, PengajuanAkomodasiActivity.class);
                // Only id, nip, nama and anggaran are sent; the other fields shown in the row stay
                // behind.
                detailIntent.putExtra("id", akomodasiFull.getId());
                detailIntent.putExtra("nip", akomodasiFull.getNip());
                detailIntent.putExtra("nama", akomodasiFull.getNama());
                detailIntent.putExtra("anggaran", akomodasiFull.getAnggaran());
                ((Activity) mContext).startActivityForResult(detailIntent, 12345);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the backing list's size at the moment RecyclerView asks.
        return akomodasis.size();
    }

}
