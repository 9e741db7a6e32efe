/*
 * Drives the Home tab of MainActivity end to end under Robolectric. Each test logs in as the seed
 * user, then checks the OK, OP and share cards, the news list and the screens those open. The
 * helpers come from AppTest: login returns MainActivity, next returns the Activity that a click
 * started, and serveSeed or serveOnly change what the test server replies. home waits until every
 * card and three news rows are filled. Network loss is set through the ConnectivityManager shadow,
 * and startAgain relaunches from LoginActivity to show what the app kept from the earlier online
 * session. Gestures are built from raw MotionEvents by touch, tap and pull.
 */
package com.raltelor.hcis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.raltelor.hcis.Activity.DetailBeritaActivity;
import com.raltelor.hcis.Activity.DetailOkActivity;
import com.raltelor.hcis.Activity.LoginActivity;
import com.raltelor.hcis.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * The percentages are perolehan over target, for example 6410 / 8700 = 0.73678, shown as
     * 73.68%, and 4800 / 7010 = 0.68474, shown as 68.47%. After a pull, the same figures and
     * exactly three rows must come back, so a refresh replaces the rows rather than appending to
     * them.
     */
    @Test
    public void homeShowsFiguresShareAndNewsAndPullReloadsThem() throws Exception {
        MainActivity main = login("19001", "budi123");
        RecyclerView news = home(main);

        assertEquals("6410.0 dari 8700.0", text(main, R.id.tvRkapPerolehan));
        assertEquals("73.68%", text(main, R.id.tvPresentase));
        assertEquals("4800.0 dari 7010.0", text(main, R.id.tvRkapPerolehanOp));
        assertEquals("68.47%", text(main, R.id.tvPresentaseOp));
        assertEquals("1234.5", text(main, R.id.tvNilaiSaham));
        assertEquals("-15.0", text(main, R.id.tvChange));
        // This color goes with the fall of -15.0. A later test checks that a rise falls back to
        // the color of tvNilaiSaham.
        assertEquals(Color.rgb(126, 3, 8), ((TextView) main.findViewById(R.id.tvChange)).getCurrentTextColor());
        assertEquals(Arrays.asList(
                "Safety day. Seluruh karyawan mengikuti apel keselamatan kerja di kantor pusat. 05/Mar/2019",
                "Peresmian jembatan baru. Video peresmian oleh direksi bersama pemerintah daerah. 07/Mar/2019",
                "Donor darah. Kegiatan donor darah rutin bersama palang merah. 10/Mar/2019"), posts(news));
        // Each row's picture arrives after the row itself, so the test waits per row until its
        // ImageView holds a drawable instead of asserting at once.
        for (int i = 0; i < 3; i++) {
            ImageView picture = news.getChildAt(i).findViewById(R.id.ivGambarBerita);
            waitFor(() -> picture.getDrawable() != null);
        }

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        pull(swipe);
        // pull has already fired onRefresh. The spinner stops once the reload is done, so
        // isRefreshing turning false is the signal that the new data is in.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("6410.0 dari 8700.0", text(main, R.id.tvRkapPerolehan));
        assertEquals(3, news.getChildCount());
    }

    /**
     * An online login is followed by a network drop. A tapped news row must only toast, and a
     * relaunch must show the figures stored by that login, with the same formatting and the same
     * red change color.
     */
    @Test
    public void withoutNetworkHomeShowsStoredFiguresAndRefusesTaps() {
        RecyclerView news = home(login("19001", "budi123"));
        // With no active NetworkInfo the app's connection check fails. This stays in force for the
        // rest of the test, including the relaunch.
        shadowOf((ConnectivityManager) news.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(news, 0);
        assertEquals("Tidak ada koneksi", ShadowToast.getTextOfLatestToast());

        MainActivity main = startAgain();
        // The relaunch announces that the local copy is used. The figures below equal the online
        // ones, which shows that the earlier login stored them.
        assertEquals("Tidak ada koneksi, data akan di ambil dari data lokal!", ShadowToast.getTextOfLatestToast());
        assertEquals("6410.0 dari 8700.0", text(main, R.id.tvRkapPerolehan));
        assertEquals("73.68%", text(main, R.id.tvPresentase));
        assertEquals("4800.0 dari 7010.0", text(main, R.id.tvRkapPerolehanOp));
        assertEquals("68.47%", text(main, R.id.tvPresentaseOp));
        assertEquals("1234.5", text(main, R.id.tvNilaiSaham));
        assertEquals("-15.0", text(main, R.id.tvChange));
        assertEquals(Color.rgb(126, 3, 8), ((TextView) main.findViewById(R.id.tvChange)).getCurrentTextColor());
        // Clearing the toast history makes the count below cover only the two card clicks. Each
        // click must toast, and neither may start DetailOkActivity.
        ShadowToast.reset();
        main.findViewById(R.id.rlOk).performClick();
        main.findViewById(R.id.rlOp).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Tidak ada koneksi"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The OK card passes flek "1". units reads every tab: in 1A, SBU Gedung shows 900 of 1200 =
     * 75.00% and SBU Jalan 650 of 800 = 81.25%. Tab 1G has no rows, so it shows NO_DATA in all
     * four columns.
     */
    @Test
    public void okCardOpensEachUnitsSbuRows() {
        MainActivity main = login("19001", "budi123");
        home(main);
        main.findViewById(R.id.rlOk).performClick();
        DetailOkActivity detail = next(main, DetailOkActivity.class);
        assertEquals("1", detail.getIntent().getStringExtra("flek"));
        assertEquals(Arrays.asList(
                "1A: SBU Gedung | 1200.0 | 900.0 | 75.00%; SBU Jalan | 800.0 | 650.0 | 81.25%",
                "1B: SBU Gedung | 600.0 | 420.0 | 70.00%; SBU Jembatan | 500.0 | 510.0 | 102.00%",
                "1C: SBU Pelabuhan | 700.0 | 350.0 | 50.00%; SBU Irigasi | 300.0 | 120.0 | 40.00%",
                "1D: SBU Gedung | 450.0 | 300.0 | 66.67%; SBU Jalan | 550.0 | 600.0 | 109.09%",
                "1E: SBU Bangunan Tinggi | 900.0 | 720.0 | 80.00%; SBU Interior | 200.0 | 90.0 | 45.00%",
                "1F: SBU Bendungan | 1000.0 | 400.0 | 40.00%; SBU Jalan Tol | 1500.0 | 1350.0 | 90.00%",
                "1G: " + NO_DATA), units(detail));
    }

    /**
     * These are the same tabs as the OK card, but opened with flek "2", so every row holds the OP
     * figures. For example, 1B SBU Jembatan has 410 of 400 = 102.50%, above 100 when perolehan
     * exceeds the target.
     */
    @Test
    public void opCardOpensEachUnitsSbuRows() {
        MainActivity main = login("19001", "budi123");
        home(main);
        main.findViewById(R.id.rlOp).performClick();
        DetailOkActivity detail = next(main, DetailOkActivity.class);
        assertEquals("2", detail.getIntent().getStringExtra("flek"));
        assertEquals(Arrays.asList(
                "1A: SBU Gedung | 1000.0 | 700.0 | 70.00%; SBU Jalan | 650.0 | 500.0 | 76.92%",
                "1B: SBU Gedung | 480.0 | 300.0 | 62.50%; SBU Jembatan | 400.0 | 410.0 | 102.50%",
                "1C: SBU Pelabuhan | 560.0 | 250.0 | 44.64%; SBU Irigasi | 240.0 | 100.0 | 41.67%",
                "1D: SBU Gedung | 360.0 | 200.0 | 55.56%; SBU Jalan | 440.0 | 460.0 | 104.55%",
                "1E: SBU Bangunan Tinggi | 720.0 | 500.0 | 69.44%; SBU Interior | 160.0 | 80.0 | 50.00%",
                "1F: SBU Bendungan | 800.0 | 300.0 | 37.50%; SBU Jalan Tol | 1200.0 | 1000.0 | 83.33%",
                "1G: " + NO_DATA), units(detail));
    }

    /**
     * Opening the first post loads its title, date and body text, and builds one slide for each
     * picture URL the server returns.
     */
    @Test
    public void carouselPostOpensItsDetailAndBackReturnsHome() {
        MainActivity main = login("19001", "budi123");
        tap(home(main), 0);
        DetailBeritaActivity detail = next(main, DetailBeritaActivity.class);
        waitFor(() -> !text(detail, R.id.tvJudulBerita).isEmpty());
        assertEquals("Safety day", text(detail, R.id.tvJudulBerita));
        assertEquals("05/Mar/2019", text(detail, R.id.tvTanggalBerita));
        assertEquals("Safety day. Seluruh karyawan mengikuti apel keselamatan kerja di kantor pusat.",
                ((TextView) ((ViewGroup) detail.findViewById(R.id.tvIsiBerita)).getChildAt(0)).getText().toString());
        // The slider's ViewPagerEx wraps the slides in an InfinitePagerAdapter, so getRealAdapter
        // is needed to count the real slides rather than the repeated positions.
        SliderAdapter slides = ((InfinitePagerAdapter) ((ViewPagerEx) detail.findViewById(R.id.daimajia_slider_viewpager))
                .getAdapter()).getRealAdapter();
        Set<String> pictures = new HashSet<>();
        for (int i = 0; i < slides.getCount(); i++) {
            pictures.add(slides.getSliderView(i).getUrl());
        }
        // A set is compared, so this checks only which pictures appear. Their order is checked by
        // carouselSlidesKeepThePicturesOrder.
        assertEquals(new HashSet<>(Arrays.asList(server.baseUrl() + "/files/red.png", server.baseUrl() + "/files/green.png")), pictures);

        // Back must finish the detail screen and start MainActivity again, and its Home tab then
        // reloads its cards and three posts.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        home(next(detail, MainActivity.class));
    }

    /**
     * Post 1 carries a video, so the VideoView is shown with the server's clip path and the slider
     * is hidden. Post 2 carries a picture, so only the ImageView is shown.
     */
    @Test
    public void videoPostPlaysItsVideoAndPicturePostShowsItsPicture() {
        MainActivity main = login("19001", "budi123");
        tap(home(main), 1);
        DetailBeritaActivity video = next(main, DetailBeritaActivity.class);
        waitFor(() -> !text(video, R.id.tvJudulBerita).isEmpty());
        assertEquals("Peresmian jembatan baru", text(video, R.id.tvJudulBerita));
        VideoView player = video.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.slider).getVisibility());
        assertEquals(server.baseUrl() + "/files/clip.mp4", shadowOf(player).getVideoPath());

        video.onBackPressed();
        main = next(video, MainActivity.class);
        // A fresh home wait is needed because the relaunched MainActivity loads its rows again
        // before they can be tapped.
        tap(home(main), 2);
        DetailBeritaActivity picture = next(main, DetailBeritaActivity.class);
        ImageView image = picture.findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("Donor darah", text(picture, R.id.tvJudulBerita));
        assertEquals("10/Mar/2019", text(picture, R.id.tvTanggalBerita));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.videoView).getVisibility());
    }

    /**
     * With every target zeroed, the percentage reads 0.00% instead of a division result. This
     * holds both online and from the copy stored for offline use.
     */
    @Test
    public void zeroTargetIsStoredAsTheZeroPercentShown() throws Exception {
        // every OK and OP rkap (target) set to 0
        serveSeed("(?m)^(o[kp]\\|[^|]*\\|[^|]*)\\|\\d+", "$1|0");
        // The serveSeed pattern captures each line that starts with ok| or op| up to its third
        // field, then rewrites the digits after the next pipe to 0. Per its comment, that field is
        // the rkap target.
        MainActivity main = login("19001", "budi123");
        home(main);
        assertEquals("6410.0 dari 0.0", text(main, R.id.tvRkapPerolehan));
        assertEquals("0.00%", text(main, R.id.tvPresentase));
        assertEquals("0.00%", text(main, R.id.tvPresentaseOp));

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = startAgain();
        // Offline, the same 0.00% must come from the stored values, so the zero-target case
        // survives storage as well.
        assertEquals("6410.0 dari 0.0", text(offline, R.id.tvRkapPerolehan));
        assertEquals("0.00%", text(offline, R.id.tvPresentase));
        assertEquals("0.00%", text(offline, R.id.tvPresentaseOp));
    }

    /**
     * Feeds the detail screen and the pull refresh replies that are empty, incomplete, of the
     * wrong shape or failing, and requires each progress dialog and spinner to close. A positive
     * change must then lose the red color.
     */
    @Test
    public void failedOrUnreadableRepliesCloseHomeDialogsAndPullAndPositiveShareTurnsPlain() throws Exception {
        MainActivity main = login("19001", "budi123");
        RecyclerView news = home(main);
        // The bodies in turn are an object without keys, a post with only a caption and a date in
        // another form, and null, which covers the failing reply in the test's name.
        for (String body : new String[] {"{}", "{\"Caption\":\"Apel\",\"PostingTime\":\"5 Maret 2019\"}", null}) {
            // Under Robolectric the tap only records the Intent. So the reply can still be swapped
            // after it, before next brings up the detail screen that sends the request.
            tap(news, 0);
            serveOnly(body);
            next(main, DetailBeritaActivity.class);
            waitForProgressClosed();
        }
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        // figures without their keys; news that is no list
        serveOnly("{}");
        // The reply has none of the figure keys, and for the news it is an object rather than a
        // list.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        waitForProgressClosed();
        // a post dated in another form; figures that are no object
        serveOnly("[{\"ID\":\"9\",\"Thumbnail\":\"\",\"PostingTime\":\"5 Maret 2019\",\"Caption\":\"Apel\"}]");
        // The single post is dated "5 Maret 2019", unlike the dd/MMM/yyyy form of the seed, and
        // the figures read from this array are not an object.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        waitForProgressClosed();
        // After this reply the news list must end up empty rather than keep the three old rows.
        waitFor(() -> news.getChildCount() == 0);
        // the share rises after the red fall shown at login
        serveOnly("{\"Get_Saham\":{\"Harga_Saham\":1300,\"Change\":5}}");
        pull(swipe);
        // A rise is shown with a plus sign, so a change of 5 reads +5.0.
        waitFor(() -> text(main, R.id.tvChange).equals("+5.0"));
        TextView change = main.findViewById(R.id.tvChange);
        // Matching the color of tvNilaiSaham shows that the red from the earlier -15.0 was
        // replaced, not kept.
        assertEquals(((TextView) main.findViewById(R.id.tvNilaiSaham)).getCurrentTextColor(), change.getCurrentTextColor());
    }

    /**
     * For each reply and each card, every tab of DetailOkActivity must close its progress dialog.
     * Finally, a screen is torn down while its request is still pending.
     */
    @Test
    public void okAndOpTabsCloseTheirDialogsWhenRepliesFailOrCannotBeRead() throws Exception {
        MainActivity main = login("19001", "budi123");
        home(main);
        for (String body : new String[] {"{}", null}) {
            serveOnly(body);
            for (int card : new int[] {R.id.rlOk, R.id.rlOp}) {
                main.findViewById(card).performClick();
                DetailOkActivity detail = next(main, DetailOkActivity.class);
                TabLayout tabs = detail.findViewById(R.id.tabs);
                // setCurrentItem with smoothScroll false switches pages at once, so each tab's
                // request starts without waiting for an animation.
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(i, false);
                    waitForProgressClosed();
                }
            }
        }
        // leaving before the error comes back
        serveOnly(null);
        // The activity is built directly with flek "1", skipping the Home tab. Page 3 is selected
        // before destroy, so a request is still outstanding when the screen goes.
        ActivityController<DetailOkActivity> left = Robolectric.buildActivity(DetailOkActivity.class,
                new Intent().putExtra("flek", "1")).setup();
        ((ViewPager) left.get().findViewById(R.id.viewpager)).setCurrentItem(3, false);
        left.pause().stop().destroy();
        // The dialog must still end up closed after its Activity has been destroyed.
        waitForProgressClosed();
    }

    /**
     * Replaces the seed's two pictures with p0.png through p12.png and requires the slides to list
     * them in the same order.
     */
    @Test
    public void carouselSlidesKeepThePicturesOrder() throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            names.add("p" + i + ".png");
        }
        // The pattern matches the comma-joined pair of picture names in the seed, so that post
        // gets the thirteen names instead.
        serveSeed("red\\.png,green\\.png", String.join(",", names));
        MainActivity main = login("19001", "budi123");
        tap(home(main), 0);
        DetailBeritaActivity detail = next(main, DetailBeritaActivity.class);
        waitFor(() -> !text(detail, R.id.tvJudulBerita).isEmpty());
        SliderAdapter slides = ((InfinitePagerAdapter) ((ViewPagerEx) detail.findViewById(R.id.daimajia_slider_viewpager))
                .getAdapter()).getRealAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < slides.getCount(); i++) {
            // Stripping the server's files prefix leaves just the file names, so the list compares
            // directly with names.
            shown.add(slides.getSliderView(i).getUrl().replace(server.baseUrl() + "/files/", ""));
        }
        assertEquals(names, shown);
    }

    // ---- helpers ----

    /** The app started again: the saved session goes from LoginActivity straight to the Home tab. */
    private static MainActivity startAgain() {
        // next takes the MainActivity that LoginActivity started from the saved session. Idling
        // the main looper then runs the tasks that activity posted.
        MainActivity main = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * This is one row of a tab that has no data: the same text in each of the four columns.
     */
    private static final String NO_DATA = "Belum ada data | Belum ada data | Belum ada data | Belum ada data";

    /** Taps each tab of DetailOkActivity in turn; each as "title: sbu | rkap | perolehan | persen; ...". */
    private static List<String> units(DetailOkActivity detail) {
        TabLayout tabs = detail.findViewById(R.id.tabs);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selecting the tab moves the ViewPager to that page. The wait below ends once the
            // page's fragment has a view and tvSbu is filled.
            tabs.getTabAt(i).select();
            Fragment page = pages.getItem(i);
            waitFor(() -> page.getView() != null && !text(page.getView(), R.id.tvSbu).isEmpty());
            // Each column TextView holds one value per line, for example tvSbu "SBU Gedung\nSBU
            // Jalan". Splitting on newline and zipping by index gives rows such as "SBU Gedung |
            // 1200.0 | 900.0 | 75.00%".
            String[][] columns = new String[4][];
            int[] ids = {R.id.tvSbu, R.id.tvRa, R.id.tvRi, R.id.tvPresentase};
            for (int c = 0; c < 4; c++) {
                columns[c] = text(page.getView(), ids[c]).split("\n");
            }
            List<String> rows = new ArrayList<>();
            // The row count is taken from the SBU column, so each other column must have at least
            // as many lines.
            for (int r = 0; r < columns[0].length; r++) {
                rows.add(columns[0][r] + " | " + columns[1][r] + " | " + columns[2][r] + " | " + columns[3][r]);
            }
            // A tab's rows are joined with "; " after its title, for example "1A: row; row".
            out.add(tabs.getTabAt(i).getText() + ": " + String.join("; ", rows));
        }
        return out;
    }

    /** Waits until the Home tab shows its three cards and its three news posts; returns the news list. */
    private static RecyclerView home(MainActivity main) {
        RecyclerView news = main.findViewById(R.id.recycler_berita);
        // The wait ends only once all three cards have text and the list has laid out exactly
        // three rows. Callers then read and tap rows by child index.
        waitFor(() -> !text(main, R.id.tvRkapPerolehan).isEmpty() && !text(main, R.id.tvRkapPerolehanOp).isEmpty()
                && !text(main, R.id.tvNilaiSaham).isEmpty() && news.getChildCount() == 3);
        return news;
    }

    /** Each news row as "title date". */
    private static List<String> posts(RecyclerView news) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < news.getChildCount(); i++) {
            // The child index follows layout order. With all three rows laid out, child i is post
            // i.
            out.add(text(news.getChildAt(i), R.id.tvJudulBerita) + " " + text(news.getChildAt(i), R.id.tvTanggalBerita));
        }
        return out;
    }

    /**
     * Sends one MotionEvent with no meta state. down is the gesture's start time and at is this
     * event's time, so every event of one gesture shares the same down.
     */
    private static void touch(View view, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the shared pool once it has been dispatched.
        event.recycle();
    }

    /** A finger tap on the given row of a list. */
    private static void tap(RecyclerView list, int row) {
        // getChildAt picks a laid-out child, so row is a position among the rows currently on
        // screen.
        tap(list, list.getChildAt(row));
    }

    /**
     * A finger pulling the Home tab down from its top. SwipeRefreshLayout calls its listener when
     * its spinner's view animation ends, which Robolectric never reports to the view, so that
     * call is made here by hand.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The drag starts mid-width near the top at y 10. It moves to y 600 in three steps 20 ms
        // apart before lifting, which is far enough for the layout to start refreshing.
        float x = swipe.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(swipe, t, t, MotionEvent.ACTION_DOWN, x, 10);
        touch(swipe, t, t + 20, MotionEvent.ACTION_MOVE, x, 200);
        touch(swipe, t, t + 40, MotionEvent.ACTION_MOVE, x, 400);
        touch(swipe, t, t + 60, MotionEvent.ACTION_MOVE, x, 600);
        touch(swipe, t, t + 80, MotionEvent.ACTION_UP, x, 600);
        // This confirms that the gesture alone set the refreshing state before onRefresh is called
        // by hand.
        assertTrue(swipe.isRefreshing());
        // The listener is read by reflection from the private mListener field, so this depends on
        // that field name in the support library's SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
