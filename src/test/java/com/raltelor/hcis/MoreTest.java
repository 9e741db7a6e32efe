/*
 * Exercises the More tab and the screens under it: the KM list leading to
 * KebijakanOperasiActivity, the HR WebView in ApprovalActivity with its JavaScript bridge and
 * location checks, and LihatDinasActivity. Tests either log in and navigate by clicks through
 * next, or build a screen directly with Robolectric, some after a login. Replies come from the
 * AppTest server, either swapped with serveOnly or reset by restarting the server. Location state
 * is set on the LocationManager shadow before the bridge is called.
 */
package com.raltelor.hcis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.raltelor.hcis.Activity.ApprovalActivity;
import com.raltelor.hcis.Activity.KMActivity;
import com.raltelor.hcis.Activity.KebijakanOperasiActivity;
import com.raltelor.hcis.Activity.LihatDinasActivity;
import com.raltelor.hcis.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppTest {

    /**
     * Links under this prefix are loaded in the WebView itself, while any other URL goes out
     * through an ACTION_VIEW Intent.
     */
    private static final String SITE = "https://hr.company.example";

    /** Logs in and taps the More item of the bottom navigation. */
    private static MainActivity moreTab() {
        MainActivity main = login("19001", "budi123");
        main.findViewById(R.id.navigation_more).performClick();
        // Idling runs the tasks the click posted, before callers look up the views of the tab.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Taps a row of a RecyclerView the way a finger does (down, up). */
    private static void tap(RecyclerView list, int position) {
        // Idling first lets the list lay out its rows, so getChildAt(position) returns a view. The
        // HomeTest version relies on home having waited for its rows instead.
        shadowOf(getMainLooper()).idle();
        tap(list, list.getChildAt(position));
    }

    /**
     * Reaches KebijakanOperasiActivity the way a user does: the More tab, the KM button, then the
     * first KM row.
     */
    private static KebijakanOperasiActivity openKo() {
        MainActivity main = moreTab();
        main.findViewById(R.id.btnKm).performClick();
        KMActivity km = next(main, KMActivity.class);
        tap((RecyclerView) km.findViewById(R.id.recycler_km), 0);
        return next(km, KebijakanOperasiActivity.class);
    }

    private static RecyclerView koList(Activity ko) {
        return (RecyclerView) ko.findViewById(R.id.recycler_ko);
    }

    /** Opens the HR page and follows a link on the same site, which registers the bridge. */
    private static ShadowWebView site(ApprovalActivity approval) {
        WebView web = (WebView) approval.findViewById(R.id.webView);
        // A true result means the client handles the link itself. Afterwards the page is loaded in
        // the same WebView and the "ok" bridge is registered.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "/?page=absen"));
        return shadowOf(web);
    }

    /** Calls ok.performClick() as the page's script does: on the WebView's own thread. */
    private static void pageCallsBridge(ShadowWebView web) throws Exception {
        // This is the object exposed to the page under the name "ok". It is null until site has
        // followed a same-site link.
        Object bridge = web.getJavascriptInterface("ok");
        Method m = bridge.getClass().getMethod("performClick");
        // A page can reach only methods annotated with @JavascriptInterface, so the check proves
        // the method is callable from the script.
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        // setAccessible covers a bridge class that is not public, where invoke would otherwise
        // throw IllegalAccessException.
        m.setAccessible(true);
        // Running the call off the main thread means any UI work the bridge does must be posted to
        // the main thread, as on a device. join returns once the call itself is done, not once the
        // posted work is.
        Thread page = new Thread(() -> {
            try {
                m.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        page.start();
        page.join();
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Five of the More buttons only toast "Coming Soon" and start nothing. The date label uses
     * dd/MM/yyyy in the default locale and must match today.
     */
    @Test
    public void moreTabShowsDateAndOnlyKmOpensAScreen() {
        MainActivity main = moreTab();
        assertEquals("More", main.getTitle().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), text(main, R.id.tvTanggal));
        for (int id : new int[]{R.id.btnKaryawan, R.id.btnOs, R.id.btnKo, R.id.btnSurvey, R.id.btnEvent}) {
            // Resetting for each button makes the latest toast belong to that click.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        main.findViewById(R.id.btnKm).performClick();
        next(main, KMActivity.class);
    }

    @Test
    public void kebijakanOperasiListsKoTitlesAndBackLeadsToMore() {
        KebijakanOperasiActivity ko = openKo();
        // The two KO titles come from the server. The idle after the count wait lets the list bind
        // its rows before they are read.
        waitFor(() -> koList(ko).getAdapter().getItemCount() == 2);
        shadowOf(getMainLooper()).idle();
        assertEquals("Kebijakan Perjalanan Dinas 2019", text(koList(ko).getChildAt(0), R.id.tvJudulKo));
        assertEquals("Pedoman Pengajuan Cuti Karyawan", text(koList(ko).getChildAt(1), R.id.tvJudulKo));
        assertEquals(View.GONE, ko.findViewById(R.id.lyt_notfound).getVisibility());
        // Back leads to MainActivity again with the More tab still selected, as its title and date
        // label show.
        ko.onBackPressed();
        MainActivity main = next(ko, MainActivity.class);
        assertEquals("More", main.getTitle().toString());
        assertNotNull(main.findViewById(R.id.tvTanggal));
    }

    @Test
    public void koListRefusedForStaleSessionShowsNotFound() throws Exception {
        login("19001", "budi123");
        server.stop();
        startServer(); // a restarted server no longer knows the session's token
        KebijakanOperasiActivity ko = Robolectric.buildActivity(KebijakanOperasiActivity.class).setup().get();
        // When the server refuses the session, the screen shows lyt_notfound and leaves the list
        // empty.
        waitFor(() -> ko.findViewById(R.id.lyt_notfound).getVisibility() == View.VISIBLE);
        assertEquals(0, koList(ko).getAdapter().getItemCount());
    }

    @Test
    public void koListClosesItsDialogWhenReplyFailsOrCannotBeRead() throws Exception {
        login("19001", "budi123");
        // The first body is a list holding an empty entry, and the second is null for the failing
        // case. Either way the progress dialog must close.
        for (String body : new String[] {"{\"GET_NEWS\":[{}]}", null}) {
            serveOnly(body);
            Robolectric.buildActivity(KebijakanOperasiActivity.class).setup();
            waitForProgressClosed();
        }
    }

    @Test
    public void hrPageKeepsItsOwnLinksAndSendsOthersOut() {
        ApprovalActivity approval = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        WebView web = (WebView) approval.findViewById(R.id.webView);
        assertEquals(SITE, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("ok"));
        site(approval);
        assertEquals(SITE + "/?page=absen", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("ok"));
        assertNull(shadowOf(approval).getNextStartedActivity());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://maps.example.org/x"));
        Intent out = shadowOf(approval).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://maps.example.org/x", out.getDataString());
        assertEquals(SITE + "/?page=absen", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeWithLocationFixPostsToTheSite() throws Exception {
        // Fine location is granted, GPS is on and a last known fix at -6.2, 106.8 is set, so the
        // bridge can read a position without waiting for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowWebView web = site(Robolectric.buildActivity(ApprovalActivity.class).setup().get());
        // The page's loading dialog is kept so that the wait below can tell the bridge's newer
        // dialog apart from it.
        Dialog pageLoading = ShadowDialog.getLatestDialog();
        pageCallsBridge(web);
        // The bridge's own dialog must appear and close again, with no toast shown along the way.
        waitFor(() -> ShadowDialog.getLatestDialog() != pageLoading && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeWithoutLocationProviderShowsSettingsAlert() throws Exception {
        // With both the GPS and network providers off, the bridge asks to open the location
        // settings instead of posting.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        pageCallsBridge(site(Robolectric.buildActivity(ApprovalActivity.class).setup().get()));
        // ProgressDialog is a subclass of AlertDialog, so it is excluded in order to catch the
        // settings alert itself.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("GPS tidak aktif. Buka pengaturan lokasi?", dialogMessage());
    }

    @Test
    public void lihatDinasOpensItsLayout() {
        // This only checks that the screen inflates its layout, whose root under the content view
        // is a LinearLayout.
        LihatDinasActivity lihat = Robolectric.buildActivity(LihatDinasActivity.class).setup().get();
        ViewGroup content = (ViewGroup) lihat.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }
}
