package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class PhpPatterns implements IEditorPattern {
    /**
     * Words such as print, isset and die match both this pattern and builtins.
     */
    public static final Pattern keywords = Pattern.compile(
            "\\b(and|or|xor|__FILE__|exception|__LINE__|array()|as|break|case|class|const|continue|declare|default|die()|do|echo()|else|elseif|empty()|enddeclare|endfor|endforeach|endif|endswitch|endwhile|eval()|exit()|extends|for|foreach|function|global|if|include()|include_once()|isset()|list()|new|print()|require()|require_once()|return()|static|switch|unset()|use|var|while|__FUNCTION__|__CLASS__|__METHOD__|final|interface|implements|extends|public|private|protected|abstract|clone|try|catch|throw|cfunction|old_function|this)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(array|isset|define|empty|file|end|count|date|print|substr|dir|time|log|each|header|defined|unset|is_array|strlen|str_replace|printf|trim|die|sprintf|exec|stat|sizeof|exit|extract|next|max|rand|main|md5|hash|copy)\\b");
    public static final Pattern comments = Pattern.compile(
            "/\\*(?:.|[\\n\\r])*?\\*/|//.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
