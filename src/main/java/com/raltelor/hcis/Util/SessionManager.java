package com.raltelor.hcis.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in user in a private preferences file. LoginActivity stores the login reply
 * here, and every screen reads it back through getUserDetails under the keys below.
 */
public class SessionManager {

    private static final String PREF_NAME = "HCIS_SESSION";
    private static final String IS_LOGIN = "is_login";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NAMA = "nama";
    public static final String KEY_ESELON = "eselon";
    public static final String KEY_KD_PAT = "kd_pat";
    public static final String KEY_KD_GAS = "kd_gas";
    public static final String KEY_KET_JAB = "ket_jab";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is kept for the object's life. Values put on it are stored only at commit.
        editor = pref.edit();
    }

    /**
     * Saves the user and marks the session as logged in. commit writes at once, so the screen
     * opened right after the login already reads the new values.
     */
    public void createLoginSession(String userId, String token, String nama, String eselon,
                                   String kdPat, String kdGas, String ketJab) {
        // No method of this class sets is_login back to false or removes these keys.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_NAMA, nama);
        editor.putString(KEY_ESELON, eselon);
        editor.putString(KEY_KD_PAT, kdPat);
        editor.putString(KEY_KD_GAS, kdGas);
        editor.putString(KEY_KET_JAB, ketJab);
        editor.commit();
    }

    /**
     * Missing values come back as "" rather than null, because callers call equals on eselon and
     * ket_jab without a null check.
     */
    public HashMap<String, String> getUserDetails() {
        // A new map is built on every call, so changing it leaves the stored session as it was.
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, ""));
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, ""));
        user.put(KEY_NAMA, pref.getString(KEY_NAMA, ""));
        user.put(KEY_ESELON, pref.getString(KEY_ESELON, ""));
        user.put(KEY_KD_PAT, pref.getString(KEY_KD_PAT, ""));
        user.put(KEY_KD_GAS, pref.getString(KEY_KD_GAS, ""));
        user.put(KEY_KET_JAB, pref.getString(KEY_KET_JAB, ""));
        return user;
    }

    public boolean isLoggedIn() {
        // False until createLoginSession has run; it is the default when the key is absent.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
