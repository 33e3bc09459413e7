package com.veltavan.dcodet.util;

public class StringUtil {

    /**
     * Checks for null or empty strings
     * @param s String that is to be checked
     * @return true if string is null, empty or "null" (ignoring case) otherwise false
     */
    public static boolean isNullOrEmptyString(String s){
        // The null test comes first so the string calls never run on null. "null" in any case
        // counts as empty, but whitespace-only strings do not.
        return ((s==null) || s.equalsIgnoreCase("null") || (s.length()==0));
    }
}
