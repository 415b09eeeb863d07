package com.galvimex.asyncimageview;

import android.app.Application;

/**
 * Application base of the image library. Picasso, which loads the images, sets itself up on first
 * use, so nothing is started here.
 */
public class GDApplication extends Application {
}
