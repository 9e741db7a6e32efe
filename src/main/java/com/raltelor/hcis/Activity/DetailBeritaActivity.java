/*
 * Shows one news post, chosen by the "idberita" extra, as a title, a date, the full caption, and
 * either an image slider, a video or a single thumbnail, depending on the post type. onCreate
 * binds every view and starts the request only when an active network is reported; otherwise it
 * shows a snackbar and the screen stays empty. Volley delivers the reply on the main thread, where
 * the handler fills the views, so the views must be bound before detailBerita runs. The playback
 * position moves through the position field: onSaveInstanceState stores it, onRestoreInstanceState
 * reads it back, and the video branch seeks to it after setting the path.
 */
package com.raltelor.hcis.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBeritaActivity extends AppCompatActivity {

    private SliderLayout slider;
    DocumentView contentView;
    TextView titleView, dateView;
    VideoView videoView;
    MediaController mediaController;
    ImageView thumbnailView;
    LinearLayout rootLayout;
    /**
     * Playback offset in milliseconds, passed to VideoView.seekTo. It starts at 1 until a saved
     * value replaces it in onRestoreInstanceState.
     */
    int position = 1;

    SessionManager sessionManager;

    /**
     * Only null is tested, so any active network counts as available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Reads the "idberita" extra and loads that post. The progress dialog is dismissed once the
     * reply is handled, whether it was parsed, could not be parsed or did not arrive.
     */
    public void detailBerita() {
        // The id is appended unchanged to the query string below. getExtras() must not be null
        // here, so the intent has to carry extras.
        final String idBerita = getIntent().getExtras().getString("idberita");

        final ProgressDialog progressDialog = ProgressDialog.show(DetailBeritaActivity.this, "Loading...", "Please wait...", false, false);

        // The handler is created on the main thread, so the posted runnable runs there after
        // onCreate returns. It only builds and queues the request.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            public void run() {
                String url = "https://hcis.example/shared/getWBInstagramByID.php?ID=" + idBerita;
                System.out.println(url);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String caption = response.getString("Caption");
                            String tanggal = response.getString("PostingTime");
                            // A PostingTime that does not match this pattern throws
                            // ParseException. The catch below then skips every view update and
                            // only dismisses the dialog.
                            Date tanggalPosting = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(tanggal);
                            // Rewritten as day/short month name/year, with month names in the
                            // default locale.
                            String formatTanggal = new SimpleDateFormat("dd/MMM/yyyy").format(tanggalPosting);
                            String postingType = response.getString("PostingType");
                            // Any type other than "carousel" or "video" falls through to the
                            // thumbnail branch.
                            if (postingType.equals("carousel")) {
                                HashMap<String, String> imageUrls = new LinkedHashMap<>();

                                JSONArray carousel = response.getJSONArray("Carousel");

                                for (int a = 0; a < carousel.length(); a++) {
                                    JSONObject infoGambar = carousel.getJSONObject(a);

                                    JSONObject images = infoGambar.getJSONObject("images");

                                    String gambar_standard = images.getString("standard_resolution");

                                    System.out.println("gambar : " + gambar_standard);
                                    // Keys are the carousel indices as strings ("0", "1", ...),
                                    // kept in the order they are put.
                                    imageUrls.put(String.valueOf(a), gambar_standard);
                                }

                                // Slides are added in key-set order, which is the order in the
                                // JSON array.
                                for (String name : imageUrls.keySet()){

                                    DefaultSliderView sliderView = new DefaultSliderView(getApplicationContext());

                                    sliderView
                                            .image(imageUrls.get(name))
                                            .setScaleType(BaseSliderView.ScaleType.CenterCrop);

                                    // Each slide carries its carousel index under "extra" in its
                                    // own bundle.
                                    sliderView.bundle(new Bundle());
                                    sliderView.getBundle().putString("extra",name);

                                    slider.addSlider(sliderView);
                                }
                                slider.setPresetTransformer(SliderLayout.Transformer.Default);
                                slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                slider.setCustomAnimation(new DescriptionAnimation());
                                // Slides advance automatically every 3000 ms.
                                slider.setDuration(3000);
                            }

                            else if (postingType.equals("video")) {
                                videoView.setVisibility(View.VISIBLE);
                                // The slider is hidden only in the video and thumbnail branches,
                                // so for carousels it keeps its layout visibility.
                                slider.setVisibility(View.GONE);
                                String video = response.getString("VideoStdRes");

                                videoView.setVideoPath(video);
                                // A new path starts from 0, so a position restored after
                                // recreation is sought again here.
                                videoView.seekTo(position);
                                videoView.start();
                                // The controller is attached after start, so playback begins
                                // before the controls are linked.
                                videoView.setMediaController(mediaController);
                                videoView.requestFocus();
                            }

                            else {
                                thumbnailView.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);
                                slider.setVisibility(View.GONE);
                                String gambar = response.getString("Thumbnail");

                                // Glide is tied to this activity, and the image is scaled to fit
                                // inside the view.
                                Glide.with(DetailBeritaActivity.this)
                                        .load(gambar)
                                        .fitCenter()
                                        .into(thumbnailView);
                            }

                            // The title is the caption up to its first period. For example,
                            // "Budget approved. Details follow" gives "Budget approved". A caption
                            // with no period becomes the whole title, and one that starts with a
                            // period gives an empty title.
                            String[] splitJudul = caption.split("\\.");

                            String judulBerita = splitJudul[0];

                            titleView.setText(judulBerita);
                            dateView.setText(formatTanggal);
                            // The body shows the whole caption, including the sentence used as the
                            // title.
                            contentView.setText(caption);

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DetailBeritaActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progressDialog.dismiss();
                    }
                });
                // Requests go through the shared queue held by the application singleton.
                MyApplication.getInstance().addToRequestQueue(request);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It starts MainActivity afresh and then
        // finishes this one.
        Intent main = new Intent(DetailBeritaActivity.this, MainActivity.class);
        startActivity(main);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita);

        // getSupportActionBar() must be non-null, so the theme has to provide an action bar.
        getSupportActionBar().setTitle("Detail Berita");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (mediaController == null) {
            mediaController = new MediaController(DetailBeritaActivity.this);
        }

        contentView = (DocumentView) findViewById(R.id.tvIsiBerita);
        dateView = (TextView) findViewById(R.id.tvTanggalBerita);
        titleView = (TextView) findViewById(R.id.tvJudulBerita);
        rootLayout = (LinearLayout) findViewById(R.id.llUtama);
        slider = (SliderLayout) findViewById(R.id.slider);
        videoView = (VideoView) findViewById(R.id.videoView);
        thumbnailView = (ImageView) findViewById(R.id.imageView);

        sessionManager = new SessionManager(DetailBeritaActivity.this);

        // Without a network, no request is made and the dialog is never shown.
        if (isNetworkAvailable()) {
            detailBerita();
        } else {
            Snackbar.make(rootLayout, "Koneksi terputus, Cek Koneksi Anda", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            Intent main = new Intent(DetailBeritaActivity.this, MainActivity.class);
            startActivity(main);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent.
        position = savedInstanceState.getInt("Position");
        // This runs after onCreate has started the request; the video branch seeks to this
        // position again once the path is set.
        videoView.seekTo(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current position is saved before pausing, so the stored value is where playback
        // stopped.
        outState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }

}
