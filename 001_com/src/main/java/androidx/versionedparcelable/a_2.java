package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Parcel-backed VersionedParcel that frames each field as [size int][id int][payload]; the size
 * covers the whole frame, so a reader can hop from header to header.
 */
class a_2 extends VersionedParcel {
    // Id of the field currently being written, or -1.
    private int i;
    // End offset of the readable region.
    private final int g;
    // Start offsets of written fields, keyed by field id.
    private final SparseIntArray d;
    // Id of the field at the current read position.
    private int k;
    private final Parcel e;
    private final String h;
    // Read offset of the next field header.
    private int j;
    // Start offset of the readable region.
    private final int f;

    a_2(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new androidx.collection.ArrayMap<String, Method>(), new androidx.collection.ArrayMap<String, Method>(), new androidx.collection.ArrayMap<String, Class>());
    }

    private a_2(Parcel p, int offset, int end, String prefix, androidx.collection.ArrayMap<String, Method> readCache, androidx.collection.ArrayMap<String, Method> writeCache, androidx.collection.ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.d = new SparseIntArray();
        this.i = -1;
        this.j = 0;
        this.k = -1;
        this.e = p;
        this.f = offset;
        this.g = end;
        this.j = this.f;
        this.h = prefix;
    }

    // Patches the size header of the open field with the number of bytes written since.
    @Override
    public void closeField() {
        int i = this.i;
        if (i >= 0) {
            int offset = this.d.get(i);
            int pos = this.e.dataPosition();
            this.e.setDataPosition(offset);
            // pos - offset counts the size and id ints too; e.g. one int payload gives 12.
            this.e.writeInt(pos - offset);
            this.e.setDataPosition(pos);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int i = this.j;
        if (i == this.f) {
            i = this.g;
        }
        // The child starts at the current position; if no field header has been read yet (j still
        // equals f) it inherits this parcel's end, otherwise it ends at the next field header.
        return new a_2(parcel, dataPosition, i, this.h + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int length = this.e.readInt();
        // -1 marks a null array; writeByteArray writes it for null input.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    // Skips forward field by field until the wanted id is reached or passed.
    @Override
    public boolean readField(int fieldId) {
        boolean z = false;
        while (this.j < this.g && this.k != fieldId) {
            int key = this.k;
            // Fields are assumed written in ascending order of the decimal string form of their
            // ids, so a current id that sorts after the wanted one means the wanted field is
            // absent; e.g. 10 sorts before 9.
            if (String.valueOf(key).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.e.setDataPosition(this.j);
            int size = this.e.readInt();
            this.k = this.e.readInt();
            // size includes its own header, so j lands exactly on the next frame's size int.
            this.j += size;
        }
        if (this.k == fieldId) {
            z = true;
        }
        return z;
    }

    @Override
    public int readInt() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.e.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String readString() {
        return this.e.readString();
    }

    // Writes a size placeholder followed by the field id; closeField() fills in the size later.
    @Override
    public void setOutputField(int fieldId) {
        // Closes the previous field first, so only one field is ever open at a time.
        closeField();
        this.i = fieldId;
        this.d.put(this.i, this.e.dataPosition());
        writeInt(0);
        writeInt(this.i);
    }

    @Override
    public void writeBoolean(boolean val) {
        this.e.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            this.e.writeInt(b.length);
            this.e.writeByteArray(b);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override
    protected void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, this.e, 0);
    }

    @Override
    public void writeInt(int val) {
        this.e.writeInt(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.e.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String val) {
        this.e.writeString(val);
    }

    // The remaining primitives of VersionedParcel, each written and read straight on the Parcel.
    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            this.e.writeInt(b.length);
            this.e.writeByteArray(b, offset, len);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override
    public void writeLong(long val) {
        this.e.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        this.e.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        this.e.writeDouble(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        this.e.writeStrongBinder(val);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        this.e.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        this.e.writeBundle(val);
    }

    @Override
    public long readLong() {
        return this.e.readLong();
    }

    @Override
    public float readFloat() {
        return this.e.readFloat();
    }

    @Override
    public double readDouble() {
        return this.e.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.e.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.e.readBundle(getClass().getClassLoader());
    }
}
