package androidx.versionedparcelable;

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
    public void b() {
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
    protected VersionedParcel c() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int i = this.j;
        if (i == this.f) {
            i = this.g;
        }
        // The child starts at the current position; if no field header has been read yet (j still
        // equals f) it inherits this parcel's end, otherwise it ends at the next field header.
        return new a_2(parcel, dataPosition, i, this.h + "  ", this.a, this.b, this.c);
    }

    @Override
    public boolean h() {
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] j() {
        int length = this.e.readInt();
        // -1 marks a null array; B writes it for null input.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override
    protected CharSequence l() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    // Skips forward field by field until the wanted id is reached or passed.
    @Override
    public boolean n(int fieldId) {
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
    public int p() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T r() {
        return this.e.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String t() {
        return this.e.readString();
    }

    // Writes a size placeholder followed by the field id; b() fills in the size later.
    @Override
    public void x(int fieldId) {
        // Closes the previous field first, so only one field is ever open at a time.
        b();
        this.i = fieldId;
        this.d.put(this.i, this.e.dataPosition());
        F(0);
        F(this.i);
    }

    @Override
    public void z(boolean val) {
        this.e.writeInt(val ? 1 : 0);
    }

    @Override
    public void B(byte[] b) {
        if (b != null) {
            this.e.writeInt(b.length);
            this.e.writeByteArray(b);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override
    protected void D(CharSequence val) {
        TextUtils.writeToParcel(val, this.e, 0);
    }

    @Override
    public void F(int val) {
        this.e.writeInt(val);
    }

    @Override
    public void H(Parcelable p) {
        this.e.writeParcelable(p, 0);
    }

    @Override
    public void J(String val) {
        this.e.writeString(val);
    }
}
