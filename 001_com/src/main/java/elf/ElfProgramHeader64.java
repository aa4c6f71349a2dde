/*
 * Finds program header number index in the table and reads the type, file offset, virtual address
 * and memory size using the 64-bit entry layout.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfProgramHeader64 extends ElfProgramHeader {

  public ElfProgramHeader64(ElfReader reader, ElfHeader header, long index)
      throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(8);
    buf.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    long offset = header.programHeaderOffset;
    offset += index * header.programHeaderEntrySize;

    // The type stays a four-byte word in this layout. A four-byte flags word follows it, so the
    // file offset starts at 0x8 rather than 0x4.
    type = reader.readWord(buf, offset);
    this.offset = reader.readLong(buf, offset + 0x8);
    virtualAddress = reader.readLong(buf, offset + 0x10);
    // Memory size sits at 0x28 because the physical address and file size come between it and the
    // virtual address.
    memorySize = reader.readLong(buf, offset + 0x28);
  }
}
