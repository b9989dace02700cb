#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources), run as: android_build.py BUILD_DIR

1. Links the sources of src/main/java and stubs/src/main/java, less tools/build-excludes.txt, into BUILD_DIR/sources.
2. Unpacks the AARs that Maven copied to BUILD_DIR/aars/{main,test}: their classes.jar and libs/*.jar go into
   BUILD_DIR/classes (or test-classes), where kotlinc, javac and surefire see them.
3. Rewrites copies of the libraries' res/ for Debian's aapt 1 and API-29 framework-res.apk, links them with
   src/main/res into BUILD_DIR/resources.ap_, and writes R.java for the app's packages and for each library's.
4. Writes Robolectric's com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1])
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.cysavia.tv'
EXTRA_PACKAGES = ['com.syveria.android.tv', 'com.syveria.resources']
# R classes that are committed code, not generated
KEPT_R = {'com.syveria.android.sdk'}
MAX_API = 29


def link_sources():
    out = os.path.join(BUILD, 'sources')
    shutil.rmtree(out, ignore_errors=True)
    excludes = set()
    ex = os.path.join(ROOT, 'tools', 'build-excludes.txt')
    if os.path.exists(ex):
        excludes = {l.strip() for l in open(ex) if l.strip() and not l.startswith('#')}
    for src in ('src/main/java', 'stubs/src/main/java'):
        base = os.path.join(ROOT, src)
        for d, _, files in os.walk(base):
            for f in files:
                if not f.endswith(('.kt', '.java')):
                    continue
                p = os.path.join(d, f)
                rel = os.path.relpath(p, ROOT)
                if rel in excludes or any(rel.startswith(e.rstrip('/') + '/') for e in excludes if e.endswith('/')):
                    continue
                target = os.path.join(out, os.path.relpath(p, base))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                os.symlink(p, target)


def unpack_aars(kind, classes_dir):
    aars = os.path.join(BUILD, 'aars', kind)
    libs = []
    if not os.path.isdir(aars):
        return libs
    for f in sorted(os.listdir(aars)):
        if not f.endswith('.aar'):
            continue
        name = f[:-4]
        dest = os.path.join(BUILD, 'aar', name)
        stamp = os.path.join(dest, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, f)) as z:
                z.extractall(dest)
            os.makedirs(classes_dir, exist_ok=True)
            jars = [os.path.join(dest, 'classes.jar')]
            if os.path.isdir(os.path.join(dest, 'libs')):
                jars += [os.path.join(dest, 'libs', j) for j in os.listdir(os.path.join(dest, 'libs')) if j.endswith('.jar')]
            for j in jars:
                if os.path.exists(j):
                    with zipfile.ZipFile(j) as z:
                        for n in z.namelist():
                            if not n.startswith('META-INF/') or n.startswith('META-INF/services/') or n.endswith('.kotlin_module'):
                                z.extract(n, classes_dir)
            open(stamp, 'w').close()
        libs.append(dest)
    return libs


def framework_names():
    cache = os.path.join(BUILD, 'framework-names.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+):', out)))
        open(cache, 'w').write('\n'.join(names))
    return set(open(cache).read().split())


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def rewrite_resources(lib, fw, referenced_ids):
    """Copies lib/res into BUILD/libres/<name>/res, in the forms aapt 1 and API 29 accept."""
    src = os.path.join(lib, 'res')
    dest = os.path.join(BUILD, 'libres', os.path.basename(lib), 'res')
    shutil.rmtree(dest, ignore_errors=True)
    macros = {}
    # macros first (aapt2 only): their values replace @macro/ references
    for d in os.listdir(src):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(src, d)):
                t = open(os.path.join(src, d, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', t):
                    macros[m.group(1)] = m.group(2).strip()

    def bad_android(name):
        return name not in fw

    for d in os.listdir(src):
        q = re.search(r'-v(\d+)(?:-|$)', d)
        if q and int(q.group(1)) > MAX_API:
            continue
        outd = os.path.join(dest, 'xml' if d.startswith('navigation') else d)
        os.makedirs(outd, exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            p = os.path.join(src, d, f)
            if not f.endswith('.xml'):
                shutil.copy(p, os.path.join(outd, f))
                continue
            t = open(p, encoding='utf-8').read()
            t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', t)
            for _ in range(3):
                t = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>',
                       lambda m: '<item name="%s" type="dimen" format="float">%s</item>' % (m.group(1), float(m.group(2)) / 100), t)
            # format on <attr name="android:..."> is aapt2 syntax
            t = re.sub(r'<attr\s[^>]*name="android:\w+"[^>]*>',
                       lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), t)
            # items / attributes that name framework resources newer than API 29
            t = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                       lambda m: '' if bad_android('attr/' + m.group(1)) else m.group(0), t, flags=re.S)
            t = re.sub(r'<item name="android:(\w+)"[^>]*/>',
                       lambda m: '' if bad_android('attr/' + m.group(1)) else m.group(0), t)
            t = re.sub(r'<attr name="android:(\w+)"\s*/>',
                       lambda m: '' if bad_android('attr/' + m.group(1)) else m.group(0), t)
            t = re.sub(r'\s(android:\w+)="[^"]*"',
                       lambda m: '' if bad_android('attr/' + m.group(1)[8:]) and m.group(1) != 'android:xmlns' else m.group(0), t)
            t = re.sub(r'<item name="(\w+)"[^>]*>\s*[?@]android:(?:attr/)?(\w+/?\w*)\s*</item>',
                       lambda m: m.group(0) if ('/' in m.group(2) and not bad_android(m.group(2))) or
                       ('/' not in m.group(2) and not bad_android('attr/' + m.group(2))) else '', t)
            for m in re.finditer(r'@id/([\w.]+)', t):
                referenced_ids.add(m.group(1))
            open(os.path.join(outd, f), 'w', encoding='utf-8').write(t)
    return os.path.dirname(dest)


def read_rtxt(path):
    """{(type, name): value} and {styleable: [ids]} from an R.txt"""
    values, arrays = {}, {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, typ, name, val = parts
        if kind == 'int[]':
            arrays[name] = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', val)]
        else:
            values[(typ, name)] = val.strip()
    return values, arrays


def write_library_r(pkg, rtxt, app_values, out_dir):
    values, arrays = read_rtxt(rtxt)
    lines = ['package %s;' % pkg, '', 'public final class R {']
    by_type = {}
    for (typ, name), val in values.items():
        by_type.setdefault(typ, []).append(name)
    for typ in sorted(by_type):
        lines.append('  public static final class %s {' % typ)
        if typ == 'styleable':
            for sname in sorted(arrays):
                index_names = sorted(((int(values[('styleable', n)]), n[len(sname) + 1:])
                                      for n in by_type['styleable'] if n.startswith(sname + '_')
                                      and int(values[('styleable', n)]) < len(arrays[sname])
                                      and n[len(sname) + 1:] and
                                      not any(n.startswith(o + '_') and len(o) > len(sname) for o in arrays)))
                entries = []
                for idx, attr in index_names:
                    orig = arrays[sname][idx]
                    if orig >> 24 == 1:
                        entries.append((orig, attr))
                    else:
                        v = app_values.get(('attr', attr))
                        entries.append((int(v, 16) if v else 0x7fffffff, attr))
                entries.sort()
                lines.append('    public static int[] %s = { %s };' % (sname, ', '.join('0x%08x' % e[0] for e in entries)))
                for i, (_, attr) in enumerate(entries):
                    lines.append('    public static int %s_%s = %d;' % (sname, attr, i))
        else:
            for name in sorted(by_type[typ]):
                v = app_values.get((typ, name), '0')
                lines.append('    public static int %s = %s;' % (name, v))
        lines.append('  }')
    lines.append('}')
    d = os.path.join(out_dir, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')


def main():
    link_sources()
    libs = unpack_aars('main', os.path.join(BUILD, 'classes'))
    unpack_aars('test', os.path.join(BUILD, 'test-classes'))
    fw = framework_names()
    referenced_ids = set()
    res_libs = [l for l in libs if os.path.isdir(os.path.join(l, 'res'))]
    # libraries that build on others take precedence over them
    order = ['material', 'media3-ui', 'preference', 'appcompat']
    res_libs.sort(key=lambda l: next((i for i, o in enumerate(order) if os.path.basename(l).startswith(o + '-')), len(order)))
    rewritten = [rewrite_resources(l, fw, referenced_ids) for l in res_libs]
    ids_dir = os.path.join(BUILD, 'libres', '_ids', 'res', 'values')
    os.makedirs(ids_dir, exist_ok=True)
    open(os.path.join(ids_dir, 'ids.xml'), 'w').write(
        '<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(referenced_ids)))
    gen = os.path.join(BUILD, 'sources')
    symbols = os.path.join(BUILD, 'rsymbols')
    os.makedirs(symbols, exist_ok=True)
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--extra-packages', ':'.join(EXTRA_PACKAGES), '-M', manifest, '-I', FRAMEWORK,
           '-J', gen, '-F', os.path.join(BUILD, 'resources.ap_'), '--output-text-symbols', symbols,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for r in rewritten:
        cmd += ['-S', os.path.join(r, 'res')]
    cmd += ['-S', os.path.dirname(ids_dir)]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    app_values, _ = read_rtxt(os.path.join(symbols, 'R.txt'))
    done = {APP_PACKAGE, *EXTRA_PACKAGES, *KEPT_R}
    for l in libs:
        m = os.path.join(l, 'AndroidManifest.xml')
        rt = os.path.join(l, 'R.txt')
        pkg = manifest_package(m) if os.path.exists(m) else None
        if pkg and pkg not in done and os.path.exists(rt) and os.path.getsize(rt):
            write_library_r(pkg, rt, app_values, gen)
            done.add(pkg)
    for kept in KEPT_R:
        shutil.rmtree(os.path.join(gen, *kept.split('.'), 'R.java'), ignore_errors=True)
    cfg = os.path.join(BUILD, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    open(os.path.join(cfg, 'test_config.properties'), 'w').write(
        'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' % (
            manifest, os.path.join(BUILD, 'resources.ap_'), assets, APP_PACKAGE))


if __name__ == '__main__':
    main()
