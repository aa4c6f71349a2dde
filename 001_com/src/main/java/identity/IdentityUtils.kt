@file:JvmName("IdentityUtils")

package identity

/**
 * The object's identity hash in hex ("null" for null), so that two equal objects still get
 * different log tags.
 */
fun identityHex(value: Any?): String =
    if (value == null) "null" else Integer.toHexString(System.identityHashCode(value))
