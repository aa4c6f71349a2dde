package elf;

/**
 * One entry of the section header table; only its info field is read.
 */
public abstract class ElfSectionHeader {
    public long info;
}
