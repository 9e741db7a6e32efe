/*
 * Holds three boxed Double values, raOk, riOk and presentaseOk, with getters and setters.
 * presentaseOk is stored as given rather than computed here from the other two. Any of them may be
 * null, which throws NullPointerException when unboxed.
 */
package com.raltelor.hcis.Model;

public class Ok {
    Double raOk,riOk,presentaseOk;

    public Ok(Double raOk, Double riOk, Double presentaseOk) {
        this.raOk = raOk;
        this.riOk = riOk;
        this.presentaseOk = presentaseOk;
    }

    public Double getPresentaseOk() {
        return presentaseOk;
    }

    public Double getRaOk() {
        return raOk;
    }

    public Double getRiOk() {
        return riOk;
    }

    public void setPresentaseOk(Double presentaseOk) {
        this.presentaseOk = presentaseOk;
    }

    public void setRaOk(Double raOk) {
        this.raOk = raOk;
    }

    public void setRiOk(Double riOk) {
        this.riOk = riOk;
    }
}
