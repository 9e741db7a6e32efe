/*
 * Checks SessionManager first and, when a session exists, forwards to MainActivity before any
 * layout is inflated. Otherwise login() checks that both fields are filled and posts them with
 * Volley. If the reply's GET_INFO.status is "true", the token and profile fields are saved through
 * createLoginSession and MainActivity opens; any other status shows the server's pesan in a
 * warning dialog. A progress dialog covers the request and every reply path dismisses it.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen. A saved session goes straight to MainActivity; otherwise the NIP and password are
 * posted to the login endpoint and the reply is stored in SessionManager.
 */
public class LoginActivity extends AppCompatActivity {

    TextInputEditText userIdInput, passwordInput;
    AppCompatButton btnLogin;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView, because a saved session skips the layout entirely.
        sessionManager = new SessionManager(LoginActivity.this);
        if (sessionManager.isLoggedIn()) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
            // Without this return the layout and button listener would still be set up on an
            // activity that is already finishing.
            return;
        }

        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");

        userIdInput = (TextInputEditText) findViewById(R.id.etUserId);
        passwordInput = (TextInputEditText) findViewById(R.id.etPassword);
        btnLogin = (AppCompatButton) findViewById(R.id.btnLogin);

        // Each click reads the fields again, so the latest text is sent.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The app's usual warning dialog, titled "Peringatan!", with an Ok button.
     */
    private void peringatan(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Peringatan!");
        builder.setMessage(message);
        // The empty listener is enough, because pressing the button closes the dialog.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void login() {
        // Final because the response listener and getParams capture these values after login
        // returns.
        final String userId = userIdInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // Only a completely empty field is rejected; a field holding only spaces passes and is
        // sent.
        if (userId.equals("") || password.equals("")) {
            //Jika field kosong, akan menampilkan dialog
            peringatan("Harap isi semua data");
        } else {
            //Membuat progress bar
            final ProgressDialog progress = ProgressDialog.show(this, "Loading...",
                    "Please wait...", false, false);

            String url = "https://hcis.example/shared/getLogin.php";

            // The password travels in the form body, not in the query string.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The expected reply is
                                // {"GET_INFO":{"status":...,"token":...,...}}. A reply that is not
                                // JSON, or that lacks GET_INFO, ends in the catch below.
                                JSONObject json = new JSONObject(response);
                                JSONObject jObj = json.getJSONObject("GET_INFO");
                                if (jObj.getString("status").equals("true")) {
                                    // The NIP typed here is the user_id every later request
                                    // sends.
                                    sessionManager.createLoginSession(userId,
                                            jObj.getString("token"),
                                            jObj.getString("nama"),
                                            jObj.getString("eselon"),
                                            jObj.getString("kd_pat"),
                                            jObj.getString("kd_gas"),
                                            jObj.getString("ket_jab"));
                                    // Dismissed before finish, so the dialog window is not left
                                    // attached to a finished activity. finish also takes the login
                                    // screen off the back stack.
                                    progress.dismiss();
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    finish();
                                } else {
                                    //Jika status false, akan menampilkan pesan error
                                    progress.dismiss();
                                    // If pesan is missing, getString throws and the catch handles
                                    // it as a bad reply.
                                    peringatan(jObj.getString("pesan"));
                                }
                            } catch (JSONException ex) {
                                // This path covers both invalid JSON and missing keys. The dialog
                                // is closed and the user stays on the login form.
                                progress.dismiss();
                                Log.d("JSON Exception", ex.toString());
                                Toast.makeText(getBaseContext(), "Error while loadin data!",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached on a timeout, no connection or an HTTP error status; the
                            // typed fields are kept so the user can try again.
                            progress.dismiss();
                            Log.d("ERROR", "Error [" + error + "]");
                            Toast.makeText(LoginActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", userId);
                    params.put("password", password);
                    return params;
                }
            };
            // The shared request queue from MyApplication runs the request, and Volley delivers
            // both listeners on the main thread, which lets them touch the UI directly.
            MyApplication.getInstance().addToRequestQueue(postRequest);
        }
    }
}
