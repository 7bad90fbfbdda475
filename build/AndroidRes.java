/*
 * Prepares Android resources for a plain-Java Maven build. main unpacks every listed AAR, and only
 * when an input is newer than the packaged resources does it build the framework shim, run aapt to
 * link everything into target/resources.ap_, and generate and compile the R classes. unpack, shim,
 * link and compileR read the static base and target paths that main sets first, so main must run
 * before them. Marker files (.done-*, .support, .r-done) and the existing shim.apk let later
 * builds skip work already done. The test config file is rewritten on every run, even when linking
 * is skipped.
 */
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with plain Java:
 * unpacks the AARs (classes into target/classes or target/test-classes), rewrites their aapt2-only resource syntax
 * for Debian's aapt (v1), builds a shim with the framework resources of API 30+, links app + AAR resources with aapt,
 * compiles the app's R and one R per library package, and writes Robolectric's test_config.properties.
 * Args: basedir aars-main.txt aars-test.txt android-all.jar
 */
public class AndroidRes {
    /**
     * Absolute project directory and its target directory; main assigns them before calling any
     * helper that resolves paths against them.
     */
    static Path base, target;
    /**
     * Installed aapt v1 framework package. link passes it with -I, and shim dumps it to learn
     * which framework names already exist.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // Each list file holds AAR paths joined by the platform path separator; an empty file
        // gives an empty list.
        List<Path> main = list(args[1]), test = list(args[2]);
        Path androidAll = Paths.get(args[3]);
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<Path> aarDirs = new ArrayList<>();
        // Only main AARs are kept for linking and R generation; test AARs only add classes to
        // test-classes.
        for (Path aar : main) aarDirs.add(unpack(aar, classes));
        for (Path aar : test) unpack(aar, testClasses);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path ap = target.resolve("resources.ap_");
        // Inputs whose change forces a relink. newest skips any of them that are missing, so an
        // absent res or assets folder adds nothing.
        List<Path> inputs = new ArrayList<>(List.of(manifest, Paths.get(args[1]), androidAll));
        inputs.add(base.resolve("src/main/res"));
        inputs.add(base.resolve("src/main/assets"));
        // Relinking is skipped only when the .ap_ exists, the R classes were compiled, and the
        // newest input time is strictly older than the .ap_. For example, a layout edited at time
        // 200 against an .ap_ from time 150 takes the full path.
        if (Files.exists(ap) && Files.exists(classes.resolve(".r-done")) && newest(inputs) < Files.getLastModifiedTime(ap).toMillis()) {
            System.out.println("android-res: up to date");
        } else {
            // Order matters: link passes the shim with -I, and link writes the R.txt and R.java
            // that compileR reads.
            Path shim = shim(androidAll);
            link(manifest, shim, aarDirs, ap);
            compileR(aarDirs, classes);
            // ids are constants inlined into the classes that use them: new ids mean javac must recompile them all
            deleteTree(target.resolve("maven-status"));
        }
        // This file is written even on up-to-date runs. If the manifest has no package attribute,
        // appPackage returns null and the property gets the text null.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + ap
                + "\nandroid_custom_package=" + appPackage(manifest) + "\n");
    }

    static List<Path> list(String file) throws IOException {
        // Surrounding whitespace and the trailing newline are trimmed first, so a blank file
        // yields no paths rather than one empty path.
        String s = Files.readString(Paths.get(file)).trim();
        List<Path> out = new ArrayList<>();
        if (!s.isEmpty()) for (String p : s.split(File.pathSeparator)) out.add(Paths.get(p));
        return out;
    }

    /**
     * Latest modification time in milliseconds over every file and directory under the given
     * paths, walked recursively; 0 when none of them exist.
     */
    static long newest(List<Path> paths) throws IOException {
        long t = 0;
        for (Path p : paths) {
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : (Iterable<Path>) s::iterator) t = Math.max(t, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return t;
    }

    /** Unzips an AAR once into target/aar/NAME; its classes.jar and libs/*.jar go into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        // The folder name joins the file name without .aar and the hex hash of the full path, so
        // two same-named AARs from different directories normally unpack apart.
        Path dir = target.resolve("aar").resolve(name + "-" + Integer.toHexString(aar.toString().hashCode()));
        // The marker is per destination, so an AAR listed for both main and test is unzipped again
        // and its jars are copied into each classes directory.
        Path done = dir.resolve(".done-" + classesDir.getFileName());
        if (Files.exists(done)) return dir;
        // The whole archive is extracted, including the res, R.txt, AndroidManifest.xml and assets
        // that link and compileR read later.
        unzip(Files.newInputStream(aar), dir, n -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        // Only plain class and resource entries are merged. Jar manifests, module-info classes and
        // multi-release version folders are left out of the shared directory.
        for (Path jar : jars)
            unzip(Files.newInputStream(jar), classesDir, n -> !n.equals("META-INF/MANIFEST.MF")
                    && !n.endsWith("module-info.class") && !n.startsWith("META-INF/versions/"));
        // An AAR whose path contains a support-library or arch group directory is marked .support
        // and its resources are not rewritten; link and compileR then ignore its res and R.txt.
        boolean support = aar.toString().contains("/com/android/support/") || aar.toString().contains("/android/arch/");
        if (support) Files.writeString(dir.resolve(".support"), "");
        else if (Files.isDirectory(dir.resolve("res"))) rewrite(dir.resolve("res"));
        // Created last, so a failure partway through leaves no marker and the next run unpacks
        // again.
        Files.createFile(done);
        return dir;
    }

    interface Filter { boolean keep(String name); }

    /**
     * Streams each kept file entry into dir and replaces existing files. Directory entries are
     * skipped because parent folders are created on demand. Closing the ZipInputStream also closes
     * the caller's stream.
     */
    static void unzip(InputStream in, Path dir, Filter f) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.keep(e.getName())) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as ../x, are dropped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt2-only syntax that aapt v1 rejects, rewritten in place. */
    static void rewrite(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // Macros are collected from all XML files first, so a reference can be resolved even when
        // its definition sits in another file.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String t = Files.readString(f), o = t;
            // Only files in values* folders get the element rewrites. Every other folder gets each
            // @id/ attribute reference turned into an @+id/ declaration instead.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                t = macro.matcher(t).replaceAll("");
                // Both the self-closing form and the empty-body form of <id> become <item
                // type="id"> entries.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Drops the format from an attr that redeclares an android: attribute, whichever
                // side of the name it is on. For example, <attr format="color"
                // name="android:textColor"/> becomes <attr name="android:textColor"/>.
                t = t.replaceAll("<attr (format=\"[^\"]*\" )?name=\"(android:[^\"]+)\"( format=\"[^\"]*\")?\\s*/>", "<attr name=\"$2\"/>");
                // A dimen whose value ends in %, such as 50%, becomes a generic item of type
                // dimen.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
                // (?s) lets the match span lines, and the non-greedy .*? removes each overlayable
                // block on its own.
                t = t.replaceAll("(?s)<overlayable.*?</overlayable>", "");
            } else {
                t = t.replace("=\"@id/", "=\"@+id/");
            }
            // Up to five passes replace macro references that are followed by < or ". This
            // resolves macros whose values are themselves macro references, up to that depth;
            // anything still unresolved stays as written.
            for (int i = 0; i < 5 && t.contains("@macro/"); i++)
                for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            // Files are written back only when their text changed, so untouched files keep their
            // timestamps.
            if (!t.equals(o)) Files.writeString(f, t);
        }
    }

    /** Framework resources of API 30+ (from android-all's android.R) that Debian's API-29 framework-res lacks. */
    static Path shim(Path androidAll) throws Exception {
        // The shim is built once; a leftover shim.apk is reused as is.
        Path dir = target.resolve("android-shim"), apk = dir.resolve("shim.apk");
        if (Files.exists(apk)) return apk;
        Set<String> have = new HashSet<>();
        // Collects TYPE/NAME from each android:TYPE/NAME: occurrence in aapt's dump. Each pair
        // found already exists in the framework and gets no shim entry.
        Matcher m = Pattern.compile("android:(\\w+)/(\\S+?):").matcher(run(List.of("aapt", "dump", "resources", FRAMEWORK), true));
        while (m.find()) have.add(m.group(1) + "/" + m.group(2));
        // One placeholder template per covered type. Types outside this map, such as style or
        // layout, get no shim entries.
        Map<String, String> values = Map.of("attr", "<attr name=\"%s\"/>", "color", "<color name=\"%s\">#ff000000</color>",
                "dimen", "<dimen name=\"%s\">0dp</dimen>", "string", "<string name=\"%s\"></string>", "bool", "<bool name=\"%s\">false</bool>",
                "integer", "<integer name=\"%s\">0</integer>", "id", "<item type=\"id\" name=\"%s\"/>", "drawable", "<drawable name=\"%s\">#00000000</drawable>");
        StringBuilder defs = new StringBuilder(), pub = new StringBuilder();
        // The null parent loader keeps android.R coming from the android-all jar rather than the
        // build's class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : values.keySet()) {
                Map<Integer, Integer> typeIds = new HashMap<>();
                List<java.lang.reflect.Field> fields = new ArrayList<>();
                for (java.lang.reflect.Field f : cl.loadClass("android.R$" + type).getFields()) {
                    // Only static int fields count, so int[] fields are skipped, as are names the
                    // framework already has.
                    if (f.getType() != int.class || have.contains(type + "/" + f.getName())) continue;
                    int id = f.getInt(null);
                    // Counts candidates per type byte, which is bits 16-23 of the id; for example,
                    // 0x01010570 has type byte 0x01.
                    typeIds.merge((id >> 16) & 0xff, 1, Integer::sum);
                    fields.add(f);
                }
                if (fields.isEmpty()) continue;
                // Keeps only the most common type byte, so every public id written for one type
                // shares it. For example, with 40 strings under 0x04 and 2 under 0x1d, only the 40
                // are shimmed.
                int typeId = Collections.max(typeIds.entrySet(), Map.Entry.comparingByValue()).getKey();
                for (java.lang.reflect.Field f : fields) {
                    int id = f.getInt(null);
                    if (((id >> 16) & 0xff) != typeId) continue;
                    defs.append(String.format(values.get(type), f.getName())).append('\n');
                    // Each public entry pins the exact id from android-all, written as eight hex
                    // digits.
                    pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, f.getName(), id));
                }
            }
        }
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), "<resources>\n" + defs + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
        // The manifest's package is android, so the shim's entries sit in the android package that
        // the app resolves android: references against.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(),
                "-F", apk.toString()), false);
        return apk;
    }

    static void link(Path manifest, Path shim, List<Path> aars, Path ap) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // One aapt v1 run produces the .ap_, R.java under generated-sources/r, and R.txt in
        // target. With several -S folders, aapt lets the leftmost match take precedence, and
        // --auto-add-overlay lets later folders add new names.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-I", shim.toString(), "-J", gen.toString(), "-F", ap.toString(),
                "--output-text-symbols", target.toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        for (Path a : aars) {
            // Library res folders follow the app's own, in list order; support-marked libraries
            // are left out.
            if (Files.isDirectory(a.resolve("res")) && !isSupport(a)) cmd.addAll(List.of("-S", a.resolve("res").toString()));
            if (Files.isDirectory(a.resolve("assets")))
                try (Stream<Path> s = Files.list(a.resolve("assets"))) {
                    // An assets folder is passed only when it holds at least one entry.
                    if (s.findAny().isPresent()) cmd.addAll(List.of("-A", a.resolve("assets").toString()));
                }
        }
        run(cmd, false);
    }

    /** The old support library's resources clash with AndroidX's; only its classes are used. */
    static boolean isSupport(Path aarDir) { return Files.exists(aarDir.resolve(".support")); }

    /** The app's R from aapt; one R per library package with the app's ids for that library's names. */
    static void compileR(List<Path> aars, Path classes) throws Exception {
        Map<String, String> ids = new LinkedHashMap<>();
        // Each R.txt line reads TYPE KIND NAME VALUE, for example "int drawable icon 0x7f020001".
        // It is stored as key "drawable icon" with value "int 0x7f020001"; lines without four
        // parts are ignored.
        for (String l : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        // TreeMap and TreeSet make packages and names come out sorted, so the generated sources
        // are stable from run to run.
        Map<String, Set<String>> byPackage = new TreeMap<>();
        String app = appPackage(base.resolve("src/main/AndroidManifest.xml"));
        for (Path a : aars) {
            Path rtxt = a.resolve("R.txt"), man = a.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(man) || isSupport(a)) continue;
            String pkg = appPackage(man);
            // A library with the app's own package is skipped; its R.java would sit at the same
            // path as aapt's app R and overwrite it.
            if (pkg == null || pkg.equals(app)) continue;
            Set<String> names = byPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String l : Files.readAllLines(rtxt)) {
                String[] p = l.split(" ", 4);
                // Keeps only names that the linked app also defines. The value written later
                // always comes from the app's R.txt, not the library's.
                if (p.length == 4 && ids.containsKey(p[1] + " " + p[2])) names.add(p[1] + " " + p[2]);
            }
        }
        Path gen = target.resolve("generated-sources/r");
        List<File> sources = new ArrayList<>();
        // The sources start with every .java file that aapt generated, so the app R is compiled
        // together with the library Rs.
        try (Stream<Path> s = Files.walk(gen)) { s.filter(p -> p.toString().endsWith(".java")).forEach(p -> sources.add(p.toFile())); }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String key : e.getValue()) {
                String[] tn = key.split(" ");
                String[] tv = ids.get(key).split(" ", 2);
                // Array values need a new int[] prefix. For example, "styleable Foo" with "int[] {
                // 0x1, 0x2 }" becomes public static final int[] Foo = new int[]{ 0x1, 0x2 };.
                types.computeIfAbsent(tn[0], k -> new StringBuilder()).append("    public static final ").append(tv[0]).append(' ')
                        .append(tn[1]).append(" = ").append(tv[1].startsWith("{") ? "new int[]" + tv[1] : tv[1]).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src.append("}\n"));
            sources.add(f.toFile());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            Files.createDirectories(classes);
            // -implicit:none stops javac from writing class files for sources it only finds by
            // reference; --release 17 fixes the class level.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "--release", "17", "-implicit:none"),
                    null, fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R classes failed to compile");
        }
        // Written only after compilation succeeds, because main's up-to-date check requires this
        // marker.
        Files.writeString(classes.resolve(".r-done"), "");
        System.out.println("android-res: R for " + app + " and " + byPackage.size() + " library packages");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child path before its parent, so folders are already empty
            // when they are deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String appPackage(Path manifest) throws IOException {
        // Takes the first package="..." in the raw manifest text; returns null when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static String run(List<String> cmd, boolean quiet) throws Exception {
        // Merging stderr into stdout and reading all output before waitFor keeps a full pipe from
        // stalling the process.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            // The failure message names only the first two command words, such as "failed: aapt
            // package"; the full output has already gone to stderr.
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
        // Unless quiet, output lines containing these recurring aapt messages are hidden.
        if (!quiet) out.lines().filter(l -> !l.contains("ResourceType") && !l.contains("Package not found for resource")
                && !l.contains("has no default translation")).forEach(System.out::println);
        return out;
    }
}
