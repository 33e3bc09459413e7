/*
 * Maps a language display name to the pattern class that highlights it. createPattern switches on
 * the exact string, builds a new instance on each call and returns it, and the caller then reads
 * that instance's PatternData. Any unlisted name falls back to the Java patterns.
 */
package com.veltavan.dcodet.ui.widget.patterns;

public class IEditorPatternFactory {
    /**
     * A String switch matches exactly and case-sensitively: "go" is lowercase while most labels
     * are capitalized, so "Go" would take the default branch. A null language makes the switch
     * throw a NullPointerException.
     */
    public static IEditorPattern createPattern(String language) {
        IEditorPattern pattern;
        switch (language) {
            case "C":
                pattern = new CPatterns();
                break;
            case "C++":
                pattern = new CPPPatterns();
                break;
            case "C#":
                pattern = new CsharpPatterns();
                break;
            case "Java":
                pattern = new JavaPatterns();
                break;
            case "Python":
                pattern = new PythonPatterns();
                break;
            case "Php":
                pattern = new PhpPatterns();
                break;
            case "Objective-C":
                pattern = new ObjectiveCPatterns();
                break;
            case "Ruby":
                pattern = new RubyPatterns();
                break;
            // "Python" and "Python 3" both map to the same pattern class.
            case "Python 3":
                pattern = new PythonPatterns();
                break;
            case "Lua":
                pattern = new LuaPatterns();
                break;
            case "JS/Node.js":
                pattern = new NodeJsPatterns();
                break;
            case "go":
                pattern = new GoPatterns();
                break;
            case "VB.Net":
                pattern = new VBNetPatterns();
                break;
            case "F#":
                pattern = new FSharpPatterns();
                break;
            case "Common Lisp":
                pattern = new CommonLispPatterns();
                break;
            case "R":
                pattern = new RPatterns();
                break;
            case "Scala":
                pattern = new ScalaPatterns();
                break;
            case "Perl":
                pattern = new PerlPatterns();
                break;
            case "Pascal":
                pattern = new PascalPatterns();
                break;
            case "Swift":
                pattern = new SwiftPatterns();
                break;
            case "Tcl":
                pattern = new TCLPatterns();
                break;
            case "Prolog":
                pattern = new PrologPatterns();
                break;
            case "Assembly":
                pattern = new AssemblyPatterns();
                break;
            case "Haskell":
                pattern = new HaskellPatterns();
                break;
            case "Clojure":
                pattern = new ClojurePatterns();
                break;
            case "Kotlin":
                pattern = new KotlinPatterns();
                break;
            case "Groovy":
                pattern = new GroovyPatterns();
                break;
            case "Scheme":
                pattern = new SchemePatterns();
                break;
            case "Rust":
                pattern = new RustPatterns();
                break;
            // The label must match the caller's string exactly, asterisk included.
            case "Brainf*ck":
                pattern = new BrainfuckPatterns();
                break;
            case "Html":
                pattern = new HtmlPatterns();
                break;
            case "Css":
                pattern = new CssPatterns();
                break;
            // Any unlisted name, such as "Java 8", gets Java highlighting here, so a non-null name
            // never produces a null result.
            default:
                pattern = new JavaPatterns();
                break;
        }
        // The pattern classes shown keep their regexes in static fields, so a new instance
        // compiles nothing itself, though each getPatternData call creates a PatternData whose
        // default strings pattern is compiled again.
        return pattern;

    }
}
