/*
 * Pairs a display name with an Integer image that MoreAdapter passes to Glide; the class declares
 * no setters.
 */
package com.raltelor.hcis.Model;

public class More {
    String nama;
    Integer gambar;

    public More(String nama, Integer gambar) {
        this.nama = nama;
        this.gambar = gambar;
    }

    public Integer getGambar() {
        return gambar;
    }

    public String getNama() {
        return nama;
    }
}
