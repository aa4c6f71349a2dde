/*
 * Wire model for a feeds card, decoded by readFrom and encoded by writeTo under the JCE tag
 * protocol. Each field is bound to a numeric tag from 0 to 11. Both methods visit the tags in
 * ascending order, and the tag numbers, not the field order in the class, define the wire layout.
 * Tags 0 to 8 are required on read and always written, while the three PlayerButton fields at tags
 * 9 to 11 are optional. The static cache_ objects are shared prototypes that tell the decoder
 * which concrete type to build for struct and list fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class FeedsCardViewInfo extends JceStruct
{
  private static final long serialVersionUID = 0L;
  static Video cache_video = new Video();
  static ArrayList<ItemInfo> cache_smallButtons = new ArrayList();
  static ArrayList<ItemInfo> cache_functionButtons = new ArrayList();
  static ArrayList<ItemInfo> cache_hiddenButtons = new ArrayList();
  static int cache_type = 0;
  static PlayerButton cache_pgcButton = new PlayerButton();
  static PlayerButton cache_positiveBUtton = new PlayerButton();
  static PlayerButton cache_shareButton = new PlayerButton();
  public PlayerButton pgcButton = null;
  public PlayerButton positiveBUtton = null;
  public PlayerButton shareButton = null;
  public String subtitle = "";
  public ArrayList<ItemInfo> functionButtons = null;
  public ArrayList<ItemInfo> hiddenButtons = null;
  public String posterUrl = "";
  public int type = 0;
  public int defaultFocusButtonIdx = 0;
  public String title = "";
  public Video video = null;
  public ArrayList<ItemInfo> smallButtons = null;
  /**
   * Gives each cache list exactly one ItemInfo, so the decoder can take the element type for tags
   * 4, 5 and 6 from that first entry. An empty prototype list would leave no element type to
   * decode into.
   */
  static
  {
    ItemInfo smallButtonsItem = new ItemInfo();
    cache_smallButtons.add(smallButtonsItem);
    ItemInfo functionButtonsItem = new ItemInfo();
    cache_functionButtons.add(functionButtonsItem);
    ItemInfo hiddenButtonsItem = new ItemInfo();
    cache_hiddenButtons.add(hiddenButtonsItem);
    cache_type = 0;
    cache_pgcButton = new PlayerButton();
    cache_positiveBUtton = new PlayerButton();
    cache_shareButton = new PlayerButton();
  }

  public FeedsCardViewInfo()
  {
  }

  /**
   * Stores each argument as given, including the list references, with no copying or null checks.
   */
  public FeedsCardViewInfo(Video video, String title, String subtitle, String posterUrl, ArrayList<ItemInfo> smallButtons, ArrayList<ItemInfo> functionButtons, ArrayList<ItemInfo> hiddenButtons, int type, int defaultFocusButtonIdx, PlayerButton pgcButton, PlayerButton positiveBUtton, PlayerButton shareButton)
  {
    this.video = video;
    this.title = title;
    this.subtitle = subtitle;
    this.posterUrl = posterUrl;
    this.smallButtons = smallButtons;
    this.functionButtons = functionButtons;
    this.hiddenButtons = hiddenButtons;
    this.type = type;
    this.defaultFocusButtonIdx = defaultFocusButtonIdx;
    this.pgcButton = pgcButton;
    this.positiveBUtton = positiveBUtton;
    this.shareButton = shareButton;
  }

  /**
   * Tags 0 to 8 are required, so a buffer lacking any one of them fails to decode. Tags 9 to 11
   * may be absent. Struct and list reads pass the shared cache_ prototypes rather than the current
   * field values.
   */
  public void readFrom(JceInputStream stream)
  {
    this.video = ((Video)stream.read(cache_video, 0, true));
    this.title = stream.readString(1, true);
    this.subtitle = stream.readString(2, true);
    this.posterUrl = stream.readString(3, true);
    this.smallButtons = ((ArrayList)stream.read(cache_smallButtons, 4, true));
    this.functionButtons = ((ArrayList)stream.read(cache_functionButtons, 5, true));
    this.hiddenButtons = ((ArrayList)stream.read(cache_hiddenButtons, 6, true));
    this.type = stream.read(this.type, 7, true);
    this.defaultFocusButtonIdx = stream.read(this.defaultFocusButtonIdx, 8, true);
    this.pgcButton = ((PlayerButton)stream.read(cache_pgcButton, 9, false));
    this.positiveBUtton = ((PlayerButton)stream.read(cache_positiveBUtton, 10, false));
    this.shareButton = ((PlayerButton)stream.read(cache_shareButton, 11, false));
  }

  /**
   * Tags 0 to 8 are written with no null check, so video, title, subtitle, posterUrl and the three
   * lists must be set before encoding. The optional buttons are left out when null, which matches
   * their optional status in readFrom.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.video, 0);
    stream.write(this.title, 1);
    stream.write(this.subtitle, 2);
    stream.write(this.posterUrl, 3);
    stream.write(this.smallButtons, 4);
    stream.write(this.functionButtons, 5);
    stream.write(this.hiddenButtons, 6);
    stream.write(this.type, 7);
    stream.write(this.defaultFocusButtonIdx, 8);
    if (this.pgcButton != null)
      stream.write(this.pgcButton, 9);
    if (this.positiveBUtton != null)
      stream.write(this.positiveBUtton, 10);
    if (this.shareButton != null)
      stream.write(this.shareButton, 11);
  }
}
