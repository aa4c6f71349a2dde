package com.tencent.monet.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The Monet image net handed to the native process as bytes (addNet, setParams) reads back as it
 * was built: the generated messages' layout strings must match the protobuf runtime.
 */
public class MonetNetDefTest {

    @Test
    public void aNetWithItsOperatorsDataAndArgumentsSurvivesTheBytes() throws Exception {
        TPMonetProtocol.Argument matrix = TPMonetProtocol.Argument.newBuilder()
                .setName("matrix").setF(0.25f).setI(7L).setStr("bt709")
                .addFloats(1.0f).addInts(3L).build();
        TPMonetProtocol.NetDef net = TPMonetProtocol.NetDef.newBuilder()
                .setName("super_resolution")
                .addOp(TPMonetProtocol.OperatorDef.newBuilder()
                        .setName("YUV2RGB")
                        .addOutputDatas(TPMonetProtocol.DataDef.newBuilder().setName("rgb")
                                .setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA32F).setIndex(1L))
                        .setArg(TPMonetProtocol.OperatorDef.ArgumentDef.newBuilder().setName("yuv").addArg(matrix)))
                .build();

        TPMonetProtocol.NetDef read = TPMonetProtocol.NetDef.parseFrom(net.toByteArray());
        assertEquals(net, read);
        TPMonetProtocol.DataDef data = read.getOp(0).getOutputDatas(0);
        assertEquals(TPMonetProtocol.DataDef.DataFormat.RGBA32F, data.getFormat());
        assertEquals(1L, data.getIndex());

        // setParams sends one Argument on its own; an unset optional field stays unset
        assertEquals(matrix, TPMonetProtocol.Argument.parseFrom(matrix.toByteArray()));
        assertFalse(TPMonetProtocol.Argument.parseFrom(
                TPMonetProtocol.Argument.newBuilder().setName("x").build().toByteArray()).hasStr());
    }
}
