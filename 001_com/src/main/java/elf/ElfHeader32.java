/*
 * Reads the table locations and counts from fixed offsets in a 32-bit ELF file header, using the
 * byte order the caller detected. It keeps the reader and passes itself to the 32-bit
 * section-header, program-header and dynamic-entry classes. Those classes use the offsets, entry
 * sizes and byte order stored here, so each factory call depends on this constructor having
 * finished.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader32 extends ElfHeader {
  private final ElfReader reader;

  public ElfHeader32(boolean bigEndian, ElfReader reader) throws IOException {
    // Set before the reads below so that every later reader of this header sees the same byte
    // order.
    this.bigEndian = bigEndian;
    this.reader = reader;

    // Four bytes is enough for the widest field in the 32-bit layout, which is the two table
    // offsets.
    ByteBuffer buf = ByteBuffer.allocate(4);
    buf.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    type = reader.readHalf(buf, 0x10);

    // The 32-bit layout stores both table offsets as four-byte fields, which pushes the entry
    // sizes and counts down to 0x2a–0x32.
    programHeaderOffset = reader.readWord(buf, 0x1c);
    sectionHeaderOffset = reader.readWord(buf, 0x20);

    programHeaderEntrySize = reader.readHalf(buf, 0x2a);
    programHeaderCount = reader.readHalf(buf, 0x2c);

    sectionHeaderEntrySize = reader.readHalf(buf, 0x2e);
    sectionHeaderCount = reader.readHalf(buf, 0x30);
    // This is the index of the section whose names the other section headers refer to, not a file
    // offset.
    sectionHeaderStringIndex = reader.readHalf(buf, 0x32);
  }

  @Override
  public ElfSectionHeader getSectionHeader(int index) throws IOException {
    return new ElfSectionHeader32(reader, this, index);
  }

  @Override
  public ElfProgramHeader getProgramHeader(long index) throws IOException {
    return new ElfProgramHeader32(reader, this, index);
  }

  @Override
  public ElfDynamicEntry getDynamicEntry(long offset, int index) throws IOException {
    return new ElfDynamicEntry32(reader, this, offset, index);
  }
}
