/*
 * Holds one leave request as nine Strings set through the constructor, with getters and setters
 * that neither check nor convert anything. The accessors for tglPengajuan, tglMulai, tglSelesai
 * and lamaCuti use underscore names such as getTgl_mulai, which differ from the field names.
 */
package com.raltelor.hcis.Model;

public class ApprovalCuti {
    /**
     * Package-private, so code in this package can bypass the accessors.
     */
    String id, nip, nama, tglPengajuan, tglMulai, tglSelesai, lamaCuti, keperluan, status;

    /**
     * The order matters because every parameter is a String: id, nip, nama, then the submission,
     * start and end dates, the length, keperluan and status.
     */
    public ApprovalCuti(String id, String nip, String nama, String tglPengajuan, String tglMulai,
                        String tglSelesai, String lamaCuti, String keperluan, String status) {
        this.id = id;
        this.nip = nip;
        this.nama = nama;
        this.tglPengajuan = tglPengajuan;
        this.tglMulai = tglMulai;
        this.tglSelesai = tglSelesai;
        this.lamaCuti = lamaCuti;
        this.keperluan = keperluan;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getKeperluan() {
        return keperluan;
    }

    /**
     * lamaCuti is text, so a value such as "2" is never checked against the start and end dates.
     */
    public String getLama_cuti() {
        return lamaCuti;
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
     * Dates are returned exactly as stored; no format is enforced.
     */
    public String getTgl_mulai() {
        return tglMulai;
    }

    public String getTgl_pengajuan() {
        return tglPengajuan;
    }

    public String getTgl_selesai() {
        return tglSelesai;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeperluan(String keperluan) {
        this.keperluan = keperluan;
    }

    public void setLama_cuti(String lamaCuti) {
        this.lamaCuti = lamaCuti;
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

    public void setTgl_mulai(String tglMulai) {
        this.tglMulai = tglMulai;
    }

    public void setTgl_pengajuan(String tglPengajuan) {
        this.tglPengajuan = tglPengajuan;
    }

    public void setTgl_selesai(String tglSelesai) {
        this.tglSelesai = tglSelesai;
    }
}
