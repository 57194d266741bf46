#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied
into target/aars (classes into target/classes, Robolectric's test AAR into target/test-classes),
rewrites the parts of their res/ that Debian's aapt v1 rejects, compiles the app's and the
libraries' resources into one resource APK and generates the libraries' R classes. The app's own
R stays the checked-in src/main/java/com/solrevik/pro/R.java (res/values/public.xml pins its ids).

Usage: android_res.py PROJECT_DIR TARGET_DIR
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
work = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")
aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
stamp = os.path.join(work, ".unpacked")


def unzip_jar(data_path, dest):
    with zipfile.ZipFile(data_path) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry):
                continue
            jar.extract(entry, dest)


def rewrite_res(res):
    """Rewrites a copy of a library's res/ into what aapt v1 accepts."""
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    files = [f for f in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True)]
    texts = {f: open(f, encoding="utf-8").read() for f in files}
    macros = {}
    for f, t in texts.items():
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
            macros[name] = value
    used_ids, declared_ids = set(), set()
    for f, t in texts.items():
        t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", t)
        for name, value in macros.items():
            t = t.replace("@macro/" + name + '"', value + '"').replace("@macro/" + name + "<", value + "<")
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
        t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", t)
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', t)
        t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        used_ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', t))
        declared_ids.update(re.findall(r'<item type="id" name="([^"]+)"', t))
        if t != texts[f]:
            with open(f, "w", encoding="utf-8") as out:
                out.write(t)
    missing = sorted(used_ids - declared_ids)
    if missing:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_declared_ids.xml"), "w", encoding="utf-8") as out:
            out.write("<resources>\n")
            out.writelines('  <item type="id" name="%s"/>\n' % i for i in missing)
            out.write("</resources>\n")


def unpack():
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        dest_classes = os.path.join(target, "test-classes" if name.startswith("test-") else "classes")
        out = os.path.join(work, name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                unzip_jar(jar, dest_classes)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            rewrite_res(res)
    open(stamp, "w").close()


if not os.path.exists(stamp) or any(os.path.getmtime(a) > os.path.getmtime(stamp) for a in aars):
    unpack()

lib_res, packages = [], []
for aar in aars:
    out = os.path.join(work, os.path.basename(aar)[:-4])
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        lib_res += ["-S", res]
    rtxt = os.path.join(out, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
# Debian's framework-res.apk is API 29: the copy of the manifest that aapt compiles drops what is
# newer (Robolectric reads the manifest itself, in full).
manifest = open(os.path.join(base, "src", "main", "AndroidManifest.xml"), encoding="utf-8").read()
manifest = re.sub(r'\s+android:dataExtractionRules="[^"]*"', "", manifest).replace("|specialUse", "")
aapt_manifest = os.path.join(target, "aapt", "AndroidManifest.xml")
os.makedirs(os.path.dirname(aapt_manifest), exist_ok=True)
with open(aapt_manifest, "w", encoding="utf-8") as out:
    out.write(manifest)
apk = os.path.join(target, "resources.apk")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", aapt_manifest, "-I", FRAMEWORK,
       "-S", os.path.join(base, "src", "main", "res")] + lib_res + [
       "--extra-packages", ":".join(sorted(set(packages))), "-F", apk, "-J", gen]
subprocess.run(cmd, check=True)
os.remove(os.path.join(gen, "com", "solrevik", "pro", "R.java"))

config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as out:
    out.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
    out.write("android_resource_apk=%s\n" % apk)
    out.write("android_custom_package=com.solrevik.pro\n")
