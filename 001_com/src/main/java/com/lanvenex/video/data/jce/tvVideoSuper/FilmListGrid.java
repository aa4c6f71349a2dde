/*
 * Wire model holding a type code, a background and a rotation duration in milliseconds, as JCE
 * tags 0, 1 and 2.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

public final class FilmListGrid extends com.qq.taf.jce.JceStruct
{

	static int cache_type;
	private static final long serialVersionUID = 0L;
	static FilmListBackgroundInfo cache_background;

	public FilmListGrid()
	{
		type = 0;
		background = null;
		rotateDurationMs = 0;
	}

	public FilmListGrid(int type, FilmListBackgroundInfo background, int rotateDurationMs)
	{
		this.type = type;
		this.background = background;
		this.rotateDurationMs = rotateDurationMs;
	}

	public int type;
	public FilmListBackgroundInfo background;
	public int rotateDurationMs;

	public void readFrom(com.qq.taf.jce.JceInputStream _jce_is)
	{
		type = _jce_is.read(type, 0, true);
		background = (FilmListBackgroundInfo) _jce_is.read(cache_background, 1, true);
		// Tag 2 is optional and the current value is passed as the default, so for a freshly built
		// grid a buffer without tag 2 leaves rotateDurationMs at 0.
		rotateDurationMs = _jce_is.read(rotateDurationMs, 2, false);
	}

	public void writeTo(com.qq.taf.jce.JceOutputStream _jce_os)
	{
		_jce_os.write(type, 0);
		_jce_os.write(background, 1);
		_jce_os.write(rotateDurationMs, 2);
	}

	static
	{
		// Prototype that tells the decoder which struct type to build for tag 1.
		cache_background = new FilmListBackgroundInfo();
	}
}
