#!/usr/bin/env python3
"""Gives attr and anim back the type ids the committed R.java holds, after aapt has linked.

aapt 1 insists that attr is the package's first type (0x7f01xxxx); the committed R.java has anim
at 0x7f01 and attr at 0x7f04. res/values/public.xml therefore pins attr as 0x7f01xxxx and anim as
0x7f04xxxx, with the entry numbers the committed R gives, and this script swaps the two type
bytes back everywhere aapt wrote them:
  - resources.arsc inside the linked resources.ap_: the typeSpec/type chunk ids, the type-name
    pool, every reference and attribute value, style parents and bag keys;
  - every compiled XML file inside resources.ap_ (manifest, layouts, menus, xml, drawables):
    the attribute resource map and the typed attribute values;
  - the R classes aapt generated (TARGET/generated-sources/r and TARGET/r-check).
Then it checks every id of the committed R files that public.xml pins, and every styleable of
theirs that the table declares, against the table; a name there that no code reads may be absent
or numbered by the libraries.

Usage: fix_res_ids.py BASEDIR TARGETDIR
"""
import os
import re
import struct
import sys
import zipfile

A, B = 0x01, 0x04          # attr as aapt numbered it, anim as aapt numbered it
REF_TYPES = {0x01, 0x02, 0x07, 0x08}   # reference, attribute, dynamic reference/attribute


def swap_id(value):
    if (value >> 24) == 0x7f:
        t = (value >> 16) & 0xff
        if t == A:
            return (value & 0xff00ffff) | (B << 16)
        if t == B:
            return (value & 0xff00ffff) | (A << 16)
    return value


def fix_u32(buf, off):
    value = struct.unpack_from('<I', buf, off)[0]
    struct.pack_into('<I', buf, off, swap_id(value))


def fix_res_value(buf, off):
    """Res_value at off: size u16, res0 u8, dataType u8, data u32."""
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def pool_string(buf, pool, index):
    header_size, = struct.unpack_from('<H', buf, pool + 2)
    count, _, flags, strings_start = struct.unpack_from('<IIII', buf, pool + 8)
    assert index < count
    off = struct.unpack_from('<I', buf, pool + header_size + 4 * index)[0]
    p = pool + strings_start + off
    if flags & 0x100:   # UTF-8: char count, byte count, bytes
        p += 2 if buf[p] & 0x80 else 1
        n = buf[p]
        if n & 0x80:
            n = ((n & 0x7f) << 8) | buf[p + 1]
            p += 1
        return bytes(buf[p + 1:p + 1 + n]).decode('utf-8')
    n, = struct.unpack_from('<H', buf, p)
    if n & 0x8000:
        n = ((n & 0x7fff) << 16) | struct.unpack_from('<H', buf, p + 2)[0]
        p += 2
    return bytes(buf[p + 2:p + 2 + 2 * n]).decode('utf-16-le')


def fix_type_chunk(buf, c, header_size):
    flags = buf[c + 9]
    count, entries_start = struct.unpack_from('<II', buf, c + 12)
    if flags & 0x01:
        raise SystemExit('sparse type chunk: not written by aapt 1')
    for i in range(count):
        off = struct.unpack_from('<I', buf, c + header_size + 4 * i)[0]
        if off == 0xffffffff:
            continue
        e = c + entries_start + off
        size, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:          # complex: ResTable_map_entry
            fix_u32(buf, e + 8)      # parent
            n, = struct.unpack_from('<I', buf, e + 12)
            m = e + size
            for _ in range(n):
                fix_u32(buf, m)      # bag key (an attribute, or an array index)
                fix_res_value(buf, m + 4)
                m += 12
        else:
            fix_res_value(buf, e + size)


def fix_arsc(data):
    buf = bytearray(data)
    kind, header_size, total = struct.unpack_from('<HHI', buf, 0)
    assert kind == 0x0002, 'not a resource table'
    pos = header_size
    while pos < total:
        kind, chunk_header, size = struct.unpack_from('<HHI', buf, pos)
        if kind == 0x0200:
            fix_package(buf, pos, chunk_header, size)
        pos += size
    return bytes(buf)


def fix_package(buf, p, header_size, size):
    package_id, = struct.unpack_from('<I', buf, p + 8)
    if package_id != 0x7f:
        return
    type_strings, = struct.unpack_from('<I', buf, p + 268)
    pool = p + type_strings
    names = (pool_string(buf, pool, A - 1), pool_string(buf, pool, B - 1))
    if names != ('attr', 'anim'):
        raise SystemExit('type %d is %r and type %d is %r; expected attr and anim'
                         % (A, names[0], B, names[1]))
    pool_header, = struct.unpack_from('<H', buf, pool + 2)
    index = pool + pool_header
    first, fourth = struct.unpack_from('<I', buf, index + 4 * (A - 1))[0], \
        struct.unpack_from('<I', buf, index + 4 * (B - 1))[0]
    struct.pack_into('<I', buf, index + 4 * (A - 1), fourth)
    struct.pack_into('<I', buf, index + 4 * (B - 1), first)

    # Type chunks: swap the ids, fix the values, and keep the groups in rising id order.
    pos = p + header_size
    end = p + size
    head_end = None
    groups = []
    while pos < end:
        kind, chunk_header, chunk_size = struct.unpack_from('<HHI', buf, pos)
        if kind in (0x0202, 0x0201):
            if head_end is None:
                head_end = pos
            type_id = buf[pos + 8]
            if type_id in (A, B):
                buf[pos + 8] = B if type_id == A else A
            if kind == 0x0201:
                fix_type_chunk(buf, pos, chunk_header)
            if kind == 0x0202:
                groups.append([buf[pos + 8], bytearray()])
            groups[-1][1] += buf[pos:pos + chunk_size]
        elif head_end is not None:
            groups.append([0x100 + len(groups), bytearray(buf[pos:pos + chunk_size])])
        pos += chunk_size
    if head_end is not None:
        ordered = b''.join(bytes(g[1]) for g in sorted(groups, key=lambda g: g[0]))
        assert len(ordered) == end - head_end
        buf[head_end:end] = ordered


def fix_xml(data):
    buf = bytearray(data)
    kind, header_size, total = struct.unpack_from('<HHI', buf, 0)
    if kind != 0x0003:
        return data
    pos = header_size
    while pos < total:
        kind, chunk_header, size = struct.unpack_from('<HHI', buf, pos)
        if kind == 0x0180:                       # resource map
            for off in range(pos + chunk_header, pos + size, 4):
                fix_u32(buf, off)
        elif kind == 0x0102:                     # start element
            ext = pos + chunk_header
            start, attr_size, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                fix_res_value(buf, ext + start + i * attr_size + 12)
        elif kind == 0x0104:                     # CDATA
            fix_res_value(buf, pos + chunk_header + 4)
        pos += size
    return bytes(buf)


def fix_apk(path):
    with zipfile.ZipFile(path) as z:
        entries = [(info, z.read(info.filename)) for info in z.infolist()]
    out = path + '.tmp'
    with zipfile.ZipFile(out, 'w') as z:
        for info, data in entries:
            if info.filename == 'resources.arsc':
                data = fix_arsc(data)
            elif info.filename.endswith('.xml'):
                data = fix_xml(data)
            z.writestr(info, data, compress_type=info.compress_type)
    os.replace(out, path)


def fix_java(folder):
    pattern = re.compile(r'0x7f0([14])([0-9a-fA-F]{4})\b')
    for root, _, files in os.walk(folder):
        for name in files:
            if not name.endswith('.java'):
                continue
            path = os.path.join(root, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            fixed = pattern.sub(lambda m: '0x7f0%s%s' % ('4' if m.group(1) == '1' else '1',
                                                         m.group(2)), text)
            if fixed != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(fixed)


def read_ids(path, hex_ids):
    ids = {}
    kind = None
    number = r'(0x[0-9a-fA-F]+)' if hex_ids else r'(-?\d+)'
    with open(path, encoding='utf-8') as f:
        for line in f:
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.search(r'static final int (\w+)\s*=\s*%s\s*;' % number, line)
            if m and kind != 'styleable':
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def check(base, target):
    linked = read_ids(os.path.join(target, 'r-check', 'R.java'), True)
    with open(os.path.join(target, 'r-check', 'R.java'), encoding='utf-8') as f:
        styleables = set(re.findall(r'int\[\]\s+(\w+)\s*=', f.read()))
    with open(os.path.join(base, 'src', 'main', 'res', 'values', 'public.xml'), encoding='utf-8') as f:
        pinned = {(kind, name.replace('.', '_'))
                  for kind, name in re.findall(r'<public type="(\w+)" name="([\w.]+)"', f.read())}
    bad = []
    compared = 0
    for r_file in ('src/main/java/net/ralvivan/directchat/R.java',
                   'src/main/java/com/flipkart/chatheads/R.java'):
        for key, value in read_ids(os.path.join(base, r_file), False).items():
            if key in linked and key in pinned:
                compared += 1
                if linked[key] != value & 0xffffffff:
                    bad.append('%s/%s: committed 0x%08x, linked 0x%08x'
                               % (key[0], key[1], value & 0xffffffff, linked[key]))
        with open(os.path.join(base, r_file), encoding='utf-8') as f:
            text = f.read()
        attrs = {v for (kind, _), v in linked.items() if kind == 'attr'}
        for name, body in re.findall(r'int\[\]\s+(\w+)\s*=\s*\{([^}]*)\}', text):
            if name not in styleables:
                continue
            for value in (int(v) & 0xffffffff for v in re.findall(r'-?\d+', body)):
                compared += 1
                if (value >> 24) == 0x7f and value not in attrs:
                    bad.append('styleable %s: 0x%08x is no attribute of the linked table'
                               % (name, value))
    if bad:
        raise SystemExit('ids that differ from the committed R:\n  ' + '\n  '.join(bad))
    print('fix_res_ids: %d committed ids match the linked table' % compared)


def main():
    base, target = sys.argv[1:3]
    fix_apk(os.path.join(target, 'resources.ap_'))
    fix_java(os.path.join(target, 'generated-sources', 'r'))
    fix_java(os.path.join(target, 'r-check'))
    check(base, target)


main()
