# Unpacks the aars that Maven copied to target/aar, then has Debian's aapt make R and the
# resources apk that Robolectric reads (see com/android/tools/test_config.properties).
import glob, os, re, shutil, struct, subprocess, zipfile

T = "target"
CLASSES, RES, R_SRC = T + "/classes", T + "/aar-res", T + "/generated-sources/r"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OLD, NEW = b"android/support/v4/view/", b"androidx/viewpager/widget/"


def support_to_androidx(data):
    # The transforms aar is built against the support library's ViewPager: rewrite the
    # constant pool's UTF8 entries that name it, fixing their length prefixes.
    count = struct.unpack(">H", data[8:10])[0]
    out, i, k = bytearray(data[:10]), 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n].replace(OLD, NEW)
            out += bytes([1]) + struct.pack(">H", len(s)) + s
            i += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5,
                    15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            k += 1 if tag in (5, 6) else 0
        k += 1
    return bytes(out + data[i:])


def unpack_jar(jar):
    for name in jar.namelist():
        if name.endswith("/") or not name.endswith(".class"):
            continue
        data = jar.read(name)
        if OLD in data:
            data = support_to_androidx(data)
        path = os.path.join(CLASSES, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)


def fix_res(folder):
    # aapt 1 rejects three aapt2-isms in the libraries' res.
    for path in glob.glob(folder + "/**/*.xml", recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r"<id name=", '<item type="id" name=', text)
        fixed = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]*")', r"\1 \2", fixed)
        fixed = re.sub(r'(<attr name="android:[^"]*") format="[^"]*"', r"\1", fixed)
        fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def main():
    shutil.rmtree(RES, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(T + "/aar/*.aar")):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with z.open(entry) as jar_file, zipfile.ZipFile(jar_file) as jar:
                        unpack_jar(jar)
            if any(e.startswith("res/") and not e.endswith("/") for e in z.namelist()):
                z.extractall(RES + "/" + name, [e for e in z.namelist() if e.startswith("res/")])
                fix_res(RES + "/" + name + "/res")
                res_dirs.append(RES + "/" + name + "/res")
            r_txt = z.read("R.txt").strip() if "R.txt" in z.namelist() else b""
            if r_txt:
                manifest = z.read("AndroidManifest.xml").decode("utf-8")
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    os.makedirs(R_SRC, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-S", "src/main/res"]
    for folder in res_dirs:
        command += ["-S", folder]
    command += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", R_SRC,
                "-F", T + "/resources.apk"]
    subprocess.run(command, check=True)
    config = T + "/test-classes/com/android/tools"
    os.makedirs(config, exist_ok=True)
    with open(config + "/test_config.properties", "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n"
                % (os.path.abspath("src/main/AndroidManifest.xml"), os.path.abspath(T + "/resources.apk")))


main()
