#!/usr/bin/env python3
"""png.py OUT.png SIZE SHAPE RRGGBB : a one-shape placeholder (rect, circle, up, down, right) on transparency."""
import sys, zlib, struct
out, size, shape, col = sys.argv[1], int(sys.argv[2]), sys.argv[3], sys.argv[4]
r, g, b = int(col[0:2], 16), int(col[2:4], 16), int(col[4:6], 16)
def inside(x, y):
    c = (size - 1) / 2
    if shape == 'rect': return True
    if shape == 'circle': return (x - c) ** 2 + (y - c) ** 2 <= c * c
    if shape == 'up': return y >= size * 0.2 and abs(x - c) <= (y - size * 0.2) * 0.6 and y <= size * 0.8
    if shape == 'down': return y <= size * 0.8 and abs(x - c) <= (size * 0.8 - y) * 0.6 and y >= size * 0.2
    if shape == 'right': return x >= size * 0.2 and abs(y - c) <= (size * 0.8 - x) * 0.6 and x <= size * 0.8
raw = b''.join(b'\0' + b''.join(bytes((r, g, b, 255)) if inside(x, y) else b'\0\0\0\0' for x in range(size)) for y in range(size))
def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
open(out, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
