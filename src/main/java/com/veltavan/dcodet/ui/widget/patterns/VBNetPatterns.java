/*
 * Provides VB.NET highlighting patterns; the keyword pattern also covers assignment and arithmetic
 * operators, and the builtin pattern allows names ending in $.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class VBNetPatterns implements IEditorPattern {

    /**
     * The pattern has two top-level branches, whole words inside \b or an operator with no word
     * boundary. In "x += 1", matching at + takes \+ alone because it is listed before \+=, and the
     * following = matches separately, so both characters are still highlighted. Matching is
     * case-sensitive.
     */
    public static final Pattern keywords =
            Pattern.compile("\\b(AddHandler|AddressOf|Alias|And|AndAlso|As|Boolean|ByRef|Byte|ByVal" +
                    "|Call|Case|Catch|CBool|CByte|CChar|CDate|CDec|CDbl|Char|CInt|Class|CLng|CObj|Const|Continue" +
                    "|CSByte|CShort|CSng|CStr|CType|CUInt|CULng|CUShort|Date|Decimal|Declare|Default|Delegate|Dim" +
                    "|DirectCast|Do|Double|Each|Else|ElseIf|End|EndIf|Enum|Erase|Error|Event|Exit|False|Finally|For" +
                    "|Friend|Function|Get|GetType|GetXMLNamespace|Global|GoSub|GoTo|Handles|If|Implements|Imports|In" +
                    "|Inherits|Integer|Interface|Is|IsNot|Let|Lib|Like|Long|Loop|Me|Mod|Module|MustInherit|MustOverride" +
                    "|MyBase|MyClass|Namespace|Narrowing|New|Next|Not|Nothing|NotInheritable|NotOverridable|Object|Of" +
                    "|On|Operator|Option|Optional|Or|OrElse|Overloads|Overridable|Overrides|ParamArray|Partial|Private" +
                    "|Property|Protected|Public|RaiseEvent|ReadOnly|ReDim|REM|RemoveHandler|Resume|Return|SByte|Select" +
                    "|Set|Shadows|Shared|Short|Single|Static|Step|Stop|String|Structure|Sub|SyncLock|Then|Throw|To" +
                    "|True|Try|TryCast|TypeOf|Variant|Wend|UInteger|ULong|UShort|Using|When|While|Widening|With" +
                    "|WithEvents|WriteOnly|Xor|Const|Else|ElseIf|End|If)\\b|(=|&|&=|\\*|\\*=|/|/=|\\\\|\\\\=|\\^|\\^=|\\+|\\+=|-|-=|>>|>>=|<<|<<=)");

    /**
     * (?!\w) replaces the closing \b so that names ending in $ can match: in "Left$(s, 2)" no word
     * boundary falls between $ and (, but the lookahead succeeds because ( is not a word
     * character.
     */
    public static final Pattern builtins =
            Pattern.compile("\\b(Round|Truncate|Random|readline|writeline|ReadLine|WriteLine|Main|Next|Len" +
                    "|InStr|Substring|CInt|Write|Match|Replace|UCase|Print|InstrB|Asc|InstrRev|Left\\$|Mid\\$|Right\\$" +
                    "|IsNumeric|LTrim\\$|RTrim\\$|Trim\\$|LCase\\$|UCase|Val|Str|CStr|Fromat\\$|CBool|CByte|CCur|CInt|CLng" +
                    "|CSng|CDbl|CDec|Split|Hex\\$|Oct\\$|Replace\\$|StrComp|Like|DateDiff|Fail|ExecuteReader|SetText|OpenWrite" +
                    "|GetFamilies|IndexOf)(?!\\w)");

    /**
     * An apostrophe starts a comment that runs to the end of the line.
     */
    public static final Pattern comments = Pattern.compile("'.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }

}
