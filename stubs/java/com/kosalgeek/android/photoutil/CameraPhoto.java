package com.kosalgeek.android.photoutil;

import android.content.Context;

/**
 * Stand-in for PhotoUtil's CameraPhoto, which no registry serves. The app opens the camera with
 * its own intent and only reads the path, which stays null until a photo file is made here.
 */
public class CameraPhoto {

    private String photoPath;

    public CameraPhoto(Context context) {
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
