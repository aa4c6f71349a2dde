package com.tencent.monet.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class TPMonetProtocol {
    private TPMonetProtocol() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface ArgumentOrBuilder extends MessageLiteOrBuilder {
        float getF();

        float getFloats(int i);

        int getFloatsCount();

        List<Float> getFloatsList();

        long getI();

        long getInts(int i);

        int getIntsCount();

        List<Long> getIntsList();

        String getName();

        ByteString getNameBytes();

        ByteString getS();

        String getStr();

        ByteString getStrBytes();

        boolean hasF();

        boolean hasI();

        boolean hasName();

        boolean hasS();

        boolean hasStr();
    }

    public interface DataDefOrBuilder extends MessageLiteOrBuilder {
        DataDef.DataFormat getFormat();

        long getIndex();

        String getName();

        ByteString getNameBytes();

        boolean hasFormat();

        boolean hasIndex();

        boolean hasName();
    }

    public interface NetDefOrBuilder extends MessageLiteOrBuilder {
        String getName();

        ByteString getNameBytes();

        OperatorDef getOp(int i);

        int getOpCount();

        List<OperatorDef> getOpList();

        boolean hasName();
    }

    public interface OperatorDefOrBuilder extends MessageLiteOrBuilder {
        OperatorDef.ArgumentDef getArg();

        OperatorDef.InputDef getInput(int i);

        int getInputCount();

        DataDef getInputDatas(int i);

        int getInputDatasCount();

        List<DataDef> getInputDatasList();

        List<OperatorDef.InputDef> getInputList();

        String getName();

        ByteString getNameBytes();

        String getOutput(int i);

        ByteString getOutputBytes(int i);

        int getOutputCount();

        DataDef getOutputDatas(int i);

        int getOutputDatasCount();

        List<DataDef> getOutputDatasList();

        List<String> getOutputList();

        boolean hasArg();

        boolean hasName();
    }

    public static final class Argument extends GeneratedMessageLite<Argument, Argument.Builder> implements ArgumentOrBuilder {
        public static final Argument DEFAULT_INSTANCE = new Argument();
        private static volatile Parser<Argument> PARSER;
        private int bitField0_;
        private Internal.FloatList floats_ = emptyFloatList();
        private float f_;
        private Internal.LongList ints_ = emptyLongList();
        private long i_;
        private String name_ = "";
        private ByteString s_ = ByteString.EMPTY;
        private String str_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(Argument.class, DEFAULT_INSTANCE);
        }

        private Argument() {
        }

        public static Argument getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Argument parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Argument parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Argument parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Argument parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Argument parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Argument parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Argument parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Argument parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Argument parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Argument parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Argument parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Argument parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<Argument> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Argument prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public void addAllFloats(Iterable<? extends Float> values) {
            ensureFloatsIsMutable();
            AbstractMessageLite.addAll(values, this.floats_);
        }

        public void addAllInts(Iterable<? extends Long> values) {
            ensureIntsIsMutable();
            AbstractMessageLite.addAll(values, this.ints_);
        }

        public void addFloats(float value) {
            ensureFloatsIsMutable();
            this.floats_.addFloat(value);
        }

        public void addInts(long value) {
            ensureIntsIsMutable();
            this.ints_.addLong(value);
        }

        public void clearF() {
            this.bitField0_ &= -3;
            this.f_ = 0.0f;
        }

        public void clearFloats() {
            this.floats_ = emptyFloatList();
        }

        public void clearI() {
            this.bitField0_ &= -5;
            this.i_ = 0;
        }

        public void clearInts() {
            this.ints_ = emptyLongList();
        }

        public void clearName() {
            this.bitField0_ &= -2;
            this.name_ = getDefaultInstance().getName();
        }

        public void clearS() {
            this.bitField0_ &= -9;
            this.s_ = getDefaultInstance().getS();
        }

        public void clearStr() {
            this.bitField0_ &= -17;
            this.str_ = getDefaultInstance().getStr();
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Argument();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0007\0\u0001\u0001\u0007\u0007\0\u0002\0\u0001\b\0\u0002\u0001\u0001\u0003\u0002\u0002\u0004\n\u0003\u0005\b\u0004\u0006\u0013\u0007\u0014", new Object[]{"bitField0_", "name_", "f_", "i_", "s_", "str_", "floats_", "ints_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Argument> parser = PARSER;
                    if (parser == null) {
                        synchronized (Argument.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        private void ensureFloatsIsMutable() {
            if (!this.floats_.isModifiable()) {
                this.floats_ = GeneratedMessageLite.mutableCopy(this.floats_);
            }
        }

        private void ensureIntsIsMutable() {
            if (!this.ints_.isModifiable()) {
                this.ints_ = GeneratedMessageLite.mutableCopy(this.ints_);
            }
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public float getF() {
            return this.f_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public float getFloats(int index) {
            return this.floats_.getFloat(index);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public int getFloatsCount() {
            return this.floats_.size();
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public List<Float> getFloatsList() {
            return this.floats_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public long getI() {
            return this.i_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public long getInts(int index) {
            return this.ints_.getLong(index);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public int getIntsCount() {
            return this.ints_.size();
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public List<Long> getIntsList() {
            return this.ints_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public String getName() {
            return this.name_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public ByteString getS() {
            return this.s_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public String getStr() {
            return this.str_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public ByteString getStrBytes() {
            return ByteString.copyFromUtf8(this.str_);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public boolean hasF() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public boolean hasI() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public boolean hasName() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public boolean hasS() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
        public boolean hasStr() {
            return (this.bitField0_ & 16) != 0;
        }

        public void setF(float value) {
            this.bitField0_ |= 2;
            this.f_ = value;
        }

        public void setFloats(int index, float value) {
            ensureFloatsIsMutable();
            this.floats_.setFloat(index, value);
        }

        public void setI(long value) {
            this.bitField0_ |= 4;
            this.i_ = value;
        }

        public void setInts(int index, long value) {
            ensureIntsIsMutable();
            this.ints_.setLong(index, value);
        }

        public void setName(String value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.name_ = value;
                return;
            }
            throw new NullPointerException();
        }

        public void setNameBytes(ByteString value) {
            if (value != null) {
                this.name_ = value.toStringUtf8();
                this.bitField0_ |= 1;
                return;
            }
            throw new NullPointerException();
        }

        public void setS(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 8;
                this.s_ = value;
                return;
            }
            throw new NullPointerException();
        }

        public void setStr(String value) {
            if (value != null) {
                this.bitField0_ |= 16;
                this.str_ = value;
                return;
            }
            throw new NullPointerException();
        }

        public void setStrBytes(ByteString value) {
            if (value != null) {
                this.str_ = value.toStringUtf8();
                this.bitField0_ |= 16;
                return;
            }
            throw new NullPointerException();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Argument, Builder> implements ArgumentOrBuilder {
            private Builder() {
                super(Argument.DEFAULT_INSTANCE);
            }

            public Builder addAllFloats(Iterable<? extends Float> values) {
                copyOnWrite();
                this.instance.addAllFloats(values);
                return this;
            }

            public Builder addAllInts(Iterable<? extends Long> values) {
                copyOnWrite();
                this.instance.addAllInts(values);
                return this;
            }

            public Builder addFloats(float value) {
                copyOnWrite();
                this.instance.addFloats(value);
                return this;
            }

            public Builder addInts(long value) {
                copyOnWrite();
                this.instance.addInts(value);
                return this;
            }

            public Builder clearF() {
                copyOnWrite();
                this.instance.clearF();
                return this;
            }

            public Builder clearFloats() {
                copyOnWrite();
                this.instance.clearFloats();
                return this;
            }

            public Builder clearI() {
                copyOnWrite();
                this.instance.clearI();
                return this;
            }

            public Builder clearInts() {
                copyOnWrite();
                this.instance.clearInts();
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                this.instance.clearName();
                return this;
            }

            public Builder clearS() {
                copyOnWrite();
                this.instance.clearS();
                return this;
            }

            public Builder clearStr() {
                copyOnWrite();
                this.instance.clearStr();
                return this;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public float getF() {
                return this.instance.getF();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public float getFloats(int index) {
                return this.instance.getFloats(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public int getFloatsCount() {
                return this.instance.getFloatsCount();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public List<Float> getFloatsList() {
                return Collections.unmodifiableList(this.instance.getFloatsList());
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public long getI() {
                return this.instance.getI();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public long getInts(int index) {
                return this.instance.getInts(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public int getIntsCount() {
                return this.instance.getIntsCount();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public List<Long> getIntsList() {
                return Collections.unmodifiableList(this.instance.getIntsList());
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public String getName() {
                return this.instance.getName();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public ByteString getS() {
                return this.instance.getS();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public String getStr() {
                return this.instance.getStr();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public ByteString getStrBytes() {
                return this.instance.getStrBytes();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public boolean hasF() {
                return this.instance.hasF();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public boolean hasI() {
                return this.instance.hasI();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public boolean hasName() {
                return this.instance.hasName();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public boolean hasS() {
                return this.instance.hasS();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.ArgumentOrBuilder
            public boolean hasStr() {
                return this.instance.hasStr();
            }

            public Builder setF(float value) {
                copyOnWrite();
                this.instance.setF(value);
                return this;
            }

            public Builder setFloats(int index, float value) {
                copyOnWrite();
                this.instance.setFloats(index, value);
                return this;
            }

            public Builder setI(long value) {
                copyOnWrite();
                this.instance.setI(value);
                return this;
            }

            public Builder setInts(int index, long value) {
                copyOnWrite();
                this.instance.setInts(index, value);
                return this;
            }

            public Builder setName(String value) {
                copyOnWrite();
                this.instance.setName(value);
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                this.instance.setNameBytes(value);
                return this;
            }

            public Builder setS(ByteString value) {
                copyOnWrite();
                this.instance.setS(value);
                return this;
            }

            public Builder setStr(String value) {
                copyOnWrite();
                this.instance.setStr(value);
                return this;
            }

            public Builder setStrBytes(ByteString value) {
                copyOnWrite();
                this.instance.setStrBytes(value);
                return this;
            }
        }
    }

    public static final class DataDef extends GeneratedMessageLite<DataDef, DataDef.Builder> implements DataDefOrBuilder {
        public static final DataDef DEFAULT_INSTANCE = new DataDef();
        private static volatile Parser<DataDef> PARSER;
        private int bitField0_;
        private int format_;
        private long index_;
        private String name_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(DataDef.class, DEFAULT_INSTANCE);
        }

        private DataDef() {
        }

        public static DataDef getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static DataDef parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DataDef parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DataDef parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DataDef parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DataDef parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DataDef parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DataDef parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DataDef parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DataDef parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DataDef parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DataDef parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DataDef parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<DataDef> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(DataDef prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public void clearFormat() {
            this.bitField0_ &= -5;
            this.format_ = 0;
        }

        public void clearIndex() {
            this.bitField0_ &= -3;
            this.index_ = 0;
        }

        public void clearName() {
            this.bitField0_ &= -2;
            this.name_ = getDefaultInstance().getName();
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DataDef();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\0\u0001\u0001\u0003\u0003\0\0\0\u0001\b\0\u0002\u0002\u0001\u0003\f\u0002", new Object[]{"bitField0_", "name_", "index_", "format_", DataFormat.internalGetVerifier()});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<DataDef> parser = PARSER;
                    if (parser == null) {
                        synchronized (DataDef.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
        public DataFormat getFormat() {
            DataFormat result = DataFormat.forNumber(this.format_);
            return result == null ? DataFormat.RGBA8888 : result;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
        public long getIndex() {
            return this.index_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
        public String getName() {
            return this.name_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
        public boolean hasFormat() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
        public boolean hasIndex() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
        public boolean hasName() {
            return (this.bitField0_ & 1) != 0;
        }

        public void setFormat(DataFormat value) {
            if (value != null) {
                this.bitField0_ |= 4;
                this.format_ = value.getNumber();
                return;
            }
            throw new NullPointerException();
        }

        public void setIndex(long value) {
            this.bitField0_ |= 2;
            this.index_ = value;
        }

        public void setName(String value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.name_ = value;
                return;
            }
            throw new NullPointerException();
        }

        public void setNameBytes(ByteString value) {
            if (value != null) {
                this.name_ = value.toStringUtf8();
                this.bitField0_ |= 1;
                return;
            }
            throw new NullPointerException();
        }

        public enum DataFormat implements Internal.EnumLite {
            RGBA8888(0),
            R8(1),
            RG8(2),
            RGBA32F(3);
            
            private static final Internal.EnumLiteMap<DataFormat> internalValueMap = new Internal.EnumLiteMap<DataFormat>() {
                @Override // Internal.EnumLiteMap
                public DataFormat findValueByNumber(int number) {
                    return DataFormat.forNumber(number);
                }
            };
            private final int value;

            @Override // Internal.EnumLite
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static DataFormat valueOf(int value2) {
                return forNumber(value2);
            }

            public static DataFormat forNumber(int value2) {
                if (value2 == 0) {
                    return RGBA8888;
                }
                if (value2 == 1) {
                    return R8;
                }
                if (value2 == 2) {
                    return RG8;
                }
                if (value2 != 3) {
                    return null;
                }
                return RGBA32F;
            }

            public static Internal.EnumLiteMap<DataFormat> internalGetValueMap() {
                return internalValueMap;
            }

            public static Internal.EnumVerifier internalGetVerifier() {
                return DataFormatVerifier.INSTANCE;
            }

            private static final class DataFormatVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new DataFormatVerifier();

                private DataFormatVerifier() {
                }

                @Override // Internal.EnumVerifier
                public boolean isInRange(int number) {
                    return DataFormat.forNumber(number) != null;
                }
            }

            private DataFormat(int value2) {
                this.value = value2;
            }
        }

        public enum DataType implements Internal.EnumLite {
            GLTexture(0),
            MetalTexture(1),
            RAW(2);
            
            private static final Internal.EnumLiteMap<DataType> internalValueMap = new Internal.EnumLiteMap<DataType>() {
                @Override // Internal.EnumLiteMap
                public DataType findValueByNumber(int number) {
                    return DataType.forNumber(number);
                }
            };
            private final int value;

            @Override // Internal.EnumLite
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static DataType valueOf(int value2) {
                return forNumber(value2);
            }

            public static DataType forNumber(int value2) {
                if (value2 == 0) {
                    return GLTexture;
                }
                if (value2 == 1) {
                    return MetalTexture;
                }
                if (value2 != 2) {
                    return null;
                }
                return RAW;
            }

            public static Internal.EnumLiteMap<DataType> internalGetValueMap() {
                return internalValueMap;
            }

            public static Internal.EnumVerifier internalGetVerifier() {
                return DataTypeVerifier.INSTANCE;
            }

            private static final class DataTypeVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new DataTypeVerifier();

                private DataTypeVerifier() {
                }

                @Override // Internal.EnumVerifier
                public boolean isInRange(int number) {
                    return DataType.forNumber(number) != null;
                }
            }

            private DataType(int value2) {
                this.value = value2;
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DataDef, Builder> implements DataDefOrBuilder {
            private Builder() {
                super(DataDef.DEFAULT_INSTANCE);
            }

            public Builder clearFormat() {
                copyOnWrite();
                this.instance.clearFormat();
                return this;
            }

            public Builder clearIndex() {
                copyOnWrite();
                this.instance.clearIndex();
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                this.instance.clearName();
                return this;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
            public DataFormat getFormat() {
                return this.instance.getFormat();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
            public long getIndex() {
                return this.instance.getIndex();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
            public String getName() {
                return this.instance.getName();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
            public boolean hasFormat() {
                return this.instance.hasFormat();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
            public boolean hasIndex() {
                return this.instance.hasIndex();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.DataDefOrBuilder
            public boolean hasName() {
                return this.instance.hasName();
            }

            public Builder setFormat(DataFormat value) {
                copyOnWrite();
                this.instance.setFormat(value);
                return this;
            }

            public Builder setIndex(long value) {
                copyOnWrite();
                this.instance.setIndex(value);
                return this;
            }

            public Builder setName(String value) {
                copyOnWrite();
                this.instance.setName(value);
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                this.instance.setNameBytes(value);
                return this;
            }
        }
    }

    public static final class NetDef extends GeneratedMessageLite<NetDef, NetDef.Builder> implements NetDefOrBuilder {
        public static final NetDef DEFAULT_INSTANCE = new NetDef();
        private static volatile Parser<NetDef> PARSER;
        private int bitField0_;
        private String name_ = "";
        private Internal.ProtobufList<OperatorDef> op_ = emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(NetDef.class, DEFAULT_INSTANCE);
        }

        private NetDef() {
        }

        public static NetDef getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static NetDef parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static NetDef parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NetDef parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NetDef parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NetDef parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NetDef parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NetDef parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NetDef parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NetDef parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NetDef parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NetDef parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NetDef parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<NetDef> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(NetDef prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public void addAllOp(Iterable<? extends OperatorDef> values) {
            ensureOpIsMutable();
            AbstractMessageLite.addAll(values, this.op_);
        }

        public void addOp(OperatorDef value) {
            if (value != null) {
                ensureOpIsMutable();
                this.op_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        public void addOp(OperatorDef.Builder builderForValue) {
            ensureOpIsMutable();
            this.op_.add(builderForValue.build());
        }

        public void addOp(int index, OperatorDef value) {
            if (value != null) {
                ensureOpIsMutable();
                this.op_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void addOp(int index, OperatorDef.Builder builderForValue) {
            ensureOpIsMutable();
            this.op_.add(index, builderForValue.build());
        }

        public void clearName() {
            this.bitField0_ &= -2;
            this.name_ = getDefaultInstance().getName();
        }

        public void clearOp() {
            this.op_ = emptyProtobufList();
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NetDef();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\0\u0001\u0001\u0002\u0002\0\u0001\0\u0001\b\0\u0002\u001b", new Object[]{"bitField0_", "name_", "op_", OperatorDef.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<NetDef> parser = PARSER;
                    if (parser == null) {
                        synchronized (NetDef.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        private void ensureOpIsMutable() {
            if (!this.op_.isModifiable()) {
                this.op_ = GeneratedMessageLite.mutableCopy(this.op_);
            }
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
        public String getName() {
            return this.name_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
        public OperatorDef getOp(int index) {
            return this.op_.get(index);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
        public int getOpCount() {
            return this.op_.size();
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
        public List<OperatorDef> getOpList() {
            return this.op_;
        }

        public OperatorDefOrBuilder getOpOrBuilder(int index) {
            return this.op_.get(index);
        }

        public List<? extends OperatorDefOrBuilder> getOpOrBuilderList() {
            return this.op_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
        public boolean hasName() {
            return (this.bitField0_ & 1) != 0;
        }

        public void removeOp(int index) {
            ensureOpIsMutable();
            this.op_.remove(index);
        }

        public void setName(String value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.name_ = value;
                return;
            }
            throw new NullPointerException();
        }

        public void setNameBytes(ByteString value) {
            if (value != null) {
                this.name_ = value.toStringUtf8();
                this.bitField0_ |= 1;
                return;
            }
            throw new NullPointerException();
        }

        public void setOp(int index, OperatorDef value) {
            if (value != null) {
                ensureOpIsMutable();
                this.op_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void setOp(int index, OperatorDef.Builder builderForValue) {
            ensureOpIsMutable();
            this.op_.set(index, builderForValue.build());
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NetDef, Builder> implements NetDefOrBuilder {
            private Builder() {
                super(NetDef.DEFAULT_INSTANCE);
            }

            public Builder addAllOp(Iterable<? extends OperatorDef> values) {
                copyOnWrite();
                this.instance.addAllOp(values);
                return this;
            }

            public Builder addOp(OperatorDef value) {
                copyOnWrite();
                this.instance.addOp(value);
                return this;
            }

            public Builder addOp(OperatorDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addOp(builderForValue);
                return this;
            }

            public Builder addOp(int index, OperatorDef value) {
                copyOnWrite();
                this.instance.addOp(index, value);
                return this;
            }

            public Builder addOp(int index, OperatorDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addOp(index, builderForValue);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                this.instance.clearName();
                return this;
            }

            public Builder clearOp() {
                copyOnWrite();
                this.instance.clearOp();
                return this;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
            public String getName() {
                return this.instance.getName();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
            public OperatorDef getOp(int index) {
                return this.instance.getOp(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
            public int getOpCount() {
                return this.instance.getOpCount();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
            public List<OperatorDef> getOpList() {
                return Collections.unmodifiableList(this.instance.getOpList());
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.NetDefOrBuilder
            public boolean hasName() {
                return this.instance.hasName();
            }

            public Builder removeOp(int index) {
                copyOnWrite();
                this.instance.removeOp(index);
                return this;
            }

            public Builder setName(String value) {
                copyOnWrite();
                this.instance.setName(value);
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                this.instance.setNameBytes(value);
                return this;
            }

            public Builder setOp(int index, OperatorDef value) {
                copyOnWrite();
                this.instance.setOp(index, value);
                return this;
            }

            public Builder setOp(int index, OperatorDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.setOp(index, builderForValue);
                return this;
            }
        }
    }

    public static final class OperatorDef extends GeneratedMessageLite<OperatorDef, OperatorDef.Builder> implements OperatorDefOrBuilder {
        public static final OperatorDef DEFAULT_INSTANCE = new OperatorDef();
        private static volatile Parser<OperatorDef> PARSER;
        private ArgumentDef arg_;
        private int bitField0_;
        private Internal.ProtobufList<DataDef> inputDatas_ = emptyProtobufList();
        private Internal.ProtobufList<InputDef> input_ = emptyProtobufList();
        private String name_ = "";
        private Internal.ProtobufList<DataDef> outputDatas_ = emptyProtobufList();
        private Internal.ProtobufList<String> output_ = GeneratedMessageLite.emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(OperatorDef.class, DEFAULT_INSTANCE);
        }

        private OperatorDef() {
        }

        public static OperatorDef getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static OperatorDef parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static OperatorDef parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static OperatorDef parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static OperatorDef parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OperatorDef parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static OperatorDef parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static OperatorDef parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static OperatorDef parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static OperatorDef parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static OperatorDef parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OperatorDef parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static OperatorDef parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<OperatorDef> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(OperatorDef prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public void addAllInput(Iterable<? extends InputDef> values) {
            ensureInputIsMutable();
            AbstractMessageLite.addAll(values, this.input_);
        }

        public void addAllInputDatas(Iterable<? extends DataDef> values) {
            ensureInputDatasIsMutable();
            AbstractMessageLite.addAll(values, this.inputDatas_);
        }

        public void addAllOutput(Iterable<String> values) {
            ensureOutputIsMutable();
            AbstractMessageLite.addAll(values, this.output_);
        }

        public void addAllOutputDatas(Iterable<? extends DataDef> values) {
            ensureOutputDatasIsMutable();
            AbstractMessageLite.addAll(values, this.outputDatas_);
        }

        public void addInput(InputDef value) {
            if (value != null) {
                ensureInputIsMutable();
                this.input_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        public void addInput(InputDef.Builder builderForValue) {
            ensureInputIsMutable();
            this.input_.add(builderForValue.build());
        }

        public void addInput(int index, InputDef value) {
            if (value != null) {
                ensureInputIsMutable();
                this.input_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void addInput(int index, InputDef.Builder builderForValue) {
            ensureInputIsMutable();
            this.input_.add(index, builderForValue.build());
        }

        public void addInputDatas(DataDef value) {
            if (value != null) {
                ensureInputDatasIsMutable();
                this.inputDatas_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        public void addInputDatas(DataDef.Builder builderForValue) {
            ensureInputDatasIsMutable();
            this.inputDatas_.add(builderForValue.build());
        }

        public void addInputDatas(int index, DataDef value) {
            if (value != null) {
                ensureInputDatasIsMutable();
                this.inputDatas_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void addInputDatas(int index, DataDef.Builder builderForValue) {
            ensureInputDatasIsMutable();
            this.inputDatas_.add(index, builderForValue.build());
        }

        public void addOutput(String value) {
            if (value != null) {
                ensureOutputIsMutable();
                this.output_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        public void addOutputBytes(ByteString value) {
            if (value != null) {
                ensureOutputIsMutable();
                this.output_.add(value.toStringUtf8());
                return;
            }
            throw new NullPointerException();
        }

        public void addOutputDatas(DataDef value) {
            if (value != null) {
                ensureOutputDatasIsMutable();
                this.outputDatas_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        public void addOutputDatas(DataDef.Builder builderForValue) {
            ensureOutputDatasIsMutable();
            this.outputDatas_.add(builderForValue.build());
        }

        public void addOutputDatas(int index, DataDef value) {
            if (value != null) {
                ensureOutputDatasIsMutable();
                this.outputDatas_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void addOutputDatas(int index, DataDef.Builder builderForValue) {
            ensureOutputDatasIsMutable();
            this.outputDatas_.add(index, builderForValue.build());
        }

        public void clearArg() {
            this.arg_ = null;
            this.bitField0_ &= -3;
        }

        public void clearInput() {
            this.input_ = emptyProtobufList();
        }

        public void clearInputDatas() {
            this.inputDatas_ = emptyProtobufList();
        }

        public void clearName() {
            this.bitField0_ &= -2;
            this.name_ = getDefaultInstance().getName();
        }

        public void clearOutput() {
            this.output_ = GeneratedMessageLite.emptyProtobufList();
        }

        public void clearOutputDatas() {
            this.outputDatas_ = emptyProtobufList();
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new OperatorDef();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\0\u0001\u0001\u0006\u0006\0\u0004\0\u0001\b\0\u0002\u001b\u0003\u001a\u0004\t\u0001\u0005\u001b\u0006\u001b", new Object[]{"bitField0_", "name_", "input_", InputDef.class, "output_", "arg_", "inputDatas_", DataDef.class, "outputDatas_", DataDef.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<OperatorDef> parser = PARSER;
                    if (parser == null) {
                        synchronized (OperatorDef.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        private void ensureInputDatasIsMutable() {
            if (!this.inputDatas_.isModifiable()) {
                this.inputDatas_ = GeneratedMessageLite.mutableCopy(this.inputDatas_);
            }
        }

        private void ensureInputIsMutable() {
            if (!this.input_.isModifiable()) {
                this.input_ = GeneratedMessageLite.mutableCopy(this.input_);
            }
        }

        private void ensureOutputDatasIsMutable() {
            if (!this.outputDatas_.isModifiable()) {
                this.outputDatas_ = GeneratedMessageLite.mutableCopy(this.outputDatas_);
            }
        }

        private void ensureOutputIsMutable() {
            if (!this.output_.isModifiable()) {
                this.output_ = GeneratedMessageLite.mutableCopy(this.output_);
            }
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public ArgumentDef getArg() {
            ArgumentDef argumentDef = this.arg_;
            return argumentDef == null ? ArgumentDef.getDefaultInstance() : argumentDef;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public InputDef getInput(int index) {
            return this.input_.get(index);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public int getInputCount() {
            return this.input_.size();
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public List<InputDef> getInputList() {
            return this.input_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public DataDef getInputDatas(int index) {
            return this.inputDatas_.get(index);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public int getInputDatasCount() {
            return this.inputDatas_.size();
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public List<DataDef> getInputDatasList() {
            return this.inputDatas_;
        }

        public DataDefOrBuilder getInputDatasOrBuilder(int index) {
            return this.inputDatas_.get(index);
        }

        public List<? extends DataDefOrBuilder> getInputDatasOrBuilderList() {
            return this.inputDatas_;
        }

        public InputDefOrBuilder getInputOrBuilder(int index) {
            return this.input_.get(index);
        }

        public List<? extends InputDefOrBuilder> getInputOrBuilderList() {
            return this.input_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public String getName() {
            return this.name_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public String getOutput(int index) {
            return this.output_.get(index);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public ByteString getOutputBytes(int index) {
            return ByteString.copyFromUtf8(this.output_.get(index));
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public int getOutputCount() {
            return this.output_.size();
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public List<String> getOutputList() {
            return this.output_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public DataDef getOutputDatas(int index) {
            return this.outputDatas_.get(index);
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public int getOutputDatasCount() {
            return this.outputDatas_.size();
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public List<DataDef> getOutputDatasList() {
            return this.outputDatas_;
        }

        public DataDefOrBuilder getOutputDatasOrBuilder(int index) {
            return this.outputDatas_.get(index);
        }

        public List<? extends DataDefOrBuilder> getOutputDatasOrBuilderList() {
            return this.outputDatas_;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public boolean hasArg() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
        public boolean hasName() {
            return (this.bitField0_ & 1) != 0;
        }

        public void mergeArg(ArgumentDef value) {
            if (value != null) {
                ArgumentDef argumentDef = this.arg_;
                if (argumentDef == null || argumentDef == ArgumentDef.getDefaultInstance()) {
                    this.arg_ = value;
                } else {
                    this.arg_ = ArgumentDef.newBuilder(this.arg_).mergeFrom(value).buildPartial();
                }
                this.bitField0_ |= 2;
                return;
            }
            throw new NullPointerException();
        }

        public void removeInput(int index) {
            ensureInputIsMutable();
            this.input_.remove(index);
        }

        public void removeInputDatas(int index) {
            ensureInputDatasIsMutable();
            this.inputDatas_.remove(index);
        }

        public void removeOutputDatas(int index) {
            ensureOutputDatasIsMutable();
            this.outputDatas_.remove(index);
        }

        public void setArg(ArgumentDef value) {
            if (value != null) {
                this.arg_ = value;
                this.bitField0_ |= 2;
                return;
            }
            throw new NullPointerException();
        }

        public void setArg(ArgumentDef.Builder builderForValue) {
            this.arg_ = builderForValue.build();
            this.bitField0_ |= 2;
        }

        public void setInput(int index, InputDef value) {
            if (value != null) {
                ensureInputIsMutable();
                this.input_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void setInput(int index, InputDef.Builder builderForValue) {
            ensureInputIsMutable();
            this.input_.set(index, builderForValue.build());
        }

        public void setInputDatas(int index, DataDef value) {
            if (value != null) {
                ensureInputDatasIsMutable();
                this.inputDatas_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void setInputDatas(int index, DataDef.Builder builderForValue) {
            ensureInputDatasIsMutable();
            this.inputDatas_.set(index, builderForValue.build());
        }

        public void setName(String value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.name_ = value;
                return;
            }
            throw new NullPointerException();
        }

        public void setNameBytes(ByteString value) {
            if (value != null) {
                this.name_ = value.toStringUtf8();
                this.bitField0_ |= 1;
                return;
            }
            throw new NullPointerException();
        }

        public void setOutput(int index, String value) {
            if (value != null) {
                ensureOutputIsMutable();
                this.output_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void setOutputDatas(int index, DataDef value) {
            if (value != null) {
                ensureOutputDatasIsMutable();
                this.outputDatas_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        public void setOutputDatas(int index, DataDef.Builder builderForValue) {
            ensureOutputDatasIsMutable();
            this.outputDatas_.set(index, builderForValue.build());
        }

        public static final class Builder extends GeneratedMessageLite.Builder<OperatorDef, Builder> implements OperatorDefOrBuilder {
            private Builder() {
                super(OperatorDef.DEFAULT_INSTANCE);
            }

            public Builder addAllInput(Iterable<? extends InputDef> values) {
                copyOnWrite();
                this.instance.addAllInput(values);
                return this;
            }

            public Builder addAllInputDatas(Iterable<? extends DataDef> values) {
                copyOnWrite();
                this.instance.addAllInputDatas(values);
                return this;
            }

            public Builder addAllOutput(Iterable<String> values) {
                copyOnWrite();
                this.instance.addAllOutput(values);
                return this;
            }

            public Builder addAllOutputDatas(Iterable<? extends DataDef> values) {
                copyOnWrite();
                this.instance.addAllOutputDatas(values);
                return this;
            }

            public Builder addInput(InputDef value) {
                copyOnWrite();
                this.instance.addInput(value);
                return this;
            }

            public Builder addInput(InputDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addInput(builderForValue);
                return this;
            }

            public Builder addInput(int index, InputDef value) {
                copyOnWrite();
                this.instance.addInput(index, value);
                return this;
            }

            public Builder addInput(int index, InputDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addInput(index, builderForValue);
                return this;
            }

            public Builder addInputDatas(DataDef value) {
                copyOnWrite();
                this.instance.addInputDatas(value);
                return this;
            }

            public Builder addInputDatas(DataDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addInputDatas(builderForValue);
                return this;
            }

            public Builder addInputDatas(int index, DataDef value) {
                copyOnWrite();
                this.instance.addInputDatas(index, value);
                return this;
            }

            public Builder addInputDatas(int index, DataDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addInputDatas(index, builderForValue);
                return this;
            }

            public Builder addOutput(String value) {
                copyOnWrite();
                this.instance.addOutput(value);
                return this;
            }

            public Builder addOutputBytes(ByteString value) {
                copyOnWrite();
                this.instance.addOutputBytes(value);
                return this;
            }

            public Builder addOutputDatas(DataDef value) {
                copyOnWrite();
                this.instance.addOutputDatas(value);
                return this;
            }

            public Builder addOutputDatas(DataDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addOutputDatas(builderForValue);
                return this;
            }

            public Builder addOutputDatas(int index, DataDef value) {
                copyOnWrite();
                this.instance.addOutputDatas(index, value);
                return this;
            }

            public Builder addOutputDatas(int index, DataDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.addOutputDatas(index, builderForValue);
                return this;
            }

            public Builder clearArg() {
                copyOnWrite();
                this.instance.clearArg();
                return this;
            }

            public Builder clearInput() {
                copyOnWrite();
                this.instance.clearInput();
                return this;
            }

            public Builder clearInputDatas() {
                copyOnWrite();
                this.instance.clearInputDatas();
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                this.instance.clearName();
                return this;
            }

            public Builder clearOutput() {
                copyOnWrite();
                this.instance.clearOutput();
                return this;
            }

            public Builder clearOutputDatas() {
                copyOnWrite();
                this.instance.clearOutputDatas();
                return this;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public ArgumentDef getArg() {
                return this.instance.getArg();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public InputDef getInput(int index) {
                return this.instance.getInput(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public int getInputCount() {
                return this.instance.getInputCount();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public List<InputDef> getInputList() {
                return Collections.unmodifiableList(this.instance.getInputList());
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public DataDef getInputDatas(int index) {
                return this.instance.getInputDatas(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public int getInputDatasCount() {
                return this.instance.getInputDatasCount();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public List<DataDef> getInputDatasList() {
                return Collections.unmodifiableList(this.instance.getInputDatasList());
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public String getName() {
                return this.instance.getName();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public String getOutput(int index) {
                return this.instance.getOutput(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public ByteString getOutputBytes(int index) {
                return this.instance.getOutputBytes(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public int getOutputCount() {
                return this.instance.getOutputCount();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public List<DataDef> getOutputDatasList() {
                return Collections.unmodifiableList(this.instance.getOutputDatasList());
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public DataDef getOutputDatas(int index) {
                return this.instance.getOutputDatas(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public int getOutputDatasCount() {
                return this.instance.getOutputDatasCount();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public List<String> getOutputList() {
                return Collections.unmodifiableList(this.instance.getOutputList());
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public boolean hasArg() {
                return this.instance.hasArg();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDefOrBuilder
            public boolean hasName() {
                return this.instance.hasName();
            }

            public Builder mergeArg(ArgumentDef value) {
                copyOnWrite();
                this.instance.mergeArg(value);
                return this;
            }

            public Builder removeInput(int index) {
                copyOnWrite();
                this.instance.removeInput(index);
                return this;
            }

            public Builder removeInputDatas(int index) {
                copyOnWrite();
                this.instance.removeInputDatas(index);
                return this;
            }

            public Builder removeOutputDatas(int index) {
                copyOnWrite();
                this.instance.removeOutputDatas(index);
                return this;
            }

            public Builder setArg(ArgumentDef value) {
                copyOnWrite();
                this.instance.setArg(value);
                return this;
            }

            public Builder setArg(ArgumentDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.setArg(builderForValue);
                return this;
            }

            public Builder setInput(int index, InputDef value) {
                copyOnWrite();
                this.instance.setInput(index, value);
                return this;
            }

            public Builder setInput(int index, InputDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.setInput(index, builderForValue);
                return this;
            }

            public Builder setInputDatas(int index, DataDef value) {
                copyOnWrite();
                this.instance.setInputDatas(index, value);
                return this;
            }

            public Builder setInputDatas(int index, DataDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.setInputDatas(index, builderForValue);
                return this;
            }

            public Builder setName(String value) {
                copyOnWrite();
                this.instance.setName(value);
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                this.instance.setNameBytes(value);
                return this;
            }

            public Builder setOutput(int index, String value) {
                copyOnWrite();
                this.instance.setOutput(index, value);
                return this;
            }

            public Builder setOutputDatas(int index, DataDef value) {
                copyOnWrite();
                this.instance.setOutputDatas(index, value);
                return this;
            }

            public Builder setOutputDatas(int index, DataDef.Builder builderForValue) {
                copyOnWrite();
                this.instance.setOutputDatas(index, builderForValue);
                return this;
            }
        }

        public static final class ArgumentDef extends GeneratedMessageLite<ArgumentDef, ArgumentDef.Builder> implements ArgumentDefOrBuilder {
            public static final ArgumentDef DEFAULT_INSTANCE = new ArgumentDef();
            private static volatile Parser<ArgumentDef> PARSER;
            private Internal.ProtobufList<Argument> arg_ = emptyProtobufList();
            private int bitField0_;
            private String name_ = "";

            static {
                GeneratedMessageLite.registerDefaultInstance(ArgumentDef.class, DEFAULT_INSTANCE);
            }

            private ArgumentDef() {
            }

            public static ArgumentDef getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static ArgumentDef parseDelimitedFrom(InputStream input) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static ArgumentDef parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static ArgumentDef parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static ArgumentDef parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static ArgumentDef parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static ArgumentDef parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static ArgumentDef parseFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static ArgumentDef parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static ArgumentDef parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static ArgumentDef parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static ArgumentDef parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static ArgumentDef parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Parser<ArgumentDef> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(ArgumentDef prototype) {
                return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public void addAllArg(Iterable<? extends Argument> values) {
                ensureArgIsMutable();
                AbstractMessageLite.addAll(values, this.arg_);
            }

            public void addArg(Argument value) {
                if (value != null) {
                    ensureArgIsMutable();
                    this.arg_.add(value);
                    return;
                }
                throw new NullPointerException();
            }

            public void addArg(Argument.Builder builderForValue) {
                ensureArgIsMutable();
                this.arg_.add(builderForValue.build());
            }

            public void addArg(int index, Argument value) {
                if (value != null) {
                    ensureArgIsMutable();
                    this.arg_.add(index, value);
                    return;
                }
                throw new NullPointerException();
            }

            public void addArg(int index, Argument.Builder builderForValue) {
                ensureArgIsMutable();
                this.arg_.add(index, builderForValue.build());
            }

            public void clearArg() {
                this.arg_ = emptyProtobufList();
            }

            public void clearName() {
                this.bitField0_ &= -2;
                this.name_ = getDefaultInstance().getName();
            }

            @Override // com.google.protobuf.GeneratedMessageLite
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new ArgumentDef();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\0\u0001\u0001\u0002\u0002\0\u0001\0\u0001\b\0\u0002\u001b", new Object[]{"bitField0_", "name_", "arg_", Argument.class});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<ArgumentDef> parser = PARSER;
                        if (parser == null) {
                            synchronized (ArgumentDef.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            private void ensureArgIsMutable() {
                if (!this.arg_.isModifiable()) {
                    this.arg_ = GeneratedMessageLite.mutableCopy(this.arg_);
                }
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
            public Argument getArg(int index) {
                return this.arg_.get(index);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
            public int getArgCount() {
                return this.arg_.size();
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
            public List<Argument> getArgList() {
                return this.arg_;
            }

            public ArgumentOrBuilder getArgOrBuilder(int index) {
                return this.arg_.get(index);
            }

            public List<? extends ArgumentOrBuilder> getArgOrBuilderList() {
                return this.arg_;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
            public String getName() {
                return this.name_;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
            public ByteString getNameBytes() {
                return ByteString.copyFromUtf8(this.name_);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
            public boolean hasName() {
                return (this.bitField0_ & 1) != 0;
            }

            public void removeArg(int index) {
                ensureArgIsMutable();
                this.arg_.remove(index);
            }

            public void setArg(int index, Argument value) {
                if (value != null) {
                    ensureArgIsMutable();
                    this.arg_.set(index, value);
                    return;
                }
                throw new NullPointerException();
            }

            public void setArg(int index, Argument.Builder builderForValue) {
                ensureArgIsMutable();
                this.arg_.set(index, builderForValue.build());
            }

            public void setName(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.name_ = value;
                    return;
                }
                throw new NullPointerException();
            }

            public void setNameBytes(ByteString value) {
                if (value != null) {
                    this.name_ = value.toStringUtf8();
                    this.bitField0_ |= 1;
                    return;
                }
                throw new NullPointerException();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<ArgumentDef, Builder> implements ArgumentDefOrBuilder {
                private Builder() {
                    super(ArgumentDef.DEFAULT_INSTANCE);
                }

                public Builder addAllArg(Iterable<? extends Argument> values) {
                    copyOnWrite();
                    this.instance.addAllArg(values);
                    return this;
                }

                public Builder addArg(Argument value) {
                    copyOnWrite();
                    this.instance.addArg(value);
                    return this;
                }

                public Builder addArg(Argument.Builder builderForValue) {
                    copyOnWrite();
                    this.instance.addArg(builderForValue);
                    return this;
                }

                public Builder addArg(int index, Argument value) {
                    copyOnWrite();
                    this.instance.addArg(index, value);
                    return this;
                }

                public Builder addArg(int index, Argument.Builder builderForValue) {
                    copyOnWrite();
                    this.instance.addArg(index, builderForValue);
                    return this;
                }

                public Builder clearArg() {
                    copyOnWrite();
                    this.instance.clearArg();
                    return this;
                }

                public Builder clearName() {
                    copyOnWrite();
                    this.instance.clearName();
                    return this;
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
                public Argument getArg(int index) {
                    return this.instance.getArg(index);
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
                public int getArgCount() {
                    return this.instance.getArgCount();
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
                public List<Argument> getArgList() {
                    return Collections.unmodifiableList(this.instance.getArgList());
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
                public String getName() {
                    return this.instance.getName();
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
                public ByteString getNameBytes() {
                    return this.instance.getNameBytes();
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.ArgumentDefOrBuilder
                public boolean hasName() {
                    return this.instance.hasName();
                }

                public Builder removeArg(int index) {
                    copyOnWrite();
                    this.instance.removeArg(index);
                    return this;
                }

                public Builder setArg(int index, Argument value) {
                    copyOnWrite();
                    this.instance.setArg(index, value);
                    return this;
                }

                public Builder setArg(int index, Argument.Builder builderForValue) {
                    copyOnWrite();
                    this.instance.setArg(index, builderForValue);
                    return this;
                }

                public Builder setName(String value) {
                    copyOnWrite();
                    this.instance.setName(value);
                    return this;
                }

                public Builder setNameBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setNameBytes(value);
                    return this;
                }
            }
        }

        public interface ArgumentDefOrBuilder extends MessageLiteOrBuilder {
            Argument getArg(int i);

            int getArgCount();

            List<Argument> getArgList();

            String getName();

            ByteString getNameBytes();

            boolean hasName();
        }

        public static final class InputDef extends GeneratedMessageLite<InputDef, InputDef.Builder> implements InputDefOrBuilder {
            public static final InputDef DEFAULT_INSTANCE = new InputDef();
            private static volatile Parser<InputDef> PARSER;
            private int bitField0_;
            private long index_;
            private String name_ = "";

            static {
                GeneratedMessageLite.registerDefaultInstance(InputDef.class, DEFAULT_INSTANCE);
            }

            private InputDef() {
            }

            public static InputDef getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static InputDef parseDelimitedFrom(InputStream input) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static InputDef parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static InputDef parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static InputDef parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static InputDef parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static InputDef parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static InputDef parseFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static InputDef parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static InputDef parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static InputDef parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static InputDef parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static InputDef parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Parser<InputDef> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(InputDef prototype) {
                return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public void clearIndex() {
                this.bitField0_ &= -3;
                this.index_ = 0;
            }

            public void clearName() {
                this.bitField0_ &= -2;
                this.name_ = getDefaultInstance().getName();
            }

            @Override // com.google.protobuf.GeneratedMessageLite
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new InputDef();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\b\0\u0002\u0002\u0001", new Object[]{"bitField0_", "name_", "index_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<InputDef> parser = PARSER;
                        if (parser == null) {
                            synchronized (InputDef.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
            public long getIndex() {
                return this.index_;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
            public String getName() {
                return this.name_;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
            public ByteString getNameBytes() {
                return ByteString.copyFromUtf8(this.name_);
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
            public boolean hasIndex() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
            public boolean hasName() {
                return (this.bitField0_ & 1) != 0;
            }

            public void setIndex(long value) {
                this.bitField0_ |= 2;
                this.index_ = value;
            }

            public void setName(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.name_ = value;
                    return;
                }
                throw new NullPointerException();
            }

            public void setNameBytes(ByteString value) {
                if (value != null) {
                    this.name_ = value.toStringUtf8();
                    this.bitField0_ |= 1;
                    return;
                }
                throw new NullPointerException();
            }

            public static final class Builder extends GeneratedMessageLite.Builder<InputDef, Builder> implements InputDefOrBuilder {
                private Builder() {
                    super(InputDef.DEFAULT_INSTANCE);
                }

                public Builder clearIndex() {
                    copyOnWrite();
                    this.instance.clearIndex();
                    return this;
                }

                public Builder clearName() {
                    copyOnWrite();
                    this.instance.clearName();
                    return this;
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
                public long getIndex() {
                    return this.instance.getIndex();
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
                public String getName() {
                    return this.instance.getName();
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
                public ByteString getNameBytes() {
                    return this.instance.getNameBytes();
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
                public boolean hasIndex() {
                    return this.instance.hasIndex();
                }

                @Override // com.tencent.monet.protocol.TPMonetProtocol.OperatorDef.InputDefOrBuilder
                public boolean hasName() {
                    return this.instance.hasName();
                }

                public Builder setIndex(long value) {
                    copyOnWrite();
                    this.instance.setIndex(value);
                    return this;
                }

                public Builder setName(String value) {
                    copyOnWrite();
                    this.instance.setName(value);
                    return this;
                }

                public Builder setNameBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setNameBytes(value);
                    return this;
                }
            }
        }

        public interface InputDefOrBuilder extends MessageLiteOrBuilder {
            long getIndex();

            String getName();

            ByteString getNameBytes();

            boolean hasIndex();

            boolean hasName();
        }
    }
}
