/*
 * Keeps call and background state in static fields, shared by every screen and the call receiver
 * for the life of the process; nothing here is written to disk.
 */
package com.lanvilin.idial.screen;

import android.app.Application;

public class Global extends Application {

	public static boolean openfromcontact = false;
	public static String video_path = "";
	public static String Folder_Name = "KingApps";
	public static String contact_no;
	public static String contact_name;
	public static String OutGoing_No = "";
	public static int currentRingVolume;
	public static int currentMusicVolume;
	public static boolean open_outgoing_activity = false;
	public static String select_video_path;
	public static int home_ad_counter = 1;
}
