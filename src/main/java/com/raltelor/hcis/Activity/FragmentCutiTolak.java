/*
 * Shows a list of ApprovalCuti rows fetched from the server with approve_status "3", and opens
 * DetailCutiActivity for the row the user taps. onCreateView builds the RecyclerView, adapter and
 * session, then calls getApprovalCuti. That method shows a blocking progress dialog and posts a
 * GET request built from the session's user id and token. When the reply arrives, it appends each
 * row whose status is "true" to cutiList and notifies the adapter. The nested
 * RecyclerTouchListener finds the child view under a tap and its position, and hands both to a
 * ClickListener.
 */
package com.raltelor.hcis.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.Adapter.ApprovalCutiAdapter;
import com.raltelor.hcis.Model.ApprovalCuti;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCutiTolak extends Fragment {

    /**
     * Rows parsed from the server, which the adapter is built on in onCreateView. getApprovalCuti
     * only appends to this list and never clears it, so each call adds to whatever rows are
     * already there.
     */
    ArrayList<ApprovalCuti> cutiList;
    RecyclerView approvalRecycler;
    ApprovalCutiAdapter approvalCutiAdapter;
    /**
     * Made visible when a reply row has a status other than "true", and hidden again as soon as a
     * "true" row is read. With an empty array its visibility is left as it was.
     */
    LinearLayout notFoundLayout;

    /**
     * Created in onCreateView, so getApprovalCuti must not be called before that. It supplies
     * user_id and token for the query.
     */
    SessionManager sessionManager;
    /** approve_status of the listed requests and the "flek" sent to DetailCutiActivity. */
    String approveStatus = "3", flek = "2";

    public void getApprovalCuti() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");


        // Neither indeterminate nor cancelable, so the user cannot close it. Every path through
        // the listeners below therefore dismisses it.
        final ProgressDialog prg;
        prg = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // The Handler is bound to the calling thread's looper, so the runnable runs later on that
        // thread, after onCreateView has returned. Volley then delivers the reply back on the main
        // thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String getUrl = "https://api.example/cuti/getListCuti.php?user_id=" + userId + "&session_id=" + token + "&approve_status=" + approveStatus;
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        getUrl, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Expected shape: {"GET_CUTI":[{"GET_CUTI":{...}}, ...]}. Each
                                    // array element wraps a single object under the same key.
                                    JSONArray cutiArray = response.getJSONArray("GET_CUTI");
                                    for (int i = 0; i < cutiArray.length(); i++) {
                                        JSONObject cutiObject = cutiArray.getJSONObject(i).getJSONObject("GET_CUTI");
                                        String status = cutiObject.getString("status");
                                        // For example, statuses ["false","true"] first show
                                        // notFoundLayout and dismiss the dialog, then hide the
                                        // layout again and add one row. The later "true" row wins.
                                        if (status.equals("true")) {
                                            notFoundLayout.setVisibility(View.GONE);
                                            String id_cuti = cutiObject.getString("id_cuti");
                                            String nip = cutiObject.getString("employee_id");
                                            String nama = cutiObject.getString("nama");
                                            String tglPengajuan = cutiObject.getString("tgl_pengajuan");
                                            String tgl_mulai = cutiObject.getString("tgl_mulai");
                                            String tgl_selesai = cutiObject.getString("tgl_selesai");
                                            String lama_cuti = cutiObject.getString("lama_cuti");
                                            String keperluan = cutiObject.getString("keperluan");
                                            String statusApproval = cutiObject.getString("ket_status_approval");

                                            // Values are stored exactly as the server sent them,
                                            // with no date reformatting, unlike the list in
                                            // FragmentDinasProses.
                                            ApprovalCuti cuti = new ApprovalCuti(id_cuti, nip, nama, tglPengajuan, tgl_mulai, tgl_selesai, lama_cuti, keperluan, statusApproval);
                                            cutiList.add(cuti);
                                        } else {

                                            notFoundLayout.setVisibility(View.VISIBLE);
                                            prg.dismiss();
                                        }
                                    }
                                    // Reached after the loop, including when the array is empty,
                                    // so the dialog closes on every reply that parses.
                                    approvalCutiAdapter.notifyDataSetChanged();
                                    prg.dismiss();
                                } catch (JSONException e) {
                                    // A missing key or a non-array body ends up here; the rows read
                                    // so far are shown and the dialog is dismissed.
                                    e.printStackTrace();
                                    approvalCutiAdapter.notifyDataSetChanged();
                                    prg.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures end here. The list keeps its earlier rows and
                        // the adapter is not notified.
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
     * The framework recreates fragments through this public no-argument constructor.
     */
    public FragmentCutiTolak() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cuti_tolak, container, false);

        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.lyt_notfound);
        approvalRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_approval);

        sessionManager = new SessionManager(getActivity());

        cutiList = new ArrayList<>();
        // The adapter gets cutiList at creation, and getApprovalCuti later adds rows to that same
        // field before calling notifyDataSetChanged.
        approvalCutiAdapter = new ApprovalCutiAdapter(getActivity(), cutiList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        approvalRecycler.setLayoutManager(mLayoutManager);
        approvalRecycler.setNestedScrollingEnabled(false);
        approvalRecycler.setItemAnimator(new DefaultItemAnimator());
        approvalRecycler.setAdapter(approvalCutiAdapter);
        approvalRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), approvalRecycler, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The position comes from the child under the touch, so it indexes the filtered
                // list the adapter shows.
                ApprovalCuti selectedApproval = approvalCutiAdapter.approvalCutisFiltered.get(position);
                Intent intent = new Intent(getActivity(), DetailCutiActivity.class);
                intent.putExtra("id_cuti", selectedApproval.getId());
                intent.putExtra("nip", selectedApproval.getNip());
                intent.putExtra("lama", selectedApproval.getLama_cuti());
                // The "flek" value tells DetailCutiActivity which list opened it: "2" from this
                // list, "1" from FragmentCutiProses.
                intent.putExtra("flek", flek);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        // The request is started only after the adapter is attached. This way, the first
        // notifyDataSetChanged shows the rows straight away.
        getApprovalCuti();
        return rootView;
    }

    /**
     * Turns raw touches into row events. A GestureDetector recognises a single tap or a long
     * press, and the child view under the touch point is reported together with its position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the up
                    // event of a single tap, which is what triggers onClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press fires from the detector's own callback while the finger is
                    // still down, so it is dispatched here rather than from onInterceptTouchEvent.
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
            // The && stops at the first false test, so the detector only sees events that land on
            // a child and arrive while a listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never takes the gesture away from RecyclerView, so scrolling and
            // flinging keep working while taps are still reported.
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
     * Both callbacks get the tapped child view and the position that getChildPosition gives for
     * it.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
