package com.tencent.qqlive.tvkplayer.profiler.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/**
 * The player profiler's stats records as they go out for report: built, encoded and read back by
 * the protobuf-lite runtime through each message's field table.
 */
public class TVKStatsRecordTest {

    @Test
    public void aPlayRecordKeepsItsAdRecordsAndPlaySectionsThroughEncoding() throws Exception {
        TVKStatsPlaySection.PBPlaySection section = TVKStatsPlaySection.PBPlaySection.newBuilder()
                .setPlayStart(1000L)
                .setPlayerType("system")
                .setCgiUrl("http://vv.video/getvinfo")
                .setPlayDef("shd")
                .setFmtId(2)
                .setVideoWidth(1280)
                .setVideoHeight(720)
                .setPlayCdnIp("10.0.0.2")
                .setIsProjection(true)
                .setNetStatus(3)
                .addPerfRecords("open:120")
                .addPerfRecords("first_frame:480")
                .setErrorRecord(TVKStatsErrorRecord.PBErrorRecord.newBuilder()
                        .setModel(112).setCode(1101).setDetail("timeout").build())
                .addBufferRecords(TVKStatsAbnormalRecord.PBAbnormalRecord.getDefaultInstance())
                .putAbnormalRecords("buffer",
                        TVKStatsAbnormalRecord.PBAbnormalRecordList.getDefaultInstance())
                .setAvgSpeed(900L)
                .setAvgFps(25)
                .build();
        TVKStatsPlayRecord.PBPlayRecord record = TVKStatsPlayRecord.PBPlayRecord.newBuilder()
                .setFlowId("flow-1")
                .setVid("v0001")
                .setDuration(1200L)
                .addAdRecords(TVKStatsAdRecord.PBAdRecord.newBuilder().setType("pre").setPlayStart(5L))
                .addPlaySections(section)
                .build();

        TVKStatsPlayRecord.PBPlayRecord read =
                TVKStatsPlayRecord.PBPlayRecord.parseFrom(record.toByteArray());

        assertEquals("flow-1", read.getFlowId());
        assertEquals("v0001", read.getVid());
        assertEquals(1200L, read.getDuration());
        assertEquals(1, read.getAdRecordsCount());
        assertEquals("pre", read.getAdRecords(0).getType());
        assertEquals(5L, read.getAdRecords(0).getPlayStart());
        assertEquals(1, read.getPlaySectionsCount());
        TVKStatsPlaySection.PBPlaySection s = read.getPlaySections(0);
        assertEquals(1000L, s.getPlayStart());
        assertEquals("system", s.getPlayerType());
        assertEquals("http://vv.video/getvinfo", s.getCgiUrl());
        assertEquals("shd", s.getPlayDef());
        assertEquals(2, s.getFmtId());
        assertEquals(1280, s.getVideoWidth());
        assertEquals(720, s.getVideoHeight());
        assertEquals("10.0.0.2", s.getPlayCdnIp());
        assertTrue(s.getIsProjection());
        assertEquals(3, s.getNetStatus());
        assertEquals(Arrays.asList("open:120", "first_frame:480"), s.getPerfRecordsList());
        assertEquals(112L, s.getErrorRecord().getModel());
        assertEquals(1101L, s.getErrorRecord().getCode());
        assertEquals("timeout", s.getErrorRecord().getDetail());
        assertEquals(1, s.getBufferRecordsCount());
        assertTrue(s.getAbnormalRecordsMap().containsKey("buffer"));
        assertEquals(900L, s.getAvgSpeed());
        assertEquals(25, s.getAvgFps());

        // The fields go out under the numbers of the section's field table: playDef 31 (string),
        // fmtId 32 (int32).
        byte[] wire = TVKStatsPlaySection.PBPlaySection.newBuilder()
                .setPlayDef("shd").setFmtId(2).build().toByteArray();
        assertArrayEquals(new byte[]{(byte) 0xFA, 0x01, 3, 's', 'h', 'd', (byte) 0x80, 0x02, 2}, wire);
    }

    @Test
    public void aClientRecordKeepsTheDeviceAndAppItDescribes() throws Exception {
        TVKStatsClientDef.PBClientRecord client = TVKStatsClientDef.PBClientRecord.newBuilder()
                .setDevRecord(TVKStatsClientDef.PBDevRecord.newBuilder()
                        .setModel("MiBOX4").setGuid("guid-1").setSi(28)
                        .setCpuMaxFreq(1_800_000L).setCpuNums(4).setDevFunc("hevc").build())
                .setAppRecord(TVKStatsClientDef.PBAppRecord.newBuilder()
                        .setPt("tv").setVersionName("8.2.0").setVersionCode("8200").build())
                .build();

        TVKStatsClientDef.PBClientRecord read =
                TVKStatsClientDef.PBClientRecord.parseFrom(client.toByteArray());

        assertEquals("MiBOX4", read.getDevRecord().getModel());
        assertEquals("guid-1", read.getDevRecord().getGuid());
        assertEquals(28, read.getDevRecord().getSi());
        assertEquals(1_800_000L, read.getDevRecord().getCpuMaxFreq());
        assertEquals(4, read.getDevRecord().getCpuNums());
        assertEquals("hevc", read.getDevRecord().getDevFunc());
        assertEquals("tv", read.getAppRecord().getPt());
        assertEquals("8.2.0", read.getAppRecord().getVersionName());
        assertEquals("8200", read.getAppRecord().getVersionCode());

        // The device's model goes out as field 1 and its guid as field 6.
        byte[] wire = TVKStatsClientDef.PBDevRecord.newBuilder()
                .setModel("M").setGuid("g").build().toByteArray();
        assertArrayEquals(new byte[]{0x0A, 1, 'M', 0x32, 1, 'g'}, wire);
    }
}
