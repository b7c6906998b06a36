package com.lanvilin.idial.screen;

import java.util.ArrayList;

/**
 * Holds only the nested AdData type.
 */
public class TapToStartActivity {

    /**
     * One listed app. Fields start as "", so getters return null only after a setter was given
     * null.
     */
    public static class AdData {

        /**
         * Process-wide lists shared by every caller. The getters return these same instances, so
         * changes through them affect all users.
         */
        public static ArrayList<AdData> arrAdData = new ArrayList<AdData>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
        String app_desc = "";
        String app_icon = "";
        String app_name = "";
        String package_name = "";

        /**
         * @return the arrAdData
         */
        public static ArrayList<AdData> getArrAdData() {
            return arrAdData;
        }

        /**
         * @return the arrAdDataExit
         */
        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        /**
         * @param arrAdData the arrAdData to set
         */
        public static void setArrAdData(ArrayList<AdData> arrAdData) {
            // Replaces the reference, so lists obtained earlier from the getter are no longer the
            // shared one.
            AdData.arrAdData = arrAdData;
        }

        /**
         * @param arrAdDataExit the arrAdDataExit to set
         */
        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

        /**
         * @return the app_desc
         */
        public String getApp_desc() {
            return app_desc;
        }

        /**
         * @return the app_icon
         */
        public String getApp_icon() {
            return app_icon;
        }

        /**
         * @return the app_name
         */
        public String getApp_name() {
            return app_name;
        }

        /**
         * @return the package_name
         */
        public String getPackage_name() {
            return package_name;
        }

        /**
         * @param app_desc the app_desc to set
         */
        public void setApp_desc(String app_desc) {
            this.app_desc = app_desc;
        }

        /**
         * @param app_icon the app_icon to set
         */
        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        /**
         * @param app_name the app_name to set
         */
        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        /**
         * @param package_name the package_name to set
         */
        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }
    }

}
