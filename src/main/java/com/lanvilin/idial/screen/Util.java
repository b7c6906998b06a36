/*
 * Holds an app-wide speaker flag that starts out as true.
 */
package com.lanvilin.idial.screen;

public class Util {
    public static boolean speakerOff=true;
}
