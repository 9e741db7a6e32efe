package com.raltelor.hcis.Model;

/**
 * One news post on the Home tab, shown by BeritaAdapter. The id is a String because
 * DetailBeritaActivity reads the "idberita" extra back with getString.
 */
public class Berita {
    /**
     * All four are Strings, so swapped constructor arguments still compile.
     */
    String judul,tanggal,id,gambar;

    /**
     * Caption, posting date already formatted for display, post id and thumbnail URL, in that
     * order.
     */
    public Berita(String judul, String tanggal, String id, String gambar) {
        this.judul = judul;
        this.tanggal = tanggal;
        this.id = id;
        this.gambar = gambar;
    }

    public String getGambar() {
        return gambar;
    }

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getTanggal() {
        return tanggal;
    }
}
