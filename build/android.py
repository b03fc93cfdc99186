#!/usr/bin/env python3
"""The Android build steps that Maven has no plugin for, run by the POMs through maven-antrun-plugin.

  android.py unpack TARGET
      Unzips each AAR in TARGET/aar-files into TARGET/aars/<group.artifact>/ (res/ rewritten for Debian's
      aapt 1, AndroidManifest.xml, R.txt) and merges its classes.jar and libs/*.jar into TARGET/classes.
  android.py resources MAIN AARS ANDROID_ALL_JAR TARGET
      Compiles MAIN/res with every library's res/ through aapt into TARGET/resources.ap_, writes R for the
      app and for every library package (only the symbols of its R.txt, values from the app's R),
      BuildConfig, and Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = 'se.caldevio.android'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Framework attributes newer than aapt's API 29 framework that library resources use; they and the
# system colours (@android:color/system_*) get their ids from android-all 15, in a tiny extra package
# named "android" that aapt takes as a second -I.
NEWER_ATTRS = ['lStar', 'windowSplashScreenAnimatedIcon', 'windowSplashScreenAnimationDuration',
               'windowSplashScreenBackground', 'windowSplashScreenIconBackgroundColor']


def unpack(target):
    classes = os.path.join(target, 'classes')
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(target, 'aar-files', '*.aar'))):
        name = os.path.basename(aar)[:-len('.aar')]
        out = os.path.join(target, 'aars', name)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + sorted(glob.glob(os.path.join(out, 'libs', '*.jar'))):
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.infolist():
                    if entry.is_dir():
                        continue
                    path = entry.filename
                    if path.startswith('META-INF/') and path.endswith('.kotlin_module'):
                        # two AARs may ship the same module file name; each keeps its own
                        path = 'META-INF/%s_%s' % (name, os.path.basename(path))
                    dest = os.path.join(classes, path)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with z.open(entry) as src, open(dest, 'wb') as dst:
                        shutil.copyfileobj(src, dst)
    rewrite_res(glob.glob(os.path.join(target, 'aars', '*', 'res')))


def rewrite_res(res_dirs):
    """Rewrites what aapt 1 rejects in today's library resources into forms of the same meaning."""
    files = [f for d in res_dirs for f in glob.glob(os.path.join(d, '*', '*.xml'))]
    macros = {}
    for f in files:
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', read(f)):
                macros[m.group(1)] = m.group(2)
    for f in files:
        text = original = read(f)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr( format="[^"]*")? name="(android:[^"]+)"( format="[^"]*")?', r'<attr name="\2"', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
            text = re.sub(r'<dimen name="([^"]+)">\s*([-\d.]+)\s*</dimen>',
                          r'<item type="dimen" format="float" name="\1">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            with open(f, 'w', encoding='utf-8') as out:
                out.write(text)


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def newer_framework(target, res_dirs, android_all):
    """Builds the extra "android" package that holds the newer attributes and colours under their real ids."""
    colours = set()
    for f in (f for d in res_dirs for f in glob.glob(os.path.join(d, '*', '*.xml'))):
        colours.update(re.findall(r'@android:color/(system_\w+)', read(f)))
    ids = {}
    for kind in ('attr', 'color'):
        listing = subprocess.run(['javap', '-cp', android_all, '-constants', 'android.R$' + kind],
                                 check=True, capture_output=True, text=True).stdout
        ids[kind] = dict(re.findall(r'int (\w+) = (\d+);', listing))
    work = os.path.join(target, 'android-newer')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(os.path.join(work, 'res', 'values'))
    with open(os.path.join(work, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    lines = []
    for name in NEWER_ATTRS:
        lines.append('<attr name="%s" format="float|color|reference"/>' % name)
        lines.append('<public type="attr" name="%s" id="0x%08x"/>' % (name, int(ids['attr'][name])))
    for name in sorted(colours):
        lines.append('<color name="%s">#ff000000</color>' % name)
        lines.append('<public type="color" name="%s" id="0x%08x"/>' % (name, int(ids['color'][name])))
    with open(os.path.join(work, 'res', 'values', 'values.xml'), 'w') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(lines))
    apk = os.path.join(work, 'android-newer.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(work, 'AndroidManifest.xml'),
                    '-I', FRAMEWORK, '-S', os.path.join(work, 'res'), '-F', apk], check=True)
    return apk


def resources(main, aars, android_all, target):
    generated = os.path.join(target, 'generated-sources', 'android')
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    libraries = [d for d in sorted(glob.glob(os.path.join(aars, '*'))) if os.path.isdir(d)]
    res_dirs = [os.path.join(d, 'res') for d in libraries if os.path.isdir(os.path.join(d, 'res'))]
    manifest = os.path.join(main, 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', manifest, '-I', FRAMEWORK, '-I', newer_framework(target, res_dirs, android_all),
               '-J', generated, '-F', apk, '-S', os.path.join(main, 'res')]
    for d in res_dirs:
        command += ['-S', d]
    if os.path.isdir(os.path.join(main, 'assets')):
        command += ['-A', os.path.join(main, 'assets')]
    if subprocess.run(command).returncode:
        sys.exit('aapt failed')
    app_r = parse_r(read(os.path.join(generated, *APP_PACKAGE.split('.'), 'R.java')))
    write_library_r(libraries, app_r, generated)
    write_java(generated, APP_PACKAGE, 'BuildConfig',
               'public final class BuildConfig {\n'
               '  public static final String APPLICATION_ID = "%s";\n}\n' % APP_PACKAGE)
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (os.path.abspath(manifest), os.path.abspath(apk), APP_PACKAGE))


def parse_r(source):
    """The app's R.java as {class: {field: value text}}; arrays keep their braces."""
    source = re.sub(r'/\*.*?\*/', '', source, flags=re.S)
    symbols = {}
    for cls in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', source, re.S):
        fields = symbols.setdefault(cls.group(1), {})
        for m in re.finditer(r'public static final int(\[\])? (\w+)\s*=\s*(\{.*?\}|[^;]+);', cls.group(2), re.S):
            fields[m.group(2)] = (bool(m.group(1)), ' '.join(m.group(3).split()))
    return symbols


def write_library_r(libraries, app_r, generated):
    """One R per library package with the symbols of its R.txt, so that its classes find theirs."""
    packages = {}
    for d in libraries:
        r_txt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not (os.path.exists(r_txt) and os.path.exists(manifest)):
            continue
        package = re.search(r'package="([^"]+)"', read(manifest)).group(1)
        wanted = packages.setdefault(package, {})
        for line in read(r_txt).splitlines():
            parts = line.split()
            if len(parts) >= 3:
                wanted.setdefault(parts[1], set()).add(parts[2])
    for package, wanted in packages.items():
        if package == APP_PACKAGE or not wanted:
            continue
        body = ['public final class R {']
        for cls in sorted(wanted):
            body.append('  public static final class %s {' % cls)
            for name in sorted(wanted[cls]):
                if name in app_r.get(cls, {}):
                    array, value = app_r[cls][name]
                    body.append('    public static final int%s %s = %s;' % ('[]' if array else '', name, value))
            body.append('  }')
        body.append('}')
        write_java(generated, package, 'R', '\n'.join(body) + '\n')


def write_java(generated, package, name, body):
    folder = os.path.join(generated, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name + '.java'), 'w') as f:
        f.write('package %s;\n\n%s' % (package, body))


if __name__ == '__main__':
    if sys.argv[1] == 'unpack':
        unpack(sys.argv[2])
    elif sys.argv[1] == 'resources':
        resources(*sys.argv[2:6])
    else:
        sys.exit(__doc__)
