import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * java build-tools/AarClasses.java AAR_DIR CLASSES_DIR RES_DIR
 * Maven downloads AARs (type aar) but puts none on the class path. For every *.aar in AAR_DIR this
 *  - copies the classes of classes.jar and libs/*.jar into CLASSES_DIR (use target/classes: then
 *    kotlinc, javac and surefire all see them),
 *  - copies res/ to RES_DIR/NAME.aar/res (rewriting aapt2's <id name=".."/> to aapt1's <item type="id" ..>),
 *  - writes RES_DIR/aapt.properties: aar.aapt.args = "-S dir ... --extra-packages pkg1:pkg2" for aapt,
 *    so that R classes of library packages (com.bumptech.glide.R, androidx.core.R, ...) are generated too.
 */
public class AarClasses {
    public static void main(String[] a) throws IOException {
        Path src = Paths.get(a[0]), dest = Paths.get(a[1]), resRoot = Paths.get(a[2]);
        Files.createDirectories(dest);
        Files.createDirectories(resRoot);
        StringBuilder sArgs = new StringBuilder(), pkgs = new StringBuilder();
        Pattern pkgAttr = Pattern.compile("package=\"([^\"]+)\"");
        if (Files.isDirectory(src)) {
            try (DirectoryStream<Path> aars = Files.newDirectoryStream(src, "*.aar")) {
                for (Path aar : aars) {
                    Path res = resRoot.resolve(aar.getFileName().toString()).resolve("res");
                    boolean hasRes = false;
                    String pkg = null;
                    try (ZipFile zf = new ZipFile(aar.toFile())) {
                        var entries = zf.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry e = entries.nextElement();
                            String n = e.getName();
                            if (e.isDirectory()) continue;
                            if (n.equals("AndroidManifest.xml")) {
                                Matcher m = pkgAttr.matcher(new String(zf.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                                if (m.find()) pkg = m.group(1);
                            } else if (n.startsWith("res/")) {
                                Path out = res.resolve(n.substring(4)).normalize();
                                if (!out.startsWith(res)) continue;
                                Files.createDirectories(out.getParent());
                                try (InputStream in = zf.getInputStream(e)) {
                                    if (n.startsWith("res/values") && n.endsWith(".xml")) {
                                        String x = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                                            .replace("<id name=", "<item type=\"id\" name=")
                                            // android:lStar (API 31) is unknown to Debian's API-29 framework-res.apk
                                            .replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "")
                                            .replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
                                        Files.writeString(out, x);
                                    } else if (n.endsWith(".xml")) {
                                        Files.writeString(out, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                                            .replaceAll("\\s+android:lStar=\"[^\"]*\"", ""));
                                    } else {
                                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                                    }
                                }
                                hasRes = true;
                            } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                                try (ZipInputStream in = new ZipInputStream(zf.getInputStream(e))) {
                                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                        if (c.isDirectory() || c.getName().startsWith("META-INF/MANIFEST")) continue;
                                        Path out = dest.resolve(c.getName()).normalize();
                                        if (!out.startsWith(dest)) continue;
                                        Files.createDirectories(out.getParent());
                                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                                    }
                                }
                            }
                        }
                    }
                    if (hasRes) sArgs.append(" -S ").append(res);
                    if (hasRes && pkg != null) pkgs.append(pkgs.length() > 0 ? ":" : "").append(pkg);
                    System.out.println("[aar] " + aar.getFileName() + (pkg != null ? " (" + pkg + ")" : "") + (hasRes ? " +res" : ""));
                }
            }
        }
        String args = sArgs.toString().trim() + (pkgs.length() > 0 ? " --extra-packages " + pkgs : "");
        Files.writeString(resRoot.resolve("aapt.properties"), "aar.aapt.args=" + args.replace("\\", "/") + "\n");
    }
}
