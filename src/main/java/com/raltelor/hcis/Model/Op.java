/*
 * Holds three boxed Double values, raOp, riOp and presentaseOp, with getters and setters.
 * presentaseOp is stored as given rather than computed here from the other two. Any of them may be
 * null, which throws NullPointerException when unboxed.
 */
package com.raltelor.hcis.Model;

public class Op {
    Double raOp,riOp,presentaseOp;

    public Op(Double raOp, Double riOp, Double presentaseOp) {
        this.raOp = raOp;
        this.riOp = riOp;
        this.presentaseOp = presentaseOp;
    }

    public Double getPresentaseOp() {
        return presentaseOp;
    }

    public Double getRaOp() {
        return raOp;
    }

    public Double getRiOp() {
        return riOp;
    }

    public void setPresentaseOp(Double presentaseOp) {
        this.presentaseOp = presentaseOp;
    }

    public void setRaOp(Double raOp) {
        this.raOp = raOp;
    }

    public void setRiOp(Double riOp) {
        this.riOp = riOp;
    }
}
