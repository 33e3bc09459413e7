/*
 * Highlighting patterns for Perl: operators, quoting constructs and control words as keywords,
 * built-in functions, file test operators and special blocks as builtins, and # line comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class PerlPatterns implements IEditorPattern {
    /**
     * Quote operators m, s and y are word-bounded, so they match only on their own: in s/a/b/ the
     * s matches, but the s in "is" does not.
     */
    public static final Pattern keywords = Pattern.compile(
            "\\b(__DATA__|else|lock|qw|__END__|elsif|lt|qx|__FILE__|eq|m|s|__LINE__|exp|ne|sub|__PACKAGE__|for|no|tr|and|foreach|or|unless|cmp|ge|package|until|continue|gt|q|while|CORE|if|qq|xor|do|le|qr|y)\\b");
    /**
     * File tests such as -e begin with a non-word character, where a leading \b would need a word
     * character before the dash; the lookbehind (?<!\w) only requires that no word character comes
     * before it, so -e in if (-e $f) matches and x-e does not.
     */
    public static final Pattern builtins = Pattern.compile(
            "(?<!\\w)(-A|END|length|setpgrp|-B|endgrent|link|setpriority|-b|endhostent|listen|setprotoent|-C|endnetent|local|setpwent|-c|endprotoent|localtime|setservent|-d|endpwent|log|setsockopt|-e|endservent|lstat|shift|-f|eof|map|shmctl|-g|eval|mkdir|shmget|-k|exec|msgctl|shmread|-l|exists|msgget|shmwrite|-M|exit|msgrcv|shutdown|-O|fcntl|msgsnd|sin|-o|fileno|my|sleep|-p|flock|next|socket|-r|fork|not|socketpair|-R|format|oct|sort|-S|formline|open|splice|-s|getc|opendir|split|-T|getgrent|ord|sprintf|-t|getgrgid|our|sqrt|-u|getgrnam|pack|srand|-w|gethostbyaddr|pipe|stat|-W|gethostbyname|pop|state|-X|gethostent|pos|study|-x|getlogin|print|substr|-z|getnetbyaddr|printf|symlink|abs|getnetbyname|prototype|syscall|accept|getnetent|push|sysopen|alarm|getpeername|quotemeta|sysread|atan2|getpgrp|rand|sysseek|AUTOLOAD|getppid|read|system|BEGIN|getpriority|readdir|syswrite|bind|getprotobyname|readline|tell|binmode|getprotobynumber|readlink|telldir|bless|getprotoent|readpipe|tie|break|getpwent|recv|tied|caller|getpwnam|redo|time|chdir|getpwuid|ref|times|CHECK|getservbyname|rename|truncate|chmod|getservbyport|require|uc|chomp|getservent|reset|ucfirst|chop|getsockname|return|umask|chown|getsockopt|reverse|undef|chr|glob|rewinddir|UNITCHECK|chroot|gmtime|rindex|unlink|close|goto|rmdir|unpack|closedir|grep|say|unshift|connect|hex|scalar|untie|cos|index|seek|use|crypt|INIT|seekdir|utime|dbmclose|int|select|values|dbmopen|ioctl|semctl|vec|defined|join|semget|wait|delete|keys|semop|waitpid|DESTROY|kill|send|wantarray|die|last|setgrent|warn|dump|lc|sethostent|write|each|lcfirst|setn)\\b");
    /**
     * A # starts a comment that runs to the end of its line.
     */
    public static final Pattern comments = Pattern.compile(
            "#.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
