/*
 * Highlighting patterns for Haskell: reserved words as keywords, together with basic type and
 * constructor names, Prelude functions as builtins, and -- line comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class HaskellPatterns implements IEditorPattern {
    /**
     * Type names such as Int and constructors such as True are matched here, so they get the same
     * style as reserved words.
     */
    public static final Pattern keywords = Pattern.compile(
            "\\b(as|case|of|class|data|family|instance|default|deriving|do|forall|foreign|hiding|if|then|else|import|infix|infixl|infixr|let|in|mdo|module|newtype|proc|qualified|rec|type|where|undefined|Int|Integer|Float|Double|Rational|Bool|Num|False|True)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(print|show|getChar|putChar|sort|head|last|tail|init|length|maximum|minimum|reverse|elem|notElem|concat|take|drop|takeWhile|dropWhile|words|unwords|div|mod|gcd|lcm|even|odd|sum|product|zip|unzip|fst|snd|succ|read|pred|map|filter|fold|truncate|round|sqrt|gcs|putStr|putStrLn|readLn)\\b");
    /**
     * Text after -- on a line becomes comment; for example, in x = 1 -- one, only "-- one"
     * matches.
     */
    public static final Pattern comments = Pattern.compile(
            "--.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
