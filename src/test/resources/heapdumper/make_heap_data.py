#!/usr/bin/env python3
"""Writes the heap dumper's test data beside this script, made without an assembler:
kernel.elf, a 32-bit little-endian ARM executable whose .rodata holds three class objects
(symbols "type:" + name) and whose symbols give the heap range; heap.bin and memory.bin, files of
device memory (4-byte big-endian start address, then the bytes); chunks.txt, one value a line.
Objects and class objects start with three words: class, size in bytes, owner (0: kernel).
Run: python3 make_heap_data.py"""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
CLASS, OBJECT, POINT = 0x8000, 0x8010, 0x8020
HEAP = 0x20000000

def strtab(names):
    data, offsets = b"\0", {}
    for n in names:
        offsets[n] = len(data)
        data += n.encode() + b"\0"
    return data, offsets

# class objects: class, size, owner, superclass
rodata = b"".join(struct.pack("<4I", CLASS, 16, 0, s) for s in (OBJECT, 0, OBJECT))
syms = [("type:java/lang/Class", CLASS, 16, 0x11, 1), ("type:java/lang/Object", OBJECT, 16, 0x11, 1),
        ("type:com/example/Point", POINT, 16, 0x11, 1),
        ("_java_heap_start", HEAP, 0, 0x10, 0xfff1), ("_java_heap_end", HEAP + 64, 0, 0x10, 0xfff1)]
strtab_data, off = strtab([s[0] for s in syms])
symtab = bytes(16) + b"".join(struct.pack("<IIIBBH", off[n], v, size, info, 0, ndx) for n, v, size, info, ndx in syms)
shstrtab_data, soff = strtab([".rodata", ".symtab", ".strtab", ".shstrtab"])
blobs = [rodata, symtab, strtab_data, shstrtab_data]
offsets, o = [], 128
for b in blobs:
    offsets.append(o)
    o = (o + len(b) + 3) & ~3
sections = [(0,) * 10,
            (soff[".rodata"], 1, 2, CLASS, offsets[0], len(rodata), 0, 0, 4, 0),
            (soff[".symtab"], 2, 0, 0, offsets[1], len(symtab), 3, 1, 4, 16),
            (soff[".strtab"], 3, 0, 0, offsets[2], len(strtab_data), 0, 0, 1, 0),
            (soff[".shstrtab"], 3, 0, 0, offsets[3], len(shstrtab_data), 0, 0, 1, 0)]
header = b"\x7fELF" + bytes([1, 1, 1]) + bytes(9)
header += struct.pack("<HHIIIIIHHHHHH", 2, 40, 1, CLASS, 52, o, 0, 52, 32, 1, 40, len(sections), 4)
image = bytearray(header + struct.pack("<8I", 1, offsets[0], CLASS, CLASS, len(rodata), len(rodata), 4, 4))
image += bytes(128 - len(image))
for at, b in zip(offsets, blobs):
    image += bytes(at - len(image)) + b
image += bytes(o - len(image)) + b"".join(struct.pack("<10I", *s) for s in sections)
with open(os.path.join(HERE, "kernel.elf"), "wb") as f:
    f.write(image)

# the heap: a Point (x, y), an Object, a Point, an Object: 20 + 12 + 20 + 12 = 64 bytes
heap = struct.pack("<5I", POINT, 20, 0, 3, 4) + struct.pack("<3I", OBJECT, 12, 0)
heap += struct.pack("<5I", POINT, 20, 0, 5, 6) + struct.pack("<3I", OBJECT, 12, 0)
with open(os.path.join(HERE, "heap.bin"), "wb") as f:
    f.write(struct.pack(">I", HEAP) + heap)
with open(os.path.join(HERE, "memory.bin"), "wb") as f:
    f.write(struct.pack(">I", 0x30000000) + struct.pack("<2I", 0xCAFE, 0xBABE))
with open(os.path.join(HERE, "chunks.txt"), "w") as f:
    f.write("0x%x\n0x%x\n3735879680\n" % (POINT, OBJECT))
