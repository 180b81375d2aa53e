# Stand-in server assets: writes the solid-colour cover PNGs under files/ (run once: python3 make_files.py).
import struct, zlib, os
COLOURS = {"red": (230, 80, 70), "orange": (245, 150, 50), "yellow": (240, 210, 60), "green": (90, 180, 90),
           "teal": (40, 170, 160), "blue": (70, 130, 220), "purple": (150, 90, 200), "pink": (235, 120, 170),
           "brown": (150, 100, 60), "grey": (140, 140, 150)}
W, H = 320, 180
def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")
for name, rgb in COLOURS.items():
    raw = (b"\0" + bytes(rgb) * W) * H
    png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", W, H, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
    with open(os.path.join(out, name + ".png"), "wb") as f:
        f.write(png)
