/*
 * Carries one accommodation record as thirteen String values: who travels, the budget, the room,
 * and the outbound and return trips. Every value is set through the positional constructor and can
 * be read or replaced through plain getters and setters. Nothing is checked or converted, so
 * dates, times and amounts stay as text.
 */
package com.raltelor.hcis.Model;

public class Akomodasi {
    /**
     * Fields are package-private, so classes in this package can read and write them without going
     * through the accessors.
     */
    String id,nama,nip;
    /**
     * anggaran is a String, so any arithmetic on the budget needs parsing by the caller.
     */
    String jabatan,anggaran,kelasKamar,keteranganKamar;
    /**
     * Outbound trip: vehicle, date and time, each kept as raw text.
     */
    String kendaraanBerangkat,tanggalBerangkat,waktuBerangkat;
    /**
     * Return trip fields, in the same pattern as the outbound group.
     */
    String kendaraanPulang,tanggalPulang,waktuPulang;

    /**
     * Every argument is a String, so two swapped arguments still compile. The order is identity,
     * job, budget, room, outbound trip, then return trip.
     */
    public Akomodasi(String id, String nama, String nip, String jabatan, String anggaran, String kelasKamar,
                     String keteranganKamar, String kendaraanBerangkat, String tanggalBerangkat,
                     String waktuBerangkat, String kendaraanPulang, String tanggalPulang,
                     String waktuPulang) {
        this.id = id;
        this.nama = nama;
        this.nip = nip;
        this.jabatan = jabatan;
        this.anggaran = anggaran;
        this.kelasKamar = kelasKamar;
        this.keteranganKamar = keteranganKamar;
        this.kendaraanBerangkat = kendaraanBerangkat;
        this.tanggalBerangkat = tanggalBerangkat;
        this.waktuBerangkat = waktuBerangkat;
        this.kendaraanPulang = kendaraanPulang;
        this.tanggalPulang = tanggalPulang;
        this.waktuPulang = waktuPulang;
    }

    public String getAnggaran() {
        return anggaran;
    }

    public String getId() {
        return id;
    }

    public String getJabatan() {
        return jabatan;
    }

    public String getKelasKamar() {
        return kelasKamar;
    }

    public String getKendaraanBerangkat() {
        return kendaraanBerangkat;
    }

    public String getKendaraanPulang() {
        return kendaraanPulang;
    }

    public String getKeteranganKamar() {
        return keteranganKamar;
    }

    public String getNama() {
        return nama;
    }

    public String getNip() {
        return nip;
    }

    public String getTanggalBerangkat() {
        return tanggalBerangkat;
    }

    public String getTanggalPulang() {
        return tanggalPulang;
    }

    public String getWaktuBerangkat() {
        return waktuBerangkat;
    }

    public String getWaktuPulang() {
        return waktuPulang;
    }

    /**
     * Setters overwrite the field without validation; null is stored as is.
     */
    public void setAnggaran(String anggaran) {
        this.anggaran = anggaran;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJabatan(String jabatan) {
        this.jabatan = jabatan;
    }

    public void setKelasKamar(String kelasKamar) {
        this.kelasKamar = kelasKamar;
    }

    public void setKendaraanBerangkat(String kendaraanBerangkat) {
        this.kendaraanBerangkat = kendaraanBerangkat;
    }

    public void setKendaraanPulang(String kendaraanPulang) {
        this.kendaraanPulang = kendaraanPulang;
    }

    public void setKeteranganKamar(String keteranganKamar) {
        this.keteranganKamar = keteranganKamar;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public void setTanggalBerangkat(String tanggalBerangkat) {
        this.tanggalBerangkat = tanggalBerangkat;
    }

    public void setTanggalPulang(String tanggalPulang) {
        this.tanggalPulang = tanggalPulang;
    }

    public void setWaktuBerangkat(String waktuBerangkat) {
        this.waktuBerangkat = waktuBerangkat;
    }

    public void setWaktuPulang(String waktuPulang) {
        this.waktuPulang = waktuPulang;
    }
}
