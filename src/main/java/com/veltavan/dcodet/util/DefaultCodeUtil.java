/*
 * Maps a language name from the editor to the starter program kept in the app's string resources,
 * returning an empty string when there is no context or the name is unknown. The lookup is a plain
 * switch that reads nothing else and keeps no state, and every key of FileExtensionUtil's
 * extensionByLanguage has a case here.
 */
package com.veltavan.dcodet.util;

import android.content.Context;

import com.veltavan.dcodet.R;

public class DefaultCodeUtil {

    /**
     * Gets the default code template to be shown when a language is selected.
     *
     * @param language language for which code template has to be retrieved
     * @param context  context of the application
     * @return return the retrieved code template
     */
    public static String getDefaultCode(String language, Context context) {
        // A null context returns "" before the switch, so callers get an empty editor rather than
        // an exception.
        if (context == null) {
            return "";
        }
        String code;
        // The switch compares with equals, so names must match exactly, including case and
        // spacing; a null language throws NullPointerException here, since switching on a null
        // String does.
        switch (language) {
            case "Python":
                // Each case reads one string resource through the given context, so the template
                // follows the resource configuration that context carries, such as its locale.
                code = context.getString(R.string.template_python);
                break;
            case "Java":
                code = context.getString(R.string.template_java);
                break;
            case "C++":
                code = context.getString(R.string.template_cpp);
                break;
            case "C":
                code = context.getString(R.string.template_c);
                break;
            case "Php":
                code = context.getString(R.string.template_php);
                break;
            // These keys use the same spellings as FileExtensionUtil, so a name accepted there,
            // such as "Python 3" with its space, gets a template here.
            case "Python 3":
                code = context.getString(R.string.template_python3);
                break;
            case "C#":
                code = context.getString(R.string.template_csharp);
                break;
            case "Ruby":
                code = context.getString(R.string.template_ruby);
                break;
            case "Objective-C":
                code = context.getString(R.string.template_objective_c);
                break;
            case "Lua":
                code = context.getString(R.string.template_lua);
                break;
            case "JS/Node.js":
                code = context.getString(R.string.template_js);
                break;
            // Lowercase "go" is the only key that does not start with a capital, matching
            // FileExtensionUtil; "Go" falls to the default.
            case "go":
                code = context.getString(R.string.template_go);
                break;
            case "VB.Net":
                code = context.getString(R.string.template_vb);
                break;
            case "F#":
                code = context.getString(R.string.template_fs);
                break;
            case "Common Lisp":
                code = context.getString(R.string.template_clisp);
                break;
            case "R":
                code = context.getString(R.string.template_r);
                break;
            case "Scala":
                code = context.getString(R.string.template_scala);
                break;
            case "Perl":
                code = context.getString(R.string.template_perl);
                break;
            case "Pascal":
                code = context.getString(R.string.template_pascal);
                break;
            case "Swift":
                code = context.getString(R.string.template_swift);
                break;
            case "Tcl":
                code = context.getString(R.string.template_tcl);
                break;
            case "Prolog":
                code = context.getString(R.string.template_prolog);
                break;
            case "Assembly":
                code = context.getString(R.string.template_assembly);
                break;
            case "Haskell":
                code = context.getString(R.string.template_haskell);
                break;
            case "Clojure":
                code = context.getString(R.string.template_clojure);
                break;
            case "Kotlin":
                code = context.getString(R.string.template_kotlin);
                break;
            case "Groovy":
                code = context.getString(R.string.template_groovy);
                break;
            case "Scheme":
                code = context.getString(R.string.template_scheme);
                break;
            case "Rust":
                code = context.getString(R.string.template_rust);
                break;
            case "Brainf*ck":
                code = context.getString(R.string.template_brainfuck);
                break;
            case "Html":
                code = context.getString(R.string.template_html);
                break;
            case "Css":
                code = context.getString(R.string.template_css);
                break;
            // Any other name, including "" or a different capitalization such as "python", gives
            // "", the same result as a null context, so callers cannot tell the two apart.
            default:
                code = "";
                break;
        }
        // code is assigned on every branch, including default.
        return code;
    }

}
