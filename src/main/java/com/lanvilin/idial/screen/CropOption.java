/*
 * Groups a title, an icon and an intent as one option.
 */
package com.lanvilin.idial.screen;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
