/*
 * Application subclass that holds static constants: ad and font settings, the wallpaper service
 * class name, store links and wallpaper preference keys.
 */
package com.lanvilin.idial.screen.exit;

import android.app.Application;

public class AppHelper extends Application {

    public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String font_path = "Aller_Rg.ttf";
    public static String wallpaper_service_class_name = ".Petals3DWallpaperService";
    /**
     * Ends at id= with no value, so a package name must be appended to form a full link.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Sample+Studio";

    /**
     * Preference keys for the wallpaper settings; reads and writes must use the same strings.
     */
    public static String wallpaper_background_key = "wallpaper_background";
    public static String wallpaper_petals_key = "wallpaper_petals";
    public static String wallpaper_petals_speed_key = "wallpaper_petals_speed";
    public static String wallpaper_show_light_key = "wallpaper_light_show";
    public static String wallpaper_light_key = "wallpaper_light_color";
    public static String wallpaper_doubletap_key = "wallpaper_double_tap";


}
