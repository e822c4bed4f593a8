#!/usr/bin/env python3
"""Build step (Maven generate-sources): turns the AARs that Maven copied to target/aar into
what javac, Robolectric and Debian's aapt (v1, API 29 framework) can use.

- AARs compiled against the old support library are jetified (build/Jetify.java).
- classes.jar (and libs/*.jar) of every AAR are unzipped into target/classes.
- each res/ is copied to target/aar-work/res/<aar>, rewritten where aapt v1 can't read it:
  <id> tags, <macro>s, forward @id references, fraction dimens, format on android: attrs, and
  framework names newer than API 29 (dropped; in -v30+ folders whatever then points nowhere too);
  the same attributes are dropped from the copy of the app's manifest that aapt reads.
- aapt writes the app's R.java and target/resources.ap_ (with src/main/assets); each library's R
  holds the symbols of its R.txt, taken from the app's R.
- the classes.jar of androidx.test:monitor (target/aar-test) is unzipped for surefire.
Usage: aars.py <target dir> <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET, FRAMEWORK = sys.argv[1], sys.argv[2]
BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PACKAGE = "com.ixvitro.fairnote"
# built against the old support library: material-dialogs core and commons, materialprogressbar
JETIFY = ("core-0.9.6.0", "commons-0.9.6.0", "library-1.4.2")
WORK = os.path.join(TARGET, "aar-work")
CLASSES = os.path.join(TARGET, "classes")
R_DIR = os.path.join(TARGET, "generated-sources", "r")


def framework_names():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:(\w+/[\w.]+)", out))


FW = framework_names()


def fw_known(kind, name):
    return "%s/%s" % (kind, name) in FW


def unpack_classes(z):
    jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
    import io
    for j in jars:
        with zipfile.ZipFile(io.BytesIO(z.read(j))) as cz:
            for n in cz.namelist():
                base = n.rsplit("/", 1)[-1]
                if n.endswith("/") or base.startswith("R$") or base in ("R.class", "BuildConfig.class", "module-info.class"):
                    continue
                dest = os.path.join(CLASSES, n)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, "wb") as f:
                    f.write(cz.read(n))


def rewrite_values(text, macros):
    text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>\s*", "", text)
    text = re.sub(r"<dimen\s+name=(\"[^\"]+\")\s*>([-\d.]+%p?)</dimen>", r'<item name=\1 type="dimen">\2</item>', text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:\w+\")", r"<attr \1", text)
    text = re.sub(r"(<attr\s+name=\"android:\w+\")\s+format=\"[^\"]*\"", r"\1", text)
    # framework attributes newer than API 29: in styleables and as style items
    text = re.sub(r"\s*<attr\s+name=\"android:(\w+)\"\s*/>",
                  lambda m: m.group(0) if fw_known("attr", m.group(1)) else "", text)
    text = re.sub(r"\s*<item\s+name=\"android:(\w+)\"[^>]*>[^<]*</item>",
                  lambda m: m.group(0) if fw_known("attr", m.group(1)) else "", text)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    for _ in range(10):
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def rewrite_file(text, macros):
    text = re.sub(r"\"@id/", "\"@+id/", text)
    text = re.sub(r"\s+android:(\w+)=\"[^\"]*\"",
                  lambda m: m.group(0) if fw_known("attr", m.group(1)) else "", text)
    return expand_macros(text, macros)


def api_level(folder):
    m = re.search(r"-v(\d+)(-|$)", folder)
    return int(m.group(1)) if m else 0


ITEM = re.compile(r"<(\w+)\s+name=\"([^\"]+)\"[^>]*?(/>|>.*?</\1>)", re.S)


def item_type(tag, body):
    if tag == "item":
        m = re.search(r"type=\"(\w+)\"", body)
        return m.group(1) if m else None
    return {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}.get(tag, tag)


def refs_ok(text, defined):
    for kind, name in re.findall(r"[@?](?:\+)?android:(?:(\w+)/)?([\w.]+)", text):
        if not fw_known(kind or "attr", name):
            return False
    for kind, name in re.findall(r"@(?!\+)(?!android:)(\w+)/([\w.]+)", text):
        if kind != "id" and "%s/%s" % (kind, name.replace(".", "_")) not in defined:
            return False
    return True


def defined_names(res_dirs):
    names = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split("-")[0]
            for f in glob.glob(os.path.join(res, folder, "*")):
                if kind == "values":
                    for m in ITEM.finditer(open(f, encoding="utf-8").read()):
                        t = item_type(m.group(1), m.group(0))
                        if t:
                            names.add("%s/%s" % (t, m.group(2).replace(".", "_")))
                else:
                    names.add("%s/%s" % (kind, os.path.basename(f).split(".")[0]))
    return names


def prune_new_api(res_dirs):
    """In -v30+ folders, drop what points to a name that does not exist (repeatedly)."""
    changed = True
    while changed:
        changed = False
        defined = defined_names(res_dirs + [os.path.join(BASE, "src/main/res")])
        for res in res_dirs:
            for folder in os.listdir(res):
                if api_level(folder) < 30:
                    continue
                for f in glob.glob(os.path.join(res, folder, "*")):
                    text = open(f, encoding="utf-8").read()
                    if not folder.startswith("values"):
                        if not refs_ok(text, defined):
                            os.remove(f)
                            changed = True
                        continue
                    new = ITEM.sub(lambda m: m.group(0) if refs_ok(m.group(0), defined) else "", text)
                    if new != text:
                        open(f, "w", encoding="utf-8").write(new)
                        changed = True


def filtered_manifest():
    """The app's manifest without framework attributes newer than API 29, which aapt v1 can't
    resolve (Robolectric reads the original)."""
    path = os.path.join(WORK, "AndroidManifest.xml")
    with open(os.path.join(BASE, "src/main/AndroidManifest.xml"), encoding="utf-8") as f:
        text = rewrite_file(f.read(), {}).replace("\"@+id/", "\"@id/")
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)
    return path


def main():
    os.makedirs(CLASSES, exist_ok=True)
    # androidx.test:monitor for Robolectric: surefire takes its classes.jar
    for aar in glob.glob(os.path.join(TARGET, "aar-test", "*.aar")):
        with zipfile.ZipFile(aar) as z, open(os.path.join(TARGET, "aar-test", "classes.jar"), "wb") as f:
            f.write(z.read("classes.jar"))
    if os.path.isdir(WORK):
        shutil.rmtree(WORK)
    os.makedirs(WORK)
    res_dirs, packages, rtxt = [], [], {}
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        if name in JETIFY:
            out = os.path.join(WORK, name + "-jetified.aar")
            subprocess.run(["java", "-cp", os.path.join(TARGET, "jetifier", "*"),
                            os.path.join(BASE, "build", "Jetify.java"), aar, out],
                           check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
            aar = out
        with zipfile.ZipFile(aar) as z:
            unpack_classes(z)
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r"package=\"([\w.]+)\"", manifest).group(1)
            r_txt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
            entries = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not entries:
                if r_txt.strip():
                    rtxt[package] = r_txt
                continue
            res = os.path.join(WORK, "res", name, "res")
            macros = {}
            for n in entries:
                if n.startswith("res/values"):
                    for m in re.finditer(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>", z.read(n).decode("utf-8")):
                        macros[m.group(1)] = m.group(2).strip()
            for n in entries:
                dest = os.path.join(WORK, "res", name, n)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                data = z.read(n)
                if n.endswith(".xml"):
                    text = data.decode("utf-8")
                    text = rewrite_values(text, macros) if n.startswith("res/values") else rewrite_file(text, macros)
                    data = text.encode("utf-8")
                with open(dest, "wb") as f:
                    f.write(data)
        res_dirs.append(res)
        if r_txt.strip():
            rtxt[package] = r_txt
    prune_new_api(res_dirs)
    if os.path.isdir(R_DIR):
        shutil.rmtree(R_DIR)
    os.makedirs(R_DIR)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", R_DIR,
           "-M", filtered_manifest(), "-I", FRAMEWORK,
           "-F", os.path.join(TARGET, "resources.ap_"), "-S", os.path.join(BASE, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir(os.path.join(BASE, "src/main/assets")):
        cmd += ["-A", os.path.join(BASE, "src/main/assets")]
    subprocess.run(cmd, check=True)
    write_library_rs(rtxt)


def write_library_rs(rtxt):
    app_r_path = os.path.join(R_DIR, *APP_PACKAGE.split("."), "R.java")
    app_r = open(app_r_path, encoding="utf-8").read()
    # android:lStar (API 31) was dropped from ColorStateListItem; androidx.core reads it by this name
    m = re.search(r"public static final int ColorStateListItem_lStar\s*=\s*(\d+);", app_r)
    if m and "ColorStateListItem_android_lStar" not in app_r:
        app_r = app_r.replace(m.group(0), m.group(0) + "\n        public static final int ColorStateListItem_android_lStar = %s;" % m.group(1))
        open(app_r_path, "w", encoding="utf-8").write(app_r)
    heads = list(re.finditer(r"public static final class (\w+) \{", app_r))
    symbols = {}
    for i, head in enumerate(heads):
        section = app_r[head.end():heads[i + 1].start() if i + 1 < len(heads) else len(app_r)]
        symbols[head.group(1)] = set(re.findall(r"public static final int(?:\[\])? (\w+)", section))
    for package, text in rtxt.items():
        if package == APP_PACKAGE:
            continue
        by_type = {}
        for line in text.splitlines():
            parts = line.split(" ", 3)
            if len(parts) >= 3 and parts[2] in symbols.get(parts[1], ()):
                by_type.setdefault(parts[1], []).append((parts[0], parts[2]))
        out = ["package %s;\n\npublic final class R {" % package]
        for kind, fields in sorted(by_type.items()):
            out.append("    public static final class %s {" % kind)
            for java_type, field in fields:
                out.append("        public static final %s %s = %s.R.%s.%s;" % (java_type, field, APP_PACKAGE, kind, field))
            out.append("    }")
        out.append("}\n")
        path = os.path.join(R_DIR, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w", encoding="utf-8").write("\n".join(out))


main()
