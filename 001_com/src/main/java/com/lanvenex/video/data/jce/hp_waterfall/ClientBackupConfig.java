/*
 * Client backup settings as a JCE struct: an enable flag, required on read as tag 0, and two
 * optional durations in seconds as tags 1 and 2. Overloaded constructors let callers set only the
 * flag, or the flag plus the first duration, and leave the rest at zero.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClientBackupConfig extends JceStruct {
    /**
     * Defaults to true, so a config built with the no-argument constructor starts enabled until a
     * decode overwrites it from tag 0.
     */
    public boolean enable = true;
    public int min_duration_for_backup_in_second = 0;
    public int min_duration_per_req_in_second = 0;


    public ClientBackupConfig() {
    }

    public ClientBackupConfig(boolean enable, int min_duration_for_backup_in_second, int min_duration_per_req_in_second) {
        this.enable = enable;
        this.min_duration_for_backup_in_second = min_duration_for_backup_in_second;
        this.min_duration_per_req_in_second = min_duration_per_req_in_second;
    }

    public ClientBackupConfig(boolean enable, int min_duration_for_backup_in_second) {
        this.enable = enable;
        this.min_duration_for_backup_in_second = min_duration_for_backup_in_second;
    }

    public ClientBackupConfig(boolean enable) {
        this.enable = enable;
    }

  @Override
  public void readFrom(JceInputStream jceInputStream) {
        enable = jceInputStream.read(enable, 0, true);
        // If tag 1 or 2 is absent, the duration keeps its current value, which is 0 for a freshly
        // constructed instance.
        min_duration_for_backup_in_second = jceInputStream.read(min_duration_for_backup_in_second, 1, false);
        min_duration_per_req_in_second = jceInputStream.read(min_duration_per_req_in_second, 2, false);
    }

  @Override
  public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(enable, 0);
        // All three fields are written on every call, so zero durations still appear as tags 1 and
        // 2.
        jceOutputStream.write(min_duration_for_backup_in_second, 1);
        jceOutputStream.write(min_duration_per_req_in_second, 2);
    }
  private static final long serialVersionUID = 0;
}
