/*
 * Wire model pairing a picture URL with a PlayableID and a PosterViewInfo, encoded as JCE tags 0,
 * 1 and 2. All three tags are required on read and written without null checks, so every field
 * must be set before writeTo. The two static cache_ instances give the decoder the struct types
 * for tags 1 and 2.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FilmListCardViewInfo extends JceStruct
{
  private static final long serialVersionUID = 0L;
  static PlayableID cache_playableID = new PlayableID();
  static PosterViewInfo cache_posterInfo = new PosterViewInfo();
  public PlayableID playableID = null;
  public PosterViewInfo posterInfo = null;
  public String picUrl = "";

  public FilmListCardViewInfo()
  {
  }

  public FilmListCardViewInfo(String picUrl, PlayableID playableID, PosterViewInfo posterInfo)
  {
    this.picUrl = picUrl;
    this.playableID = playableID;
    this.posterInfo = posterInfo;
  }

  public void readFrom(JceInputStream stream)
  {
    this.picUrl = stream.readString(0, true);
    this.playableID = ((PlayableID)stream.read(cache_playableID, 1, true));
    this.posterInfo = ((PosterViewInfo)stream.read(cache_posterInfo, 2, true));
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.picUrl, 0);
    stream.write(this.playableID, 1);
    stream.write(this.posterInfo, 2);
  }
}
