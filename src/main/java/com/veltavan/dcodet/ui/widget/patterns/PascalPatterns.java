/*
 * Highlighting patterns for Pascal: reserved words and directive modifiers as keywords, standard
 * and runtime routines as builtins, and three comment forms. Matching is case-sensitive, so begin
 * matches and Begin does not.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class PascalPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(absolute|and|array|asm|begin|case|const|constructor|destructor|div|do|downto|else|end|file|for|function|goto|if|implementation|in|inherited|inline|interface|label|mod|nil|not|object|of|operator|or|packed|procedure|program|record|reintroduce|repeat|self|set|shl|shr|string|then|to|type|unit|until|uses|var|while|with|xor|dispose|new|false|exit|true|as|class|dispinterface|except|exports|finalization|finally|initialization|inline|is|library|on|out|packed|property|raise|resourcestring|threadvar|try|abstract|alias|assembler|bitpacked|break|cdecl|continue|cppdecl|cvar|default|deprecated|dynamic|enumerator|experimental|export|external|far|far16|forward|generic|helper|implements|index|interrupt|iochecks|local|message|name|near|nodefault|noreturn|nostackframe|oldfpccall|otherwise|overload|override|pascal|platform|private|protected|public|published|read|register|reintroduce|result|safecall|saveregisters|softfloat|specialize|static|stdcall|stored|strict|unaligned|unimplemented|varargs|virtual)\\b");
    /**
     * Routines are word-bounded: in writeln the engine tries write first, the \b after it fails on
     * the following l, so it backtracks and matches writeln as one word.
     */
    public static final Pattern builtins = Pattern.compile(
            "\\b(write|writeln|abs|odd|arctan|cos|exp|ln|round|sin|sqr|sqrt|trunc|chr|ord|pred|succ|Int|Frac|Hi|Lo|Swap|pred|dispose|Release|Mark|GetMem|FreeMem|StrConcat|StrDelete|StrInsert|StrLen|StrScan|StrSize|SubStr|Delete|Insert|Copy|Length|Pos|Str|Val|UpCase|address|MakePointer|Ofs|Addr|RawPointer|Ptr|peek|poke|FillChar|Move|Seg|initrandom|random|SysFunc|SysProc|CIntFunc|CLongFunc|CPtrFunc|SysPointer|Chain|Execute|ChDir|Erase|GetDir|MkDir|RmDir|Rename|pause|Intr|Delay|Halt)\\b");
    /**
     * Brace comments and (* *) comments both span lines lazily up to the first closer, and // runs
     * to the end of the line.
     */
    public static final Pattern comments = Pattern.compile(
            "\\{(?:.|[\\n\\r])*?\\}|\\(\\*(?:.|[\\n\\r])*?\\*\\)|//.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
