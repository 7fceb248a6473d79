#!/usr/bin/env python3
"""Writes sample.elf beside this script: a small 32-bit little-endian ARM executable made without
an assembler, with code, data, bss, relocations, symbols and two loadable segments.
Run: python3 make_sample_elf.py"""
import os
import struct

def strtab(names):
    data, offsets = b"\0", {}
    for n in names:
        offsets[n] = len(data)
        data += n.encode() + b"\0"
    return data, offsets

text = bytes(range(16))
rodata = b"hello, elf!\0\0\0\0\0"
data = struct.pack("<II", 0x12345678, 0x1010)
sym_names = ["_start", "data_word", "abs_sym", "undef_sym"]
strtab_data, sym_off = strtab(sym_names)
sec_names = [".text", ".rodata", ".data", ".bss", ".rel.text", ".rela.data", ".symtab", ".strtab", ".shstrtab"]
shstrtab_data, sec_off = strtab(sec_names)
# symbols: name, value, size, info, other, section index
symbols = [(0, 0, 0, 0, 0, 0),
           (sym_off["_start"], 0x1000, 16, 0x12, 0, 1),
           (sym_off["data_word"], 0x2000, 4, 0x11, 0, 3),
           (0, 0x1010, 0, 0x03, 0, 2),
           (sym_off["abs_sym"], 0x42, 0, 0x10, 0, 0xfff1),
           (sym_off["undef_sym"], 0, 0, 0x10, 0, 0)]
symtab = b"".join(struct.pack("<IIIBBH", *s) for s in symbols)
rel = struct.pack("<II", 0x1004, (1 << 8) | 2)
rela = struct.pack("<IIi", 0x2004, (3 << 8) | 2, 8)

blobs = [text, rodata, data, rel, rela, symtab, strtab_data, shstrtab_data]
offset = 128
offsets = []
for b in blobs:
    offsets.append(offset)
    offset = (offset + len(b) + 3) & ~3
shoff = offset
t, ro, da, rl, ra, st, sst, shs = offsets
# name, type, flags, addr, offset, size, link, info, align, entsize
sections = [(0,) * 10,
            (sec_off[".text"], 1, 6, 0x1000, t, len(text), 0, 0, 4, 0),
            (sec_off[".rodata"], 1, 2, 0x1010, ro, len(rodata), 0, 0, 4, 0),
            (sec_off[".data"], 1, 3, 0x2000, da, len(data), 0, 0, 4, 0),
            (sec_off[".bss"], 8, 3, 0x2008, da + len(data), 16, 0, 0, 4, 0),
            (sec_off[".rel.text"], 9, 0, 0, rl, len(rel), 7, 1, 4, 8),
            (sec_off[".rela.data"], 4, 0, 0, ra, len(rela), 7, 3, 4, 12),
            (sec_off[".symtab"], 2, 0, 0, st, len(symtab), 8, 1, 4, 16),
            (sec_off[".strtab"], 3, 0, 0, sst, len(strtab_data), 0, 0, 1, 0),
            (sec_off[".shstrtab"], 3, 0, 0, shs, len(shstrtab_data), 0, 0, 1, 0)]
phdrs = [(1, t, 0x1000, 0x1000, len(text) + len(rodata), len(text) + len(rodata), 5, 4),
         (1, da, 0x2000, 0x2000, len(data), len(data) + 16, 6, 4)]
header = b"\x7fELF" + bytes([1, 1, 1, 0, 0]) + bytes(7)
header += struct.pack("<HHIIIIIHHHHHH", 2, 40, 1, 0x1000, 52, shoff, 0x5000000, 52, 32, len(phdrs), 40,
                      len(sections), len(sections) - 1)
image = bytearray(header + b"".join(struct.pack("<8I", *p) for p in phdrs))
image += bytes(128 - len(image))
for o, b in zip(offsets, blobs):
    image[o:o + len(b)] = b
    image += bytes(max(0, o + len(b) - len(image)))
image += bytes(shoff - len(image))
image += b"".join(struct.pack("<10I", *s) for s in sections)
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "sample.elf"), "wb") as f:
    f.write(image)
