/*
 * Feeds raw PCM files through the native voice processor frame by frame and writes the processed
 * bytes to another file. It also logs the library version and the time each frame takes. Both
 * tests follow the same order: init with a device type, create an instance, process each read,
 * then destroy the instance and call exit.
 */
package com.tencent.ai.speech.voice.process;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VpTest
{
    public static void testVp1(String in_pcm_file, String out_pcm_file) throws IOException {
        // 测试VP，单帧数据长度为4096B
        File in_file = new File(in_pcm_file);
        // Streams are closed by try-with-resources, so an exception does not leave the files open.
        try (InputStream in = new FileInputStream(in_file);
             OutputStream out = new FileOutputStream(new File(out_pcm_file))) {

            // 帧长度为4096
            byte[] in_data = new byte[8 * 512];
            // Each frame writes all 512 bytes of out_data, so a 4096-byte input frame yields 512
            // bytes of output whatever the read length.
            byte[] out_data = new byte[512];

            Log.e("ContentValues",VpFunction.getVersion());

            // 以下为VP调用流程
            VpInitParam init_param = new VpInitParam();
            init_param.device = VpFunction.CPLD_BOX;
            init_param.resourceDir = "/sdcard/AISpeech/VP/model/";
            // init is static and runs before createInstance, as the call order in both tests
            // requires.
            VpFunction.init(init_param);
            VpFunction vp_handle = VpFunction.createInstance();
            // The finally block destroys the instance and calls exit even if a read or the native
            // call throws.
            try {

                // The byte count from read is kept, so a short last read sends only the new data.
                int n;
                while ((n = in.read(in_data)) != -1)
                {
                    // A new parameter object is made for each frame, but it points at the same
                    // in_data and out_data buffers every time, so each call overwrites out_data.
                    VoiceProcessParam tmp_param = new VoiceProcessParam();
                    tmp_param.data = in_data;
                    // The length is the number of bytes read.
                    tmp_param.dataLength = n;
                    tmp_param.dataOut = out_data;

                    long begin = System.currentTimeMillis();
                    vp_handle.voiceProcess(tmp_param);
                    Log.e("ContentValues", "Vp process spend time: " + (System.currentTimeMillis() - begin) + " mills.");
                    out.write(out_data);
                }
            } finally {
                VpFunction.destoryInstance(vp_handle);
                VpFunction.exit();
            }
        }
    }

    public static void testVp1_1ch(String in_pcm_file, String out_pcm_file) throws IOException {
        // 测试VP，单帧数据长度为512B(android)
        File in_file = new File(in_pcm_file);
        try (InputStream in = new FileInputStream(in_file);
             OutputStream out = new FileOutputStream(new File(out_pcm_file))) {

            // One 512-byte frame per read for the ANDROID_PHONE device, against 4096 bytes per
            // read in testVp1 for CPLD_BOX.
            byte[] in_data = new byte[512]; // 单通道android手机
            byte[] out_data = new byte[512];

            Log.e("ContentValues",VpFunction.getVersion());

            // 以下为VP调用流程
            VpInitParam init_param = new VpInitParam();
            init_param.device = VpFunction.ANDROID_PHONE;
            init_param.resourceDir = "/sdcard/AISpeech/VP/model/";
            VpFunction.init(init_param);
            VpFunction vp_handle = VpFunction.createInstance();
            try {

                int n;
                while ((n = in.read(in_data)) != -1)
                {
                    VoiceProcessParam tmp_param = new VoiceProcessParam();
                    tmp_param.data = in_data;
                    tmp_param.dataLength = n;
                    tmp_param.dataOut = out_data;

                    long begin = System.currentTimeMillis();
                    vp_handle.voiceProcess(tmp_param);
                    Log.e("ContentValues", "Vp process spend time: " + (System.currentTimeMillis() - begin) + " mills.");
                    // Only n bytes are written, so a last read of 300 bytes writes 300 bytes of
                    // out_data rather than all 512.
                    out.write(out_data, 0, n);
                }
            } finally {
                VpFunction.destoryInstance(vp_handle);
                VpFunction.exit();
            }
        }
    }
}
