/*
 * Holds one app's name, package name and icon URL, all initially empty.
 */
package com.lanvilin.idial.screen.exit;

public class ExitAppRightClass {

    public String app_name = "";
    public String app_pakage_name = "";
    public String app_icon_url = "";

    public ExitAppRightClass() {
        super();
    }


}
