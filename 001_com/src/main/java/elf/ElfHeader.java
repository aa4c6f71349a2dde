package elf;

import java.io.IOException;

/**
 * The ELF file header: byte order, file type and where the program and section header tables lie.
 * The 32- and 64-bit layouts read it and make the table entries.
 */
public abstract class ElfHeader {
    public boolean bigEndian;
    public int type;
    public long programHeaderOffset;
    public long sectionHeaderOffset;
    public int programHeaderEntrySize;
    public int programHeaderCount;
    public int sectionHeaderEntrySize;
    public int sectionHeaderCount;
    public int sectionHeaderStringIndex;

    public abstract ElfSectionHeader getSectionHeader(int index) throws IOException;

    public abstract ElfProgramHeader getProgramHeader(long index) throws IOException;

    public abstract ElfDynamicEntry getDynamicEntry(long offset, int index) throws IOException;
}
