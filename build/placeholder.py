#!/usr/bin/env python3
"""Writes plain placeholder art (developer tool): one solid 24x24 PNG per name, in src/main/res/drawable.
usage: build/placeholder.py NAME[=RRGGBB] ...   (a colour is picked from the name when none is given)"""
import hashlib, os, struct, sys, zlib

def png(path, rgb, size=24):
    raw = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

os.makedirs('src/main/res/drawable', exist_ok=True)
for arg in sys.argv[1:]:
    name, _, col = arg.partition('=')
    rgb = bytes.fromhex(col) if col else bytes(64 + b % 160 for b in hashlib.md5(name.encode()).digest()[:3])
    png(f'src/main/res/drawable/{name}.png', rgb)
