/*
 * Stores a growable sequence of bits, packed 32 per int with bit i at bit (i & 31) of word i >> 5.
 * Appends go through add, which grows the array on demand, while get, byte export and xor read the
 * packed words directly.
 */
package app.bitset;

public final class BitVector
{

	private int size;

	private int[] words;

	public BitVector()
	{
		this.size = 0;
		this.words = new int[1];
	}

	public BitVector(int size)
	{
		this.size = size;
		this.words = allocate(size);
	}

	/**
	 * Grows only when size exceeds 32 bits per word, and then to exactly ceil(size/32) words, e.g.
	 * 33 bits gives 2 words; new words start at zero, which add relies on.
	 */
	private void ensureCapacity(int size)
	{
		if (size > words.length << 5)
		{
			int[] newArray = allocate(size);
			System.arraycopy(words, 0, newArray, 0, words.length);
			words = newArray;
		}
	}

	private static int[] allocate(int size)
	{
		int arraySize = size + 31 >> 5;
		return new int[arraySize];
	}

	public void add(boolean bit)
	{
		ensureCapacity(size + 1);
		if (bit) words[size >> 5] |= 1 << (size & 31);
		size++;
	}

	public void addAll(BitVector other)
	{
		int newSize = other.size;
		ensureCapacity(size + newSize);
		for (int i = 0; i < newSize; i++)
		{
			add(other.get(i));
		}
	}

	/**
	 * Appends the low numBits of value from the highest bit down, e.g. value 5 with 3 bits adds
	 * true, false, true.
	 */
	public void appendBits(int value, int numBits)
	{
		if (numBits < 0 || numBits > 32)
		{
			throw new IllegalArgumentException("Num bits must be between 0 and 32");
		}
		ensureCapacity(size + numBits);
		for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--)
		{
			add(((value >> (numBitsLeft - 1)) & 0x01) == 1);
		}
	}

	public boolean get(int i)
	{
		return (words[i >> 5] & (1 << (i & 31))) != 0;
	}

	public int[] getWords()
	{
		return words;
	}

	public int getSize()
	{
		return size;
	}

	public int getByteCount()
	{
		return size + 7 >> 3;
	}

	public void setWord(int position, int value)
	{
		words[position >> 5] = value;
	}

	/**
	 * Packs length bytes from the bits starting at index, first bit into the highest bit of each
	 * byte, e.g. bits 1,0,0,0,0,0,0,1 give 0x81.
	 */
	public void writeBytes(int index, byte[] buffer, int offset, int length)
	{
		for (int i = 0; i < length; i++)
		{
			int bits = 0;
			for (int j = 0; j < 8; j++)
			{
				if (get(index))
				{
					bits |= 1 << (7 - j);
				}
				index++;
			}
			buffer[offset + i] = (byte)bits;
		}
	}

	public void xor(BitVector other)
	{
		if (this.words.length != other.words.length)
		{
			throw new IllegalArgumentException("Sizes don't match");
		}
		for (int i = 0; i < words.length; i++)
		{
			words[i] ^= other.words[i];
		}
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder(size);
		for (int i = 0; i < size; i++)
		{
			if ((i & 0x07) == 0)
			{
				result.append(' ');
			}
			result.append(get(i) ? 'X' : '.');
		}
		return result.toString();
	}

}
