/*
 * Turns an EditText into a code editor. Each text change first passes an InputFilter that may
 * append indentation after Enter. It then reaches a TextWatcher that records an undo item, may
 * insert a closing bracket or quote, gives tab characters a fixed width with TabWidthSpan, and
 * schedules delayedHighlighter after updateDelay. That runnable notifies the text listener,
 * rebuilds the line-number gutter string in updateLineNumbers and recolors the text with regex
 * patterns in highlightSyntax. The flags highlightEnabled and suppressChanges let
 * setTextHighlighted, refresh, undo and redo skip parts of that chain. The keyword, builtin and
 * comment patterns are static and stay null until setEditorPatterns runs.
 */
package com.veltavan.dcodet.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.widget.patterns.IEditorPatternFactory;
import com.veltavan.dcodet.ui.widget.patterns.PatternData;
import com.veltavan.dcodet.util.StringUtil;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An {@link android.widget.EditText EditText} which applies syntax
 * highlighting a short delay after the text changes, completes brackets
 * and quotes, auto-indents new lines, highlights matching brackets,
 * keeps an undo/redo history and reports line numbers.
 * <p/>
 * The highlighting is posted with a delay when a text change is detected,
 * which means the view returned by getText will not reflect highlighted
 * text immediately.
 * The changed text is emitted using the
 * {@link #setOnTextChangedListener(OnTextChangedListener)} callback.
 */
@SuppressLint("AppCompatCustomView")
public class DcoderEditor extends EditText {
    // Highlighted bracket next to the caret and its matching partner
    ForegroundColorSpan caretBracketSpan;
    /**
     * Both spans are removed and replaced on every selection change, so at most one caret bracket
     * and one partner are colored at a time.
     */
    ForegroundColorSpan matchingBracketSpan;
    /**
     * Maps a layout row index to the source line number shown for it; rows with no entry are shown
     * blank in the gutter.
     */
    private SparseArray<String> lineNumbers;
    /**
     * getFirstLineIndex and getLastLineIndex read this directly, so setScrollView must be called
     * before either of them.
     */
    private ScrollView scrollView;
    /**
     * Posts delayedHighlighter; removing and reposting it on every change means only the last
     * change within the delay triggers a pass.
     */
    private final Handler updateHandler = new Handler();
    private OnTextChangedListener textChangedListener;
    private OnScrollChangedListener scrollChangedListener;
    private OnLineCountChangedListener lineCountChangedListener;
    /**
     * init overwrites this with 500 after construction, so 500 applies until setUpdateDelay is
     * called.
     */
    private int updateDelay = 1000; // Delay in millis for updating highlighting
    private int lineCountDelay = 300;
    /**
     * One-based line given a background color; 0 turns the marker off.
     */
    private int errorLine = 0;
    private boolean pendingUpdate = false;
    /**
     * False while highlighting or setting text from code, which stops the filter from indenting
     * and afterTextChanged from posting another delayed pass.
     */
    private boolean highlightEnabled = true;
    /**
     * Set when a quote is auto-paired and cleared by any other single typed character, so the next
     * quote typed opens a new pair.
     */
    private boolean inQuote = false;
    private boolean autoParenthesisEnabled = true;
    private boolean lastCanUndo;
    private boolean lastCanRedo;
    private EditHistory editHistory;
    /**
     * True while undo or redo rewrites the text, so the watcher neither pushes a history item nor
     * auto-completes, and the filter does not indent.
     */
    private boolean suppressChanges;
    private int lineNumberCount = 0;
    /**
     * Number of source lines, counting the empty line after a trailing newline.
     */
    private int sourceLineCount = 0;
    private Handler lineNumberHandler = new Handler();
    private int lineNumberDelay = 250;
    /**
     * updateLineNumbers runs only while this is true; it clears the flag and
     * lineNumberFlagResetter sets it again lineNumberDelay ms after a finished update, so calls in
     * between are dropped.
     */
    private boolean lineNumberUpdateNeeded = true;
    /**
     * Re-arms line number updates once the throttle delay has passed.
     */
    private Runnable lineNumberFlagResetter = new Runnable() {
        @Override
        public void run() {
            lineNumberUpdateNeeded = true;
        }
    };

    /*---------------------------------------
     *     Syntax highlighting colors
     *--------------------------------------*/
    private int errorLineColor;
    /**
     * Loaded from resources in init or replaced through setColors; spans already in the text keep
     * their old color until the next highlighting pass.
     */
    private int numberColor;
    private int keywordColor;
    private int builtinColor;
    private int commentColor;
    private int literalColor;
    private int bracketColor;
    /**
     * Holds the factory result only long enough for setEditorPatterns to copy its patterns into
     * the static fields.
     */
    private transient PatternData patternData;

    /**
     * Instantiates a new DcoderEditor.
     *
     * @param context
     */
    public DcoderEditor(Context context) {
        super(context);
        // init runs after the superclass constructor because it measures with getPaint and
        // installs the filter and watcher on this view.
        init(context);
    }

    /**
     * Instantiates a new DcoderEditor.
     *
     * @param context
     * @param attrs
     */
    public DcoderEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets the ScrollView instance wrapping this view
     * <p/>
     * Line-number gutter will compensate for scroll position
     *
     * @param sv The wrapping {@link ScrollView ScrollView} instance
     */
    public void setScrollView(ScrollView sv) {
        scrollView = sv;
    }

    /**
     * Get the index of the first visible line of the editor.
     * -1 is returned when the index could not be determined.
     *
     * @return
     */
    public int getFirstLineIndex() {
        // The ScrollView's scroll offset is used as the pixel height in the layout, so the result
        // is a layout row index, not a source line number.
        int startY = scrollView.getScrollY();
        int first_line = -1;
        Layout layout = getLayout();
        if (layout != null)
            first_line = layout.getLineForVertical(startY);
        return first_line;
    }

    /**
     * Get the visible height for the editor.
     *
     * @return
     */
    public int getHeightVisible() {
        // This is the height of the window's visible frame, not of this view.
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * Get the index of the last visible line of the editor.
     * -1 is returned when the index could not be determined.
     *
     * @return
     */
    public int getLastLineIndex() {
        // The bottom of the visible area is the scroll offset plus the ScrollView height.
        int startY = scrollView.getHeight() + scrollView.getScrollY();
        int last_line = -1;
        Layout layout = getLayout();
        if (layout != null)
            last_line = layout.getLineForVertical(startY);
        return last_line;
    }

    /**
     * Register a callback to be invoked when the text is changed and
     * processed for syntax highlighting.
     *
     * @param listener
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    /**
     * Registers a callback to be invoked when the user scrolls the view.
     *
     * @param listener
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    /**
     * Registers a callback to be invoked when the line count changes.
     *
     * @param listener
     */
    public void setOnLineCountChangedListener(OnLineCountChangedListener listener) {
        lineCountChangedListener = listener;
    }

    /**
     * Sets the delay (in ms) from when the text is changed to when syntax
     * highlighting is appliedt to the text.
     * <p/>
     * A longer delay means less syntax highlighting is applied while
     * the user types text.  For slower devices a longer delay helps reduce
     * the lag time before syntax highlighting is applied after editing text.
     *
     * @param delayInMillis
     */
    public void setUpdateDelay(int delayInMillis) {
        updateDelay = delayInMillis;
    }

    /**
     * Sets whether opening brackets and double quotes are completed
     * automatically as they are typed.
     *
     * @param enabled the auto completion enabled status value to set
     */
    public void setAutoParnethesisCompletion(boolean enabled) {
        autoParenthesisEnabled = enabled;
    }

    /**
     * Sets the line number to highlight as an error-line.
     * Line numbers are count from 1.
     * Set the line as 0, and it will remove the error line's background.
     *
     * @param line
     */
    public void setErrorLine(int line) {
        errorLine = line;
        // Rehighlights at once so the error background appears without waiting for the delayed
        // pass.
        refresh();
    }

    /**
     * Resets pattern data
     * Must be called to set different pattern for different file extension (i.e. different languages)
     *
     * @param name
     */
    public void setEditorPatterns(String name) {

        // Gets pattern data from factory
        patternData = IEditorPatternFactory.createPattern(name).getPatternData();

        // Empties all the pattern strings
        keywordPattern = null;
        // These fields are static, so the language set here applies to every DcoderEditor in the
        // process until the next call.
        commentPattern = null;
        builtinPattern = null;
        literalPattern = null;

        // Initializes all pattern strings
        keywordPattern = patternData.getKeywords();
        // No highlighting runs here; the new patterns take effect on the next pass, for example
        // after refresh or the next edit.
        commentPattern = patternData.getComments();
        builtinPattern = patternData.getBuiltins();
        literalPattern = patternData.getStrings();
    }

    /**
     * Sets the text of the EditText field, and applies syntax highlighting.
     *
     * @param text
     */
    public void setTextHighlighted(CharSequence text) {
        if (text == null)
            text = "";
        // Drops any pass queued for the previous text so it cannot recolor the new text later.
        cancelPendingHighlight();
        errorLine = 0;
        pendingUpdate = false;
        // With this false the filter does not indent and afterTextChanged posts no delayed pass;
        // the watcher still records the replacement in the undo history, since only
        // suppressChanges blocks that.
        highlightEnabled = false;
        // The text is colored on a copy before setText, so it appears highlighted at once.
        setText(highlightSyntax(new SpannableStringBuilder(text)));
        highlightEnabled = true;
        if (textChangedListener != null)
            textChangedListener.onTextChanged(text.toString());
        updateLineNumbers(text.toString());
    }

    /**
     * Builds the gutter text, one entry per layout row, with a source number on the first row of
     * each source line and a blank on every other row, then passes it to the line-count listener.
     */
    private void updateLineNumbers(String text) {
        if (lineNumberUpdateNeeded) {
            // The flag is cleared before the layout check, so if there is no layout yet it stays
            // false until refresh or a width change sets it again.
            lineNumberUpdateNeeded = false;
            StringBuffer headerBuffer = new StringBuffer();
            Layout layout = getLayout();
            if (layout != null) {
                String textString = getText().toString();
                // split drops trailing empty strings, so a space is added after each newline to
                // keep empty lines; "a\n\n" becomes "a\n \n " and yields three pieces instead of
                // one.
                textString = textString.replace("\n", "\n ");
                String[] lines = textString.split("\n");
                int textLength = getText().toString().length();
                // The last piece includes the added space unless the text has one line.
                int lastLineLength = lines[lines.length - 1].length();
                // The last piece carries the added space, so with more than one line this lands on
                // the newline before the last line. numLinesWrapped is then one more than the wrapped
                // row count of that line, and the padding loop below stops at 1 to match.
                int lastStartIndex = textLength - lastLineLength;
                int lastStartLine = layout.getLineForOffset(lastStartIndex);
                int lastEndLine = layout.getLineForOffset(textLength);
                int numLinesWrapped = lastEndLine - lastStartLine;
                sourceLineCount = lines.length;
                lineNumbers.clear();
                // Row 0 is always labeled "1"; for "\nabc" offset 1 already falls on row 1, so the
                // loop never labels row 0 and then overwrites row 1 with "2".
                lineNumbers.put(0, Integer.toString(1));
                int charCount = 1;
                for (int ii = 0; ii < lines.length; ii++) {
                    String s = lines[ii];
                    // Each piece after the first is one character longer than its source line,
                    // standing in for the newline, so charCount hits the first character of each
                    // later line; for "ab\ncd" the pieces are "ab" and " cd", and offsets 1 and 3
                    // fall on rows 0 and 1.
                    int startLine = layout.getLineForOffset(charCount);
                    lineNumbers.put(startLine, Integer.toString(ii + 1));
                    charCount += s.length();
                }
                lineNumberCount = sourceLineCount + numLinesWrapped;
                int ii = 0;
                while (true) {
                    String s = lineNumbers.get(ii);
                    // A row with no entry continues a wrapped source line and gets a blank.
                    if (s == null || s.isEmpty())
                        s = " ";
                    headerBuffer.append(s).append("\n");
                    // The walk ends at the row labeled with the last source line; any further
                    // wrapped rows of that line are added as blanks.
                    if (lineNumbers.get(ii) != null && Integer.parseInt(lineNumbers.get(ii)) == sourceLineCount) {
                        while (numLinesWrapped > 1) {
                            headerBuffer.append(" \n");
                            numLinesWrapped--;
                        }
                        lineNumberHandler.removeCallbacks(lineNumberFlagResetter);
                        // Reposting after removing the callback keeps a single pending reset,
                        // timed from the latest finished update.
                        lineNumberHandler.postDelayed(lineNumberFlagResetter, lineNumberDelay);
                        if (lineCountChangedListener != null)
                            lineCountChangedListener.onLineCountChanged(headerBuffer.toString());
                        return;
                    }
                    ii++;
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change can change how rows wrap, so the gutter is rebuilt even inside the
        // throttle delay.
        if (oldw != w) { // possible response to device orientation change
            lineNumberUpdateNeeded = true;
            updateLineNumbers(getText().toString());
        }
    }

    public String getCleanText() {
        Editable e = getText();
        // MULTILINE makes $ match at every line end, so spaces and tabs are removed from the end
        // of every line; the view's text is left unchanged.
        Matcher m = trailingWhitespacePattern.matcher(e);
        return m.replaceAll("");
    }

    public void refresh() {
        // Recolors at once instead of waiting for the delayed pass; setting the flag forces the
        // gutter to rebuild despite the throttle.
        highlightQuietly(getText());
        lineNumberCount = 0;
        lineNumberUpdateNeeded = true;
        updateLineNumbers(getText().toString());
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        if (scrollChangedListener != null)
            scrollChangedListener.onScrolled(horiz, vert, oldHoriz, oldVert);
        // Scrolling cancels any pending long press, so a drag that scrolls is not also taken as a
        // long press.
        cancelLongPress();
    }

    public void insertText(final String string) {
        // The word "tab" in any letter case is inserted as a tab character; any other string is
        // inserted unchanged.
        String pasteString = string.equalsIgnoreCase("tab") ? "\t" : string;
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // The start can be after the end for a backward selection, so the range is ordered before
        // replacing.
        int startSelection = Math.min(start, end);
        int endSelection = Math.max(start, end);
        // The replacement goes through the filter and the watcher, so it is recorded for undo and
        // a single bracket or quote inserted this way is auto-completed like a typed one.
        getText().replace(startSelection, endSelection, pasteString, 0, pasteString.length());
    }

    private void init(Context context) {
        editHistory = new EditHistory();
        // Two "m" widths per tab, applied through TabWidthSpan.
        setTabWidth(2);
        // Lines are not wrapped to the view width; long lines scroll sideways.
        setHorizontallyScrolling(true);
        lineNumbers = new SparseArray<>();

        // The filter runs before the text changes, so indentation it appends is part of the same
        // edit, the same watcher call and the same undo item.
        setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only a single typed '\n' inside the text is indented. Enter at the very
                        // end of the text, multi-character inserts, undo and redo, and changes made
                        // while highlightEnabled is false pass through unchanged.
                        if (highlightEnabled && !suppressChanges && (end - start == 1) && (start < source.length()) && (dstart < dest.length())
                                && (source.charAt(start) == '\n'))
                            return autoIndent(source, start, end, dest, dstart, dend);
                        return source;
                    }
                }
        });

        // Android calls beforeTextChanged, then onTextChanged, then afterTextChanged for each
        // change, so removedText is always captured before the history item is built.
        addTextChangedListener(new TextWatcher() {
            CharSequence insertedText;
            CharSequence removedText;
            private int changeStart = 0, changeCount = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept even when changes are suppressed, so afterTextChanged also applies tab
                // spans to text restored by undo or redo.
                changeStart = start;
                changeCount = count;
                if (!suppressChanges) {
                    insertedText = s.subSequence(start, start + count);
                    // Every change becomes its own item, even a single character; pushing discards
                    // any redo items after the history cursor.
                    editHistory.push(new EditItem(start, removedText, insertedText));

                    // Only a one-character insertion triggers completion; deletions have a count
                    // of 0, and an Enter with added indentation has a larger count.
                    if (count == 1) {
                        int indentSpaces = 0;
                        int indentTabs = 0;
                        if (autoParenthesisEnabled) {

                            String editedText = s.subSequence(start, start + count).toString();
                            if (!editedText.equalsIgnoreCase("\""))
                                inQuote = false;

                            String openCurlyBracket = "{";
                            String openRoundBracket = "(";
                            String openSquareBracket = "[";
                            String doubleQuote = "\"";
                            if (editedText.equalsIgnoreCase(openCurlyBracket)) {
                                String subSequence = s.toString().substring(0, start);
                                // On the first line lastIndexOf returns -1, so the scan for
                                // leading whitespace starts at offset 0.
                                int previousNewLineIndex = subSequence.lastIndexOf("\n");
                                int index = previousNewLineIndex + 1;
                                while (s.charAt(index) == ' ' || s.charAt(index) == '\t') {
                                    if (s.charAt(index) == ' ')
                                        indentSpaces++;
                                    if (s.charAt(index) == '\t')
                                        indentTabs++;
                                    index++;
                                }
                                // Inserts a newline, the same indentation plus a tab, another
                                // newline, the same indentation and the closing brace, so the
                                // brace ends up on its own line below.
                                insertText("\n" + indentSpaces(indentSpaces) + indentTabs(indentTabs) + "\t" + "\n" + indentSpaces(indentSpaces) + indentTabs(indentTabs) + "}");
                                // Puts the caret after the extra tab on the middle line; for "{"
                                // at offset 10 on a line indented by 4 spaces that is 10 + 2 + 4 +
                                // 1 = 17.
                                setSelection(start + 2 + indentSpaces + indentTabs + 1);
                            } else if (s.subSequence(start, start + count).toString().equalsIgnoreCase(openRoundBracket)) {
                                // The inserted ")" is pushed as a separate history item after the
                                // "(" item, so the first undo removes only the completion.
                                insertText(")");
                                setSelection(start + 1);
                            } else if (s.subSequence(start, start + count).toString().equalsIgnoreCase(openSquareBracket)) {
                                insertText("]");
                                setSelection(start + 1);
                            } else if (s.subSequence(start, start + count).toString().equalsIgnoreCase(doubleQuote)) {
                                if (!inQuote) {
                                    // Set before inserting so the nested watcher call for the
                                    // inserted closing quote sees inQuote and does not insert yet
                                    // another quote.
                                    inQuote = true;
                                    insertText("\"");
                                    setSelection(start + 1);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!suppressChanges) {
                    // Captured before the change so the history item can restore the replaced
                    // text.
                    removedText = s.subSequence(start, start + count);
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Cancels the previous pending pass, so typing continuously keeps pushing
                // highlighting back until a pause of updateDelay.
                cancelPendingHighlight();
                // Only tabs inside the changed range get new spans.
                applyTabSpans(e, changeStart, changeCount);
                boolean canUndo = getCanUndo();
                boolean canRedo = getCanRedo();
                if (canUndo != lastCanUndo || canRedo != lastCanRedo) {
                    lastCanUndo = canUndo;
                    lastCanRedo = canRedo;
                }
                // False during setTextHighlighted and quiet highlighting, so those changes do not
                // queue another pass.
                if (highlightEnabled) {
                    pendingUpdate = true;
                    updateHandler.postDelayed(delayedHighlighter, updateDelay);
                }
            }
        });
        setSyntaxColors(context);
        // Overrides the field initializer of 1000.
        updateDelay = 500;
    }

    public Pattern[] getCommentPatterns() {
        // A one-element array holding the current static comment pattern, which is null until
        // setEditorPatterns runs.
        return new Pattern[]{commentPattern};
    }

    /**
     * Each comment match is replaced by spaces of equal length, so every offset still matches the
     * real text and bracket matching skips brackets inside comments.
     */
    private String getTextWithoutComments() {
        Editable e = getText();
        StringBuffer buf = new StringBuffer(e.toString());
        if (StringUtil.isNullOrEmptyString(e.toString()))
            return buf.toString();
        Matcher m;
        for (Pattern p : getCommentPatterns())
            for (m = p.matcher(buf); m.find(); ) {
                // Equal-length replacement keeps the matcher over the same buffer consistent while
                // it keeps searching.
                buf.replace(m.start(), m.end(), indentSpaces(m.group().length()));
            }
        return buf.toString();
    }

    private String indentSpaces(int number) {
        String s = "";
        // Zero or a negative count gives an empty string.
        for (int i = 0; i < number; i++)
            s = s + " ";
        return s;
    }

    private String indentTabs(int number) {
        String s = "";
        for (int i = 0; i < number; i++)
            s = s + "\t";
        return s;
    }

    private void setSyntaxColors(Context context) {
        errorLineColor = ContextCompat.getColor(context, R.color.syntax_error_line);
        numberColor = ContextCompat.getColor(context, R.color.syntax_number);
        keywordColor = ContextCompat.getColor(context, R.color.syntax_keyword);
        builtinColor = ContextCompat.getColor(context, R.color.syntax_builtin);
        commentColor = ContextCompat.getColor(context, R.color.syntax_comment);
        literalColor = ContextCompat.getColor(context, R.color.syntax_literal);
        bracketColor = ContextCompat.getColor(context, R.color.syntax_bracket);

    }

    public void setColors(int errorLine, int number, int keyword, int builtin, int comment, int literal, int bracket) {
        errorLineColor = errorLine;
        numberColor = number;
        keywordColor = keyword;
        builtinColor = builtin;
        commentColor = comment;
        literalColor = literal;
        bracketColor = bracket;
    }

    private void cancelPendingHighlight() {
        updateHandler.removeCallbacks(delayedHighlighter);
    }

    /**
     * highlightEnabled is false only for the duration of the pass.
     */
    private void highlightQuietly(Editable e) {
        highlightEnabled = false;
        highlightSyntax(e);
        highlightEnabled = true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // If the superclass throws, null is returned and no state is saved for this view.
        Parcelable superState = null;
        try {
            superState = super.onSaveInstanceState();
        } catch (Exception ignored) {
        }
        return superState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On an index error the text is reset to a plain string, which drops every span, and
        // measuring is retried once outside the try, so a second failure is not caught.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            // This setText runs through the watcher with highlightEnabled true, so it is recorded
            // for undo and queues a new highlighting pass.
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Toast.makeText(getContext(), getContext().getString(R.string.measure_error), Toast.LENGTH_SHORT).show();
        } catch (IndexOutOfBoundsException ie) {
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Toast.makeText(getContext(), getContext().getString(R.string.measure_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears all color spans and then applies the error line background, numbers, preprocessor
     * lines, keywords, builtins, literals and finally comments; a thrown exception ends the pass,
     * keeping the spans set so far.
     */
    private Editable highlightSyntax(Editable e) {
        try {
            clearColorSpans(e);
            // errorLine counts from 1. For 3 the loop calls find three times and the span covers
            // the third line with its newline. If the text has fewer lines, no line is marked.
            if (errorLine > 0 && !(e.length() == 0)) {
                Matcher lines = linePattern.matcher(e);
                int line = errorLine;
                while (line-- > 0 && lines.find()) {
                    // advance to the error line
                }
                if (line < 0)
                    e.setSpan(new BackgroundColorSpan(errorLineColor), lines.start(), lines.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // An empty text returns right after its old spans are cleared.
            if (e.length() == 0)
                return e;
            Matcher m;
            for (m = numberPattern.matcher(e); m.find(); )
                e.setSpan(new ForegroundColorSpan(numberColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (m = preprocessorPattern.matcher(e); m.find(); )
                e.setSpan(new ForegroundColorSpan(keywordColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // While keywordPattern is still null this throws a NullPointerException that is
            // caught, so without setEditorPatterns only the error line, numbers and preprocessor
            // lines are colored.
            for (m = keywordPattern.matcher(e); m.find(); )
                e.setSpan(new ForegroundColorSpan(keywordColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (m = builtinPattern.matcher(e); m.find(); )
                e.setSpan(new ForegroundColorSpan(builtinColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (m = literalPattern.matcher(e); m.find(); )
                e.setSpan(new ForegroundColorSpan(literalColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (m = commentPattern.matcher(e); m.find(); ) {
                // getSpans returns every foreground span overlapping the comment, so keywords,
                // numbers or strings inside a comment lose their own color and the whole comment
                // takes the comment color.
                ForegroundColorSpan spans[] = e.getSpans(m.start(), m.end(), ForegroundColorSpan.class);
                for (int i = 0; i < spans.length; i++)
                    e.removeSpan(spans[i]);
                e.setSpan(new ForegroundColorSpan(commentColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IllegalStateException ignored) {/* Do Nothing! */ } catch (IndexOutOfBoundsException ignored) {
        } catch (NullPointerException ignored) {
        }
        return e;
    }

    /**
     * Removes all foreground and background color spans.
     * Method is called before applying syntax highlighting.
     *
     * @param source The editable instance to remove color spans from.
     */
    private void clearColorSpans(Editable source) {
        // The bracket spans from onSelectionChanged are ForegroundColorSpans too, so a
        // highlighting pass also removes the bracket highlight until the selection changes.
        ForegroundColorSpan spans[] = source.getSpans(0, source.length(), ForegroundColorSpan.class);
        for (int i = spans.length; i > 0; i--) {
            source.removeSpan(spans[i - 1]);
        }
        BackgroundColorSpan bgspans[] = source.getSpans(0, source.length(), BackgroundColorSpan.class);
        for (int i = bgspans.length; i > 0; i--) {
            source.removeSpan(bgspans[i - 1]);
        }
    }

    /**
     * Remove all tab-width spans
     *
     * @param e
     */
    private void clearTabSpans(Editable e) {
        // Used around context menu actions: tab spans are removed before the system action and
        // rebuilt over the whole text after it.
        TabWidthSpan[] spans = e.getSpans(0, e.length(), TabWidthSpan.class);
        for (int i = spans.length; i > 0; i--)
            e.removeSpan(spans[i - 1]);
    }

    /**
     * Returns the newline followed by the current line's leading whitespace, plus one tab when the
     * line before the caret opens more than it closes; "if (a) {" gives -1 from "{", +1 from ")"
     * and -1 from "(", so a tab is added.
     */
    private CharSequence autoIndent(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Characters ending a line that add a tab to the next line
        char[] indentChars = new char[]{'{', '+', '-', '*', '/', '%', '^', '='};
        String indent = "";
        int istart = dstart - 1;
        int iend;
        boolean dataBeforeCursor = false;

        // Only the last non-whitespace character before the caret is checked against indentChars;
        // unmatched "(" before the caret lower the count and ")" raise it.
        int indentAfterDeleteCount = 0;
        while (istart > -1) {
            char c = dest.charAt(istart);
            if (c == '\n')
                break;
            if (c != ' ' && c != '\t') {
                if (!dataBeforeCursor) {
                    for (char ic : indentChars) {
                        if (c == ic) {
                            indentAfterDeleteCount--;
                            break;
                        }
                    }
                    dataBeforeCursor = true;
                }
                if (c == '(')
                    indentAfterDeleteCount--;
                else if (c == ')')
                    indentAfterDeleteCount++;
            }
            --istart;
        }

        // istart is above -1 only if a newline was found, so on the first line no whitespace is
        // copied and only the extra tab can be added.
        if (istart > -1) {
            // The filter only calls this when dstart is inside the text, so this read is in
            // bounds; the character is "\n" when Enter is pressed at the end of a line.
            char charAtCursor = dest.charAt(dstart);
            // Copies the leading spaces and tabs of the current line, scanning no further than the
            // replaced range's end.
            for (iend = ++istart; iend < dend; ++iend) {
                char idc = dest.charAt(iend);
                // carry a leading "//" over to the new line
                if (charAtCursor != '\n' && idc == '/' && iend + 1 < dend && dest.charAt(iend + 1) == idc) {
                    iend += 2;
                    break;
                }
                if (idc != ' ' && idc != '\t')
                    break;
            }
            indent += dest.subSequence(istart, iend);
        }

        // For "    x = 1 +" the last character "+" is in indentChars, so the new line gets the 4
        // spaces and one tab.
        if (indentAfterDeleteCount < 0)
            indent += "\t";
        return source + indent;
    }

    /**
     * Fires when the selection of the EditText changes.
     * <p>
     * If the selection is a caret next to a bracket, the bracket
     * and its matching counterpart are colored with a
     * ForegroundColorSpan to make them more evident.
     *
     * @param selStart The new selection start location.
     * @param selEnd   The new selection end location.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        char openChar;
        char closeChar;

        // Both fields are null only before the first call; afterwards the previous pair is removed
        // before new spans are made.
        if (caretBracketSpan != null && matchingBracketSpan != null) {
            getText().removeSpan(caretBracketSpan);
            getText().removeSpan(matchingBracketSpan);
        }

        caretBracketSpan = new ForegroundColorSpan(bracketColor);
        matchingBracketSpan = new ForegroundColorSpan(bracketColor);

        try {
            // The character right after the caret is checked for an opening bracket first, then
            // the one right before it for a closing bracket.
            if (selStart == selEnd) { // only when text is not selected
                if (selStart < getText().length() && (getText().charAt(selStart) == '{' || getText().charAt(selStart) == '(' || getText().charAt(selStart) == '[')) {
                    getText().setSpan(caretBracketSpan, selStart, selStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    openChar = getText().charAt(selStart);
                    switch (openChar) {
                        case '(':
                            closeChar = ')';
                            break;
                        case '[':
                            closeChar = ']';
                            break;
                        case '{':
                            closeChar = '}';
                            break;
                        default:
                            closeChar = '}';
                    }
                    // When no match is found this is -1 and setSpan throws; the catch below
                    // swallows it, leaving only the caret bracket colored.
                    int matchIndex = findMatchingClose(selStart, openChar, closeChar);
                    getText().setSpan(matchingBracketSpan, matchIndex, matchIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (selStart != 0 && selStart <= getText().length()) {
                    if (getText().charAt(selStart - 1) == '}' || getText().charAt(selStart - 1) == ')' || getText().charAt(selStart - 1) == ']') {
                        getText().setSpan(caretBracketSpan, selStart - 1, selStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        closeChar = getText().charAt(selStart - 1);
                        switch (closeChar) {
                            case ')':
                                openChar = '(';
                                break;
                            case ']':
                                openChar = '[';
                                break;
                            default:
                                openChar = '{';
                        }
                        int matchIndex = findMatchingOpen(selStart - 1, openChar, closeChar);
                        getText().setSpan(matchingBracketSpan, matchIndex, matchIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) { /* Do Nothing! */ }
    }

    /**
     * Walks forward from the opening bracket, counting nesting in the comment-free text; for
     * "(a(b))" from 0 the count goes 1, 2, 1, 0 and 5 is returned, and running off the end gives
     * -1.
     */
    public int findMatchingClose(int startIndex, char openChar, char closeChar) {
        int matchCount = 1;
        char[] charArray = getTextWithoutComments().toCharArray();
        while (matchCount > 0 && startIndex + 1 < charArray.length) {
            ++startIndex;
            char ch = charArray[startIndex];
            if (ch == openChar) {
                ++matchCount;
            } else if (ch == closeChar)
                --matchCount;
        }

        // If the loop ran out of text, the last character is checked, so an unclosed bracket
        // yields -1.
        return charArray[startIndex] == closeChar && matchCount == 0 ? startIndex : -1;
    }

    /**
     * Mirrors findMatchingClose, walking backward and stopping at offset 0.
     */
    public int findMatchingOpen(int startIndex, char openChar, char closeChar) {
        int i = startIndex;
        int matchCount = 1;
        char[] charArray = getTextWithoutComments().toCharArray();
        while (matchCount > 0 && i != 0) {
            --i;
            char ch = charArray[i];
            if (ch == closeChar) {
                ++matchCount;
            } else if (ch == openChar)
                --matchCount;
        }
        return charArray[i] == openChar && matchCount == 0 ? i : -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ctrl shortcuts map to the context menu actions, including undo and redo; Ctrl+S returns
        // false so the key event can be handled by others, and other keys go to the superclass.
        boolean handled = false;
        if (event.isCtrlPressed()) {
            handled = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_S:
                    handled = false;
                    break;
                case KeyEvent.KEYCODE_X:
                    handled = onTextContextMenuItem(android.R.id.cut);
                    break;
                case KeyEvent.KEYCODE_C:
                    handled = onTextContextMenuItem(android.R.id.copy);
                    break;
                case KeyEvent.KEYCODE_V:
                    handled = onTextContextMenuItem(android.R.id.paste);
                    break;
                case KeyEvent.KEYCODE_A:
                    handled = onTextContextMenuItem(android.R.id.selectAll);
                    break;
                case KeyEvent.KEYCODE_Z:
                    handled = onTextContextMenuItem(R.id.keycode_undo);
                    break;
                case KeyEvent.KEYCODE_Y:
                    handled = onTextContextMenuItem(R.id.keycode_redo);
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_TAB:
                    // Tab inserts a tab character at the selection instead of moving focus.
                    insertText("\t");
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key-up for each Ctrl shortcut above and for Tab is consumed; Ctrl+S up is consumed
        // too, although its key-down is not.
        boolean handled = false;
        if (event.isCtrlPressed()) {
            handled = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_S:
                case KeyEvent.KEYCODE_X:
                case KeyEvent.KEYCODE_C:
                case KeyEvent.KEYCODE_V:
                case KeyEvent.KEYCODE_A:
                case KeyEvent.KEYCODE_Z:
                case KeyEvent.KEYCODE_Y:
                    break;
                default:
                    handled = false;
            }
        } else {
            handled = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_TAB:
                    break;
                default:
                    handled = false;
            }
        }
        return handled;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;

        switch (id) {
            // Undo and redo are always reported as consumed, even when there is nothing to undo or
            // redo.
            case R.id.keycode_redo:
                if (getCanRedo())
                    redo();
                consumed = true;
                break;
            case R.id.keycode_undo:
                if (getCanUndo())
                    undo();
                consumed = true;
                break;
        }
        if (!consumed) {
            // A negative selection or one whose end comes before its start shows a toast instead
            // of running the action.
            if (getSelectionStart() >= 0 && getSelectionEnd() >= 0 && getSelectionEnd() >= getSelectionStart()) {
                clearTabSpans(getText());
                consumed = super.onTextContextMenuItem(id);
                applyTabSpans(getText(), 0, getText().length());
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.invalid_selection), Toast.LENGTH_SHORT).show();
                consumed = true;
            }
        }

        return consumed;
    }

    private int tabWidth = 0;
    /**
     * Static, so every instance shares the width last measured with some instance's paint.
     */
    private static int tabWidthPx = 0;

    public void setTabWidth(int tabChars) {
        if (tabWidth != tabChars) {
            tabWidth = tabChars;
            // Measured only when the tab size in characters changes; with an "m" 20 px wide, 2
            // characters give 40 px.
            tabWidthPx = Math.round(tabWidth * getPaint().measureText("m"));
        }
    }

    private void applyTabSpans(Editable e, int start, int count) {
        // Nothing is applied until a width has been measured.
        if (tabWidthPx < 1)
            return;
        String str = e.toString();
        int last = start + count;
        int idx = start;
        try {
            // Finds each tab from start and stops at the first one at or beyond start + count.
            while ((idx = str.indexOf("\t", idx)) > -1 && idx < last) {
                getText().setSpan(new TabWidthSpan(), idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ++idx;
            }
        } catch (IllegalStateException ignored) {
        } catch (IndexOutOfBoundsException iobe) {
        } catch (Exception ignored) {
        }
    }

    public boolean getCanUndo() {
        // cursor counts the items that have been applied; items before it can be undone.
        return (editHistory.cursor > 0);
    }

    public boolean getCanRedo() {
        // Items at or after the cursor were undone and can be redone.
        return (editHistory.cursor < editHistory.items.size());
    }

    public void undo() {
        try {
            EditItem edit = editHistory.undo();
            if (edit == null)
                return;

            // The span the edit inserted is replaced with the text it removed.
            Editable text = getEditableText();
            int start = edit.position;
            int end = start + (edit.newText != null ? edit.newText.length() : 0);

            // Stops the watcher from recording this replacement or auto-completing inside it.
            suppressChanges = true;
            text.replace(start, end, edit.oldText);
            suppressChanges = false;

            // Every UnderlineSpan in the text is removed, not only those in the changed range.
            for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class))
                text.removeSpan(span);

            // The caret goes after the restored text; undoing "ab" typed at 5 as one item leaves
            // the caret at 5.
            Selection.setSelection(text, edit.oldText == null ? start : start + edit.oldText.length());
        } catch (Exception ignored) {
        }
    }

    public void redo() {
        try {
            EditItem edit = editHistory.redo();
            if (edit == null)
                return;

            Editable text = getEditableText();
            int start = edit.position;
            // The mirror of undo: the restored old text is replaced by the edit's new text.
            int end = start + (edit.oldText != null ? edit.oldText.length() : 0);

            suppressChanges = true;
            text.replace(start, end, edit.newText);
            suppressChanges = false;

            for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class))
                text.removeSpan(span);

            Selection.setSelection(text, edit.newText == null ? start : start + edit.newText.length());
        } catch (Exception ignored) { }
    }

    public void setMaxHistorySize(int maxHistorySize) {
        editHistory.setMaxSize(maxHistorySize);
    }

    public void clearHistory() {
        editHistory.clear();
    }


    // EditText Listeners
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    public interface OnScrollChangedListener {
        void onScrolled(int horiz, int vert, int oldHoriz, int oldVert);
    }

    public interface OnLineCountChangedListener {
        void onLineCountChanged(String text);
    }

    /**
     * A linear history: items before the cursor are applied, and items from the cursor on are the
     * redo list; a maxSize of -1 means no limit.
     */
    private final class EditHistory {
        private final LinkedList<EditItem> items = new LinkedList<>();
        private int cursor = 0;
        private int maxSize = -1;

        private void clear() {
            cursor = 0;
            items.clear();
        }

        private void push(EditItem item) {
            // A new edit discards everything that could still be redone.
            while (items.size() > cursor) {
                items.removeLast();
            }
            items.add(item);
            cursor++;
            if (maxSize >= 0) {
                trimToMaxSize();
            }
        }

        private void trimToMaxSize() {
            // Drops the oldest items and moves the cursor back with them; with maxSize 2, items a,
            // b, c and cursor 3 become b, c with cursor 2.
            while (items.size() > maxSize) {
                items.removeFirst();
                cursor--;
            }
            // A size of 0 can push the cursor below 0 when redo items are dropped, so it is
            // clamped.
            if (cursor < 0)
                cursor = 0;
        }

        private void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            if (this.maxSize >= 0) {
                trimToMaxSize();
            }
        }

        private EditItem undo() {
            EditItem edit = null;
            // Moves the cursor back and returns the item it now points to, or null at the start.
            if (cursor != 0) {
                cursor--;
                edit = items.get(cursor);
            }
            return edit;
        }

        private EditItem redo() {
            EditItem edit = null;
            // Returns the item at the cursor and moves past it, or null when nothing was undone.
            if (cursor < items.size()) {
                edit = items.get(cursor);
                cursor++;
            }
            return edit;
        }
    }

    /**
     * One change: where it started, the text it removed and the text it inserted.
     */
    private final class EditItem {
        private final int position;
        private final CharSequence oldText;
        private final CharSequence newText;

        public EditItem(int position, CharSequence beforeChange, CharSequence afterChange) {
            this.position = position;
            this.oldText = beforeChange;
            this.newText = afterChange;
        }
    }

    /**
     * Gives each tab a fixed width of tabWidthPx wherever it is, instead of advancing to the next
     * tab stop; draw paints nothing because a tab is blank.
     */
    private class TabWidthSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return tabWidthPx;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }

    // Highlighter

    /*------------------------------------
     *
     *  Syntax Highlighting Patterns
     *
     * ----------------------------------*/
    private final Runnable delayedHighlighter = new Runnable() {
        // Runs on the UI thread after the delay: listener first, then the gutter, then the colors.
        @Override
        public void run() {
            Editable e = getText();
            if (textChangedListener != null)
                textChangedListener.onTextChanged(e.toString());
            updateLineNumbers(e.toString());
            highlightQuietly(e);
        }
    };

    /**
     * Double- or single-quoted text on one line; the lazy group makes "a" + "b" two matches, not
     * one.
     */
    private static final Pattern stringPattern = Pattern.compile("\"(.*?)\"|'(.*?)'");

    /**
     * One line per match with its newline; a final line without a newline matches too.
     */
    private static final Pattern linePattern = Pattern.compile(".*\\n|.+");
    /**
     * Integers and decimals such as 42 or 3.14; in x1 the digit has no word boundary before it, so
     * it is not colored.
     */
    private static final Pattern numberPattern = Pattern.compile("\\b(\\d*[.]?\\d+)\\b");
    /**
     * MULTILINE makes ^ match at each line start; the colored span includes any leading whitespace
     * before the directive.
     */
    private static final Pattern preprocessorPattern = Pattern.compile("^[\t ]*(#define|#undef|#if|#ifdef|#ifndef|#else|#elif|#endif|#error|#pragma|#extension|#version|#line|#include)\\b", Pattern.MULTILINE);
    private static final Pattern trailingWhitespacePattern = Pattern.compile("[\\t ]+$", Pattern.MULTILINE);

    /**
     * Static and shared by every instance; set by setEditorPatterns, and while null the
     * highlighting pass stops at the keyword step.
     */
    private static Pattern keywordPattern = null;
    private static Pattern builtinPattern = null;
    private static Pattern commentPattern = null;
    /**
     * Starts as the built-in string pattern, so literals have a pattern before any language is
     * set.
     */
    private static Pattern literalPattern = stringPattern;
}
