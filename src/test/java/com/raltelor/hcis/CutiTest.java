/*
 * Drives the leave screens end to end in Robolectric: each test logs in as a user from the
 * server's seed, moves through the screens by clicks and finger taps, and checks what each screen
 * shows and what the server keeps after edits, approvals and rejections. AppTest starts a server
 * for every test and points the app at it, so the data a test sees depends on that server's seed.
 * Within a test, changes are checked by reopening screens with next(), which builds a new activity
 * that loads from the server again. Most steps wait on the main looper, because Volley replies and
 * Glide pictures arrive later. The helpers at the end lay RecyclerViews out so their rows exist,
 * pick the approval fragments, and compare picture colours loosely.
 */
package com.raltelor.hcis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltelor.hcis.Activity.ApprovalCutiActivity;
import com.raltelor.hcis.Activity.Cuti2Activity;
import com.raltelor.hcis.Activity.CutiActivity;
import com.raltelor.hcis.Activity.CutiPengharkatanActivity;
import com.raltelor.hcis.Activity.DetailCutiActivity;
import com.raltelor.hcis.Activity.EditCutiActivity;
import com.raltelor.hcis.Activity.FullScreenActivity;
import com.raltelor.hcis.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leave jobs from the app's start: balance and routing, own requests, editing, approval, attachment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutiTest extends AppTest {

    @Test
    public void cutiTabShowsDateAndBalanceAndOpensOwnRequests() {
        MainActivity main = login("19001", "budi123");
        cutiTab(main);
        // tvTanggal holds today's date as dd/MM/yyyy in the default locale, for example
        // 05/03/2019.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), text(main, R.id.tvTanggal));
        assertEquals("12", text(main, R.id.tvSisaCuti));
        // For this user the button opens the request list directly; an approver gets the
        // Cuti2Activity menu instead, see cuti2.
        main.findViewById(R.id.btnCuti).performClick();
        next(main, CutiActivity.class);
    }

    @Test
    public void contractStaffHasNoBalanceAndCannotApply() {
        MainActivity main = login("TK001", "dedi123");
        cutiTab(main);
        // TK001 has a balance of 0, and the button then shows a toast and starts no activity.
        assertEquals("0", text(main, R.id.tvSisaCuti));
        main.findViewById(R.id.btnCuti).performClick();
        assertEquals("Anda tidak dapat mengajukan cuti", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineBalanceIsZeroWithToast() {
        MainActivity main = login("19001", "budi123");
        // Removing the active network after login makes the tab's connectivity check fail, so it
        // shows 0 and a toast without asking the server.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.navigation_cuti).performClick();
        // Only the view is awaited here, not non-empty text as in cutiTab, because no reply will
        // ever fill it.
        waitFor(() -> main.findViewById(R.id.tvSisaCuti) != null);
        assertEquals("0", text(main, R.id.tvSisaCuti));
        assertEquals("Tidak ada koneksi, cek kembali koneksi anda", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownRequestsShowStatusColoursAndOpenEditOrDetail() {
        CutiActivity cuti = ownRequests(login("19001", "budi123"));
        RecyclerView list = cuti.findViewById(R.id.recycler_cuti);
        // column reads the rows in layout order, so this also fixes the list order: pending,
        // approved, rejected.
        assertEquals(Arrays.asList("Menunggu Persetujuan", "Disetujui", "Ditolak"), column(list, R.id.tvStatus));
        assertEquals(Arrays.asList("Cuti Tahunan", "Cuti Sakit", "Cuti Tahunan"), column(list, R.id.tvJenisCuti));
        assertEquals("5 hari", text(list.getChildAt(2), R.id.tvLamaCuti));
        // Pending status is drawn in orange, rgb(255, 140, 0); approved is green and rejected red.
        assertEquals(Color.rgb(255, 140, 0), colour(list.getChildAt(0)));
        View approved = list.getChildAt(1);
        assertEquals(Color.GREEN, colour(approved));
        // linearLayout9 is hidden on the approved row and shown on the rejected one, which carries
        // the reason in tvAlasan; both processed rows name the approver in tvProses.
        assertEquals(View.GONE, approved.findViewById(R.id.linearLayout9).getVisibility());
        assertEquals(View.VISIBLE, approved.findViewById(R.id.linearLayout8).getVisibility());
        assertEquals("Siti Rahma", text(approved, R.id.tvProses));
        View rejected = list.getChildAt(2);
        assertEquals(Color.RED, colour(rejected));
        assertEquals("Bentrok dengan jadwal audit", text(rejected, R.id.tvAlasan));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.linearLayout9).getVisibility());
        assertEquals("Siti Rahma", text(rejected, R.id.tvProses));

        // A pending row opens the edit screen with its id, while a rejected row opens the detail
        // screen with the approve and reject buttons gone.
        tapRow(list, 0);
        assertEquals("101", next(cuti, EditCutiActivity.class).getIntent().getStringExtra("id_cuti"));
        tapRow(list, 2);
        DetailCutiActivity detail = next(cuti, DetailCutiActivity.class);
        assertEquals("103", detail.getIntent().getStringExtra("id_cuti"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnApprove).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnTolak).getVisibility());
    }

    @Test
    public void editingPendingRequestStoresNewValues() throws Exception {
        CutiActivity cuti = ownRequests(login("19001", "budi123"));
        EditCutiActivity edit = openEdit(cuti);
        assertEquals("Cuti Tahunan", ((Spinner) edit.findViewById(R.id.spJenisCuti)).getSelectedItem());
        assertEquals("11-03-2019", text(edit, R.id.etTanggalMulai));
        assertEquals("Acara keluarga", text(edit, R.id.etKeperluan));

        ((TextView) edit.findViewById(R.id.etKeperluan)).setText("");
        edit.findViewById(R.id.btnInput).performClick();
        // An empty purpose is refused with this dialog message.
        assertEquals("Harap isi semua data", dialogMessage());

        ((Spinner) edit.findViewById(R.id.spJenisCuti)).setSelection(1);
        // The month passed to pickDate is zero-based, so 3 is April; this is why the stored dates
        // read back as 01-04-2019 and 04-04-2019.
        pickDate(edit, R.id.etTanggalMulai, 2019, 3, 1);
        pickDate(edit, R.id.etTanggalSelesai, 2019, 3, 4);
        ((TextView) edit.findViewById(R.id.etLamaHari)).setText("4");
        ((TextView) edit.findViewById(R.id.etKeperluan)).setText("Mudik");
        ((TextView) edit.findViewById(R.id.etAlamat)).setText("Jl. Kenari 9, Solo");
        edit.findViewById(R.id.ibBerkas).performClick();
        // Item 1 of the attachment dialog starts a picker intent; receiveResult answers it with
        // the magenta PNG as if the user had picked that file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(magentaPng())));
        edit.findViewById(R.id.btnInput).performClick();
        // Success shows as the edit screen starting its next activity, which next() then checks is
        // CutiActivity.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("Anda berhasil mengajukan cuti", ShadowToast.getTextOfLatestToast());

        // Reopening the edit screen from the new list reads the values back from the server, so
        // these checks cover what was stored, not what the form still holds.
        EditCutiActivity again = openEdit(next(edit, CutiActivity.class));
        assertEquals("Cuti Besar", ((Spinner) again.findViewById(R.id.spJenisCuti)).getSelectedItem());
        assertEquals("01-04-2019", text(again, R.id.etTanggalMulai));
        assertEquals("04-04-2019", text(again, R.id.etTanggalSelesai));
        assertEquals("4", text(again, R.id.etLamaHari));
        assertEquals("Mudik", text(again, R.id.etKeperluan));
        assertEquals("Jl. Kenari 9, Solo", text(again, R.id.etAlamat));
        // Glide loads the stored attachment later, so its colour is polled until it is close to
        // magenta.
        waitFor(() -> near(centreColour((ImageView) again.findViewById(R.id.ibBerkas)), Color.MAGENTA));
    }

    @Test
    public void approverMenuOpensApprovalAndOwnRequests() {
        MainActivity main = login("19002", "siti123");
        // Approver 19002 is sent to the menu screen with both an own-request and an approval
        // button.
        Cuti2Activity menu = cuti2(main);
        assertEquals("Approval", text(menu, R.id.tvApproval));
        menu.findViewById(R.id.btnPengajuan).performClick();
        next(menu, CutiActivity.class);
        menu.findViewById(R.id.btnApproval).performClick();
        ApprovalCutiActivity approval = next(menu, ApprovalCutiActivity.class);
        assertEquals("Approval Cuti", approval.getSupportActionBar().getTitle());
    }

    @Test
    public void hrSeesPengharkatanListsReadOnly() {
        MainActivity main = login("19003", "rina123");
        Cuti2Activity menu = cuti2(main);
        assertEquals("Pengharkatan", text(menu, R.id.tvApproval));
        Drawable hc = menu.getResources().getDrawable(R.drawable.hc, null);
        // sameAs compares pixels, so this checks the HR user sees the hc picture on the button,
        // whatever drawable object holds it.
        assertTrue(((BitmapDrawable) menu.findViewById(R.id.btnApproval).getBackground()).getBitmap().sameAs(((BitmapDrawable) hc).getBitmap()));
        menu.findViewById(R.id.btnApproval).performClick();
        CutiPengharkatanActivity hr = next(menu, CutiPengharkatanActivity.class);
        assertEquals("Pengharkatan", hr.getSupportActionBar().getTitle());
        RecyclerView proses = list(hr, true), tolak = list(hr, false);
        // Each fragment loads its own reply, so both counts are awaited together.
        waitFor(() -> proses.getAdapter().getItemCount() == 2 && tolak.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Budi Santoso", "Wati Lestari"), column(proses, R.id.tvNama));
        tapRow(proses, 1);
        DetailCutiActivity detail = next(hr, DetailCutiActivity.class);
        assertEquals("104", detail.getIntent().getStringExtra("id_cuti"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnApprove).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnTolak).getVisibility());
    }

    @Test
    public void approvingSearchedRequestDropsRequesterBalance() {
        ApprovalCutiActivity approval = approval(login("19002", "siti123"));
        RecyclerView proses = list(approval, true), tolak = list(approval, false);
        waitFor(() -> proses.getAdapter().getItemCount() == 2 && tolak.getAdapter().getItemCount() == 2);
        // Status colours on the approval lists follow the same scheme as the own-request list.
        assertEquals(Color.rgb(255, 140, 0), colour(proses.getChildAt(0)));
        assertEquals(Color.RED, colour(tolak.getChildAt(0)));
        ((TextView) approval.findViewById(R.id.etSearch)).setText("wati");
        waitFor(() -> proses.getAdapter().getItemCount() == 1 && tolak.getAdapter().getItemCount() == 1);

        // A rejected request opens a detail screen without the approve button, like the
        // requester's own view.
        tapRow(tolak, 0);
        DetailCutiActivity rejected = next(approval, DetailCutiActivity.class);
        assertEquals("105", rejected.getIntent().getStringExtra("id_cuti"));
        assertEquals(View.GONE, rejected.findViewById(R.id.btnApprove).getVisibility());
        tapRow(proses, 0);
        DetailCutiActivity detail = next(approval, DetailCutiActivity.class);
        assertEquals("104", detail.getIntent().getStringExtra("id_cuti"));
        detail.findViewById(R.id.btnApprove).performClick();
        // Approving asks for confirmation first; clickPositive accepts it and lets the request go
        // out.
        clickPositive();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("Cuti berhasil diapprove"));

        // The list reloaded after approval keeps only Budi's pending request, while the rejected
        // list stays at two.
        ApprovalCutiActivity after = next(detail, ApprovalCutiActivity.class);
        RecyclerView proses2 = list(after, true), tolak2 = list(after, false);
        waitFor(() -> proses2.getAdapter().getItemCount() == 1 && tolak2.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Budi Santoso"), column(proses2, R.id.tvNama));

        // Logging in as the requester shows the balance after approval, 6, which checks the server
        // takes the approved days off.
        MainActivity wati = loginAgain("19005", "wati123");
        cutiTab(wati);
        assertEquals("6", text(wati, R.id.tvSisaCuti));
    }

    @Test
    public void rejectingAsksReasonAndListsRequestAsRejected() {
        ApprovalCutiActivity approval = approval(login("19002", "siti123"));
        RecyclerView proses = list(approval, true);
        waitFor(() -> proses.getAdapter().getItemCount() == 2);
        tapRow(proses, 0);
        DetailCutiActivity detail = next(approval, DetailCutiActivity.class);
        assertEquals("101", detail.getIntent().getStringExtra("id_cuti"));
        detail.findViewById(R.id.btnTolak).performClick();
        // Rejecting is confirmed first, then a second dialog asks for the reason in etalasan.
        clickPositive();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.etalasan)).setText("Proyek sedang padat");
        reason.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("Cuti berhasil ditolak"));

        ApprovalCutiActivity after = next(detail, ApprovalCutiActivity.class);
        RecyclerView proses2 = list(after, true), tolak2 = list(after, false);
        // The rejected request moves lists: pending drops from 2 to 1 and rejected grows from 2 to
        // 3.
        waitFor(() -> proses2.getAdapter().getItemCount() == 1 && tolak2.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Budi Santoso", "Budi Santoso", "Wati Lestari"), column(tolak2, R.id.tvNama));

        // The requester sees the rejection and the reason typed above on the first row of the own
        // list.
        CutiActivity own = ownRequests(loginAgain("19001", "budi123"));
        View row = ((RecyclerView) own.findViewById(R.id.recycler_cuti)).getChildAt(0);
        assertEquals("Ditolak", text(row, R.id.tvStatus));
        assertEquals("Proyek sedang padat", text(row, R.id.tvAlasan));
    }

    @Test
    public void approvingAnAlreadyProcessedRequestShowsServerMessage() {
        ApprovalCutiActivity approval = approval(login("19002", "siti123"));
        RecyclerView proses = list(approval, true);
        waitFor(() -> proses.getAdapter().getItemCount() == 2);
        tapRow(proses, 1);
        // Two taps on the same row start two detail screens for the same request; next() takes
        // them in start order.
        tapRow(proses, 1);
        DetailCutiActivity first = next(approval, DetailCutiActivity.class);
        DetailCutiActivity stale = next(approval, DetailCutiActivity.class);
        first.findViewById(R.id.btnApprove).performClick();
        clickPositive();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        next(first, ApprovalCutiActivity.class);

        // Clearing the toasts lets the checks below see only what the stale screen produced.
        ShadowToast.reset();
        stale.findViewById(R.id.btnApprove).performClick();
        clickPositive();
        // The second approval of a request that is no longer pending gets the server's refusal as
        // a toast, and the screen stays open.
        waitFor(() -> "Cuti sudah diproses".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("Cuti berhasil diapprove"));
    }

    @Test
    public void attachmentOpensFullScreenPicture() {
        CutiActivity cuti = ownRequests(login("19001", "budi123"));
        tapRow(cuti.findViewById(R.id.recycler_cuti), 1);
        DetailCutiActivity detail = next(cuti, DetailCutiActivity.class);
        // The attachment button gets its listener only after the detail reply has arrived.
        waitFor(() -> detail.findViewById(R.id.ibBerkas).hasOnClickListeners());
        detail.findViewById(R.id.ibBerkas).performClick();
        FullScreenActivity full = next(detail, FullScreenActivity.class);
        // The extra carries the picture's full address on the test server.
        assertEquals(server.baseUrl() + "/files/blue.png", full.getIntent().getStringExtra("gambar"));
        // The expected colour is read from the same file the server sends, so the picture is not
        // hard-coded here.
        int blue = BitmapFactory.decodeFile("stubs/server/img/blue.png").getPixel(0, 0);
        waitFor(() -> near(centreColour((ImageView) full.findViewById(R.id.ivFull)), blue));
    }

    @Test
    public void withoutLeaveTypesEditAndDetailShowThePlaceholder() throws Exception {
        // (?m) makes ^ and $ match at each line, so every seed line starting with "jenis_cuti|" is
        // blanked and the server has no leave types.
        serveSeed("(?m)^jenis_cuti\\|.*$", "");
        CutiActivity cuti = ownRequests(login("19001", "budi123"));
        EditCutiActivity edit = openEdit(cuti);
        // One more idle of the main looper, so work posted after the spinner got its adapter has
        // run before the selection is read.
        waitFor(() -> true);
        assertEquals("Tidak Ada Jenis Cuti", ((Spinner) edit.findViewById(R.id.spJenisCuti)).getSelectedItem());
        edit.findViewById(R.id.btnInput).performClick();
        // The reply has been handled once the progress dialog is closed, and its message is then
        // in the alert.
        waitForProgressClosed();
        assertEquals("Jenis cuti tidak dikenal", dialogMessage());

        tapRow(cuti.findViewById(R.id.recycler_cuti), 2);
        DetailCutiActivity detail = next(cuti, DetailCutiActivity.class);
        Spinner type = detail.findViewById(R.id.spJenisCuti);
        waitFor(() -> type.getAdapter() != null);
        waitFor(() -> true);
        assertEquals("Tidak Ada Jenis Cuti", type.getSelectedItem());
    }

    @Test
    public void leaveScreensCloseTheirDialogsWhenRepliesFailOrCannotBeRead() throws Exception {
        CutiActivity cuti = ownRequests(login("19001", "budi123"));
        // "{}" is a reply the screens cannot use, and null points at a port where nothing listens;
        // both cases must still close the progress dialog.
        for (String body : new String[] {"{}", null}) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapRow(cuti.findViewById(R.id.recycler_cuti), 0);
            // The server is switched after the tap but before next() creates the edit screen, so
            // the screen's own load goes to the failing server.
            serveOnly(body);
            next(cuti, EditCutiActivity.class);
            waitForProgressClosed();
        }

        // The normal server is needed again for the approver's login and for the approval lists to
        // fill.
        serveStandIn();
        MainActivity main = loginAgain("19002", "siti123");
        Cuti2Activity menu = cuti2(main);
        menu.findViewById(R.id.btnApproval).performClick();
        ApprovalCutiActivity approval = next(menu, ApprovalCutiActivity.class);
        RecyclerView proses = list(approval, true);
        waitFor(() -> proses.getAdapter().getItemCount() == 2);
        for (String body : new String[] {"{}", null}) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapRow(proses, 0);
            serveOnly(body);
            DetailCutiActivity detail = next(approval, DetailCutiActivity.class);
            waitForProgressClosed();
            detail.findViewById(R.id.btnApprove).performClick();
            clickPositive();
            waitForProgressClosed();
            // A failed or unreadable approve reply must not be reported as a success.
            assertFalse(ShadowToast.showedToast("Cuti berhasil diapprove"));
        }

        serveOnly("{}");
        menu.findViewById(R.id.btnApproval).performClick();
        list(next(menu, ApprovalCutiActivity.class), true);
        waitForProgressClosed();
        // Switching to home and back rebuilds the leave tab, so its balance request also goes to
        // the "{}" server.
        main.findViewById(R.id.navigation_home).performClick();
        main.findViewById(R.id.navigation_cuti).performClick();
        waitFor(() -> main.findViewById(R.id.tvSisaCuti) != null);
        waitForProgressClosed();
    }

    // ---- helpers ----

    private static void cutiTab(MainActivity main) {
        main.findViewById(R.id.navigation_cuti).performClick();
        // The view exists before the reply arrives, so the tab counts as ready only once the
        // balance text is filled.
        waitFor(() -> main.findViewById(R.id.tvSisaCuti) != null && !text(main, R.id.tvSisaCuti).isEmpty());
    }

    private static CutiActivity ownRequests(MainActivity main) {
        cutiTab(main);
        main.findViewById(R.id.btnCuti).performClick();
        CutiActivity cuti = next(main, CutiActivity.class);
        // At least one row must be there before a caller taps a row.
        waitFor(() -> ((RecyclerView) cuti.findViewById(R.id.recycler_cuti)).getAdapter().getItemCount() > 0);
        return cuti;
    }

    private static Cuti2Activity cuti2(MainActivity main) {
        cutiTab(main);
        main.findViewById(R.id.btnCuti).performClick();
        return next(main, Cuti2Activity.class);
    }

    private static ApprovalCutiActivity approval(MainActivity main) {
        Cuti2Activity menu = cuti2(main);
        menu.findViewById(R.id.btnApproval).performClick();
        return next(menu, ApprovalCutiActivity.class);
    }

    private static EditCutiActivity openEdit(CutiActivity cuti) {
        tapRow(cuti.findViewById(R.id.recycler_cuti), 0);
        EditCutiActivity edit = next(cuti, EditCutiActivity.class);
        // The spinner gets its adapter only once the leave types are loaded, so reading the form
        // earlier would see unfinished values.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spJenisCuti)).getAdapter() != null);
        return edit;
    }

    /** Logs in as another user, as after clearing the app's data. */
    private static MainActivity loginAgain(String nip, String password) {
        // Clearing HCIS_SESSION drops the previous user, so the new login starts a fresh session.
        RuntimeEnvironment.getApplication().getSharedPreferences("HCIS_SESSION", Context.MODE_PRIVATE).edit().clear().commit();
        return login(nip, password);
    }

    /** The Proses (true) or Ditolak list of an approval screen. */
    private static RecyclerView list(ApprovalCutiActivity activity, boolean proses) {
        // Both tab fragments must exist before one is chosen; comparing the instanceof result with
        // the flag makes false pick the fragment that is not FragmentCutiProses.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApprovalCutiActivity.FragmentCutiProses == proses) {
                return f.getView().findViewById(R.id.recycler_approval);
            }
        }
        throw new AssertionError("no list");
    }

    private static void layout(RecyclerView list) {
        // Robolectric does not lay the list out by itself; an exact 1080 by 6000 size leaves room
        // for every row unscrolled, so child i is row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    /** Taps a row the way a finger does: DOWN and UP on it, which the RecyclerTouchListener turns into onClick. */
    private static void tapRow(RecyclerView list, int position) {
        layout(list);
        // The DOWN and UP pair reaches RecyclerTouchListener, where performClick on the row would
        // not.
        tap(list, list.getChildAt(position));
    }

    private static List<String> column(RecyclerView list, int id) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    private static int colour(View row) {
        // Status colours are read from tvStatus as its current text colour.
        return ((TextView) row.findViewById(R.id.tvStatus)).getCurrentTextColor();
    }

    private static void clickPositive() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted, so a following dialog or request has started when the
        // caller looks.
        shadowOf(getMainLooper()).idle();
    }

    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as Calendar does.
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static File magentaPng() throws Exception {
        File file = File.createTempFile("berkas", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid 40 by 40 picture makes every pixel magenta, so the centre pixel read later must
        // be magenta too.
        bitmap.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }

    /** Glide decodes to RGB_565, which rounds each channel a little. */
    private static boolean near(int a, int b) {
        // The sum of the three channel differences must stay below 24; for example a difference of
        // 8 in each channel passes, 8 in two and 9 in one does not.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The colour at the centre of what an ImageView shows, or 0 while it shows no bitmap. */
    private static int centreColour(ImageView view) {
        Drawable d = view.getDrawable();
        // While no picture has loaded this returns 0, black, which is far from the colours
        // checked, so polling goes on.
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return 0;
        }
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new android.graphics.Canvas(b));
        // The centre pixel is read because it lies away from the edges of the drawn picture.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
