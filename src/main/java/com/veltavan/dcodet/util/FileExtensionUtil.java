package com.veltavan.dcodet.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileExtensionUtil {

    /**
     * LinkedHashMap keeps insertion order, and getLanguageByExtension scans in that order when
     * choosing a match. Every extension is currently distinct, so each one maps back to a single
     * language.
     */
    public static HashMap<String, String> extensionByLanguage = new LinkedHashMap<>();

    static {
        extensionByLanguage.put("C", "c");
        extensionByLanguage.put("C++", "cpp");
        extensionByLanguage.put("C#", "cs");
        extensionByLanguage.put("Java", "java");
        extensionByLanguage.put("Python", "py");
        extensionByLanguage.put("Php", "php");
        extensionByLanguage.put("Objective-C", "m");
        extensionByLanguage.put("Ruby", "rb");
        // "Python 3" uses "py3" so that it stays distinct from "py" and maps back to its own
        // language.
        extensionByLanguage.put("Python 3", "py3");
        extensionByLanguage.put("Lua", "lua");
        extensionByLanguage.put("JS/Node.js", "js");
        extensionByLanguage.put("go", "go");
        extensionByLanguage.put("VB.Net", "vb");
        extensionByLanguage.put("F#", "fs");
        extensionByLanguage.put("Common Lisp", "lsp");
        extensionByLanguage.put("R", "r");
        extensionByLanguage.put("Scala", "scala");
        extensionByLanguage.put("Perl", "pl");
        extensionByLanguage.put("Pascal", "pas");
        extensionByLanguage.put("Swift", "swift");
        extensionByLanguage.put("Tcl", "tcl");
        extensionByLanguage.put("Prolog", "prolog");
        extensionByLanguage.put("Assembly", "asm");
        extensionByLanguage.put("Haskell", "hs");
        extensionByLanguage.put("Clojure", "clj");
        extensionByLanguage.put("Kotlin", "kt");
        extensionByLanguage.put("Groovy", "groovy");
        extensionByLanguage.put("Scheme", "scm");
        extensionByLanguage.put("Rust", "rs");
        extensionByLanguage.put("Brainf*ck", "bf");
        extensionByLanguage.put("Html", "html");
        extensionByLanguage.put("Css", "css");
    }

    /**
     * Gets file extension for a particular language
     *
     * @param language language for which extension has to be get
     * @return extension for the language
     */
    public static String getExtension(String language) {
        return extensionByLanguage.get(language);
    }

    /**
     * Check whether the given extension is known.
     * In other words, if dcoder can run code which has this extension.
     *
     * @param ext the extension in question
     * @return whether the extension from a known source code type.
     */
    public static boolean isKnownExtension(String ext) {
        // Lowercases before the lookup, so "PY" counts as known. A null ext throws
        // NullPointerException.
        return extensionByLanguage.containsValue(ext.toLowerCase());
    }

    /**
     * Get the programming language corresponding to the given extension.
     *
     * @param extension the extension of the file
     * @return the language to which it corresponds. An empty string is returned if the language could
     * not be found.
     */
    public static String getLanguageByExtension(String extension) {
        for (Map.Entry<String, String> entry : extensionByLanguage.entrySet()) {
            // Linear scan in insertion order. Unlike isKnownExtension, this comparison is
            // case-sensitive, so "PY" yields the empty string.
            if (entry.getValue().equals(extension)) {
                return entry.getKey();
            }
        }
        return "";
    }
}
