#!/usr/bin/env python3
"""Build step for the AARs' resources (target/aar holds the AARs).
  aar-res.py res TARGET   copies each AAR's res/ to TARGET/aar-res/<aar>/res, with what Debian's old aapt
                          can't read rewritten, and prints the -S options for aapt (after the app's own).
  aar-res.py r TARGET     after aapt: writes an R class for each AAR's package into
                          TARGET/generated-sources/r, whose nested classes extend the app's R, so the
                          libraries' compiled code finds its ids in the merged table.
The old support and android.arch libraries are the same resources under other package names (a real build
jetifies them), so they get R classes but no resources of their own, except the support appcompat's drawables:
androidx renamed some (e.g. the _dark/_light text select handles) that the support appcompat's compiled code still looks up."""
import os, re, sys, zipfile, shutil

mode, top = sys.argv[1], sys.argv[2]
src = os.path.join(top, "aar")
APP_R = os.path.join(top, "generated-sources", "r", "com", "lanvenex", "video", "R.java")


def aars():
    for a in sorted(f for f in os.listdir(src) if f.endswith(".aar")):
        with zipfile.ZipFile(os.path.join(src, a)) as z:
            m = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml"))
            yield a, (m.group(1).decode() if m else None), z


def dedupe(mm):
    seen, lines = set(), []
    for line in mm.group(0).split("\n"):
        k = re.search(r'<attr name="([^"]+)"\s*/>', line)
        if k and k.group(1) in seen:
            continue
        if k:
            seen.add(k.group(1))
        lines.append(line)
    return "\n".join(lines)


if mode == "res":
    out = os.path.join(top, "aar-res")
    shutil.rmtree(out, ignore_errors=True)
    dirs = []
    for a, pkg, z in aars():
        if not pkg or pkg.startswith(("android.support", "android.arch", "com.android.databinding")) and pkg != "android.support.v7.appcompat":
            continue
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if pkg == "android.support.v7.appcompat":  # drawables only; where androidx has the same name, its own (earlier -S) wins
            names = [n for n in names if n.startswith("res/drawable")]
        if not names:
            continue
        d = os.path.join(out, a[:-4])
        for n in names:
            data = z.read(n)
            if n.endswith(".xml") and "/values" in n:
                text = data.decode("utf-8")
                text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                # a framework attr is only referred to, never given a format again
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                text = re.sub(r"<declare-styleable[\s\S]*?</declare-styleable>", dedupe, text)
                data = text.encode("utf-8")
            p = os.path.join(d, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(data)
        dirs.append(os.path.join(d, "res"))
    print(" ".join("-S " + x for x in dirs))
elif mode == "r":
    text = open(APP_R).read()
    kinds = re.findall(r"public static final class (\w+) \{", text)
    open(APP_R, "w").write(text.replace("public static final class ", "public static class "))
    for a, pkg, z in aars():
        if not pkg:
            continue
        d = os.path.join(top, "generated-sources", "r", *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        body = "".join(f"    public static class {k} extends com.lanvenex.video.R.{k} {{\n    }}\n" for k in kinds)
        with open(os.path.join(d, "R.java"), "w") as f:
            f.write(f"/* Made by tools/aar-res.py: the merged resources' ids, under this library's name. */\n"
                    f"package {pkg};\n\npublic final class R {{\n{body}}}\n")
