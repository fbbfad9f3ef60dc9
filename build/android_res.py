#!/usr/bin/env python3
"""Links the Android resources with Debian's aapt, run by Maven in generate-sources.

Unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes go to
target/classes (where javac and surefire see them), its res/ is rewritten into a form aapt 1
reads. Then aapt links src/main/res with them against framework-res.apk, writing R.java for the
app and for every library into target/generated-sources/r and the resource apk that Robolectric
reads (named in com/android/tools/test_config.properties on the test class path).

Usage: android_res.py <project dir> <target dir> <framework-res.apk>
"""
import filecmp
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

project, target, framework = sys.argv[1:4]
aars = os.path.join(target, 'aars')
unpacked = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
os.makedirs(classes, exist_ok=True)


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.startswith('META-INF/') or name.endswith('/'):
                continue
            jar.extract(name, dest)


def rewrite_res(src, dest):
    """Copies one library's res/ and rewrites what aapt 1 does not read."""
    macros = {}
    for path in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for name, body in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(path, encoding='utf-8').read(), re.S):
            macros[name] = body.strip()
    for folder in os.listdir(src):
        version = re.search(r'-v(\d+)', folder)
        if version and int(version.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for file in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, file)
            out = os.path.join(dest, folder, file)
            if not file.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
            text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
                text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(out, 'w', encoding='utf-8').write(text)


packages = []
res_dirs = []
for aar in sorted(glob.glob(os.path.join(aars, '*.aar'))):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(unpacked, name)
    stamp = os.path.join(dest, '.done')
    if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(os.path.join(dest, 'raw'))
        raw = os.path.join(dest, 'raw')
        for jar in [os.path.join(raw, 'classes.jar')] + glob.glob(os.path.join(raw, 'libs', '*.jar')):
            if os.path.exists(jar):
                extract_jar(jar, os.path.join(dest, 'classes'))
        if os.path.isdir(os.path.join(raw, 'res')):
            rewrite_res(os.path.join(raw, 'res'), os.path.join(dest, 'res'))
        open(stamp, 'w').close()
    if os.path.isdir(os.path.join(dest, 'classes')):
        shutil.copytree(os.path.join(dest, 'classes'), classes, dirs_exist_ok=True)
    raw = os.path.join(dest, 'raw')
    r_txt = os.path.join(raw, 'R.txt')
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        manifest = open(os.path.join(raw, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    if os.path.isdir(os.path.join(dest, 'res')):
        res_dirs.append(os.path.join(dest, 'res'))

generated = os.path.join(target, 'r-new')
shutil.rmtree(generated, ignore_errors=True)
os.makedirs(generated)
apk = os.path.join(target, 'resources.ap_')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(project, 'src/main/AndroidManifest.xml'), '-I', framework,
           '-S', os.path.join(project, 'src/main/res')]
for res in res_dirs:
    command += ['-S', res]
command += ['--extra-packages', ':'.join(sorted(set(packages))), '-J', generated, '-F', apk]
subprocess.run(command, check=True)

# Core's bytecode reads ColorStateListItem_android_lStar on SDK 31+, an attribute that aapt 1
# cannot link: it gets the value of ColorStateListItem_lStar.
r_dir = os.path.join(target, 'generated-sources', 'r')
for path in glob.glob(os.path.join(generated, '**', 'R.java'), recursive=True):
    text = open(path, encoding='utf-8').read()
    text = re.sub(r'(public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\w+);)',
                  r'\1\n        public static final int ColorStateListItem_android_lStar=\2;', text)
    open(path, 'w', encoding='utf-8').write(text)
    out = os.path.join(r_dir, os.path.relpath(path, generated))
    if not os.path.exists(out) or not filecmp.cmp(path, out, shallow=False):
        os.makedirs(os.path.dirname(out), exist_ok=True)
        shutil.copyfile(path, out)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as properties:
    properties.write('android_resource_apk=' + os.path.abspath(apk) + '\n')
