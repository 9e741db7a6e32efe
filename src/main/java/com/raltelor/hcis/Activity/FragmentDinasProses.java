/*
 * Shows ApprovalDinas rows fetched with approve_status 0 and lets the user act on a tapped row
 * through a popup menu. getApprovalDinas fills dinasList from the server and reformats each
 * submission date. approveDinas sends status "2" or "3" for one dinas_id along with an optional
 * reason, and starts Dinas2Activity when the reply says "true". The reject entry chains a
 * confirmation dialog and a reason dialog before calling approveDinas, and the detail entry opens
 * DetailDinasActivity. Touch handling follows the same RecyclerTouchListener and ClickListener
 * pattern as FragmentCutiTolak.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.Adapter.ApprovalDinasAdapter;
import com.raltelor.hcis.Model.ApprovalDinas;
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

public class FragmentDinasProses extends Fragment {

    /**
     * Filled by getApprovalDinas, which appends and never clears. Any second call on the same view
     * therefore adds to the existing rows.
     */
    ArrayList<ApprovalDinas> dinasList;
    RecyclerView approvalRecycler;
    ApprovalDinasAdapter approvalDinasAdapter;
    /**
     * Made visible by any reply row whose status is not "true", and hidden by each "true" row.
     */
    LinearLayout notFoundLayout;

    SessionManager sessionManager;

    /**
     * Assigned each time the reason dialog opens, so they always refer to the views of the most
     * recently created dialog. The submit listener reads reasonInput through this field.
     */
    TextInputEditText reasonInput;
    AppCompatButton submitButton;

    /**
     * Sends one decision for dinasId. Status "2" counts as approval and any other value as
     * rejection when picking the success toast. The note is sent as alasan and is empty for
     * approvals.
     */
    public void approveDinas(final String dinasId, final String status, final String note) {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the note goes through Uri.encode, because it is free text typed by the
                // user. For example, "a b&c" becomes "a%20b%26c", so it cannot add or split query
                // parameters.
                String getUrl = "https://api.example/dinas/getApproveDinas.php?user_id=" + userId + "&session_id=" + token + "&approve_status=" + status + "&dinas_id=" + dinasId + "&alasan=" + Uri.encode(note);

                final ProgressDialog prg;
                // Unlike in getApprovalDinas, the dialog is shown inside the posted runnable, so
                // it appears only once the runnable runs. It is not cancelable, so every listener
                // path dismisses it.
                prg = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        getUrl, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    System.out.println("respon : "+response);
                                    // Expected shape:
                                    // {"APPROVE":[{"APPROVE":{"status":...,"pesan":...}}]}. Every
                                    // element is handled, so each "true" element starts
                                    // Dinas2Activity once.
                                    JSONArray approveArray = response.getJSONArray("APPROVE");
                                    // Computed once, before the loop, from the status argument.
                                    // For example, approveDinas(id, "3", note) gives false, and
                                    // the rejection text is used.
                                    final boolean approved = status.equals("2");
                                    for (int i = 0; i < approveArray.length(); i++) {

                                        JSONObject approveObject = approveArray.getJSONObject(i).getJSONObject("APPROVE");
                                        String replyStatus = approveObject.getString("status");
                                        String pesan = approveObject.getString("pesan");
                                        if (replyStatus.equals("true")) {
                                            Toast.makeText(getActivity(), approved ? "Dinas berhasil diapprove" : "Dinas berhasil ditolak", Toast.LENGTH_SHORT).show();
                                            // A new Dinas2Activity is started. This fragment's own
                                            // activity is not finished here.
                                            Intent intent = new Intent(getActivity(), Dinas2Activity.class);
                                            startActivity(intent);
                                        } else {

                                            // On any status other than "true", the server's own
                                            // pesan text is shown unchanged.
                                            Toast.makeText(getActivity(), pesan, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    // Runs after all elements are handled, including when the
                                    // array is empty.
                                    prg.dismiss();

                                } catch (JSONException e) {
                                    // A malformed reply still closes the undismissable dialog.
                                    e.printStackTrace();
                                    prg.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        prg.dismiss();
                        Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                    }
                }
                );
                MyApplication.getInstance().addToRequestQueue(jsonObjReq);

            }
        });
    }

    /**
     * The query always asks for approve_status 0, whatever the rows' status values are. Parsed
     * rows are added to dinasList and the adapter is notified once at the end.
     */
    public void getApprovalDinas() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");

        final ProgressDialog prg;
        // Shown before the runnable is posted, as in FragmentCutiTolak, so the dialog is visible
        // while the request is queued.
        prg = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String getUrl = "https://api.example/dinas/getListDinas.php?user_id=" + userId + "&session_id=" + token + "&approve_status=0";
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        getUrl, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Expected shape: {"LIST_DINAS":[{"LIST_DINAS":{...}}, ...]}.
                                    // Each element wraps one object under the same key.
                                    JSONArray dinasArray = response.getJSONArray("LIST_DINAS");
                                    for (int i = 0; i < dinasArray.length(); i++) {
                                        JSONObject dinasObject = dinasArray.getJSONObject(i).getJSONObject("LIST_DINAS");
                                        String status = dinasObject.getString("status");
                                        // For example, statuses ["true","false"] add one row, then
                                        // show notFoundLayout and dismiss the dialog, so the
                                        // not-found layout is left visible.
                                        if (status.equals("true")) {
                                            notFoundLayout.setVisibility(View.GONE);
                                            String id_dinas = dinasObject.getString("dinas_id");
                                            String nip = dinasObject.getString("employee_id");
                                            String nama = dinasObject.getString("nama");
                                            String nama_jbtn = dinasObject.getString("ket_jbt");
                                            String tgl_pengajuan = dinasObject.getString("tgl_pengajuan");
                                            String lama_perjalanan = dinasObject.getString("lama_perjalanan");
                                            String keperluan = dinasObject.getString("keperluan");
                                            String akomodasi = dinasObject.getString("akomodasi");
                                            String status_approve = dinasObject.getString("ket_status_approval");

                                            // The date is expected as yyyy-MM-dd and shown as
                                            // dd-MM-yyyy, for example 2020-03-05 becomes
                                            // 05-03-2020. If one row fails to parse, the loop
                                            // stops there: later rows are dropped, and the catch
                                            // shows the rows read so far and closes the dialog.
                                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(tgl_pengajuan);
                                            SimpleDateFormat sdfnewformat = new SimpleDateFormat("dd-MM-yyyy");
                                            String tglPengajuanFormatted = sdfnewformat.format(date);


                                            // Only the submission date is reformatted. The other
                                            // values are stored as the server sent them.
                                            ApprovalDinas dinas = new ApprovalDinas(id_dinas, nip, nama, nama_jbtn, tglPengajuanFormatted, lama_perjalanan, keperluan, akomodasi, status_approve);
                                            dinasList.add(dinas);
                                        } else {

                                            notFoundLayout.setVisibility(View.VISIBLE);
                                            prg.dismiss();
                                        }
                                    }
                                    // A single notify after the loop refreshes the whole list at
                                    // once.
                                    approvalDinasAdapter.notifyDataSetChanged();
                                    prg.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    approvalDinasAdapter.notifyDataSetChanged();
                                    prg.dismiss();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    approvalDinasAdapter.notifyDataSetChanged();
                                    prg.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list keeps its earlier rows and the adapter is not notified.
                        prg.dismiss();
                        Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                    }
                }
                );
                MyApplication.getInstance().addToRequestQueue(jsonObjReq);

            }
        });
    }

    public FragmentDinasProses() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain lyt_notfound and recycler_approval, because both lookups below
        // are used without null checks.
        View rootView = inflater.inflate(R.layout.fragment_cuti_proses, container, false);

        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.lyt_notfound);
        approvalRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_approval);

        sessionManager = new SessionManager(getActivity());

        dinasList = new ArrayList<>();
        approvalDinasAdapter = new ApprovalDinasAdapter(getActivity(), dinasList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        approvalRecycler.setLayoutManager(mLayoutManager);
        approvalRecycler.setNestedScrollingEnabled(false);
        approvalRecycler.setItemAnimator(new DefaultItemAnimator());
        approvalRecycler.setAdapter(approvalDinasAdapter);
        // The listener below opens a popup menu for the tapped row instead of going straight to a
        // detail screen.
        approvalRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), approvalRecycler, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The captured row values stay fixed for the menu and dialogs, even if the list
                // changes while they are open. The position counts the rows shown, which the
                // search field may have narrowed, so the row comes from the filtered list.
                final ApprovalDinas selectedApproval = approvalDinasAdapter.approvalDinasFiltered.get(position);

                final String dinasId = selectedApproval.getId();
                final String nip = selectedApproval.getNip();
                final String status = selectedApproval.getStatus();

                // The popup is anchored to the tapped row's view, so it appears next to that row.
                PopupMenu popup = new PopupMenu(getActivity(), view);
                popup.inflate(R.menu.menu_option);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Any item id outside these three cases falls through the switch and does
                        // nothing.
                        switch (item.getItemId()) {

                            // Approval needs one confirmation, then calls approveDinas with status
                            // "2" and an empty note.
                            case R.id.approve:
                                AlertDialog.Builder approveBuilder = new AlertDialog.Builder(getActivity());
                                approveBuilder.setMessage("Apakah anda yakin untuk mengapprove dinas ini?");
                                approveBuilder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // approveDinas shows the success toast once the
                                        // server agrees.
                                        approveDinas(dinasId, "2", "");
                                    }
                                });
                                // The handler is empty. The AlertDialog dismisses itself when
                                // either button is pressed.
                                approveBuilder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                approveBuilder.show();
                                break;

                            // Rejection takes two steps: a confirmation, then a reason dialog.
                            // approveDinas runs only from the submit button, so dismissing the
                            // reason dialog any other way sends nothing.
                            case R.id.tolak:
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Apakah anda yakin untuk menolak dinas ini?");
                                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        final Dialog alasanDialog = new Dialog(getActivity());
                                        alasanDialog.setContentView(R.layout.dialog_tolak_cuti);
                                        alasanDialog.setTitle("Alasan Penolakan");

                                        // dialog_tolak_cuti must provide etalasan and btnSubmit,
                                        // because the listener is set on the found button without
                                        // a null check.
                                        reasonInput = (TextInputEditText) alasanDialog.findViewById(R.id.etalasan);
                                        submitButton = (AppCompatButton) alasanDialog.findViewById(R.id.btnSubmit);
                                        submitButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The text is read when Submit is pressed. An empty
                                                // field sends an empty alasan with status "3".
                                                String note = reasonInput.getText().toString();
                                                approveDinas(dinasId, "3", note);
                                                // The reason dialog closes right after the request
                                                // is posted, before any reply. The progress dialog
                                                // from approveDinas appears once its runnable runs.
                                                alasanDialog.dismiss();
                                            }
                                        });
                                        alasanDialog.show();
                                    }
                                });
                                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                builder.show();
                                break;

                            case R.id.detail:
                                // Only the id and flek "1" are passed to DetailDinasActivity. nip
                                // and status are not sent.
                                Intent intent = new Intent(getActivity(), DetailDinasActivity.class);
                                intent.putExtra("id_dinas", selectedApproval.getId());
                                intent.putExtra("flek", "1");
                                startActivity(intent);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        // Runs after the adapter is attached, so notifyDataSetChanged shows the parsed rows
        // straight away.
        getApprovalDinas();
        return rootView;
    }

    /**
     * Works the same way as the class of the same name in FragmentCutiTolak: a tap is reported
     * from onInterceptTouchEvent and a long press from the detector's callback.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true is what makes the up event of a tap count as a click below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees events that land on a child while a listener is set, because
            // the && stops at the first false test.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false leaves scrolling with RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Receives the tapped child view and its position from getChildPosition. In this fragment,
     * onLongClick does nothing.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
