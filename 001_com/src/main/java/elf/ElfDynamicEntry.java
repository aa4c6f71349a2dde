package elf;

/**
 * One entry of the dynamic section: its tag and value.
 */
public abstract class ElfDynamicEntry {
    public long tag;
    public long value;
}
