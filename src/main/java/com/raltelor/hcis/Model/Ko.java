/*
 * Holds a title entry with id, kategori and judul as Strings, set by the constructor and readable
 * or replaceable through accessors; KoAdapter shows only judul.
 */
package com.raltelor.hcis.Model;

public class Ko {
    String id,kategori,judul;

    public Ko(String id, String kategori, String judul) {
        this.id = id;
        this.kategori = kategori;
        this.judul = judul;
    }

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getKategori() {
        return kategori;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }
}
