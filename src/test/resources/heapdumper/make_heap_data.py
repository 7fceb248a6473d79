#!/usr/bin/env python3
"""Writes the heap dumper's test data beside this script, made without an assembler:
kernel.elf, a 32-bit little-endian ARM executable whose .rodata holds four class objects
(symbols "type:" + name), a native method of KernelNatives (symbol "method:" + type + "." + name,
at its access flags) and the kernel address table, and whose symbols give the heap range and the
dynamic feature table; feature.elf, the relocatable image of one installed feature: its signature
and two class objects whose address words are offsets from the feature's base, or kernel address
table indexes with the top bit set; heap.bin and memory.bin, files of device memory (4-byte
big-endian start address, then the bytes): the heap, and the feature table, the feature's header
and its image where it runs; chunks.txt, one value a line.
Objects and class objects start with three words: class, size in bytes, owner (0: kernel,
1: the feature).
Run: python3 make_heap_data.py"""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
CLASS, OBJECT, POINT, NATIVES, METHOD, TABLE = 0x8000, 0x8010, 0x8020, 0x8030, 0x8040, 0x8044
HEAP = 0x20000000
MEMORY, FEATURE_HEADER, FEATURE_RAM, ROM = 0x30000000, 0x30000010, 0x30000030, 0x30000040
WIDGET, GADGET = 0x10, 0x20  # offsets of the feature's class objects in its image
SIGNATURE = b"FEATURE1"
KERNEL_REF = 0x80000000  # index in the kernel address table: 0 Object, 1 Class


def strtab(names):
    data, offsets = b"\0", {}
    for n in names:
        offsets[n] = len(data)
        data += n.encode() + b"\0"
    return data, offsets


def elf(file_type, entry, address, rodata, syms, segment):
    """An ELF image of one .rodata section at the address, and its symbols (name, value, size,
    info, section index); with one loadable segment of it if asked."""
    strtab_data, off = strtab([s[0] for s in syms])
    symtab = bytes(16) + b"".join(struct.pack("<IIIBBH", off[n], v, size, info, 0, ndx) for n, v, size, info, ndx in syms)
    shstrtab_data, soff = strtab([".rodata", ".symtab", ".strtab", ".shstrtab"])
    blobs = [rodata, symtab, strtab_data, shstrtab_data]
    offsets, o = [], 128
    for b in blobs:
        offsets.append(o)
        o = (o + len(b) + 3) & ~3
    sections = [(0,) * 10,
                (soff[".rodata"], 1, 2, address, offsets[0], len(rodata), 0, 0, 4, 0),
                (soff[".symtab"], 2, 0, 0, offsets[1], len(symtab), 3, 1, 4, 16),
                (soff[".strtab"], 3, 0, 0, offsets[2], len(strtab_data), 0, 0, 1, 0),
                (soff[".shstrtab"], 3, 0, 0, offsets[3], len(shstrtab_data), 0, 0, 1, 0)]
    header = b"\x7fELF" + bytes([1, 1, 1]) + bytes(9)
    header += struct.pack("<HHIIIIIHHHHHH", file_type, 40, 1, entry, 52 if segment else 0, o, 0, 52,
                          32, 1 if segment else 0, 40, len(sections), 4)
    image = bytearray(header)
    if segment:
        image += struct.pack("<8I", 1, offsets[0], address, address, len(rodata), len(rodata), 4, 4)
    image += bytes(128 - len(image))
    for at, b in zip(offsets, blobs):
        image += bytes(at - len(image)) + b
    return image + bytes(o - len(image)) + b"".join(struct.pack("<10I", *s) for s in sections)


def write(name, data):
    with open(os.path.join(HERE, name), "wb") as f:
        f.write(data)


# the heap: a Point (x, y), an Object, a Point, an Object, then the feature's Widget and Gadget (z)
heap = struct.pack("<5I", POINT, 20, 0, 3, 4) + struct.pack("<3I", OBJECT, 12, 0)
heap += struct.pack("<5I", POINT, 20, 0, 5, 6) + struct.pack("<3I", OBJECT, 12, 0)
heap += struct.pack("<3I", ROM + WIDGET, 12, 1) + struct.pack("<4I", ROM + GADGET, 16, 1, 7)
write("heap.bin", struct.pack(">I", HEAP) + heap)

# class objects: class, size, owner, superclass
rodata = b"".join(struct.pack("<4I", CLASS, 16, 0, s) for s in (OBJECT, 0, OBJECT, OBJECT))
rodata += struct.pack("<I", 0x0109)  # public static native
rodata += struct.pack("<2I", OBJECT, CLASS)
write("kernel.elf", elf(2, CLASS, CLASS, rodata, [
    ("type:Ljava/lang/Class;", CLASS, 16, 0x11, 1), ("type:Ljava/lang/Object;", OBJECT, 16, 0x11, 1),
    ("type:Lcom/example/Point;", POINT, 16, 0x11, 1), ("type:Lcom/fenreren/kf/KernelNatives;", NATIVES, 16, 0x11, 1),
    ("method:Lcom/fenreren/kf/KernelNatives;.getOwner", METHOD, 4, 0x11, 1),
    ("_java_kernel_addresses_table_start", TABLE, 0, 0x10, 1), ("_java_kernel_addresses_table_end", TABLE + 8, 0, 0x10, 1),
    ("_java_heap_start", HEAP, 0, 0x10, 0xfff1), ("_java_heap_end", HEAP + len(heap), 0, 0x10, 0xfff1),
    ("_java_features_dynamic_start", MEMORY, 0, 0x10, 0xfff1),
    ("_java_features_dynamic_end", MEMORY + 8, 0, 0x10, 0xfff1)], True))

# the feature's image as linked, and as it runs at ROM
def feature_image(base, kernel):
    image = SIGNATURE + bytes(8)
    image += struct.pack("<4I", kernel(1), 16, base and 1, kernel(0))
    return image + struct.pack("<4I", kernel(1), 16, base and 1, base + WIDGET)

linked = feature_image(0, lambda i: KERNEL_REF | i)
write("feature.elf", elf(1, 0, 0, linked, [
    ("_java_features_start", 0, 0, 0x10, 1), ("_java_signature_start", 0, len(SIGNATURE), 0x11, 1),
    ("type:Lcom/example/Widget;", WIDGET, 16, 0x11, 1), ("type:Lcom/example/Gadget;", GADGET, 16, 0x11, 1)], False))
running = feature_image(ROM, lambda i: (OBJECT, CLASS)[i])

# the dynamic feature table (one entry: its header), the header (ROM and RAM ranges, heap pointer),
# the feature's RAM, then its image
memory = struct.pack("<2I", 0, FEATURE_HEADER) + bytes(FEATURE_HEADER - MEMORY - 8)
memory += struct.pack("<7I", 0, 0, ROM, ROM + len(running), FEATURE_RAM, FEATURE_RAM + 8, HEAP + 64)
memory += bytes(FEATURE_RAM - MEMORY - len(memory)) + struct.pack("<2I", 0xCAFE, 0xBABE)
memory += bytes(ROM - MEMORY - len(memory)) + running
write("memory.bin", struct.pack(">I", MEMORY) + memory)

with open(os.path.join(HERE, "chunks.txt"), "w") as f:
    f.write("0x%x\n20\n0x%x\n12\n3735879680\n0\n" % (POINT, OBJECT))
