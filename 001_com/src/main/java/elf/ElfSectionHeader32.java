/*
 * Finds section header number index using the header's table offset and entry size, then reads
 * only its info word.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfSectionHeader32 extends ElfSectionHeader {

  public ElfSectionHeader32(ElfReader reader, ElfHeader header, int index)
      throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(4);
    buf.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    long offset = header.sectionHeaderOffset;
    offset += index * header.sectionHeaderEntrySize;

    // In the 32-bit section layout, info follows seven four-byte fields, which puts it at 0x1C.
    info = reader.readWord(buf, offset + 0x1C);
  }
}
