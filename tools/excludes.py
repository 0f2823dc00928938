#!/usr/bin/env python3
"""Keeps pom.xml's compiler excludes: the files of src/main/java that don't compile yet.

  tools/excludes.py            recompute from scratch: drop every file javac reports an error in, until the rest compiles
  tools/excludes.py --check    compile what is in the build once, errors printed
  tools/excludes.py --errors PREFIX...   compile the build plus the excluded files under each PREFIX
                               (paths under src/main/java), and print only those files' errors
  tools/excludes.py --all-errors PREFIX...   compile every file, excluded or not, and print only the
                               errors of the files under each PREFIX
Each run first runs tools/prepare-android.sh (R from src/main/res, AAR classes, native stubs).
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, "pom.xml")
SRC = "src/main/java/"
BEGIN, END = "<!-- EXCLUDES-BEGIN", "<!-- EXCLUDES-END"


def classpath():
    cp = os.path.join(ROOT, "target", "cp.txt")
    if not os.path.exists(cp) or os.path.getmtime(cp) < os.path.getmtime(POM):
        subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + cp],
                       cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    return open(cp).read().strip() + os.pathsep + os.path.join(ROOT, "target", "aar-classes")


ROOTS = (SRC, "stubs/lib/")  # source roots whose files can be left out (the excludes match in every root)


def in_root(rel):
    return next((rel[len(r):] for r in ROOTS if rel.startswith(r)), None)


def sources(excluded):
    out = []
    for base in ROOTS + ("target/generated-sources/r/",):
        for d, _, fs in os.walk(os.path.join(ROOT, base)):
            for f in fs:
                if f.endswith(".java"):
                    rel = os.path.relpath(os.path.join(d, f), ROOT)
                    if in_root(rel) not in excluded:
                        out.append(rel)
    return sorted(out)


def javac(excluded, cp):
    with tempfile.TemporaryDirectory() as tmp:
        arg = os.path.join(tmp, "files")
        open(arg, "w").write("\n".join(sources(excluded)))
        return subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "-proc:none", "-encoding", "UTF-8",
                               "--release", "17", "-cp", cp, "-d", tmp, "@" + arg],
                              cwd=ROOT, capture_output=True, text=True)


def compile_errors(excluded, cp, show=False):
    r = javac(excluded, cp)
    r.stderr = re.sub(r"\x1b\[[0-9;]*m", "", r.stderr)
    if show:
        sys.stdout.write(r.stdout + r.stderr)
    files = set(re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M))
    return files, r.returncode


def read_pom():
    text = open(POM).read()
    a, b = text.index(BEGIN), text.index(END)
    a = text.index("\n", a) + 1
    return text, a, b, set(re.findall(r"<exclude>\*\*/(.*?)</exclude>", text[a:b]))


def write_pom(excluded):
    text, a, b, _ = read_pom()
    lines = "".join(f"            <exclude>**/{p}</exclude>\n" for p in sorted(excluded))
    open(POM, "w").write(text[:a] + lines + text[b:])


def main():
    cp = classpath()
    repo = os.path.expanduser("~/.m2/repository")
    subprocess.run(["bash", os.path.join(ROOT, "tools", "prepare-android.sh"), repo], check=True)
    if "--check" in sys.argv:
        _, _, _, excluded = read_pom()
        print(f"{len(excluded)} files excluded")
        compile_errors(excluded, cp, show=True)
        return
    opt = next((o for o in ("--errors", "--all-errors") if o in sys.argv), None)
    if opt:
        prefixes = tuple(p.rstrip("/") for p in sys.argv[sys.argv.index(opt) + 1:])
        _, _, _, excluded = read_pom()
        excluded = set() if opt == "--all-errors" else {f for f in excluded if not f.startswith(prefixes)}
        r = javac(excluded, cp)
        r.stderr = re.sub(r"\x1b\[[0-9;]*m", "", r.stderr)
        blocks = re.split(r"(?m)^(?=\S+\.java:\d+: )", r.stderr)
        mine = [b for b in blocks if b.startswith(tuple(r + p for r in ROOTS for p in prefixes))]
        sys.stdout.write("".join(mine))
        print(f"{len(mine)} errors in {len({b.split(':')[0] for b in mine})} files under {', '.join(prefixes)}")
        return
    excluded = set()
    while True:
        files, rc = compile_errors(excluded, cp)
        bad = {in_root(f) for f in files if in_root(f)}
        other = {f for f in files if not in_root(f)}
        if other:
            sys.exit("errors outside src/main/java: " + ", ".join(sorted(other)))
        if not bad:
            if rc:
                compile_errors(excluded, cp, show=True)
                sys.exit("javac failed without a file to exclude")
            break
        excluded |= bad
        print(f"excluding {len(bad)} more ({len(excluded)} in all)", flush=True)
    write_pom(excluded)
    print(f"{len(excluded)} files excluded, {len(sources(excluded))} sources compile")


if __name__ == "__main__":
    main()
