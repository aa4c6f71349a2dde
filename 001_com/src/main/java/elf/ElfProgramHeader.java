package elf;

/**
 * One entry of the program header table: segment type, file offset, virtual address and size in
 * memory.
 */
public abstract class ElfProgramHeader {
    public long type;
    public long offset;
    public long virtualAddress;
    public long memorySize;
}
