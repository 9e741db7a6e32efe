package com.raltelor.hcis.Model;

/**
 * One leave request of the user, shown by CutiAdapter. The status text there decides the row's
 * color and which layouts are visible.
 */
public class Cuti {
    String id,nip,nama,jabatan,tglPengajuan,jenisCuti,lamaCuti,status,alasan,prosesOleh;

    /**
     * Ten String arguments in a fixed order, so swapping two of them compiles and shows the wrong
     * values.
     */
    public Cuti(String id, String nip, String nama, String jabatan, String tglPengajuan,
                String jenisCuti, String lamaCuti, String status, String alasan, String prosesOleh) {
        // Passed on as the "id_cuti" extra by CutiActivity.
        this.id = id;
        // CutiActivity fills this from employee_id and sends it to the detail screen as "nip".
        this.nip = nip;
        this.nama = nama;
        this.jabatan = jabatan;
        this.tglPengajuan = tglPengajuan;
        this.jenisCuti = jenisCuti;
        // Shown followed by " hari", so it holds only the number of days.
        this.lamaCuti = lamaCuti;
        // CutiAdapter compares this value with the exact strings "Menunggu Persetujuan" and
        // "Ditolak".
        this.status = status;
        this.alasan = alasan;
        // CutiActivity fills this from approval_nama.
        this.prosesOleh = prosesOleh;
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

    /**
     * The snake_case getter names differ from the camelCase fields. Callers depend on the getter
     * names.
     */
    public String getJenis_cuti() {
        return jenisCuti;
    }

    public String getLama_cuti() {
        return lamaCuti;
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

    public String getStatus() {
        return status;
    }

    public String getTgl_pengajuan() {
        return tglPengajuan;
    }
}
