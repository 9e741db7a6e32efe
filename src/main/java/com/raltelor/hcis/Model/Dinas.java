/*
 * Holds one trip request as twelve Strings, from the requester's identity through status, alasan
 * and prosesOleh. DinasAdapter puts the value of every getter except getId into a row, and
 * getStatus decides the row's colour and which layouts show. Values are stored and returned as
 * given, and several accessors use underscore names unlike their fields.
 */
package com.raltelor.hcis.Model;

public class Dinas {
    /**
     * Package-private fields, so same-package code can bypass the accessors.
     */
    String id,nip,nama,jabatan,tglPengajuan,lamaPerjalanan,keperluan,tujuan,akomodasi,status,alasan,prosesOleh;

    /**
     * Twelve positional Strings; tujuan comes between keperluan and akomodasi, and alasan and
     * prosesOleh come last.
     */
    public Dinas(String id, String nip, String nama, String jabatan, String tglPengajuan,
                 String lamaPerjalanan, String keperluan, String tujuan,String akomodasi,
                 String status, String alasan, String prosesOleh) {
        this.id = id;
        this.nip = nip;
        this.nama = nama;
        this.jabatan = jabatan;
        this.tglPengajuan = tglPengajuan;
        this.lamaPerjalanan = lamaPerjalanan;
        this.keperluan = keperluan;
        this.tujuan = tujuan;
        this.akomodasi = akomodasi;
        this.status = status;
        this.alasan = alasan;
        this.prosesOleh = prosesOleh;
    }

    public String getAkomodasi() {
        return akomodasi;
    }

    public String getAlasan() {
        return alasan;
    }

    public String getId() {
        return id;
    }

    public String getJabatan() {
        return jabatan;
    }

    public String getKeperluan() {
        return keperluan;
    }

    /**
     * Raw text; DinasAdapter appends " hari", so "3" displays as "3 hari".
     */
    public String getLama_perjalanan() {
        return lamaPerjalanan;
    }

    public String getNama() {
        return nama;
    }

    public String getNip() {
        return nip;
    }

    public String getProses_oleh() {
        return prosesOleh;
    }

    /**
     * DinasAdapter matches this exactly against "Menunggu Persetujuan" and "Ditolak". Any other
     * text, including a difference in case, falls into the remaining green branch.
     */
    public String getStatus() {
        return status;
    }

    public String getTgl_pengajuan() {
        return tglPengajuan;
    }

    public String getTujuan() {
        return tujuan;
    }

    public void setAkomodasi(String akomodasi) {
        this.akomodasi = akomodasi;
    }

    public void setAlasan(String alasan) {
        this.alasan = alasan;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJabatan(String jabatan) {
        this.jabatan = jabatan;
    }

    public void setKeperluan(String keperluan) {
        this.keperluan = keperluan;
    }

    public void setLama_perjalanan(String lamaPerjalanan) {
        this.lamaPerjalanan = lamaPerjalanan;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public void setProses_oleh(String prosesOleh) {
        this.prosesOleh = prosesOleh;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTgl_pengajuan(String tglPengajuan) {
        this.tglPengajuan = tglPengajuan;
    }

    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }
}
