/*
 * Finds section header number index using the header's table offset and entry size, then reads
 * only its info word.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfSectionHeader64 extends ElfSectionHeader {

  public ElfSectionHeader64(ElfReader reader, ElfHeader header, int index)
      throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(8);
    buf.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    long offset = header.sectionHeaderOffset;
    offset += index * header.sectionHeaderEntrySize;

    // In the 64-bit layout the flags, address, offset and size fields are eight bytes wide, which
    // pushes info out to 0x2C.
    info = reader.readWord(buf, offset + 0x2C);
  }
}
