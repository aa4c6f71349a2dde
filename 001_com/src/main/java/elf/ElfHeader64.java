/*
 * Reads the table locations and counts from fixed offsets in a 64-bit ELF file header, using the
 * byte order the caller detected. It keeps the reader and passes itself to the 64-bit
 * section-header, program-header and dynamic-entry classes. Those classes use the offsets, entry
 * sizes and byte order stored here, so each factory call depends on this constructor having
 * finished.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader64 extends ElfHeader {
  private final ElfReader reader;

  public ElfHeader64(boolean bigEndian, ElfReader reader) throws IOException {
    this.bigEndian = bigEndian;
    this.reader = reader;

    ByteBuffer buf = ByteBuffer.allocate(8);
    buf.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    // The type field has the same offset in both layouts, because everything before 0x18 is
    // shared.
    type = reader.readHalf(buf, 0x10);

    // In the 64-bit layout both table offsets are eight bytes wide, which moves the later
    // half-word fields to 0x36–0x3e.
    programHeaderOffset = reader.readLong(buf, 0x20);
    sectionHeaderOffset = reader.readLong(buf, 0x28);

    programHeaderEntrySize = reader.readHalf(buf, 0x36);
    programHeaderCount = reader.readHalf(buf, 0x38);

    sectionHeaderEntrySize = reader.readHalf(buf, 0x3a);
    sectionHeaderCount = reader.readHalf(buf, 0x3c);
    sectionHeaderStringIndex = reader.readHalf(buf, 0x3e);
  }

  @Override
  public ElfSectionHeader getSectionHeader(int index) throws IOException {
    return new ElfSectionHeader64(reader, this, index);
  }

  @Override
  public ElfProgramHeader getProgramHeader(long index) throws IOException {
    return new ElfProgramHeader64(reader, this, index);
  }

  @Override
  public ElfDynamicEntry getDynamicEntry(long offset, int index) throws IOException {
    return new ElfDynamicEntry64(reader, this, offset, index);
  }
}
