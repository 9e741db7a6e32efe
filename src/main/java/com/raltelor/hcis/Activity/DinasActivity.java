/*
 * Shows the signed-in user's Dinas records fetched from a server, and lets the user act on a
 * record according to its status. onCreate binds a RecyclerView to the shared dinass list through
 * DinasAdapter and attaches RecyclerTouchListener, whose taps open a popup menu or the detail
 * screen. It then registers a local broadcast receiver and calls getDinas to fill the list.
 * getDinas, hapusDinas and ulasanDinas each read user_id and token from SessionManager, put them
 * in a URL query and queue a Volley JsonObjectRequest on the app-wide queue; their callbacks run
 * on the main thread and update the list, progress dialogs and toasts. Back, toolbar home and a
 * confirmed "Ya" all choose the next screen with the same eselon/ket_jab test.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.Adapter.DinasAdapter;
import com.raltelor.hcis.Model.Dinas;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DinasActivity extends AppCompatActivity {

    RecyclerView recyclerDinas;
    DinasAdapter adapter;
    LinearLayout layoutNotFound, layoutUtama;
    AppCompatButton submitButton;
    TextInputEditText reviewInput;

    /**
     * Backing list handed to DinasAdapter in onCreate; getDinas appends to it and the tap handler
     * indexes it by the tapped row's position, so list order and on-screen order must stay the
     * same.
     */
    private ArrayList<Dinas> dinass = new ArrayList<>();

    SessionManager sessionManager;
    /**
     * Written only by mMessageReceiver from the broadcast's "status" extra; the tap handler
     * declares its own local status, which shadows this field.
     */
    String status;


    /**
     * Turns raw touches on the list into item taps and long presses with a GestureDetector,
     * passing the child view under the finger and its position to a ClickListener.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener){
            this.clickListener = listener;
            // onSingleTapUp returning true makes gestureDetector.onTouchEvent return true when the
            // finger lifts after a single tap, and onInterceptTouchEvent uses that return value as
            // its tap signal.
            gestureDetector    = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e){
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e){
                    // GestureDetector raises a long press from its own timer rather than on a
                    // passed-in event, so the child is looked up here from that press's
                    // coordinates.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(child != null && listener != null){
                        listener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e){
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because && short-circuits, the detector only sees events that land on a child while
            // a listener is set; touches over empty space never reach it.
            if(child != null && clickListener != null && gestureDetector.onTouchEvent(e)){
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the touch stream, so the RecyclerView still scrolls and
            // its children still get their touches; the framework calls onTouchEvent only after an
            // intercept returns true, so that method below receives nothing.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }

    /**
     * Callbacks given the touched item view and its adapter position; this activity acts only on
     * onClick.
     */
    public interface ClickListener{
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_dinas);

        // getSupportActionBar returns null when the activity theme provides no action bar, and
        // these three calls would then throw.
        getSupportActionBar().setTitle("History Dinas");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutNotFound = (LinearLayout) findViewById(R.id.lyt_notfound);
        recyclerDinas = (RecyclerView) findViewById(R.id.recycler_dinas);
        layoutUtama = (LinearLayout) findViewById(R.id.llUtama);
        sessionManager = new SessionManager(this);

        // The adapter starts over an empty list; rows appear only once getDinas's response has
        // been parsed.
        adapter = new DinasAdapter(this, dinass);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerDinas.setLayoutManager(mLayoutManager);
        recyclerDinas.setItemAnimator(new DefaultItemAnimator());
        recyclerDinas.setAdapter(adapter);
        recyclerDinas.setNestedScrollingEnabled(false);

        recyclerDinas.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerDinas, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position comes from getChildPosition and indexes dinass directly.
                final Dinas dinas = dinass.get(position);
                final String dinasId = dinas.getId();
                // Three cases: "Disetujui" shows menu_dinas with detail and ulasan, "Menunggu
                // Persetujuan" shows menu_dinas_hapus with detail and hapus, and any other status
                // opens the detail screen straight away.
                String status = dinas.getStatus();

                HashMap<String, String> user = sessionManager.getUserDetails();
                // Read once per tap and captured for the delete dialog; HashMap.get returns null
                // for a missing key, and eselon.equals would then throw when "Ya" is pressed.
                final String eselon = user.get("eselon");
                final String ketJab = user.get("ket_jab");

                System.out.println("eselon : "+eselon);

                if(status.equals("Disetujui")){
                    PopupMenu popup = new PopupMenu(DinasActivity.this, view);
                    popup.inflate(R.menu.menu_dinas); //Inflating the Popup using xml file
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.detail:
                                    // Opening the detail screen with "id_dinas" and "flek" "2" is
                                    // repeated in three places here, so a change to those extras
                                    // must be made in each one.
                                    Intent intent = new Intent(DinasActivity.this, DetailDinasActivity.class);
                                    intent.putExtra("id_dinas", dinas.getId());
                                    intent.putExtra("flek", "2");
                                    startActivity(intent);
                                    break;
                                case R.id.ulasan:
                                    // A new dialog is built on every choice of ulasan; reviewInput
                                    // and submitButton are activity fields, so each opening
                                    // overwrites them and the click listener reads the input of
                                    // the dialog opened most recently.
                                    final Dialog ulasanDialog = new Dialog(DinasActivity.this);
                                    ulasanDialog.setContentView(R.layout.dialog_ulasan);
                                    ulasanDialog.setTitle("Ulasan");

                                    reviewInput = (TextInputEditText) ulasanDialog.findViewById(R.id.etUlasan);
                                    submitButton = (AppCompatButton) ulasanDialog.findViewById(R.id.btnSubmit);
                                    submitButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Empty text is not checked here and is sent as it is.
                                            String ulasan = reviewInput.getText().toString();
                                            // The request is queued and the dialog closes at once;
                                            // ulasanDinas reports the save or its failure when the
                                            // server replies.
                                            ulasanDinas(dinasId, "2", ulasan);

                                            ulasanDialog.dismiss();
                                        }
                                    });

                                    ulasanDialog.show();
                            }
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();
                } else if(status.equals("Menunggu Persetujuan")) {
                    PopupMenu popup = new PopupMenu(DinasActivity.this, view);
                    popup.inflate(R.menu.menu_dinas_hapus); //Inflating the Popup using xml file
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.detail:
                                    Intent intent = new Intent(DinasActivity.this, DetailDinasActivity.class);
                                    intent.putExtra("id_dinas", dinas.getId());
                                    intent.putExtra("flek", "2");
                                    startActivity(intent);
                                    break;
                                case R.id.hapus:
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(DinasActivity.this);

                                    dialog.setTitle("Hapus Dinas");
                                    dialog.setMessage("Apakah anda yakin untuk menghapus pengajuan dinas ini ?");

                                    dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The row is removed from the screen before the
                                            // request is sent and stays removed whatever
                                            // hapusDinas later reports; the list is not fetched
                                            // again.
                                            adapter.remove(position);
                                            hapusDinas(dinasId);

                                            // Routing rule: eselon "1" or "2", or ket_jab "PEA40"
                                            // or "PZA38", goes to Dinas2Activity; anyone else goes
                                            // to MainActivity with "Check" "1". For example eselon
                                            // "3" with ket_jab "PEA40" still goes to
                                            // Dinas2Activity. The same test appears in
                                            // onOptionsItemSelected and onBackPressed.
                                            if(eselon.equals("1") || eselon.equals("2") ||
                                                    ketJab.equals("PEA40") || ketJab.equals("PZA38")){
                                                startActivity(new Intent(DinasActivity.this, Dinas2Activity.class));
                                            } else {
                                                Intent intent = new Intent(DinasActivity.this, MainActivity.class);
                                                intent.putExtra("Check", "1");
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                    // An AlertDialog button dismisses the dialog by itself, so an
                                    // empty handler is enough to cancel.
                                    dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                                    AlertDialog alertDialog = dialog.create();
                                    alertDialog.show();
                            }
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();
                } else {
                    Intent intent = new Intent(DinasActivity.this, DetailDinasActivity.class);
                    intent.putExtra("id_dinas", dinas.getId());
                    intent.putExtra("flek", "2");
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-message"));

        getDinas();
    }

    /**
     * Sends type=3 for the given record to getSaveDinas.php as a POST with no body, since every
     * parameter travels in the query. The spinner shown first is dismissed on each of the three
     * outcomes: parsed reply, unparsable reply and network error.
     */
    private void hapusDinas(final String id){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id   = user.get("user_id");
        final String session_id = user.get("token");

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

        // new Handler() binds to the calling thread's looper, the main thread here, so the request
        // is built on a later turn of the main loop after the click handler has returned; Volley
        // then does the network work off that thread.
        new Handler().post(new Runnable() {

            @Override
            public void run()  {
                // user_id, token and id go into the URL without encoding, while ulasanDinas
                // encodes its free text.
                String url      = "https://portal.example/dinas/getSaveDinas.php?user_id=" + user_id + "&session_id=" + session_id
                        + "&id_dinas=" + id + "&type=3";

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    System.out.println("respon : "+response);

                                    // The reply is expected as {"GET_INFO": {"status": ...,
                                    // "pesan": ...}}; only the string "true" counts as success.
                                    JSONObject obj = response.getJSONObject("GET_INFO");

                                    String status = obj.getString("status");
                                    String pesan = obj.getString("pesan");
                                    // Both outcomes show the server's message; success also
                                    // confirms the delete.
                                    if(status.equals("true")) {
                                        // On success two toasts are queued, the fixed confirmation
                                        // first and then the server's pesan.
                                        Toast.makeText(DinasActivity.this, "Pengajuan dinas berhasil dihapus", Toast.LENGTH_LONG).show();
                                        Toast.makeText(DinasActivity.this, pesan, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(DinasActivity.this, pesan, Toast.LENGTH_SHORT).show();
                                    }
                                    progress.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    System.out.println("GAGAL POST : " + e.toString());
                                    progress.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DinasActivity.this, "Tidak dapat menyambung ke server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progress.dismiss();

                    }
                });
                // Adding request to request queue
                MyApplication.getInstance().addToRequestQueue(jsonObjReq);
            }
        });


    }

    /**
     * GETs getListDinas.php with owner=1 and appends one Dinas per element of the "LIST_DINAS"
     * array, each element wrapping its fields in a second "LIST_DINAS" object. Nothing clears
     * dinass first, so every call adds to the rows already there; here it is only called from
     * onCreate.
     */
    public void getDinas(){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id   = user.get("user_id");
        final String session_id = user.get("token");

        // The last argument false makes the dialog non-cancelable, so it closes only through the
        // dismiss calls in the callbacks.
        final ProgressDialog progress = ProgressDialog.show(this, "Loading...",
                "Please wait...", false, false);

        new Handler().post(new Runnable() {

            @Override
            public void run() {

                String url = "https://portal.example/dinas/getListDinas.php?user_id=" + user_id + "&session_id=" + session_id + "&owner=1";

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("respon : "+response);

                            JSONArray jsonMainNode = response.getJSONArray("LIST_DINAS");
                            for (int i = 0; i < jsonMainNode.length(); i++) {
                                JSONObject jsonObj = jsonMainNode.getJSONObject(i).getJSONObject("LIST_DINAS");

                                String status = jsonObj.getString("status");
                                // Each element carries its own status: "true" becomes a row and
                                // hides layoutNotFound, anything else shows it. The last element
                                // decides what is left on screen, so [true, false] leaves
                                // not-found visible over a one-row list, while [false, true] hides
                                // it. An empty array runs neither branch and leaves the layout's
                                // own visibility.
                                if(status.equals("true")){
                                    layoutNotFound.setVisibility(View.GONE);

                                    String id = jsonObj.getString("dinas_id");
                                    String nip = jsonObj.getString("employee_id");
                                    String nama = jsonObj.getString("nama");
                                    String jabatan = jsonObj.getString("ket_jbt");
                                    String tanggal = jsonObj.getString("tgl_pengajuan");
                                    String durasi = jsonObj.getString("lama_perjalanan");
                                    String keperluan = jsonObj.getString("keperluan");
                                    String tujuan = jsonObj.getString("ket_tujuan");
                                    String akomodasi = jsonObj.getString("akomodasi");
                                    String statusApproval = jsonObj.getString("ket_status_approval");
                                    String alasan = jsonObj.getString("alasan");
                                    String penyetuju = jsonObj.getString("approval_nama");

                                    // Dates are turned from server form to display form, e.g.
                                    // "2020-03-07" becomes "07/03/2020". A date that fails to
                                    // parse throws and ends the whole loop; the rows read so far
                                    // are shown.
                                    SimpleDateFormat dateInput = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = dateInput.parse(tanggal);

                                    SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy");
                                    String dateString = dateOutput.format(date);

                                    Dinas dns = new Dinas(id, nip, nama, jabatan, dateString, durasi, keperluan, tujuan,
                                            akomodasi, statusApproval, alasan, penyetuju);
                                    // The date parse comes before this add, so a record whose date
                                    // fails is not added.
                                    dinass.add(dns);

                                } else {
                                    layoutNotFound.setVisibility(View.VISIBLE);
                                    progress.dismiss();
                                }
                            }
                            // One notify after the loop covers every appended row; calling dismiss
                            // on a dialog that an else branch already dismissed has no further
                            // effect.
                            adapter.notifyDataSetChanged();
                            progress.dismiss();

                        } catch (JSONException e) {
                            // A missing key or non-object element stops the loop here, and the
                            // notify still shows the rows added before it.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            progress.dismiss();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure nothing is added, so the list stays empty.
                        Toast.makeText(DinasActivity.this, "Tidak Dapat Menyambung ke Server",Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progress.dismiss();
                    }
                });

                // Adding request to request queue
                MyApplication.getInstance().addToRequestQueue(jsonObjReq);

            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item appears only for a logged-in session; returning true still shows the menu,
        // empty or not.
        if(sessionManager.isLoggedIn()){
            getMenuInflater().inflate(R.menu.menu_tambah, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menuTambah:
                // Opens PengajuanDinasActivity; this list is not refreshed when that screen
                // returns.
                startActivity(new Intent(DinasActivity.this, PengajuanDinasActivity.class));
                return true;
            // The up arrow enabled in onCreate runs the same routing as onBackPressed instead of
            // finishing this screen.
            case android.R.id.home:
                HashMap<String, String> user = sessionManager.getUserDetails();
                String eselon = user.get("eselon");
                String ketJab = user.get("ket_jab");

                System.out.println("eselon : "+eselon);

                Intent intent;
                if(eselon.equals("1") || eselon.equals("2") ||
                        ketJab.equals("PEA40") || ketJab.equals("PZA38")){
                    intent = new Intent(DinasActivity.this, Dinas2Activity.class);
                } else {
                    intent = new Intent(DinasActivity.this, MainActivity.class);
                    intent.putExtra("Check", "1");
                }
                // startActivity without finish leaves this activity on the back stack below the
                // new screen.
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        String eselon = user.get("eselon");
        String ketJab = user.get("ket_jab");

        System.out.println("eselon : "+eselon);

        Intent intent;
        if(eselon.equals("1") || eselon.equals("2") ||
                ketJab.equals("PEA40") || ketJab.equals("PZA38")){
            intent = new Intent(DinasActivity.this, Dinas2Activity.class);
        } else {
            intent = new Intent(DinasActivity.this, MainActivity.class);
            intent.putExtra("Check", "1");
        }
        startActivity(intent);
    }

    /**
     * Sends a type and free text for one record to getSaveDinas.php; the ulasan dialog passes type
     * "2". Unlike hapusDinas it uses GET and shows its spinner inside the posted Runnable.
     */
    public void ulasanDinas(final String id_dinas, final String type, final String ulasan){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id   = user.get("user_id");
        final String session_id = user.get("token");

        new Handler().post(new Runnable() {

            @Override
            public void run() {
                String url = "https://portal.example/dinas/getSaveDinas.php?user_id=" + user_id + "&session_id=" + session_id
                        + "&id_dinas=" + id_dinas + "&type=" + type + "&ulasan=" + Uri.encode(ulasan);

                // Shown on the posted turn, so it appears after the ulasan dialog has already been
                // dismissed.
                final ProgressDialog progress = ProgressDialog.show(DinasActivity.this, "Loading...",
                        "Please wait...", false, false);

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("respon : "+response);

                            JSONObject obj = response.getJSONObject("GET_INFO");
                            String status = obj.getString("status");
                            String pesan = obj.getString("pesan");
                            // As in hapusDinas, only the string "true" counts as success, but here
                            // success shows a fixed message and never the server's pesan.
                            if(status.equals("true")){
                                Toast.makeText(DinasActivity.this, "Ulasan berhasil disimpan", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DinasActivity.this, pesan, Toast.LENGTH_SHORT).show();
                            }
                            progress.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DinasActivity.this, "Tidak Dapat Menyambung ke Server",Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progress.dismiss();
                    }
                });

                // Adding request to request queue
                MyApplication.getInstance().addToRequestQueue(jsonObjReq);

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so released here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Unregistering before super.onDestroy stops the broadcast manager from keeping a
        // reference to this destroyed activity through the receiver.
        super.onDestroy();
    }

    /**
     * Field initializers run before onCreate, so the receiver already exists when onCreate
     * registers it for "custom-message". Through LocalBroadcastManager only broadcasts sent inside
     * this app's process reach it.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the broadcast carries no "status" extra, so the
            // field can be reset to null.
            status = intent.getStringExtra("status");
        }
    };
}
