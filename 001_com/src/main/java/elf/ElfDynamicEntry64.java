/*
 * Reads one 64-bit dynamic entry, which is sixteen bytes long: the tag sits at the start and the
 * value eight bytes after it.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfDynamicEntry64 extends ElfDynamicEntry {

  public ElfDynamicEntry64(ElfReader reader, ElfHeader header, long offset, int index)
      throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(8);
    buf.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

    // Entries are sixteen bytes apart, so index 3 starts 48 bytes past the table offset.
    offset += index * 16;
    tag = reader.readLong(buf, offset);
    value = reader.readLong(buf, offset + 8);
  }
}
