/*
 * Returns `superString` unchanged if it lacks `oldString` literally; otherwise `String.replaceAll`
 * treats `oldString` as a regular expression.
 */
package com.dalsanix.lumbiniticketscanner.utils;

public class JavaUtils {

    public static String replaceAll(String oldString,String newString, String superString){
        String returnString;
        if (!superString.contains(oldString)) {
            returnString = superString;
        }
        else {
            returnString = superString.replaceAll(oldString, newString);

        }
    return returnString;
    }
}
