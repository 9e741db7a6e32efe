/*
 * Shows a grid of six image buttons and today's date; of the six, only the KM button opens a
 * screen (KMActivity), while each of the other five shows a Coming Soon toast. The session
 * manager, dialog builder and adapter are built here over an empty list, but the shown code uses
 * none of them after construction.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltelor.hcis.Adapter.MoreAdapter;
import com.raltelor.hcis.Model.More;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentMore extends Fragment {

    LinearLayout mainLayout;
    ImageButton employeeButton, osButton, koButton, kmButton, surveyButton, eventButton;
    TextView dateText;
    SessionManager sessionManager;
    private AlertDialog.Builder builder;
    MoreAdapter moreAdapter;
    /**
     * Starts empty and is passed to moreAdapter; nothing in this fragment adds items to it.
     */
    private ArrayList<More> mores = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_fragment_more, container, false);
        employeeButton = (ImageButton) root.findViewById(R.id.btnKaryawan);
        osButton = (ImageButton) root.findViewById(R.id.btnOs);
        koButton = (ImageButton) root.findViewById(R.id.btnKo);
        kmButton = (ImageButton) root.findViewById(R.id.btnKm);
        surveyButton = (ImageButton) root.findViewById(R.id.btnSurvey);
        eventButton = (ImageButton) root.findViewById(R.id.btnEvent);
        dateText = (TextView) root.findViewById(R.id.tvTanggal);
        mainLayout = (LinearLayout) root.findViewById(R.id.llUtama);
        sessionManager = new SessionManager(getActivity());
        builder = new AlertDialog.Builder(getActivity());
        moreAdapter = new MoreAdapter(getActivity(), mores);

        employeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        osButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        koButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        kmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only button here that opens another screen.
                startActivity(new Intent(getActivity(),KMActivity.class));
            }
        });
        surveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        eventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        // Formats the current date as two-digit day, two-digit month and four-digit year using the
        // device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        // The date is set only when the view is created, so it stays as it was if the fragment
        // remains open past midnight.
        dateText.setText(currentDate);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the host activity's title whenever this fragment's view is created.
        getActivity().setTitle("More");
    }
}
