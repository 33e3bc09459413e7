package com.veltavan.dcodet.util;

/**
 * File extensions (lower case, without the dot) grouped by the tint the file browser gives them.
 */
public class MimeTypes {

    public static final String[] HTML_TYPES = {"html", "htm", "xhtml", "shtml"};

    public static final String[] CODE_TYPES = {"c", "cpp", "cc", "h", "hpp", "cs", "java", "py",
            "py3", "php", "m", "rb", "lua", "js", "go", "vb", "fs", "lsp", "lisp", "r", "scala", "pl",
            "pas", "swift", "tcl", "prolog", "asm", "hs", "clj", "kt", "groovy", "scm", "rs", "bf",
            "css", "sh", "xml", "json", "sql"};

    /**
     * Archives.
     */
    public static final String[] BROWN_TYPES = {"zip", "rar", "7z", "tar", "gz", "bz2", "xz", "jar", "apk"};

    /**
     * Images.
     */
    public static final String[] YELLOW_TYPES = {"png", "jpg", "jpeg", "gif", "bmp", "webp", "svg"};

    /**
     * Audio and video.
     */
    public static final String[] LIME_TYPES = {"mp3", "wav", "ogg", "m4a", "flac", "mp4", "mkv", "avi", "3gp", "webm"};

    /**
     * Text and documents.
     */
    public static final String[] CYAN_TYPES = {"txt", "md", "pdf", "doc", "docx", "odt", "rtf", "csv"};
}
