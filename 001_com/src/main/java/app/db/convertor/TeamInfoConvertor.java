/*
 * Converts between cursor rows and TeamInfo objects for five columns. Each column present in the
 * current row is read into a fresh object, any absent one is logged, and all five fields are
 * written back under the same names. followTime comes first here, unlike in StarInfoConvertor, but
 * the order has no effect since every lookup is by name.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import db.convertor.JceConvertor;

public class TeamInfoConvertor extends JceConvertor<TeamInfo> {

	@Override
	public TeamInfo toObject(Cursor cursor) {
		TeamInfo object = createEmpty();

		int index;

		index = cursor.getColumnIndex("followTime");
		if (index != -1)
			object.followTime = cursor.getInt(index);
		else
			Log2.error("TeamInfoConvertor", "Column followTime doesn't exist!");

		index = cursor.getColumnIndex("competition_id");
		if (index != -1)
			object.competition_id = cursor.getString(index);
		else
			Log2.error("TeamInfoConvertor", "Column competition_id doesn't exist!");

		index = cursor.getColumnIndex("team_id");
		if (index != -1)
			object.team_id = cursor.getString(index);
		else
			Log2.error("TeamInfoConvertor", "Column team_id doesn't exist!");

		index = cursor.getColumnIndex("pic_url");
		if (index != -1)
			object.pic_url = cursor.getString(index);
		else
			Log2.error("TeamInfoConvertor", "Column pic_url doesn't exist!");

		index = cursor.getColumnIndex("title");
		if (index != -1)
			object.title = cursor.getString(index);
		else
			Log2.error("TeamInfoConvertor", "Column title doesn't exist!");

		return object;
	}

	@Override
	public ContentValues toContentValues(TeamInfo object) {
		ContentValues values = new ContentValues();

		values.put("followTime", object.followTime);

		values.put("competition_id", object.competition_id);

		values.put("team_id", object.team_id);

		values.put("pic_url", object.pic_url);

		values.put("title", object.title);

		return values;
	}

	@Override
	public TeamInfo createEmpty() {
		return new TeamInfo();
	}

}
