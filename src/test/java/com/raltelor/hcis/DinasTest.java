package com.raltelor.hcis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltelor.hcis.Activity.DetailDinasActivity;
import com.raltelor.hcis.Activity.Dinas2Activity;
import com.raltelor.hcis.Activity.DinasActivity;
import com.raltelor.hcis.Activity.MainActivity;
import com.raltelor.hcis.Activity.PengajuanAkomodasiActivity;
import com.raltelor.hcis.Activity.PengajuanDinasActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DinasTest extends AppTest {

    @Test
    public void historyReviewsApprovedTripAndDeletesPendingOne() {
        DinasActivity history = openDinas("19001", "budi123", DinasActivity.class);
        RecyclerView list = list(history, R.id.recycler_dinas, 3);
        assertEquals("History Dinas", history.getSupportActionBar().getTitle());
        assertEquals(Color.rgb(255, 140, 0), statusColor(list, 0));
        assertEquals(Color.GREEN, statusColor(list, 1));
        assertEquals(Color.RED, statusColor(list, 2));

        tap(list, 1);
        menu(R.id.ulasan);
        Dialog review = ShadowDialog.getLatestDialog();
        ((TextView) review.findViewById(R.id.etUlasan)).setText("Rapat lancar");
        review.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Rapat lancar".equals(ownTrip("19001", "56").optString("ulasan")));

        tap(list, 2);
        assertEquals("2", next(history, DetailDinasActivity.class).getIntent().getStringExtra("flek"));

        tap(list, 0);
        menu(R.id.hapus);
        yes();
        assertEquals(2, list.getAdapter().getItemCount());
        next(history, MainActivity.class);
        waitFor(() -> ownTrip("19001", "55") == null);
    }

    @Test
    public void newTripWithAccommodationEndsPendingInHistory() {
        DinasActivity history = openDinas("19001", "budi123", DinasActivity.class);
        list(history, R.id.recycler_dinas, 3);
        shadowOf(history).clickMenuItem(R.id.menuTambah);
        PengajuanDinasActivity form = next(history, PengajuanDinasActivity.class);
        waitFor(() -> text(form, R.id.etNama).equals("Budi Santoso"));
        assertEquals("19001 Staf Administrasi", text(form, R.id.etNip) + " " + text(form, R.id.etJabatan));
        pickDate(form, R.id.etTanggalMulai, 6);
        pickDate(form, R.id.etTanggalSelesai, 8);
        ((TextView) form.findViewById(R.id.etKeperluan)).setText("Inspeksi gudang");
        choose(form, R.id.spBebanBiaya, "KANTOR ASAL");
        choose(form, R.id.spTujuanUnit, "Wilayah Barat");
        choose(form, R.id.spPejabatTujuan, "Maya Sari - Manajer Keuangan");
        ((TextView) form.findViewById(R.id.etPersekot)).setText("2500000");
        assertEquals("2,500,000", text(form, R.id.etPersekot));
        form.findViewById(R.id.btnSelanjutnya).performClick();

        RecyclerView people = list(form, R.id.recycler_akomodasi, 1);
        row(people, 0).findViewById(R.id.tvNamaAkomodasi).performClick();
        PengajuanAkomodasiActivity stay = next(form, PengajuanAkomodasiActivity.class);
        choose(stay, R.id.spKelasKamar, "Twin");
        choose(stay, R.id.spJenisKendaraanBerangkat, "Pesawat");
        choose(stay, R.id.spJenisKendaraanPulang, "Kereta Api");
        pickDate(stay, R.id.etTglTiketBerangkat, 6);
        pickTime(stay, R.id.etJamTiketBerangkat, 7, 5);
        ((TextView) stay.findViewById(R.id.etJurusanBerangkat)).setText("CGK-SUB");
        pickDate(stay, R.id.etTglTiketPulang, 8);
        pickTime(stay, R.id.etJamTiketPulang, 18, 30);
        ((TextView) stay.findViewById(R.id.etJurusanPulang)).setText("SUB-GMR");
        stay.findViewById(R.id.btnSimpan).performClick();
        waitFor(() -> shadowOf(stay).peekNextStartedActivity() != null);

        PengajuanDinasActivity page2 = next(stay, PengajuanDinasActivity.class);
        View saved = row(list(page2, R.id.recycler_akomodasi, 1), 0);
        assertEquals("Twin Pesawat 06-04-2020 07:05 Kereta Api 08-04-2020 18:30", text(saved, R.id.tvKelasKamar) + " "
                + text(saved, R.id.tvKendaraanBerangkat) + " " + text(saved, R.id.tvTglBerangkat) + " "
                + text(saved, R.id.tvWaktuBerangkat) + " " + text(saved, R.id.tvKendaraanPulang) + " "
                + text(saved, R.id.tvTglPulang) + " " + text(saved, R.id.tvWaktuPulang));
        page2.findViewById(R.id.btnSimpan).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView trips = list(next(page2, DinasActivity.class), R.id.recycler_dinas, 4);
        assertEquals("Inspeksi gudang Menunggu Persetujuan", text(row(trips, 3), R.id.tvKeperluan) + " " + text(row(trips, 3), R.id.tvStatus));
    }

    @Test
    public void approverDecidesTheTripsOfOthersFoundBySearch() {
        Dinas2Activity approval = openDinas("19002", "siti123", Dinas2Activity.class);
        assertEquals("Approval Dinas", approval.getSupportActionBar().getTitle());
        list(approval, R.id.recycler_approval, 2);
        ((TextView) approval.findViewById(R.id.etSearch)).setText("wati");
        tap(list(approval, R.id.recycler_approval, 1), 0);
        menu(R.id.approve);
        yes();
        waitFor(() -> shadowOf(approval).peekNextStartedActivity() != null);
        assertEquals("Disetujui", ownTrip("19005", "58").optString("ket_status_approval"));

        RecyclerView left = list(next(approval, Dinas2Activity.class), R.id.recycler_approval, 1);
        assertEquals("Budi Santoso", text(row(left, 0), R.id.tvNama));
        tap(left, 0);
        menu(R.id.tolak);
        yes();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.etalasan)).setText("Belum mendesak");
        reason.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Ditolak".equals(ownTrip("19001", "55").optString("ket_status_approval")));
        assertEquals("Belum mendesak", ownTrip("19001", "55").optString("alasan"));
    }

    // ---- helpers ----

    /** Logs in, opens the Cuti dan Dinas tab, taps Dinas and returns the screen it opens. */
    private static <T extends Activity> T openDinas(String nip, String password, Class<T> type) {
        MainActivity main = login(nip, password);
        main.findViewById(R.id.navigation_cuti).performClick();
        waitFor(() -> main.findViewById(R.id.btnDinas) != null);
        main.findViewById(R.id.btnDinas).performClick();
        return next(main, type);
    }

    /** Sets a date field of April 2020 through its picker. */
    private static void pickDate(Activity activity, int field, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 3, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private static void pickTime(Activity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Chooses an entry of a spinner once its list holds it. */
    private static void choose(Activity activity, int id, String label) {
        Spinner spinner = activity.findViewById(id);
        waitFor(() -> index(spinner, label) >= 0);
        spinner.setSelection(index(spinner, label));
        waitFor(() -> true);
    }

    private static int index(Spinner spinner, String label) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** The list once it shows the given number of rows. */
    private static RecyclerView list(Activity activity, int id, int rows) {
        waitFor(() -> ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() == rows
                && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    private static int statusColor(RecyclerView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.tvStatus)).getCurrentTextColor();
    }

    /** The view of a row, scrolled into sight. */
    private static View row(RecyclerView list, int row) {
        list.scrollToPosition(row);
        waitFor(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Taps a row as a finger would: the lists read taps through their RecyclerTouchListener. */
    private static void tap(RecyclerView list, int row) {
        View child = row(list, row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Chooses an item of the popup menu shown last. */
    private static void menu(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        waitFor(() -> true);
    }

    /** Answers "Ya" in the dialog shown last. */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** The owner's trip as the server now lists it, null when it has none with that id. */
    private JSONObject ownTrip(String owner, String id) {
        try {
            String url = server.baseUrl() + "/dinas/getListDinas.php?owner=1&user_id=" + owner + "&session_id=" + server.login(owner);
            JSONArray trips = new JSONObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("LIST_DINAS");
            for (int i = 0; i < trips.length(); i++) {
                JSONObject trip = trips.getJSONObject(i).getJSONObject("LIST_DINAS");
                if (id.equals(trip.optString("dinas_id"))) return trip;
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
