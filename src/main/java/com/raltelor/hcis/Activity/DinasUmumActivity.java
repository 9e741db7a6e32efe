package com.raltelor.hcis.Activity;

/**
 * Where a PZA38 or PEA40 user lands after saving accommodation remarks; the same screen as
 * Dinas2Activity.
 */
public class DinasUmumActivity extends Dinas2Activity {
}
