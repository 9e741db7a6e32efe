/*
 * Holds one trip approval entry as nine Strings: the requester's identity and jabatan, the
 * submission date, trip length, keperluan, akomodasi and status. Values come in through the
 * constructor and go out through getters and setters with no checks. getLama_perjalanan and
 * getTgl_pengajuan use underscore names, unlike their fields.
 */
package com.raltelor.hcis.Model;

public class ApprovalDinas {
    /**
     * Package-private fields, reachable without accessors from within this package.
     */
    String id,nip,nama,jabatan,tglPengajuan,lamaPerjalanan,keperluan,akomodasi,status;

    /**
     * All parameters are Strings, so a swapped argument still compiles. Keep the order id, nip,
     * nama, jabatan, tglPengajuan, lamaPerjalanan, keperluan, akomodasi, status.
     */
    public ApprovalDinas(String id, String nip, String nama, String jabatan, String tglPengajuan,
                         String lamaPerjalanan, String keperluan, String akomodasi, String status) {
        this.id = id;
        this.nip = nip;
        this.nama = nama;
        this.jabatan = jabatan;
        this.tglPengajuan = tglPengajuan;
        this.lamaPerjalanan = lamaPerjalanan;
        this.keperluan = keperluan;
        this.akomodasi = akomodasi;
        this.status = status;
    }

    public String getAkomodasi() {
        return akomodasi;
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
     * Returned as text, so any day count must be parsed by the caller.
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

    public String getStatus() {
        return status;
    }

    /**
     * The date comes back as the same string that was stored, with no parsing.
     */
    public String getTgl_pengajuan() {
        return tglPengajuan;
    }

    public void setAkomodasi(String akomodasi) {
        this.akomodasi = akomodasi;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTgl_pengajuan(String tglPengajuan) {
        this.tglPengajuan = tglPengajuan;
    }
}
