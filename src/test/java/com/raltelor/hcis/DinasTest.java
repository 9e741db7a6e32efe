/*
 * Runs the trip screens end to end under Robolectric against a local test server and checks both
 * what the screens show and what the server ends up storing. Each test logs in as one user,
 * reaches a trip list through the main screen, and acts on rows through popup menus, confirm
 * dialogs and form dialogs. The input helpers (tap, menu, yes, choose, pickDate, pickTime) each
 * act on the most recent popup or dialog, so they must be called in the same order the screens
 * show them. ownTrip reads the server's listing directly, so results are checked where they were
 * saved and not only on screen. Some steps first get a deliberately bad reply through serveOnly,
 * and then, after serveStandIn, the same button is pressed again and expected to succeed.
 */
package com.raltelor.hcis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltelor.hcis.Activity.DetailDinasActivity;
import com.raltelor.hcis.Activity.Dinas2Activity;
import com.raltelor.hcis.Activity.DinasActivity;
import com.raltelor.hcis.Activity.DinasUmumActivity;
import com.raltelor.hcis.Activity.FullScreenActivity;
import com.raltelor.hcis.Activity.MainActivity;
import com.raltelor.hcis.Activity.PengajuanAkomodasiActivity;
import com.raltelor.hcis.Activity.PengajuanDinasActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip (dinas) jobs: own trips, a new trip with its accommodation, approval, and the trip detail. */
public class DinasTest extends AppTest {

    /**
     * Row order drives every step below: row 0 is the one deleted, row 1 gets the review and row 2
     * opens as a rejected detail. The status colours are asserted for each of these rows first.
     */
    @Test
    public void historyReviewsApprovedTripAndDeletesPendingOne() {
        DinasActivity history = openDinas("19001", "budi123", DinasActivity.class);
        // Waits for exactly three rows, so a history with more or fewer trips keeps the wait going
        // instead of asserting on partial data.
        RecyclerView list = list(history, R.id.recycler_dinas, 3);
        assertEquals("History Dinas", history.getSupportActionBar().getTitle());
        assertEquals(Color.rgb(255, 140, 0), statusColor(list, 0));
        assertEquals(Color.GREEN, statusColor(list, 1));
        assertEquals(Color.RED, statusColor(list, 2));

        // A tap on row 1 shows the row's popup menu, and the review item then opens the dialog
        // that getLatestDialog picks up.
        tap(list, 1);
        menu(R.id.ulasan);
        Dialog review = ShadowDialog.getLatestDialog();
        ((TextView) review.findViewById(R.id.etUlasan)).setText("Rapat lancar");
        review.findViewById(R.id.btnSubmit).performClick();
        // Polls the server for trip 56 until the review text is stored there, because the save
        // completes asynchronously after the dialog is submitted.
        waitFor(() -> "Rapat lancar".equals(ownTrip("19001", "56").optString("ulasan")));
        waitFor(() -> ShadowToast.showedToast("Ulasan berhasil disimpan"));

        tap(list, 2);
        // Unlike rows 0 and 1, a tap on the rejected row opens the detail screen directly, with no
        // popup. The detail gets a flek extra of "2" and hides the approve button.
        DetailDinasActivity rejected = next(history, DetailDinasActivity.class);
        assertEquals("2", rejected.getIntent().getStringExtra("flek"));
        assertEquals(View.GONE, rejected.findViewById(R.id.btnApprove).getVisibility());

        tap(list, 0);
        menu(R.id.hapus);
        yes();
        // Asserted right after confirming and before any server check, so the row has already left
        // the adapter at this point.
        assertEquals(2, list.getAdapter().getItemCount());
        // After the delete, the history screen starts the main screen. The server-side removal is
        // then polled, and ownTrip returns null once trip 55 is no longer listed.
        next(history, MainActivity.class);
        waitFor(() -> ownTrip("19001", "55") == null);
        waitFor(() -> ShadowToast.showedToast("Pengajuan dinas berhasil dihapus"));
    }

    /**
     * Covers the whole creation path: the trip form, the accommodation page for the single
     * participant, and the return to the history list. The new trip is then expected as a fourth,
     * pending row.
     */
    @Test
    public void newTripWithAccommodationEndsPendingInHistory() throws Exception {
        DinasActivity history = openDinas("19001", "budi123", DinasActivity.class);
        list(history, R.id.recycler_dinas, 3);
        // The add item sits in the history's options menu, not in a row popup.
        shadowOf(history).clickMenuItem(R.id.menuTambah);
        PengajuanDinasActivity form = next(history, PengajuanDinasActivity.class);
        // The name, NIP and position fields are filled from the server for the logged-in user, so
        // the test waits for the name before reading the other two.
        waitFor(() -> text(form, R.id.etNama).equals("Budi Santoso"));
        assertEquals("19001 Staf Administrasi", text(form, R.id.etNip) + " " + text(form, R.id.etJabatan));
        // Start on day 6 and end on day 8 of the month that pickDate fixes.
        pickDate(form, R.id.etTanggalMulai, 6);
        pickDate(form, R.id.etTanggalSelesai, 8);
        ((TextView) form.findViewById(R.id.etKeperluan)).setText("Inspeksi gudang");
        choose(form, R.id.spBebanBiaya, "KANTOR ASAL");
        choose(form, R.id.spTujuanUnit, "Wilayah Barat");
        choose(form, R.id.spPejabatTujuan, "Maya Sari - Manajer Keuangan");
        ((TextView) form.findViewById(R.id.etPersekot)).setText("2500000");
        // The advance field reformats its digits with thousands separators as they are typed, so
        // 2500000 reads back as 2,500,000.
        assertEquals("2,500,000", text(form, R.id.etPersekot));
        // The next button keeps the same activity open and swaps in the participant list shown
        // below.
        form.findViewById(R.id.btnSelanjutnya).performClick();

        // One participant row, the submitter, whose name opens the accommodation page.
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
        // The first save gets an empty JSON object as its reply. The only thing checked is that
        // its progress dialog closes.
        serveOnly("{}");
        stay.findViewById(R.id.btnSimpan).performClick();
        waitForProgressClosed();
        serveStandIn();
        stay.findViewById(R.id.btnSimpan).performClick();
        // The second save, with normal replies again, is expected to start the next screen.
        waitFor(() -> shadowOf(stay).peekNextStartedActivity() != null);

        PengajuanDinasActivity page2 = next(stay, PengajuanDinasActivity.class);
        RecyclerView stays = list(page2, R.id.recycler_akomodasi, 1);
        // The row echoes the picked values. For example, pickTime(7, 5) comes back as 07:05, with
        // each part zero-padded to two digits.
        assertEquals("Twin Pesawat 06-04-2020 07:05 Kereta Api 08-04-2020 18:30", accommodation(row(stays, 0)));
        // a row opened for one entry is bound closed for the next
        row(stays, 0).findViewById(R.id.ibShowDetail).performClick();
        assertEquals(View.VISIBLE, row(stays, 0).findViewById(R.id.llAkomodasi).getVisibility());
        // Rebinding position 0 after expanding it must collapse the detail again, so a recycled
        // holder never carries an open state into another entry.
        stays.getAdapter().bindViewHolder(stays.findViewHolderForAdapterPosition(0), 0);
        assertEquals(View.GONE, row(stays, 0).findViewById(R.id.llAkomodasi).getVisibility());
        page2.findViewById(R.id.btnSimpan).performClick();
        // The move to the history is only checked after the main looper is advanced by three
        // seconds, so the save returns to the list after a delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The new trip is the fourth row, at index 3, and shows the pending status text.
        RecyclerView trips = list(next(page2, DinasActivity.class), R.id.recycler_dinas, 4);
        assertEquals("Inspeksi gudang Menunggu Persetujuan", text(row(trips, 3), R.id.tvKeperluan) + " " + text(row(trips, 3), R.id.tvStatus));
    }

    /**
     * The approver sees two trips of other users. Filtering by name leaves one row to approve, and
     * the remaining trip is then rejected with a reason.
     */
    @Test
    public void approverDecidesTheTripsOfOthersFoundBySearch() {
        Dinas2Activity approval = openDinas("19002", "siti123", Dinas2Activity.class);
        assertEquals("Approval Dinas", approval.getSupportActionBar().getTitle());
        list(approval, R.id.recycler_approval, 2);
        // the one row left by the search is Wati's trip 58, not the list's first trip 55
        ((TextView) approval.findViewById(R.id.etSearch)).setText("wati");
        // The search narrows the approval list to one row without any further action, so the tap
        // hits the filtered trip.
        tap(list(approval, R.id.recycler_approval, 1), 0);
        menu(R.id.approve);
        yes();
        // Approval ends by starting a fresh approval screen, which is why the trip's new status is
        // read from the server only after that start.
        waitFor(() -> shadowOf(approval).peekNextStartedActivity() != null);
        assertEquals("Disetujui", ownTrip("19005", "58").optString("ket_status_approval"));
        assertTrue(ShadowToast.showedToast("Dinas berhasil diapprove"));

        // The fresh approval list has one trip left, the one that was not approved.
        RecyclerView left = list(next(approval, Dinas2Activity.class), R.id.recycler_approval, 1);
        assertEquals("Budi Santoso", text(row(left, 0), R.id.tvNama));
        tap(left, 0);
        // Rejecting asks for confirmation first and then shows a second dialog for the reason, so
        // yes() must come before the reason dialog is read.
        menu(R.id.tolak);
        yes();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.etalasan)).setText("Belum mendesak");
        reason.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Ditolak".equals(ownTrip("19001", "55").optString("ket_status_approval")));
        // The reason typed into the dialog is stored with the trip as its alasan field.
        assertEquals("Belum mendesak", ownTrip("19001", "55").optString("alasan"));
        waitFor(() -> ShadowToast.showedToast("Dinas berhasil ditolak"));
    }

    /**
     * The detail screen shows a stored trip with its accommodation and its attachment. A remark
     * saved by this user lands in the SDM fields, and approving twice from two instances of the
     * screen shows the duplicate being refused.
     */
    @Test
    public void detailShowsTheTripAndHrRemarksGoToTheSdmSet() {
        Dinas2Activity approval = openDinas("19003", "rina123", Dinas2Activity.class);
        tap(list(approval, R.id.recycler_approval, 2), 0);
        menu(R.id.detail);
        DetailDinasActivity detail = next(approval, DetailDinasActivity.class);
        RecyclerView people = list(detail, R.id.recycler_akomodasi, 1);
        Spinner official = detail.findViewById(R.id.spPejabatTujuan);
        // The official spinner is selected only after its list arrives from the server, so the
        // test waits until the selection leaves the placeholder at position 0.
        waitFor(() -> official.getSelectedItemPosition() > 0);
        assertEquals("19001 Budi Santoso Staf Administrasi 05-03-2020 08-03-2020 Audit proyek 1,500,000",
                text(detail, R.id.etNip) + " " + text(detail, R.id.etNama) + " " + text(detail, R.id.etJabatan) + " "
                + text(detail, R.id.etTanggalMulai) + " " + text(detail, R.id.etTanggalSelesai) + " "
                + text(detail, R.id.etKeperluan) + " " + text(detail, R.id.etPersekot));
        assertEquals("KANTOR ASAL Wilayah Barat Yusuf Hakim - Kepala Wilayah", selected(detail, R.id.spBebanBiaya) + " "
                + selected(detail, R.id.spTujuanUnit) + " " + official.getSelectedItem());
        assertEquals("Twin Pesawat 05-03-2020 08:30 Pesawat 08-03-2020 17:45", accommodation(row(people, 0)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnApprove).getVisibility());
        // The attachment button opens a full-screen view whose gambar extra is the server's file
        // URL.
        detail.findViewById(R.id.ibBerkas).performClick();
        assertEquals(server.baseUrl() + "/files/red.png",
                next(detail, FullScreenActivity.class).getIntent().getStringExtra("gambar"));

        // Tapping the participant row on the detail screen opens the remarks dialog instead of a
        // popup.
        tap(people, 0);
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((TextView) remarks.findViewById(R.id.etHotel)).setText("Hotel sesuai plafon");
        remarks.findViewById(R.id.btnSubmit).performClick();
        // Submitting the remark starts the general trip screen.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        next(detail, DinasUmumActivity.class);
        // A fresh instance loads the trip again from the server. The remark appears only in the
        // SDM hotel field, and the Sekper hotel field stays empty.
        DetailDinasActivity again = reopen(detail);
        View saved = row(list(again, R.id.recycler_akomodasi, 1), 0);
        assertEquals("Hotel sesuai plafon", text(saved, R.id.tvHotelSdm));
        assertEquals("", text(saved, R.id.tvHotelSekper));

        // The approval is done from the reopened instance, while the first detail instance is
        // still alive and keeps its approve button.
        again.findViewById(R.id.btnApprove).performClick();
        yes();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, Dinas2Activity.class);
        assertEquals("Disetujui", ownTrip("19001", "55").optString("ket_status_approval"));
        assertTrue(ShadowToast.showedToast("Dinas berhasil diapprove"));

        // The toasts are cleared so that the check below only sees what the second approval
        // produces. The old screen still offers approval, but the server answers that the trip is
        // already processed.
        ShadowToast.reset();
        detail.findViewById(R.id.btnApprove).performClick();
        yes();
        waitFor(() -> "Perjalanan dinas sudah diproses".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast("Dinas berhasil diapprove"));
    }

    /**
     * This user's own history is empty and the server refuses every decision. The only thing this
     * user can do is write the Sekper remarks on the detail screen.
     */
    @Test
    public void generalAffairsCannotDecideButWritesTheSekperRemarks() {
        Dinas2Activity approval = openDinas("19004", "agus123", Dinas2Activity.class);
        // The history item opens this user's own trips, which show the not-found layout because
        // there are none.
        shadowOf(approval).clickMenuItem(R.id.historyDinas);
        DinasActivity own = next(approval, DinasActivity.class);
        waitFor(() -> own.findViewById(R.id.lyt_notfound).getVisibility() == View.VISIBLE);

        // The approval screen is still alive under the history, so its list is used directly.
        RecyclerView trips = list(approval, R.id.recycler_approval, 2);
        tap(trips, 1);
        menu(R.id.approve);
        yes();
        // the server refuses: general affairs (PZA38) only writes remarks
        waitFor(() -> "Anda tidak berhak memproses perjalanan dinas".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast("Dinas berhasil diapprove"));

        tap(trips, 1);
        menu(R.id.detail);
        DetailDinasActivity detail = next(approval, DetailDinasActivity.class);
        // For this user the detail screen hides both decision buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.btnApprove).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnTolak).getVisibility());
        tap(list(detail, R.id.recycler_akomodasi, 1), 0);
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((TextView) remarks.findViewById(R.id.etKetBerangkat)).setText("Kereta pagi");
        remarks.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        next(detail, DinasUmumActivity.class);
        // The departure remark is stored in the Sekper field only, so the SDM departure field
        // stays empty after the reload.
        View saved = row(list(reopen(detail), R.id.recycler_akomodasi, 1), 0);
        assertEquals("Kereta pagi", text(saved, R.id.tvBerangkatSekper));
        assertEquals("", text(saved, R.id.tvBerangkatSdm));
    }

    /**
     * Walks the form's checks in the order they fire, then submits a free-text destination with an
     * attached picture and reads it back on the detail screen.
     */
    @Test
    public void tripFormNamesWhatIsMissingThenSendsFreeDestinationWithPicture() throws Exception {
        // Blanks every whole line of the seed data that begins with pic|1B|, before login, so the
        // server starts from the reduced data.
        serveSeed("(?m)^pic\\|1B\\|.*$", ""); // Wilayah Barat without officials
        login("19001", "budi123");
        // The form is built directly rather than reached through the menu, so nothing from a
        // history screen is involved.
        PengajuanDinasActivity form = Robolectric.buildActivity(PengajuanDinasActivity.class).setup().get();
        waitFor(() -> !text(form, R.id.etNama).isEmpty() && index(form.findViewById(R.id.spTujuanUnit), "Lain-lain") > 0);
        // The checks run in a fixed order: all fields first, then the cost bearer, then the unit,
        // then the official. Each step below fills only what the previous message asked for.
        form.findViewById(R.id.btnSelanjutnya).performClick();
        assertEquals("Harap isi semua data", dialogMessage());

        pickDate(form, R.id.etTanggalMulai, 20);
        pickDate(form, R.id.etTanggalSelesai, 21);
        ((TextView) form.findViewById(R.id.etKeperluan)).setText("Survei gudang");
        form.findViewById(R.id.btnSelanjutnya).performClick();
        assertEquals("Harap memilih beban biaya", dialogMessage());
        choose(form, R.id.spBebanBiaya, "UNIT TUJUAN");
        form.findViewById(R.id.btnSelanjutnya).performClick();
        assertEquals("Harap pilih tujuan unit", dialogMessage());
        choose(form, R.id.spTujuanUnit, "Wilayah Tengah");
        // Choosing the placeholder entry counts as no official.
        choose(form, R.id.spPejabatTujuan, "Pilih Pegawai Tujuan");
        form.findViewById(R.id.btnSelanjutnya).performClick();
        assertEquals("Harap pilih pejabat tujuan", dialogMessage());
        choose(form, R.id.spTujuanUnit, "Wilayah Barat");
        choose(form, R.id.spPejabatTujuan, "Tidak Ada PIC");
        // The expected message is the same as the previous one, so the dialog record is reset
        // first. Otherwise the assertion could read the old dialog instead of a new one.
        ShadowAlertDialog.reset();
        form.findViewById(R.id.btnSelanjutnya).performClick();
        assertEquals("Harap pilih pejabat tujuan", dialogMessage());

        // "Lain-lain" needs no official, whatever the official spinner held before
        choose(form, R.id.spTujuanUnit, "Lain-lain");
        ((TextView) form.findViewById(R.id.etLain)).setText("Balikpapan");
        // The attachment button offers a list of choices, and item 1 starts an activity whose
        // result the test supplies by hand.
        form.findViewById(R.id.ibBerkas).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // An 8 by 8 PNG is written to the cache dir so that the returned Uri points at a real,
        // decodable image.
        File picture = new File(form.getCacheDir(), "surat.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered to the activity the form started last, with RESULT_OK and the
        // file Uri as its data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The same pattern as the accommodation save: a first submit gets an empty JSON object as
        // its reply, and the retry goes through.
        serveOnly("{}");
        form.findViewById(R.id.btnSelanjutnya).performClick();
        waitForProgressClosed();
        serveStandIn();
        form.findViewById(R.id.btnSelanjutnya).performClick();
        list(form, R.id.recycler_akomodasi, 1);
        // The new trip gets id 59, and its ket_tujuan holds the free text typed into the Lain-lain
        // field.
        assertEquals("Balikpapan", ownTrip("19001", "59").optString("ket_tujuan"));

        // Opened with the id_dinas and flek extras that a history row tap passes.
        DetailDinasActivity detail = Robolectric.buildActivity(DetailDinasActivity.class,
                new Intent().putExtra("id_dinas", "59").putExtra("flek", "2")).setup().get();
        // For the Lain-lain destination the detail hides the official spinner and shows the
        // free-text field instead.
        waitFor(() -> detail.findViewById(R.id.spPejabatTujuan).getVisibility() == View.GONE);
        assertEquals("Lain-lain Balikpapan", selected(detail, R.id.spTujuanUnit) + " " + text(detail, R.id.etLain));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.etLain).getVisibility());
        detail.findViewById(R.id.ibBerkas).performClick();
        // The uploaded picture is served back under the server's files path as dinas-1.png.
        assertEquals(server.baseUrl() + "/files/dinas-1.png",
                next(detail, FullScreenActivity.class).getIntent().getStringExtra("gambar"));
    }

    /**
     * For each bad reply, the body first and then null, every request of the approval and detail
     * screens runs once. Each step must close its progress dialog, and neither success toast may
     * appear.
     */
    @Test
    public void tripApprovalScreensCloseTheirDialogsWhenRepliesFailOrCannotBeRead() throws Exception {
        Dinas2Activity approval = openDinas("19003", "rina123", Dinas2Activity.class);
        RecyclerView trips = list(approval, R.id.recycler_approval, 2);
        tap(trips, 0);
        menu(R.id.detail);
        DetailDinasActivity detail = next(approval, DetailDinasActivity.class);
        RecyclerView people = list(detail, R.id.recycler_akomodasi, 1);
        // Each pass repeats the same sequence of requests: remark save, approve, reject with a
        // reason, detail load, and approve from the list.
        for (String body : new String[] {"{}", null}) {
            serveOnly(body);
            tap(people, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
            waitForProgressClosed();
            detail.findViewById(R.id.btnApprove).performClick();
            yes();
            waitForProgressClosed();
            detail.findViewById(R.id.btnTolak).performClick();
            yes();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
            waitForProgressClosed();
            assertFalse(ShadowToast.showedToast("Dinas berhasil diapprove") || ShadowToast.showedToast("Dinas berhasil ditolak"));
            // A new detail instance is opened so that its initial load also meets the bad reply.
            tap(trips, 0);
            menu(R.id.detail);
            next(approval, DetailDinasActivity.class);
            waitForProgressClosed();
            tap(trips, 0);
            menu(R.id.approve);
            yes();
            waitForProgressClosed();
        }
        // The approval list's own load and the history load are also checked with the empty-object
        // reply.
        serveOnly("{}");
        reopen(approval);
        waitForProgressClosed();
        shadowOf(approval).clickMenuItem(R.id.historyDinas);
        next(approval, DinasActivity.class);
        waitForProgressClosed();
    }

    /**
     * Checks that the history's review and delete requests, the form's edit load and the
     * accommodation load close their progress dialogs on bad replies. Also checks that screens
     * left behind no longer react.
     */
    @Test
    public void ownAndNewTripScreensCloseTheirDialogsAndLetGoWhenLeft() throws Exception {
        DinasActivity history = openDinas("19001", "budi123", DinasActivity.class);
        RecyclerView list = list(history, R.id.recycler_dinas, 3);
        serveOnly("{}");
        tap(list, 1);
        menu(R.id.ulasan);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitForProgressClosed();
        serveOnly(null);
        tap(list, 0);
        menu(R.id.hapus);
        yes();
        waitForProgressClosed();
        // The two failed requests must not report success.
        assertFalse(ShadowToast.showedToast("Ulasan berhasil disimpan") || ShadowToast.showedToast("Pengajuan dinas berhasil dihapus"));

        // A second history screen is created and fully destroyed, and then the broadcast is sent.
        // Its status field must still be null afterwards, so the destroyed instance did not handle
        // the message.
        ActivityController<DinasActivity> left = Robolectric.buildActivity(DinasActivity.class).setup();
        left.pause().stop().destroy();
        LocalBroadcastManager.getInstance(history).sendBroadcastSync(new Intent("custom-message").putExtra("status", "baru"));
        Field status = DinasActivity.class.getDeclaredField("status");
        status.setAccessible(true);
        assertNull(status.get(left.get()));

        // The DINAS preferences get trip 55 as id_dinas before the forms with a Check extra of "1"
        // are opened.
        history.getSharedPreferences("DINAS", Context.MODE_PRIVATE).edit().putString("id_dinas", "55").commit();
        for (String body : new String[] {"{}", null}) {
            serveOnly(body);
            Robolectric.buildActivity(PengajuanDinasActivity.class, new Intent().putExtra("Check", "1")).setup();
            waitForProgressClosed();
            // The accommodation page is opened with the same extras a participant row would pass.
            Robolectric.buildActivity(PengajuanAkomodasiActivity.class, new Intent().putExtra("id", "901")
                    .putExtra("nip", "19001").putExtra("nama", "Budi Santoso").putExtra("anggaran", "2000000")).setup();
            waitForProgressClosed();
        }

        // leaving the accommodation page during its save delay
        serveStandIn();
        // The save is pressed and the screen is destroyed at once. The looper is then advanced
        // three seconds so the delayed step runs after the activity is gone, and the test only
        // requires that nothing throws.
        ActivityController<PengajuanDinasActivity> saving = Robolectric.buildActivity(PengajuanDinasActivity.class,
                new Intent().putExtra("Check", "1")).setup();
        list(saving.get(), R.id.recycler_akomodasi, 1);
        saving.get().findViewById(R.id.btnSimpan).performClick();
        saving.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // ---- helpers ----

    /** Logs in, opens the Cuti dan Dinas tab, taps Dinas and returns the screen it opens. */
    private static <T extends Activity> T openDinas(String nip, String password, Class<T> type) {
        // btnDinas leads to different screens per user: the history for 19001, and the approval
        // list for 19002, 19003 and 19004.
        MainActivity main = login(nip, password);
        main.findViewById(R.id.navigation_cuti).performClick();
        // The button belongs to the tab's content, so it may not exist yet right after the tab is
        // clicked.
        waitFor(() -> main.findViewById(R.id.btnDinas) != null);
        main.findViewById(R.id.btnDinas).performClick();
        return next(main, type);
    }

    private static String selected(Activity activity, int spinner) {
        // String.valueOf turns a missing selection into the text "null" instead of throwing.
        return String.valueOf(((Spinner) activity.findViewById(spinner)).getSelectedItem());
    }

    /** A participant's room, outbound and return trips as its row shows them. */
    private static String accommodation(View row) {
        // Seven fields joined by single spaces, in the order room, outbound vehicle, date and
        // time, then return vehicle, date and time.
        return text(row, R.id.tvKelasKamar) + " " + text(row, R.id.tvKendaraanBerangkat) + " " + text(row, R.id.tvTglBerangkat)
                + " " + text(row, R.id.tvWaktuBerangkat) + " " + text(row, R.id.tvKendaraanPulang) + " "
                + text(row, R.id.tvTglPulang) + " " + text(row, R.id.tvWaktuPulang);
    }

    /** The same screen opened again, as it now loads. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T reopen(T activity) {
        // A new instance with the same intent, fully set up, so it loads fresh from the server.
        // The passed instance stays alive and usable.
        return (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup().get();
    }

    /** Sets a date field of April 2020 through its picker. */
    private static void pickDate(Activity activity, int field, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 3 is the fourth month. Only the day varies between
        // calls.
        picker.updateDate(2020, 3, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private static void pickTime(Activity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are on the 24-hour clock, so 18 and 30 show as 18:30.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Chooses an entry of a spinner once its list holds it. */
    private static void choose(Activity activity, int id, String label) {
        Spinner spinner = activity.findViewById(id);
        // Spinner lists are filled after server replies, so choose waits until the label exists
        // and then selects its first match.
        waitFor(() -> index(spinner, label) >= 0);
        spinner.setSelection(index(spinner, label));
        waitFor(() -> true);
    }

    private static int index(Spinner spinner, String label) {
        // Labels are compared with equals against getItem, so only items equal to the given String
        // match. A null adapter returns -1, which keeps choose waiting.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** The list once it shows the given number of rows. */
    private static RecyclerView list(Activity activity, int id, int rows) {
        // Both conditions are needed: the exact item count, and at least one laid-out child, so
        // rows can be found right after the wait.
        waitFor(() -> ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() == rows
                && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    private static int statusColor(RecyclerView list, int row) {
        // Reads the colour the adapter set on the status text of that row.
        return ((TextView) row(list, row).findViewById(R.id.tvStatus)).getCurrentTextColor();
    }

    /** The view of a row, scrolled into sight. */
    private static View row(RecyclerView list, int row) {
        list.scrollToPosition(row);
        // findViewHolderForAdapterPosition is null for rows not laid out, so the helper waits for
        // layout to finish after scrolling.
        waitFor(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Taps a row as a finger would: the lists read taps through their RecyclerTouchListener. */
    private static void tap(RecyclerView list, int row) {
        tap(list, row(list, row));
        // The main looper is advanced half a second after the touch so the popup, dialog or
        // started screen the tap causes is in place before the caller reads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Chooses an item of the popup menu shown last. */
    private static void menu(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the found item, so it must follow the tap that
        // showed that popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        waitFor(() -> true);
    }

    /** Answers "Ya" in the dialog shown last. */
    private static void yes() {
        // Presses the positive button of the latest alert dialog, so where a reason dialog follows
        // a confirmation, yes() must come first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** The owner's trip as the server now lists it, null when it has none with that id. */
    private JSONObject ownTrip(String owner, String id) {
        try {
            // The listing is requested with owner=1 and a session id obtained by logging the owner
            // in, so it bypasses the app's own session.
            String url = server.baseUrl() + "/dinas/getListDinas.php?owner=1&user_id=" + owner + "&session_id=" + server.login(owner);
            JSONArray trips = new JSONObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("LIST_DINAS");
            for (int i = 0; i < trips.length(); i++) {
                // Each array entry wraps the trip under the same LIST_DINAS key. The first entry
                // whose dinas_id matches is returned.
                JSONObject trip = trips.getJSONObject(i).getJSONObject("LIST_DINAS");
                if (id.equals(trip.optString("dinas_id"))) return trip;
            }
            return null;
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so the method can be used inside the
            // lambdas passed to waitFor.
            throw new RuntimeException(e);
        }
    }
}
