#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied and links the resources with Debian's aapt.

Usage: link-res.py BASEDIR AARDIR TARGETDIR

Each AAR's classes.jar (and libs/*.jar) is unpacked into TARGETDIR/classes, where javac, kotlinc
and surefire find it. Each AAR's res/ gets a small preparation pass that aapt (API 29) needs,
then aapt links the app's res/ with them into TARGETDIR/resources.ap_ and writes the libraries'
R classes to TARGETDIR/generated-sources/r. The app's own R.java stays as committed: aapt's copy
of it is moved aside to TARGETDIR/r-check for comparison. Robolectric finds the linked resources
through com/android/tools/test_config.properties in TARGETDIR/classes.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'net.ralvivan.directchat'

base, aar_dir, target = sys.argv[1:4]


def newest(*paths):
    times = [0]
    for path in paths:
        for folder, _, files in os.walk(path):
            times += [os.path.getmtime(os.path.join(folder, name)) for name in files]
        if os.path.isfile(path):
            times.append(os.path.getmtime(path))
    return max(times)


apk = os.path.join(target, 'resources.ap_')
if os.path.exists(apk) and os.path.getmtime(apk) > newest(os.path.join(base, 'src', 'main', 'res'),
                                                             os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
                                                             aar_dir, __file__):
    sys.exit(0)
classes = os.path.join(target, 'classes')
libres = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'r')
os.makedirs(classes, exist_ok=True)
shutil.rmtree(libres, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)


def unpack_jar(data):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('.class') or (not name.endswith('/') and not name.startswith('META-INF/')):
                jar.extract(name, classes)


def api_level(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


macros = {}
packages = []
res_dirs = []
for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        names = z.namelist()
        for name in names:
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                unpack_jar(z.read(name))
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            continue
        out = os.path.join(libres, aar[:-4])
        for name in res:
            folder = name.split('/')[1]
            if api_level(folder) >= 30:
                continue
            z.extract(name, out)
        packages.append(package)
        res_dirs.append(os.path.join(out, 'res'))


def prepare_values(text):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
        macros[name] = value.strip()
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<dimen name="[^"]+">)\s*-?\d+(\.\d+)?%\s*(</dimen>)', r'\g<1>0dp\3', text)

    def styleable(m):
        seen = set()
        body = []
        for attr in re.findall(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            name = re.search(r'name="([^"]+)"', attr).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith('android:'):
                attr = re.sub(r'\s*format="[^"]*"', '', attr)
            body.append(attr)
        return m.group(1) + '\n'.join(body) + '</declare-styleable>'

    return re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)


def prepare_file(path, values):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    if values:
        text = prepare_values(text)
    else:
        text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    text = re.sub(r'<item[^>]*android:lStar[^>]*>[^<]*</item>', '', text)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


xml_files = []
for res in res_dirs:
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            if name.endswith('.xml'):
                path = os.path.join(res, folder, name)
                prepare_file(path, folder.startswith('values'))
                xml_files.append(path)
for path in xml_files:
    with open(path, encoding='utf-8') as f:
        text = f.read()
    replaced = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    if replaced != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(replaced)

manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
           '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    command += ['-S', res]
command += ['--extra-packages', ':'.join(sorted(set(packages))), '-J', gen, '-F', apk]
subprocess.run(command, check=True)

check = os.path.join(target, 'r-check')
shutil.rmtree(check, ignore_errors=True)
os.makedirs(check)
shutil.move(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java'), os.path.join(check, 'R.java'))

config = os.path.join(classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
assets = os.path.join(base, 'src', 'main', 'assets')
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % manifest)
    f.write('android_merged_assets=%s\n' % assets)
    f.write('android_resource_apk=%s\n' % apk)
    f.write('android_custom_package=%s\n' % APP_PACKAGE)

# aapt wants attr as the package's first type; the committed R has anim there. public.xml pins each
# to the other's type id, and this swaps them back in the linked output.
subprocess.run([sys.executable, os.path.join(base, 'tools', 'fix-res-ids.py'), base, target], check=True)
