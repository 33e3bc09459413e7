// Stand-in for the app's backend: the compile service that the app-start reply's service_url
// points at. It runs programs for real with the toolchains this machine has.
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Compiles and runs a program in a temporary directory. Ids are LangStorageUtil's. */
public class CodeRunner {
    static final int RUN_SECONDS = 10, COMPILE_SECONDS = 60, OUTPUT_LIMIT = 64 * 1024;

    /** id -> {source file, compile command ("" for none), run command}; "a|b" = first tool found. */
    private static final Map<Integer, String[]> LANGS = new HashMap<>();
    private static final Map<String, String> VERSION_ARG = new HashMap<>();
    private static final Map<String, Boolean> FOUND = new ConcurrentHashMap<>();

    static {
        lang(6, "source_file.c", "gcc -std=gnu99 -O2 -o a.out source_file.c -lm", "./a.out");
        lang(7, "source_file.cpp", "g++ -std=c++14 -O2 -o a.out source_file.cpp -lm", "./a.out");
        lang(4, "{class}.java", "javac -nowarn -encoding UTF-8 {class}.java", "java -Xss64m -XX:TieredStopAtLevel=1 -cp . {class}");
        lang(5, "source_file.py", "", "python2|python3 source_file.py");
        lang(24, "source_file.py", "", "python3 source_file.py");
        lang(23, "source_file.js", "", "node|nodejs source_file.js");
        lang(13, "source_file.pl", "", "perl source_file.pl");
        lang(32, "source_file.tcl", "", "tclsh source_file.tcl");
        lang(12, "source_file.rb", "", "ruby source_file.rb");
        lang(8, "source_file.php", "", "php source_file.php");
        lang(14, "source_file.lua", "", "lua|lua5.4|lua5.3|luajit source_file.lua");
        lang(31, "source_file.r", "", "Rscript source_file.r");
        lang(45, "source_file.rs", "rustc -O -o a.out source_file.rs", "./a.out");
        lang(20, "source_file.go", "go build -o a.out source_file.go", "./a.out");
        lang(11, "source_file.hs", "ghc -o a.out source_file.hs", "./a.out");
        lang(9, "source_file.pas", "fpc -oa.out source_file.pas", "./a.out");
        lang(22, "source_file.scm", "", "guile --no-auto-compile source_file.scm");
        lang(18, "source_file.lisp", "", "sbcl --script source_file.lisp");
        lang(44, "source_file.groovy", "", "groovy source_file.groovy");
        lang(1, "source_file.cs", "mcs -out:a.exe source_file.cs", "mono a.exe");
        VERSION_ARG.put("go", "version");
        VERSION_ARG.put("fpc", "-iV");
        VERSION_ARG.put("tclsh", null); // no version flag: started with empty stdin it just exits 0
    }

    private static void lang(int id, String file, String compile, String run) {
        LANGS.put(id, new String[]{file, compile, run});
    }

    /** Result of one process: stdout, stderr (with kill notes), exit code. */
    public static class Outcome {
        public String out = "", err = "";
        public int exit;
    }

    /** A prepared (written and compiled) program; close() removes its directory. */
    public static class Prepared implements AutoCloseable {
        final File dir;
        List<String> run;
        public String compileErrors = "";

        Prepared(File dir) {
            this.dir = dir;
        }

        public boolean ok() {
            return run != null;
        }

        public Outcome run(String input) throws IOException {
            return exec(run, dir, input == null ? "" : input, RUN_SECONDS);
        }

        @Override
        public void close() {
            try (Stream<Path> s = Files.walk(dir.toPath())) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException ignored) {
            }
        }
    }

    /** Writes and compiles; on failure compileErrors says why (also for languages not available). */
    public static Prepared prepare(String langId, String program) throws IOException {
        Prepared p = new Prepared(Files.createTempDirectory("backend-run").toFile());
        String[] l = null;
        try {
            l = LANGS.get(Integer.parseInt(langId == null ? "" : langId.trim()));
        } catch (NumberFormatException ignored) {
        }
        List<String> compile = l == null || l[1].isEmpty() ? new ArrayList<>() : tools(l[1]);
        List<String> run = l == null ? null : tools(l[2]);
        if (run == null || compile == null) {
            p.compileErrors = "Language " + langId + " is not available here: this server has no toolchain for it.";
            return p;
        }
        String cls = javaClass(program == null ? "" : program);
        Files.write(new File(p.dir, l[0].replace("{class}", cls)).toPath(),
                (program == null ? "" : program).getBytes(StandardCharsets.UTF_8));
        if (!compile.isEmpty()) {
            Outcome c = exec(subst(compile, cls), p.dir, "", COMPILE_SECONDS);
            if (c.exit != 0) {
                p.compileErrors = (c.out + c.err).isEmpty() ? "Compilation failed" : c.out + c.err;
                return p;
            }
        }
        p.run = subst(run, cls);
        return p;
    }

    /** Compiles and runs once: {"Result": stdout, "Errors": compile or run errors}. */
    public static Map<String, String> compileAndRun(String langId, String program, String input) throws IOException {
        Map<String, String> r = new HashMap<>();
        try (Prepared p = prepare(langId, program)) {
            Outcome o = p.ok() ? p.run(input) : null;
            r.put("Result", o == null ? "" : o.out);
            r.put("Errors", o == null ? p.compileErrors : o.err);
        }
        return r;
    }

    // The public class, else the first class, names the Java file and the class run.
    private static String javaClass(String program) {
        Matcher m = Pattern.compile("public\\s+(?:final\\s+|abstract\\s+)*class\\s+(\\w+)").matcher(program);
        if (m.find()) return m.group(1);
        m = Pattern.compile("\\bclass\\s+(\\w+)").matcher(program);
        return m.find() ? m.group(1) : "Main";
    }

    private static List<String> subst(List<String> cmd, String cls) {
        List<String> r = new ArrayList<>();
        for (String s : cmd) r.add(s.replace("{class}", cls));
        return r;
    }

    /** Splits a command and picks the first installed tool of "a|b"; null if none is installed. */
    private static List<String> tools(String cmd) {
        List<String> r = new ArrayList<>(Arrays.asList(cmd.split(" ")));
        if (r.get(0).startsWith("./")) return r;
        for (String t : r.get(0).split("\\|")) {
            if (FOUND.computeIfAbsent(t, CodeRunner::probe)) {
                r.set(0, t);
                return r;
            }
        }
        return null;
    }

    private static boolean probe(String tool) {
        List<String> cmd = new ArrayList<>();
        cmd.add(tool);
        String arg = VERSION_ARG.containsKey(tool) ? VERSION_ARG.get(tool) : "--version";
        if (arg != null) cmd.add(arg);
        try {
            return exec(cmd, new File(System.getProperty("java.io.tmpdir")), "", 15).exit == 0;
        } catch (IOException e) {
            return false; // not on the PATH
        }
    }

    /** Runs cmd in dir with the input as stdin, killing it after the time or output limit. */
    static Outcome exec(List<String> cmd, File dir, String input, int seconds) throws IOException {
        File in = File.createTempFile("stdin", ".txt");
        Files.write(in.toPath(), input.getBytes(StandardCharsets.UTF_8));
        Outcome o = new Outcome();
        Process proc = null;
        try {
            proc = new ProcessBuilder(cmd).directory(dir).redirectInput(in).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
            boolean[] over = new boolean[1];
            Thread t1 = pump(proc, proc.getInputStream(), out, over), t2 = pump(proc, proc.getErrorStream(), err, over);
            boolean done = proc.waitFor(seconds, TimeUnit.SECONDS);
            if (!done) kill(proc);
            t1.join(2000);
            t2.join(2000);
            o.exit = done ? proc.exitValue() : -1;
            o.out = new String(out.toByteArray(), StandardCharsets.UTF_8);
            o.err = new String(err.toByteArray(), StandardCharsets.UTF_8);
            String nl = o.err.isEmpty() || o.err.endsWith("\n") ? "" : "\n";
            if (over[0]) o.err += nl + "Process killed: output limit of " + OUTPUT_LIMIT / 1024 + " KB exceeded.";
            else if (!done) o.err += nl + "Process killed: time limit of " + seconds + " s exceeded.";
            else if (o.exit != 0 && o.err.isEmpty()) o.err = "Process exited with code " + o.exit + ".";
        } catch (InterruptedException e) {
            kill(proc);
            o.exit = -1;
            o.err = "Process killed: interrupted.";
        } finally {
            in.delete();
        }
        return o;
    }

    private static Thread pump(Process proc, InputStream s, ByteArrayOutputStream to, boolean[] over) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = s.read(buf)) > 0; ) {
                    synchronized (to) {
                        int room = OUTPUT_LIMIT - to.size();
                        to.write(buf, 0, Math.max(0, Math.min(n, room)));
                        if (n > room) {
                            over[0] = true;
                            kill(proc);
                        }
                    }
                }
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void kill(Process proc) {
        proc.destroyForcibly();
    }
}
