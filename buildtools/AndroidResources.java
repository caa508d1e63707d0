// Build step run by Maven before javac (java buildtools/AndroidResources.java <basedir> <target>):
// unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
// target/classes, makes their resources readable by Debian's aapt (aapt1), runs aapt once with the
// app's resources first, writes an R class for every library package from the app's final ids, and
// writes Robolectric's test_config.properties. See ../shared/ANDROID-BUILD.md for the reasons.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        Path work = target.resolve("aar-work"), classes = target.resolve("classes");
        deleteTree(work);
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> rTxtByPackage = new TreeMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Set<String> libraryIds = new TreeSet<>();
        for (Path aar : aars) {
            Path dir = work.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir, null);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classes, n -> !n.startsWith("META-INF/"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                    for (Path lib : libs.collect(Collectors.toList())) unzip(lib, classes, n -> !n.startsWith("META-INF/"));
                }
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                fixResources(res, libraryIds);
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) rTxtByPackage.merge(m.group(1), rTxt, (a, b) -> concat(a, b, work));
            }
        }
        try (Stream<Path> s = Files.list(target.resolve("aars-test"))) {
            for (Path aar : s.collect(Collectors.toList())) {
                if (aars.contains(target.resolve("aars").resolve(aar.getFileName()))) continue;
                Path dir = work.resolve("test-" + aar.getFileName());
                unzip(aar, dir, "classes.jar"::equals);
                unzip(dir.resolve("classes.jar"), target.resolve("test-classes"), n -> !n.startsWith("META-INF/"));
            }
        }
        // Libraries refer to ids that other libraries' layouts declare with @+id.
        Path overlay = work.resolve("overlay-res/values");
        Files.createDirectories(overlay);
        Files.writeString(overlay.resolve("ids.xml"), "<resources>\n" + libraryIds.stream()
                .map(id -> "<item type=\"id\" name=\"" + id + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        resDirs.add(overlay.getParent());

        Path stub = frameworkStub(work);
        Path scratch = work.resolve("aapt-java"), symbols = work.resolve("symbols");
        Files.createDirectories(scratch);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", stub.toString(), "-J", scratch.toString(),
                "--output-text-symbols", symbols.toString(), "-F", target.resolve("resources.ap_").toString()));
        run(cmd);

        writeLibraryRClasses(symbols.resolve("R.txt"), rTxtByPackage, target.resolve("generated-sources/r"));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.dordero.free.turbofast\n");
    }

    /** Rewrites library resources into the forms aapt1 accepts (table in ANDROID-BUILD.md). */
    static void fixResources(Path res, Set<String> libraryIds) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path d : dirs) {
            Matcher q = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
            if (q.find() && Integer.parseInt(q.group(1)) >= 30) {
                deleteTree(d); // these need attributes newer than the framework aapt knows
                continue;
            }
            for (Path f : xmlFiles(d)) {
                String text = Files.readString(f);
                Matcher m = macro.matcher(text);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                Matcher ids = Pattern.compile("@\\+id/(\\w+)").matcher(text);
                while (ids.find()) libraryIds.add(ids.group(1));
            }
        }
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.collect(Collectors.toList());
        }
        for (Path d : dirs) {
            for (Path f : xmlFiles(d)) {
                String text = Files.readString(f), fixed = text;
                fixed = macro.matcher(fixed).replaceAll("");
                for (int i = 0; i < 5 && fixed.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(fixed);
                    fixed = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
                }
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                        .replaceAll("<item name=\"([^\"]+)\" type=\"dimen\">([-\\d.]+%)</item>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
    }

    /** A tiny framework package (id 0x01) declaring android:lStar, which API 29's framework lacks. */
    static Path frameworkStub(Path work) throws Exception {
        Path dir = work.resolve("lstar"), values = dir.resolve("res/values");
        Files.createDirectories(values);
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(values.resolve("attrs.xml"), "<resources>\n<attr name=\"lStar\" format=\"float\"/>\n"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x0101063b\"/>\n</resources>\n");
        Path apk = dir.resolve("stub.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** One R class per library package: its own symbols, with the final values of the app's R.txt. */
    static void writeLibraryRClasses(Path appRTxt, Map<String, Path> rTxtByPackage, Path out) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[3]);
        }
        deleteTree(out);
        for (Map.Entry<String, Path> e : rTxtByPackage.entrySet()) {
            Map<String, Set<String>> types = new TreeMap<>();
            for (String line : new LinkedHashSet<>(Files.readAllLines(e.getValue()))) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String value = values.getOrDefault(p[1] + " " + p[2], p[0].equals("int[]") ? "{ }" : "0");
                types.computeIfAbsent(p[1], t -> new TreeSet<>())
                        .add("public static final " + p[0] + " " + p[2] + " = " + value + ";");
            }
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            types.forEach((type, fields) -> java.append("public static final class ").append(type).append(" {\n")
                    .append(String.join("\n", fields)).append("\n}\n"));
            Path file = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }
    }

    static Path concat(Path a, Path b, Path work) {
        try {
            Path joined = Files.createTempFile(work, "R", ".txt");
            Files.write(joined, Stream.concat(Files.readAllLines(a).stream(), Files.readAllLines(b).stream()).collect(Collectors.toList()));
            return joined;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
                Path out = to.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
