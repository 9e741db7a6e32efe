/*
 * Repeats the thirteen fields of Akomodasi and adds six note fields: one each for hotel, outbound
 * and return, under each of the suffixes Sekper and Sdm. All nineteen values are Strings passed
 * positionally to the constructor and exposed through getters and setters with no checks. The note
 * accessors use underscore names such as getKet_hotel_sdm, while the other accessors match their
 * camelCase fields.
 */
package com.raltelor.hcis.Model;

public class DetailAkomodasi {
    /**
     * Fields are package-private, so code in the same package can reach them directly.
     */
    String id,nama,nip;
    String jabatan,anggaran,kelasKamar,keteranganKamar;
    String kendaraanBerangkat,tanggalBerangkat,waktuBerangkat;
    /**
     * Return trip group, in the same pattern as the outbound fields above.
     */
    String kendaraanPulang,tanggalPulang,waktuPulang;
    /**
     * Six notes laid out as a grid: hotel, outbound and return, once with the Sekper suffix and
     * once with Sdm.
     */
    String ketHotelSekper,ketBerangkatSekper,ketPulangSekper,ketHotelSdm,ketBerangkatSdm,ketPulangSdm;

    /**
     * Takes nineteen positional Strings: the same thirteen as Akomodasi, in the same order, then
     * the three Sekper notes and the three Sdm notes, each as hotel, outbound, return. A swapped
     * pair compiles and silently lands in the wrong field.
     */
    public DetailAkomodasi(String id, String nama, String nip, String jabatan, String anggaran,
                           String kelasKamar, String keteranganKamar, String kendaraanBerangkat,
                           String tanggalBerangkat, String waktuBerangkat, String kendaraanPulang,
                           String tanggalPulang, String waktuPulang,
                           String ketHotelSekper, String ketBerangkatSekper, String ketPulangSekper,
                           String ketHotelSdm, String ketBerangkatSdm, String ketPulangSdm) {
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
        this.ketHotelSekper = ketHotelSekper;
        this.ketBerangkatSekper = ketBerangkatSekper;
        this.ketPulangSekper = ketPulangSekper;
        this.ketHotelSdm = ketHotelSdm;
        this.ketBerangkatSdm = ketBerangkatSdm;
        this.ketPulangSdm = ketPulangSdm;
    }

    /**
     * The budget stays as text, so comparing or summing amounts needs parsing first.
     */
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

    /**
     * Underscore-named accessors for the note fields; getKet_berangkat_sdm returns
     * ketBerangkatSdm, and the others map the same way.
     */
    public String getKet_berangkat_sdm() {
        return ketBerangkatSdm;
    }

    public String getKet_berangkat_sekper() {
        return ketBerangkatSekper;
    }

    public String getKet_hotel_sdm() {
        return ketHotelSdm;
    }

    public String getKet_hotel_sekper() {
        return ketHotelSekper;
    }

    public String getKet_pulang_sdm() {
        return ketPulangSdm;
    }

    public String getKet_pulang_sekper() {
        return ketPulangSekper;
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
     * Setters replace the value as given, including null, with no checks.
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

    /**
     * Each note setter writes only the one field its name maps to, so updating the Sdm notes
     * leaves the Sekper notes untouched.
     */
    public void setKet_berangkat_sdm(String ketBerangkatSdm) {
        this.ketBerangkatSdm = ketBerangkatSdm;
    }

    public void setKet_berangkat_sekper(String ketBerangkatSekper) {
        this.ketBerangkatSekper = ketBerangkatSekper;
    }

    public void setKet_hotel_sdm(String ketHotelSdm) {
        this.ketHotelSdm = ketHotelSdm;
    }

    public void setKet_hotel_sekper(String ketHotelSekper) {
        this.ketHotelSekper = ketHotelSekper;
    }

    public void setKet_pulang_sdm(String ketPulangSdm) {
        this.ketPulangSdm = ketPulangSdm;
    }

    public void setKet_pulang_sekper(String ketPulangSekper) {
        this.ketPulangSekper = ketPulangSekper;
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
