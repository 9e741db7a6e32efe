/*
 * Holds ten private String fields and declares no constructor or accessors.
 */
package com.raltelor.hcis.Model;

public class DataDinas {
    private String id,nama,jabatan,tgl_mulai,tgl_selesai,beban_biaya,unit_tujuan,pejabat_tujuan,
                    keperluan,berkas;
}
