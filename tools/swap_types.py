#!/usr/bin/env python3
"""Build step after aapt: swaps the resource type ids 0x01 and 0x04 in the packed resources and in the R classes.

aapt 1 insists that attr is type 0x01, while the app's code names anims by number as 0x7f01.... aapt therefore
packs attr as 0x01 and anim as 0x04 (pinned in public.xml), and this swaps the two everywhere an id is stored:
the type chunks and type names of resources.arsc, its references and style keys, the compiled XML files'
attribute maps and references, and the generated R.java files.
Usage: swap_types.py RESOURCES_AP_ R_SOURCE_DIR
"""
import os, re, struct, sys, zipfile

A, B = 0x01, 0x04
REF_TYPES = (1, 2, 7, 8)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (A, B):
        return (v & 0xff00ffff) | ((B if (v >> 16) & 0xff == A else A) << 16)
    return v


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def chunks(buf, start, end):
    while start < end:
        ctype, hsize, size = struct.unpack_from('<HHI', buf, start)
        yield start, ctype, hsize, size
        start += size


def pool_string(buf, pool, i):
    hsize, flags, strings = struct.unpack_from('<H', buf, pool + 2)[0], *struct.unpack_from('<II', buf, pool + 16)
    at = pool + strings + struct.unpack_from('<I', buf, pool + hsize + 4 * i)[0]
    if flags & 0x100:  # UTF-8: char count, byte count (one or two bytes each), bytes
        at += 2 if buf[at] & 0x80 else 1
        n = buf[at] if not buf[at] & 0x80 else ((buf[at] & 0x7f) << 8) | buf[at + 1]
        at += 2 if buf[at] & 0x80 else 1
        return bytes(buf[at:at + n]).decode('utf-8')
    n = struct.unpack_from('<H', buf, at)[0]
    return bytes(buf[at + 2:at + 2 + 2 * n]).decode('utf-16-le')


def fix_type_names(buf, pool):
    names = pool_string(buf, pool, A - 1), pool_string(buf, pool, B - 1)
    if names != ('attr', 'anim'):
        sys.exit('swap_types: types 0x%02x and 0x%02x are %s, not attr and anim' % (A, B, names))
    offs = pool + struct.unpack_from('<H', buf, pool + 2)[0]
    a, b = (struct.unpack_from('<I', buf, offs + 4 * (t - 1))[0] for t in (A, B))
    struct.pack_into('<I', buf, offs + 4 * (A - 1), b)
    struct.pack_into('<I', buf, offs + 4 * (B - 1), a)
    flags = struct.unpack_from('<I', buf, pool + 16)[0]
    struct.pack_into('<I', buf, pool + 16, flags & ~1)  # no longer sorted


def fix_arsc(buf):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    for pkg, ctype, phsize, psize in chunks(buf, hsize, size):
        if ctype != 0x0200:
            continue
        type_strings = pkg + struct.unpack_from('<I', buf, pkg + 8 + 4 + 256)[0]
        fix_type_names(buf, type_strings)
        for c, t, h, s in chunks(buf, pkg + phsize, pkg + psize):
            if t == 0x0202 and buf[c + 8] in (A, B):  # type spec
                buf[c + 8] = B if buf[c + 8] == A else A
            elif t == 0x0201:  # type
                if buf[c + 8] in (A, B):
                    buf[c + 8] = B if buf[c + 8] == A else A
                count, entries = struct.unpack_from('<II', buf, c + 12)
                for i in range(count):
                    off = struct.unpack_from('<I', buf, c + h + 4 * i)[0]
                    if off == 0xffffffff:
                        continue
                    e = c + entries + off
                    esize, flags = struct.unpack_from('<HH', buf, e)
                    if flags & 1:  # a bag: parent, count, then name/value maps
                        fix_u32(buf, e + 8)
                        for m in range(struct.unpack_from('<I', buf, e + 12)[0]):
                            fix_u32(buf, e + esize + 12 * m)
                            fix_value(buf, e + esize + 12 * m + 4)
                    else:
                        fix_value(buf, e + esize)


def fix_xml(buf):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    for c, t, h, s in chunks(buf, hsize, size):
        if t == 0x0180:  # resource map: the ids of the attribute names
            for off in range(c + h, c + s, 4):
                fix_u32(buf, off)
        elif t == 0x0102:  # start element
            ext = c + h
            start, asize, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                fix_value(buf, ext + start + asize * i + 12)
        elif t == 0x0104:  # CDATA
            fix_value(buf, c + h + 4)


def main(apk, rdir):
    with zipfile.ZipFile(apk) as z:
        items = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(apk + '.tmp', 'w') as z:
        for info, data in items:
            buf = bytearray(data)
            if info.filename == 'resources.arsc':
                fix_arsc(buf)
            elif info.filename.endswith('.xml') and buf[:2] == b'\x03\x00':
                fix_xml(buf)
            z.writestr(info, bytes(buf))
    os.replace(apk + '.tmp', apk)
    for d, _, fs in os.walk(rdir):
        for f in fs:
            if f == 'R.java':
                p = os.path.join(d, f)
                src = open(p).read()
                out = re.sub(r'0x7f0([14])', lambda m: '0x7f0' + ('4' if m.group(1) == '1' else '1'), src)
                open(p, 'w').write(out)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
