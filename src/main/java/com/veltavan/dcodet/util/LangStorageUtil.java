/*
 * Holds a fixed table that maps numeric language ids to display names, filled once by the static
 * block, and looks entries up by id or by name. The backing LinkedHashMap keeps the order of the
 * put calls, so iteration and name lookups follow that order, not id order.
 */
package com.veltavan.dcodet.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LangStorageUtil {

    //Stores the languages supported, in insertion order
    public static HashMap<Integer, String> languages = new LinkedHashMap<>();

    //LanguageID constants
    static {
        // Ids are neither sorted nor contiguous, and this put order is the order callers see when
        // iterating.
        languages.put(6, "C");
        languages.put(7, "C++");
        languages.put(1, "C#");
        languages.put(4, "Java");
        languages.put(5, "Python");
        languages.put(8, "Php");
        languages.put(10, "Objective-C");
        languages.put(12, "Ruby");
        languages.put(24, "Python 3");
        languages.put(14, "Lua");
        languages.put(23, "JS/Node.js");
        languages.put(20, "go");
        languages.put(2, "VB.Net");
        languages.put(3, "F#");
        languages.put(18, "Common Lisp");
        languages.put(31, "R");
        languages.put(21, "Scala");
        languages.put(13, "Perl");
        languages.put(9, "Pascal");
        languages.put(37, "Swift");
        languages.put(32, "Tcl");
        languages.put(19, "Prolog");
        languages.put(15, "Assembly");
        languages.put(11, "Haskell");
        languages.put(43, "Clojure");
        languages.put(36, "Kotlin");
        languages.put(44, "Groovy");
        languages.put(22, "Scheme");
        languages.put(45, "Rust");
        languages.put(46, "Brainf*ck");
        languages.put(200, "Html");
        languages.put(201, "Css");
    }

    public static HashMap<Integer, String> getLanguages() {
        // Returns the shared map itself, so any change a caller makes affects every later lookup.
        return languages;
    }

    public static Integer getLanguageId(String langName) {
        Integer id = null;
        for (Map.Entry<Integer, String> lang : languages.entrySet()) {
            // Exact, case-sensitive match: "python" returns null, and if a name appears twice the
            // one put first wins.
            if (lang.getValue().equals(langName)) {
                id = lang.getKey();
                break;
            }
        }
        return id;
    }

    public static String getLanguageName(int langId) {
        // An id absent from the table, such as 16, yields null rather than an error.
        return languages.get(langId);
    }
}
