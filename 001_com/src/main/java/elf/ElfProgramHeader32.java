/*
 * Finds program header number index by adding index times the entry size to the table offset. It
 * then reads the type, the file offset, the virtual address and the memory size from the 32-bit
 * entry layout.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfProgramHeader32 extends ElfProgramHeader {

  public ElfProgramHeader32(ElfReader reader, ElfHeader header, long index)
      throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(4);
    buf.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    long offset = header.programHeaderOffset;
    // For example, a table at 0x34 with 32-byte entries puts index 2 at 0x74.
    offset += index * header.programHeaderEntrySize;

    type = reader.readWord(buf, offset);
    this.offset = reader.readWord(buf, offset + 0x04);
    virtualAddress = reader.readWord(buf, offset + 0x08);
    memorySize = reader.readWord(buf, offset + 0x14);
  }
}
