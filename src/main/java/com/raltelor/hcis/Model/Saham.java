/*
 * Stores nilaiSaham and change as boxed Doubles, so either may be null. The accessors for
 * nilaiSaham use the underscore names getNilai_saham and setNilai_saham.
 */
package com.raltelor.hcis.Model;

public class Saham {
    Double nilaiSaham,change;

    public Saham(Double nilaiSaham, Double change) {
        this.nilaiSaham = nilaiSaham;
        this.change = change;
    }

    public Double getChange() {
        return change;
    }

    public Double getNilai_saham() {
        return nilaiSaham;
    }

    public void setChange(Double change) {
        this.change = change;
    }

    public void setNilai_saham(Double nilaiSaham) {
        this.nilaiSaham = nilaiSaham;
    }
}
