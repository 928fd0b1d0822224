/*
 * Prepares the Android library archives and resources that a plain Maven build needs for
 * Robolectric tests. main drives every step. It returns early when the fingerprint stamp in
 * target/aar matches and the outputs exist; otherwise it wipes target/aar and the generated R
 * folder and rebuilds from scratch. Each AAR is jetified if needed and unpacked into its own
 * numbered folder. Its jars are copied while their class bytes are collected as text, and that
 * text later decides which library packages get R classes. A single aapt call builds R and the
 * resource package, and the stamp is written last.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun in generate-sources: unpacks the AARs that Maven resolved
 * (target/aars-app.txt, target/aars-test.txt), jetifies those that still name android.support,
 * copies their classes into target/classes (test AARs into target/test-classes), runs aapt once
 * over the app's and the AARs' resources to make R and target/resources.ap_, and writes
 * Robolectric's test_config.properties. A fingerprint of the inputs lets a warm build skip it.
 */
public class PrepareAars {
    static final String APP_PACKAGE = "com.funny.snack.trending.video";
    /**
     * aapt links against this framework resource APK through -I; the path is fixed, so aapt fails
     * if the file is not there.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project base folder, and every other path hangs off it.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<Path> appAars = readList(target.resolve("aars-app.txt"));
        List<Path> testAars = readList(target.resolve("aars-test.txt"));
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path work = target.resolve("aar");
        Path gen = target.resolve("generated-sources/r");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path apk = target.resolve("resources.ap_");

        String fingerprint = fingerprint(appAars, testAars, manifest, appRes);
        Path stamp = work.resolve("fingerprint");
        // Besides a matching stamp, the resource package and an androidx folder in target/classes
        // must exist, so outputs removed by other steps still force a rebuild.
        if (Files.exists(stamp) && Files.readString(stamp).equals(fingerprint)
                && Files.exists(apk) && Files.exists(classes.resolve("androidx"))) {
            System.out.println("AARs and resources up to date");
            return;
        }
        // Clearing old output keeps unpacked folders and R sources of AARs that are no longer
        // listed out of the build.
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(work);
        Files.createDirectories(gen);

        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        StringBuilder classText = new StringBuilder();
        int n = 0;
        for (List<Path> aars : List.of(appAars, testAars)) {
            // App AARs go to target/classes and test AARs to target/test-classes; the identity
            // comparison works because the loop iterates over these very list objects.
            Path out = aars == appAars ? classes : testClasses;
            for (Path aar : aars) {
                // The running counter keeps two AARs with the same file name apart; for example,
                // the third AAR, foo.aar, unpacks to 2-foo.
                Path dir = work.resolve((n++) + "-" + aar.getFileName().toString().replace(".aar", ""));
                Path source = aar;
                if (namesSupportLibrary(aar)) {
                    // The jetified copy is written into target/aar, and the unzip below reads it
                    // instead of the original archive.
                    source = work.resolve(aar.getFileName().toString().replace(".aar", "-jetified.aar"));
                    Jetify.run(aar, source);
                }
                unzip(source, dir);
                if (Files.exists(dir.resolve("classes.jar")))
                    classText.append(copyJar(dir.resolve("classes.jar"), out));
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs))
                    for (Path jar : list(libs))
                        if (jar.toString().endsWith(".jar")) classText.append(copyJar(jar, out));
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                Path res = dir.resolve("res");
                // Only app AARs contribute resources and packages to aapt; test AARs contribute
                // classes only.
                if (Files.isDirectory(res) && aars == appAars) {
                    patchResources(res);
                    resDirs.add(res);
                    // Duplicates are dropped so that each package appears once in
                    // --extra-packages.
                    if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
                }
            }
        }
        // R only for the library packages whose classes name their R
        Set<String> referenced = new HashSet<>();
        // Class files name R classes as internal names such as com/foo/R$id; the group captures
        // com/foo, which becomes the package com.foo.
        Matcher m = Pattern.compile("([A-Za-z0-9_/]+)/R\\$").matcher(classText);
        while (m.find()) referenced.add(m.group(1).replace('/', '.'));
        List<String> extra = packages.stream().filter(referenced::contains)
                .filter(p -> !p.equals(APP_PACKAGE)).collect(Collectors.toList());

        // -m with -J writes R.java under gen and -F writes the resource package. aapt gives the
        // first -S folder precedence, so the app's res, passed first, wins over the libraries.
        // --auto-add-overlay lets library folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                "-S", appRes.toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (!extra.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extra));
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the run before the stamp is written, so the next build tries
        // again.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric reads this file from the test classpath to find the manifest, the resource
        // package and the package of R.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
        // Written last, so only a run that got this far counts as up to date.
        Files.writeString(stamp, fingerprint);
    }

    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return List.of();
        // The list file joins paths with the platform path separator; an absent or blank file
        // means no AARs.
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static String fingerprint(List<Path> app, List<Path> test, Path manifest, Path res) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        List<Path> inputs = new ArrayList<>(app);
        // The null entry separates the app list from the test list, so moving an AAR between the
        // lists changes the digest (String.valueOf(null) gives "null").
        inputs.add(null);
        inputs.addAll(test);
        inputs.add(manifest);
        if (Files.isDirectory(res))
            try (Stream<Path> files = Files.walk(res)) {
                files.filter(Files::isRegularFile).sorted().forEach(inputs::add);
            }
        for (Path p : inputs) {
            digest.update(String.valueOf(p).getBytes(StandardCharsets.UTF_8));
            // Only files under the manifest's folder have their contents hashed; AARs and other
            // inputs count by path alone.
            if (p != null && Files.isRegularFile(p) && p.startsWith(manifest.getParent()))
                digest.update(Files.readAllBytes(p));
        }
        // The hex form drops leading zeros, which does no harm because it is only compared with
        // the stored string.
        return new java.math.BigInteger(1, digest.digest()).toString(16);
    }

    static boolean namesSupportLibrary(Path aar) throws IOException {
        // androidx itself keeps a few android.support names on purpose
        if (aar.toString().contains(File.separator + "androidx" + File.separator)) return false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry entry = zip.getEntry("classes.jar");
            if (entry == null) return false;
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                // Class bytes are read as ISO-8859-1, one char per byte, so the names in the class
                // can be searched as text; the first class that mentions android/support/ settles
                // the answer.
                for (ZipEntry e; (e = jar.getNextEntry()) != null; )
                    if (e.getName().endsWith(".class")
                            && new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/"))
                        return true;
            }
        }
        return false;
    }

    static void unzip(Path zipFile, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zipFile))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the target folder, such as ../x, are
                // skipped.
                if (!to.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(to);
                } else {
                    Files.createDirectories(to.getParent());
                    // Files.copy reads only up to the end of the current entry; REPLACE_EXISTING
                    // lets a later entry of the same name overwrite an earlier one.
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Copies a jar's classes into the output folder and returns their text for the R scan. */
    static String copyJar(Path jar, Path out) throws IOException {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are not copied, so the jars' manifests and signature files stay
                // out of the class folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path to = out.resolve(e.getName()).normalize();
                if (!to.startsWith(out)) continue;
                byte[] bytes = in.readAllBytes();
                Files.createDirectories(to.getParent());
                // A class present in several jars is overwritten by the one copied later.
                Files.write(to, bytes);
                if (e.getName().endsWith(".class")) text.append(new String(bytes, StandardCharsets.ISO_8859_1));
            }
        }
        return text.toString();
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // Only the first package attribute counts; a manifest without one gives null, and that
        // AAR's resources are still used but add no package.
        return m.find() ? m.group(1) : null;
    }

    /** Rewrites the three newer resource forms that aapt 10 rejects. */
    static void patchResources(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f, StandardCharsets.UTF_8);
                String folder = f.getParent().getFileName().toString();
                String patched = text;
                if (folder.startsWith("values")) {
                    // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                    patched = patched.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Attributes of the android namespace lose their format, whichever order the
                    // format and name attributes come in.
                    patched = patched.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                    patched = patched.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                } else if (folder.startsWith("layout")) {
                    // In layouts every @id/x reference becomes @+id/x, which declares the id where
                    // it is used.
                    patched = patched.replace("\"@id/", "\"@+id/");
                }
                if (!patched.equals(text)) Files.writeString(f, patched, StandardCharsets.UTF_8);
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted so the jars are copied in a stable order, which decides which duplicate class
            // wins.
            return s.sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each folder is empty by the
            // time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /** Rewrites android.support names to androidx with the served jetifier processor. */
    static class Jetify {
        static void run(Path in, Path out) {
            com.android.tools.build.jetifier.processor.Processor processor =
                    com.android.tools.build.jetifier.processor.Processor.Companion.createProcessor3(
                            com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, false, false, null);
            // The single file mapping makes the processor read the archive at in and write the
            // rewritten archive to out.
            processor.transform2(Set.of(new com.android.tools.build.jetifier.processor.FileMapping(
                    in.toFile(), out.toFile())), true, false);
        }
    }
}
