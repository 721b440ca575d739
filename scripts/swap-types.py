#!/usr/bin/env python3
"""Swaps two resource type ids of package 0x7f in aapt's output.

aapt 1 insists that attr is the package's first type (id 1), while the R classes in the sources,
made by a newer tool, give anim id 1 and attr id 3. The build runs aapt on a copy of public.xml
with the two swapped, then this script swaps them back everywhere aapt wrote them: the
resources.arsc and every compiled XML file of the packaged resources, and the generated R.java files.

Usage: swap-types.py A B resources.ap_ gen-dir
"""
import os, re, struct, sys, zipfile

A, B = int(sys.argv[1], 0), int(sys.argv[2], 0)
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def fix(rid):
    if rid >> 24 == 0x7f and (rid >> 16) & 0xff in (A, B):
        t = B if (rid >> 16) & 0xff == A else A
        return (rid & 0xff00ffff) | (t << 16)
    return rid


def patch_u32(buf, off):
    struct.pack_into('<I', buf, off, fix(struct.unpack_from('<I', buf, off)[0]))


def patch_value(buf, off):
    # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        patch_u32(buf, off + 4)


def patch_type_chunk(buf, start):
    header_size, = struct.unpack_from('<H', buf, start + 2)
    entry_count, entries_start = struct.unpack_from('<II', buf, start + 12)
    for i in range(entry_count):
        off, = struct.unpack_from('<I', buf, start + header_size + 4 * i)
        if off == 0xffffffff:
            continue
        e = start + entries_start + off
        size, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:  # complex: a bag with a parent and (name, value) pairs
            patch_u32(buf, e + 8)
            count, = struct.unpack_from('<I', buf, e + 12)
            m = e + size
            for _ in range(count):
                patch_u32(buf, m)
                patch_value(buf, m + 4)
                m += 12
        else:
            patch_value(buf, e + size)


def patch_arsc(data):
    buf = bytearray(data)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:  # package
            pkg_id, = struct.unpack_from('<I', buf, pos + 8)
            if pkg_id == 0x7f:
                type_strings, = struct.unpack_from('<I', buf, pos + 8 + 4 + 256)
                sp = pos + type_strings
                # The type names are indexed by id - 1: swap the two offsets.
                offs = sp + struct.unpack_from('<H', buf, sp + 2)[0]
                a, b = offs + 4 * (A - 1), offs + 4 * (B - 1)
                va, vb = struct.unpack_from('<I', buf, a)[0], struct.unpack_from('<I', buf, b)[0]
                struct.pack_into('<I', buf, a, vb)
                struct.pack_into('<I', buf, b, va)
            p = pos + hsize
            while p < pos + csize:
                t, h, s = struct.unpack_from('<HHI', buf, p)
                if pkg_id == 0x7f and t in (0x0201, 0x0202):
                    if buf[p + 8] in (A, B):
                        buf[p + 8] = B if buf[p + 8] == A else A
                if t == 0x0201:
                    patch_type_chunk(buf, p)
                p += s
        pos += csize
    return bytes(buf)


def patch_xml(data):
    buf = bytearray(data)
    if struct.unpack_from('<H', buf, 0)[0] != 0x0003:
        return data
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:  # resource map: the attribute ids of the attribute names
            for off in range(pos + hsize, pos + csize, 4):
                patch_u32(buf, off)
        elif ctype == 0x0102:  # start element
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                patch_value(buf, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:  # CDATA
            patch_value(buf, pos + hsize + 4)
        pos += csize
    return bytes(buf)


def main():
    ap, gen = sys.argv[3], sys.argv[4]
    tmp = ap + '.tmp'
    with zipfile.ZipFile(ap) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = patch_arsc(data)
            elif info.filename.endswith('.xml'):
                data = patch_xml(data)
            zout.writestr(info, data)
    os.replace(tmp, ap)
    pattern = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (A, B))
    for root, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(root, f)
            text = open(path).read()
            text = pattern.sub(lambda m: '0x7f%02x%s' % (B if int(m.group(1), 16) == A else A, m.group(2)), text)
            open(path, 'w').write(text)


if __name__ == '__main__':
    main()
