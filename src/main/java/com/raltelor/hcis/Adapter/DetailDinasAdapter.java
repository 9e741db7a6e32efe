/*
 * Shows read-only detail rows for business-trip accommodation: the room, departure and return
 * transport, and six note fields split into Sekper and Sdm for hotel, departure and return. The
 * holder looks up all sixteen text views once, and each bind copies the sixteen matching getters
 * from the DetailAkomodasi at that position. Rows have no click handling, filtering or collapsible
 * section, so every field is always visible.
 */
package com.raltelor.hcis.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltelor.hcis.Model.DetailAkomodasi;
import com.raltelor.hcis.R;

import java.util.ArrayList;

public class DetailDinasAdapter extends RecyclerView.Adapter<DetailDinasAdapter.MyViewHolder> {

    /**
     * Held by reference; callers notify the adapter after changing it.
     */
    private ArrayList<DetailAkomodasi> akomodasis;
    private Context mContext;

    public DetailDinasAdapter(Context mContext, ArrayList<DetailAkomodasi> akomodasis) {
        this.mContext = mContext;
        this.akomodasis = akomodasis;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Unlike the accommodation list row, there is no jabatan view and no expand toggle, so
         * binding only sets text and never touches visibility.
         */
        TextView nama, nip, kelasKamar, keteranganKamar, kendaraanBerangkat, tanggalBerangkat, waktuBerangkat,
                kendaraanPulang, tanggalPulang, waktuPulang, hotelSekper, hotelSdm, berangkatSekper,
                berangkatSdm, pulangSekper, pulangSdm;

        public MyViewHolder(View view){
            super(view);
            nama = view.findViewById(R.id.tvNama);
            nip = view.findViewById(R.id.tvNip);
            kelasKamar = view.findViewById(R.id.tvKelasKamar);
            keteranganKamar = view.findViewById(R.id.tvKetKamar);
            kendaraanBerangkat = view.findViewById(R.id.tvKendaraanBerangkat);
            tanggalBerangkat = view.findViewById(R.id.tvTglBerangkat);
            waktuBerangkat = view.findViewById(R.id.tvWaktuBerangkat);
            kendaraanPulang = view.findViewById(R.id.tvKendaraanPulang);
            tanggalPulang = view.findViewById(R.id.tvTglPulang);
            waktuPulang = view.findViewById(R.id.tvWaktuPulang);
            hotelSekper = view.findViewById(R.id.tvHotelSekper);
            hotelSdm = view.findViewById(R.id.tvHotelSdm);
            berangkatSekper = view.findViewById(R.id.tvBerangkatSekper);
            berangkatSdm = view.findViewById(R.id.tvBerangkatSdm);
            pulangSekper = view.findViewById(R.id.tvPulangSekper);
            pulangSdm = view.findViewById(R.id.tvPulangSdm);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_detail_dinas, parent, false);
        return  new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position is final but no listener captures it; the entry is read once per bind.
        final DetailAkomodasi akomodasi = akomodasis.get(position);
        holder.nama.setText(akomodasi.getNama());
        holder.nip.setText(akomodasi.getNip());
        holder.kelasKamar.setText(akomodasi.getKelasKamar());
        holder.keteranganKamar.setText(akomodasi.getKeteranganKamar());
        holder.kendaraanBerangkat.setText(akomodasi.getKendaraanBerangkat());
        holder.tanggalBerangkat.setText(akomodasi.getTanggalBerangkat());
        holder.waktuBerangkat.setText(akomodasi.getWaktuBerangkat());
        holder.kendaraanPulang.setText(akomodasi.getKendaraanPulang());
        holder.tanggalPulang.setText(akomodasi.getTanggalPulang());
        holder.waktuPulang.setText(akomodasi.getWaktuPulang());
        // The note getters map one-to-one by suffix, with _sekper going to the Sekper views and
        // _sdm to the Sdm views; swapping a pair would show the other side's note with no error.
        holder.hotelSekper.setText(akomodasi.getKet_hotel_sekper());
        holder.hotelSdm.setText(akomodasi.getKet_hotel_sdm());
        holder.berangkatSekper.setText(akomodasi.getKet_berangkat_sekper());
        holder.berangkatSdm.setText(akomodasi.getKet_berangkat_sdm());
        holder.pulangSekper.setText(akomodasi.getKet_pulang_sekper());
        holder.pulangSdm.setText(akomodasi.getKet_pulang_sdm());

    }

    @Override
    public int getItemCount() {
        // Row count follows the backing list's size at call time.
        return akomodasis.size();
    }

}
