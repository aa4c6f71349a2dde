/*
 * A Container is one block inside an area: a required id, type and column count, an optional
 * height shrink level, and up to six optional sub-structs, each a different box layout. readFrom
 * decodes tags 0 to 9 in order, and writeTo writes the same tags, always emitting the four string
 * and int fields and skipping null sub-structs. Nothing here checks that type agrees with which
 * sub-struct is filled.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Container extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	/**
	 * Each static cache_ object is a shared template that tells the stream which struct class to
	 * decode at its tag.
	 */
	static ContainerBaseInfo cache_base_info = new ContainerBaseInfo();
	
	static ContainerCommonSingleInfo cache_common_single_info = new ContainerCommonSingleInfo();
	
	static ContainerCommonBoxInfo cache_common_box_info = new ContainerCommonBoxInfo();
	
	static ContainerPersonBoxInfo cache_person_box_info = new ContainerPersonBoxInfo();
	
	static ContainerCpBoxInfo cache_cp_box_info = new ContainerCpBoxInfo();
	
	static ContainerRankBoxInfo cache_rank_box_info = new ContainerRankBoxInfo();
	
	static int cache_type;
	
	static int cache_height_shrink_level;
	public String	id	= "";
	public int	type	= 0;
	public int	columns	= 0;
	public int	height_shrink_level	= 0;
	public ContainerBaseInfo	base_info	= null;
	public ContainerCommonSingleInfo	common_single_info	= null;
	public ContainerCommonBoxInfo	common_box_info	= null;
	public ContainerPersonBoxInfo	person_box_info	= null;
	public ContainerCpBoxInfo	cp_box_info	= null;
	public ContainerRankBoxInfo	rank_box_info	= null;
	

	public Container() {}
	public void readFrom(JceInputStream _is)
	{
		this.id = _is.readString(0, true);
		// type and columns are required, so a stream that lacks tag 1 or tag 2 makes the decode
		// fail instead of falling back to 0.
		this.type = _is.read(this.type, 1, true);
		this.columns = _is.read(this.columns, 2, true);
		// height_shrink_level is read as optional, but writeTo always writes it, since an int has
		// no null value to skip.
		this.height_shrink_level = _is.read(this.height_shrink_level, 3, false);
		this.base_info = (ContainerBaseInfo)_is.read(cache_base_info, 4, false);
		this.common_single_info = (ContainerCommonSingleInfo)_is.read(cache_common_single_info, 5, false);
		this.common_box_info = (ContainerCommonBoxInfo)_is.read(cache_common_box_info, 6, false);
		this.person_box_info = (ContainerPersonBoxInfo)_is.read(cache_person_box_info, 7, false);
		this.cp_box_info = (ContainerCpBoxInfo)_is.read(cache_cp_box_info, 8, false);
		this.rank_box_info = (ContainerRankBoxInfo)_is.read(cache_rank_box_info, 9, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		// id is written with no null check, so it must not be null when writeTo runs; the no-arg
		// constructor sets it to an empty string.
		_os.write(this.id, 0);
		_os.write(this.type, 1);
		_os.write(this.columns, 2);
		_os.write(this.height_shrink_level, 3);
		if (this.base_info != null)
			_os.write(this.base_info, 4);
		if (this.common_single_info != null)
			_os.write(this.common_single_info, 5);
		if (this.common_box_info != null)
			_os.write(this.common_box_info, 6);
		if (this.person_box_info != null)
			_os.write(this.person_box_info, 7);
		if (this.cp_box_info != null)
			_os.write(this.cp_box_info, 8);
		if (this.rank_box_info != null)
			_os.write(this.rank_box_info, 9);
	}
	

	public Container(String id, int type, int columns, int height_shrink_level, ContainerBaseInfo base_info, ContainerCommonSingleInfo common_single_info, ContainerCommonBoxInfo common_box_info, ContainerPersonBoxInfo person_box_info, ContainerCpBoxInfo cp_box_info, ContainerRankBoxInfo rank_box_info)
	{
		this.id = id;
		this.type = type;
		this.columns = columns;
		this.height_shrink_level = height_shrink_level;
		this.base_info = base_info;
		this.common_single_info = common_single_info;
		this.common_box_info = common_box_info;
		this.person_box_info = person_box_info;
		this.cp_box_info = cp_box_info;
		this.rank_box_info = rank_box_info;
	}
}
