/*
 * Reads one 32-bit dynamic entry, which is eight bytes long: the tag sits at the start and the
 * value four bytes after it.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfDynamicEntry32 extends ElfDynamicEntry {

  public ElfDynamicEntry32(ElfReader reader, ElfHeader header, long offset, int index)
      throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(4);
    buf.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    // Entries are eight bytes apart, so index 3 starts 24 bytes past the table offset.
    offset += index * 8;
    tag = reader.readWord(buf, offset);
    value = reader.readWord(buf, offset + 4);
  }
}
