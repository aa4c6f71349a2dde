/*
 * Parses and classifies textual IP addresses without any DNS lookup. parseIPv4 accepts one to four
 * dot-separated decimal parts. parseIPv6 handles hex groups, one "::", a zone suffix after "%" and
 * an embedded dotted IPv4 tail. Both return null on invalid text, and isIPv4Address and
 * isIPv6Address are just non-null tests of them. An IPv4-mapped IPv6 result comes back as its
 * 4-byte IPv4 form, so callers must check the array length rather than assume 16.
 */
package ipstack.util;

public class IpAddressUtils {

    /**
     * Extracts encapsulated IPv4 address
     */
    public static byte[] extractMappedIPv4(byte[] bytes) {
        if (isIPv4MappedAddress(bytes)) {
            byte[] dest = new byte[4];
            System.arraycopy(bytes, 12, dest, 0, 4);
            return dest;
        }

        return null;
    }

    /**
     * Validates if IPv4 address
     *
     * @param address address
     * @return true if valid IPv4 address
     */
    public static boolean isIPv4Address(String address) {
        return parseIPv4(address) != null;
    }

    /**
     * Matches the ::ffff:0:0/96 prefix: ten zero bytes, then two 0xff bytes (-1 as signed Java
     * bytes). Arrays shorter than 16 never match.
     */
    private static boolean isIPv4MappedAddress(byte[] bytes) {
        if (bytes.length < 16) {
            return false;
        }

        if (bytes[0] == 0 &&
                bytes[1] == 0 &&
                bytes[2] == 0 &&
                bytes[3] == 0 &&
                bytes[4] == 0 &&
                bytes[5] == 0 &&
                bytes[6] == 0 &&
                bytes[7] == 0 &&
                bytes[8] == 0 &&
                bytes[9] == 0 &&
                bytes[10] == -1 &&
                bytes[11] == -1) {
            return true;
        }

        return false;
    }

    /**
     * Validates if IPv6 address
     *
     * @param address address
     * @return true if valid IPv6 address
     */
    public static boolean isIPv6Address(String address) {
        return parseIPv6(address) != null;
    }

    public static boolean isDsLiteAddress(byte[] ipv4) {
        if (ipv4 == null) {
            return false;
        }

        final byte b1 = ipv4[0];
        final byte b2 = ipv4[1];
        final byte b3 = ipv4[2];
        final byte b4 = ipv4[3];
        return b1 == -64 && b2 == 0 && b3 == 0 && b4 >= 0 && b4 <= 7;
    }

    public static boolean isRoutableIPv4(String dnsIPv4) {
        return isIPv4Address(dnsIPv4) && !isDsLiteAddress(parseIPv4(dnsIPv4));
    }

    /**
     * Parses an IPv4 address.
     *
     * @param address address
     * @return byte array of ip
     */
    public static byte[] parseIPv4(String address) {
        if (address.length() == 0) {
            return null;
        }

        byte[] result = new byte[4];

        // The -1 limit keeps empty trailing parts, so "1.2.3." has four parts and fails
        // Integer.parseInt on the empty one.
        String[] parts = address.split("\\.", -1);

        try {
            long val;
            switch (parts.length) {
                // One part is the whole 32-bit value, e.g. "3232235777" (0xC0A80101) gives
                // 192.168.1.1.
                case 1:
                    val = Long.parseLong(parts[0]);

                    if (val < 0 || val > 0xffffffffL) {
                        return null;
                    }
                    result[0] = (byte) ((val >> 24) & 0xff);
                    result[1] = (byte) ((val & 0xffffff) >> 16 & 0xff);
                    result[2] = (byte) ((val & 0xffff) >> 8 & 0xff);
                    result[3] = (byte) (val & 0xff);
                    break;
                // Two parts are a byte, then a 24-bit value for the last three bytes, e.g.
                // "10.65537" gives 10.1.0.1.
                case 2:
                    val = Integer.parseInt(parts[0]);

                    if (val < 0 || val > 0xff) {
                        return null;
                    }
                    result[0] = (byte) (val & 0xff);
                    val = Integer.parseInt(parts[1]);

                    if (val < 0 || val > 0xffffff) {
                        return null;
                    }
                    result[1] = (byte) ((val >> 16) & 0xff);
                    result[2] = (byte) ((val & 0xffff) >> 8 & 0xff);
                    result[3] = (byte) (val & 0xff);
                    break;
                // Three parts are two bytes, then a 16-bit value, e.g. "10.1.258" gives 10.1.1.2.
                case 3:
                    for (int i = 0; i < 2; ++i) {
                        val = Integer.parseInt(parts[i]);
                        if (val < 0 || val > 0xff) {
                            return null;
                        }
                        result[i] = (byte) (val & 0xff);
                    }

                    val = Integer.parseInt(parts[2]);
                    if (val < 0 || val > 0xffff) {
                        return null;
                    }
                    result[2] = (byte) ((val >> 8) & 0xff);
                    result[3] = (byte) (val & 0xff);
                    break;
                case 4:
                    for (int i = 0; i < 4; ++i) {
                        val = Integer.parseInt(parts[i]);
                        if (val < 0 || val > 0xff) {
                            return null;
                        }
                        result[i] = (byte) (val & 0xff);
                    }
                    break;
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }

        return result;
    }

    /**
     * Parses an IPv6 address.
     *
     * @param address address
     * @return byte array of ip
     */
    public static byte[] parseIPv6(String address) {
        // The shortest accepted text is "::", which yields 16 zero bytes.
        if (address.length() < 2) {
            return null;
        }

        char[] addressChars = address.toCharArray();

        byte[] result = new byte[16];
        int tailIndex = addressChars.length;
        int scopeIndex = address.indexOf("%");
        // A "%" at the very end is an empty zone and is rejected; otherwise everything from "%" on
        // is ignored.
        if (scopeIndex == tailIndex - 1) {
            return null;
        }

        if (scopeIndex != -1) {
            tailIndex = scopeIndex;
        }

        int currentIndex;
        // A leading colon must start "::"; skipping the first lets the second be read as the
        // compression marker.
        if (addressChars[0] == ':') {
            if (addressChars[1] != ':') {
                return null;
            }

            currentIndex = 1;
        } else {
            currentIndex = 0;
        }

        // start of the current group in the text, used for an embedded IPv4 tail
        int currentChar = currentIndex;
        int value = 0;
        boolean pendingValue = false;
        int writeIndex = 0;
        // byte position of "::", or -1 if there is none
        int compressIndex = -1;

        // Each hex digit shifts into value, up to 0xffff per group. A colon either stores the
        // group as two big-endian bytes or, right after another colon, records the "::" position.
        while (currentIndex < tailIndex) {
            char c = addressChars[currentIndex];
            ++currentIndex;
            int digit = Character.digit(c, 16);
            if (digit != -1) {
                value = value << 4 | digit;
                if (value > 0xffff) {
                    return null;
                }

                pendingValue = true;
                continue;
            }

            if (c == ':') {
                if (!pendingValue) {
                    if (compressIndex != -1) {
                        return null;
                    }

                    currentChar = currentIndex;
                    compressIndex = writeIndex;
                    continue;
                }

                // A colon that ends the text after a group, as in "1::2:", is rejected.
                if (currentIndex == tailIndex) {
                    return null;
                }

                if (writeIndex + 2 > 16) {
                    return null;
                }

                result[writeIndex++] = (byte) (value >> 8 & 255);
                result[writeIndex++] = (byte) (value & 255);
                currentChar = currentIndex;
                value = 0;
                pendingValue = false;
                continue;
            }

            // A dot starts the IPv4 tail: the text from the current group's start must have
            // exactly three dots and parse as IPv4. It fills four bytes and ends the loop.
            if (c == '.' && writeIndex + 4 <= 16) {
                String substr = address.substring(currentChar, tailIndex);
                int dotCount = 0;
                int indexA = 0;

                while ((indexA = substr.indexOf('.', indexA)) != -1) {
                    ++dotCount;
                    ++indexA;
                }

                if (dotCount != 3) {
                    return null;
                }

                byte[] ipv4Bytes = IpAddressUtils.parseIPv4(substr);
                if (ipv4Bytes == null) {
                    return null;
                }

                for (int i = 0; i < 4; ++i) {
                    result[writeIndex] = ipv4Bytes[i];
                    ++writeIndex;
                }

                pendingValue = false;
                break;
            }

            return null;
        }

        if (pendingValue) {
            if (writeIndex + 2 > 16) {
                return null;
            }

            result[writeIndex++] = (byte) (value >> 8 & 255);
            result[writeIndex++] = (byte) (value & 255);
        }

        if (compressIndex != -1) {
            int compressLength = writeIndex - compressIndex;
            // "::" must stand for at least one zero group, so a full 16 bytes plus "::" is
            // rejected.
            if (writeIndex == 16) {
                return null;
            }

            // move the groups after "::" to the end and zero-fill the gap
            for (int i = 1; i <= compressLength; ++i) {
                int from = compressIndex + compressLength - i;
                result[16 - i] = result[from];
                result[from] = 0;
            }
            writeIndex = 16;
        }

        if (writeIndex != 16) {
            return null;
        }

        byte[] ipv4 = extractMappedIPv4(result);
        if (ipv4 != null) {
            return ipv4;
        }

        return result;
    }
}
